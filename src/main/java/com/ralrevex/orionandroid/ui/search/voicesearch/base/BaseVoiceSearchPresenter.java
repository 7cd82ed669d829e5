/*
 * Drives a streaming speech recognition session for voice search and routes the recognized outcome
 * to search, tune or error handling. initNuanceLibrary must run first: it builds the transaction
 * options and session from app settings and installs the handler that receives interpretations.
 * onResume opens a transaction whose listener polls the audio level every 50 ms and shows
 * progressive text. On an interpretation the listener stores the parsed and raw results and calls
 * handleResponse. onPause and restartRecognition stop the transaction. Subclasses supply
 * makeRequestCall, which onSearch invokes after storing the title and query.
 */
package com.ralrevex.orionandroid.ui.search.voicesearch.base;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.settings.AppSettings;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.search.voicesearch.VoiceBaseSearchContract;
import com.ralrevex.orionandroid.ui.voice.VoiceRecognitionResponse;
import com.ralrevex.orionandroid.ui.voice.VoiceStationModel;
import com.ralrevex.orionandroid.ui.voice.handlers.VoiceSearchHandler;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.NuanceLanguageMapper;
import com.ralrevex.ui.arch.mvp.BasePresenter;
import com.ixnotec.speechkit.DetectionType;
import com.ixnotec.speechkit.Interpretation;
import com.ixnotec.speechkit.Language;
import com.ixnotec.speechkit.Recognition;
import com.ixnotec.speechkit.RecognitionType;
import com.ixnotec.speechkit.ResultDeliveryType;
import com.ixnotec.speechkit.Session;
import com.ixnotec.speechkit.Transaction;
import com.ixnotec.speechkit.TransactionException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseVoiceSearchPresenter extends BasePresenter<VoiceBaseSearchContract.View> implements VoiceBaseSearchContract.Presenter {
    /**
     * Raw JSON of the latest interpretation; subclasses read it when building their request.
     */
    protected JSONObject mLastResponse;
    protected String mSearchQuery;
    public String mSearchTitle;

    private HorizonConfig horizonConfig = HorizonConfig.getInstance();
    /**
     * Lets animateIntermediateText fire only on the first partial result; restartRecognition sets
     * it back to true.
     */
    private boolean showIntermediateText = true;
    private Transaction transaction;
    /**
     * Options and session for the next transaction. The session is null when settings are missing
     * or no view was attached, and onResume then starts nothing.
     */
    private Pair<Transaction.Options, Session> nuanceSessionPair;
    private long recordingStartTime;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String contextTag;
    private VoiceSearchHandler voiceSearchHandler;
    private VoiceRecognitionResponse lastVoiceResponse;
    /**
     * Cleared by onPause; the background station lookup checks it on both threads so no tune
     * happens after a pause.
     */
    private boolean resumed;

    private final Runnable audioLevelPoller = new Runnable() {
        @Override
        public void run() {
            if (transaction != null) {
                float voiceLevel = transaction.getAudioLevel();
                new StringBuilder().append("voiceLevel: ").append(voiceLevel);
                // At 40 or above the recognition animation is started again on each tick, not only
                // once.
                if (voiceLevel >= 40) {
                    if (isViewAttached()) {
                        view.startRecognitionAnimation();
                    }
                }

                if (isViewAttached()) {
                    view.animateVoiceAmplitude(transaction.getAudioLevel());
                }
                // The poller is also run directly from onStartedRecording, so any pending post is
                // removed first to keep a single 50 ms loop. The loop ends when
                // onFinishedRecording removes it or the transaction field is null.
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, 50);
            }
        }
    };
    private final Transaction.Listener transactionListener = new Transaction.Listener() {
        @Override
        public void onStartedRecording(Transaction transaction) {
            // A stored response means an earlier attempt produced an interpretation and the user
            // is recording again, so that attempt is tracked as a repeat before the timer
            // restarts. The session id comes from the transaction field, not the parameter.
            if (lastVoiceResponse != null) {
                ILgiTracker.Impl.get().prepareVoiceSearchData("Search", BaseVoiceSearchPresenter.this.transaction.getSessionID(), System.currentTimeMillis() - recordingStartTime, lastVoiceResponse.getIntent(), lastVoiceResponse.getLiteral(), lastVoiceResponse.getConfidence());
                ILgiTracker.Impl.get().trackVoiceSearch("repeat");
                lastVoiceResponse = null;
            }

            recordingStartTime = System.currentTimeMillis();
            BaseVoiceSearchPresenter.this.audioLevelPoller.run();
        }

        @Override
        public void onFinishedRecording(Transaction transaction) {
            mainHandler.removeCallbacks(audioLevelPoller);
        }

        @Override
        public void onRecognition(Transaction transaction, Recognition recognition) {
            new StringBuilder().append("onRecognition: ").append(recognition.getText());
            // Recognition results arrive progressively, so the intermediate text animation plays
            // only for the first one, and the displayed text is replaced on every update.
            if (isViewAttached() && showIntermediateText) {
                showIntermediateText = false;
                view.animateIntermediateText();
            }

            if (isViewAttached()) {
                view.setIntermediateRecognizedText(recognition.getText());
            }
        }

        @Override
        public void onInterpretation(Transaction transaction, Interpretation interpretation) {
            JSONObject result = interpretation.getResult();
            new StringBuilder().append("onInterpretation: ").append(result);
            // Both the parsed response and the raw JSON must be stored before handleResponse,
            // which passes both on.
            lastVoiceResponse = IGsonFactory.Impl.get().getInstance().fromJson(result.toString(), VoiceRecognitionResponse.class);
            mLastResponse = result;
            handleResponse();
        }

        @Override
        public void onError(Transaction transaction, String s, TransactionException e) {
            if (isViewAttached()) {
                // Every transaction error shows the same could-not-hear message; the error string
                // and exception are not inspected.
                view.showError(R.string.VOICE_RECOGNITION_COULDNOT_HEAR);
            }
        }
    };

    @Nullable
    private AppSettings.Nuance getNuanceSettings() {
        final AppSettings appSettings = horizonConfig.getAppSettings();
        return appSettings != null ? appSettings.getNuance() : null;
    }

    @Override
    public void detachView() {
        voiceSearchHandler = null;
        super.detachView();
    }

    @Override
    public void handleResponse() {
        // Needs initNuanceLibrary to have run and the view to still be attached, because
        // voiceSearchHandler is set there and cleared by detachView. It also needs a started
        // transaction for the session id.
        voiceSearchHandler.onHandleRecognitionResponse(lastVoiceResponse, mLastResponse, System.currentTimeMillis() - recordingStartTime, transaction.getSessionID());
    }

    @Override
    public void initNuanceLibrary() {
        final Transaction.Options options = new Transaction.Options();
        // Dictation with progressive delivery is what feeds onRecognition with partial text before
        // the final interpretation.
        options.setRecognitionType(RecognitionType.DICTATION);
        options.setResultDeliveryType(ResultDeliveryType.PROGRESSIVE);
        options.setDetection(DetectionType.Short);
        options.setLanguage(new Language(NuanceLanguageMapper.getNuanceLanguage(horizonConfig.getCountryCode(), horizonConfig.getOESPLanguage())));
        final Session nuanceSession;
        final AppSettings.Nuance nuance = getNuanceSettings();
        if (nuance != null) {
            String userId = nuance.getUserId();
            if (!StringUtil.isEmpty(userId)) {
                options.setSubscriberID(userId);
            }
            if (isViewAttached()) {
                //the wss:// scheme is stripped from the configured server host
                String baseURL = nuance.getServerHost();
                if(baseURL.startsWith("wss://")){
                    baseURL = baseURL.replace("wss://", "");
                }

                final Uri uri = Uri.parse(String.format("nmsps://%s@%s", nuance.getAppID(), baseURL));
                nuanceSession = view.getNuanceSession(uri, nuance.getAppKey());
            } else {
                nuanceSession = null;
            }
        } else {
            nuanceSession = null;
        }
        nuanceSessionPair = new Pair<>(options, nuanceSession);
        // Settings are read again for the context tag, which is empty without settings and is
        // passed to every transaction opened in onResume.
        final AppSettings.Nuance nuance1 = getNuanceSettings();
        contextTag = nuance1 != null ? nuance1.getContextTag() : "";

        voiceSearchHandler = new VoiceSearchHandler() {
            @Override
            public void onSearch(final String searchTitle, final String jsonSearchQuery) {
                mSearchTitle = searchTitle;
                mSearchQuery = jsonSearchQuery;
                if (isViewAttached()) {
                    view.sendRecognizedResultValue(mSearchTitle);
                }
                onPause();
                makeRequestCall();
            }

            @Override
            public void onError(final int errorMessageResId, final Object... objs) {
                if (isViewAttached()) {
                    view.showError(errorMessageResId, objs);
                }
            }

            @Override
            public void onTune(final String stationValue) {
                if (isViewAttached()) {
                    final Intent result = new Intent();
                    result.putExtra("VOICE_SEARCH_RESULT_STATION", stationValue);
                    view.sendResult(result);
                }
            }

            @Override
            public void buildVoiceStationModel(final VoiceRecognitionResponse aResponse) {
                // Runs on a pooled thread because it queries the channel table; the chosen station
                // is posted back to the main looper.
                ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> splitedListByDotWithCommaFromString = StringUtil.getSplitedListByDotWithCommaFromString(aResponse.getStationValue());
                        // Each service id is escaped with sqlEscapeString, and the results are
                        // joined with commas to form the IN list.
                        final String mapJoinClause = StringUtil.mapJoin(",",
                                splitedListByDotWithCommaFromString, true, new IFunction<String, String>() {
                                    @Override
                                    public String apply(final String aStationServiceId) {
                                        return DatabaseUtils.sqlEscapeString(aStationServiceId);
                                    }
                                });
                        final Map<String, String> fastChannelMap = new HashMap<>();
                        CursorModel cursor = null;
                        try {
                            cursor = ContentProvider.core().table(Channel.TABLE)
                                    .projection("STATION_ID_FROM_CHANNEL", "station_serviceId")
                                    .where("station_serviceId IN (" + mapJoinClause + ")").cursor();
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    String valueStationId = cursor.getAsString("STATION_ID_FROM_CHANNEL");
                                    String keyStationSeviceId = cursor.getAsString("station_serviceId");
                                    fastChannelMap.put(keyStationSeviceId, valueStationId);
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            CursorUtils.close(cursor);
                        }
                        String station = null;
                        // The first service id in the spoken order that has a channel wins, not
                        // the first database row. Example: ids a and b with only b stored yields
                        // b's station id, and with none stored station stays null.
                        for (String serviceId : splitedListByDotWithCommaFromString) {
                            if (fastChannelMap.containsKey(serviceId)) {
                                 station = fastChannelMap.get(serviceId);
                                 break;
                            }
                        }

                        final String finalStation = station;

                        // resumed is checked before posting and again on the main thread, since
                        // onPause may run in between.
                        if (resumed) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resumed) {
                                        handleChannelTuneIntent(VoiceStationModel.builder().setStationValue(finalStation).setStationLiteral(aResponse.getStationLiteral()).build());
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
    }

    @Override
    public void restartRecognition() {
        // Stops and cancels the current transaction and resets the partial-text flag; no new
        // transaction is opened here.
        onPause();
        showIntermediateText = true;
        if (isViewAttached()) {
            view.restartRecognitionAnimation();
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        if (nuanceSessionPair != null && nuanceSessionPair.first != null && nuanceSessionPair.second != null) {
            // Each call opens a new transaction with the context tag, an empty JSON object, the
            // stored options and the shared listener, and replaces the field.
            transaction = nuanceSessionPair.second.recognizeWithService(contextTag, new JSONObject(), nuanceSessionPair.first, transactionListener);
        }
    }

    @Override
    public void onPause() {
        // resumed is cleared first so any station lookup still running will not tune.
        // stopRecording ends audio capture before cancel is called on the transaction.
        resumed = false;

        if (transaction != null) {
            transaction.stopRecording();

            transaction.cancel();
        }
    }

    /**
     * Called from onSearch after mSearchTitle and mSearchQuery are set and recording has been
     * paused; implementations send the actual search request.
     */
    public abstract void makeRequestCall();
}
