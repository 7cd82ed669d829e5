/*
 * Plays a title full screen and acts as the view that PlayerPresenterImpl drives. onCreate builds
 * the presenter from the intent's bundle, hands it this screen, and forwards each later lifecycle,
 * key, configuration and picture-in-picture event to it. The presenter calls back into the view
 * methods to swap the controls, toggle the toolbar, show errors or dialogs and close the screen. A
 * main-thread handler feeds progress to the controls only between onResume and onPause. The saved
 * state holds only the playback position.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.horizon.ui.error.PlayerErrorView;
import com.ralrevex.horizon.ui.player.bar.ActionBarItemDescriptor;
import com.ralrevex.horizon.ui.player.bar.IPlayerActionBarListener;
import com.ralrevex.horizon.ui.player.bar.PlayerActionBar;
import com.ralrevex.horizon.ui.player.languageoptions.SubtitlesDialog;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.ui.player.PlayerViewErrorModel;
import com.ralrevex.orionandroid.ui.player.model.PlayerRestoreInstanceModel;
import com.ralrevex.orionandroid.ui.playernew.IPlayerView;
import com.ralrevex.orionandroid.ui.playernew.LicenseVerificationModel;
import com.ralrevex.orionandroid.ui.playernew.PlayerPresenterImpl;
import com.ralrevex.orionandroid.ui.playernew.observer.PlayerStateObservable;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.IEpisodePickerState;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.ParentalRatingDescription;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The screen that plays a title. It is started for a result (request 101); when playback ends on
 * an error, the caller reads the PlaybackException under "EXCEPTION".
 * The player presenter is made from the "PARAMS" bundle that PlayerNavigator puts in the intent
 * and follows this screen's lifecycle; the video is drawn in the surface, the controls presenter's
 * view goes over it, the action bar (back, audio and subtitles) on top.
 */
public class PlayerActivity extends BaseActivity implements IPlayerView {

    /**
     * Id of the one item this screen puts in the action bar; onPlayerBarItemClick compares the
     * clicked id against it to open the language dialog.
     */
    private static final int ITEM_LANGUAGES = R.id.player_action_languages;

    private PlayerPresenterImpl presenter;
    private ViewGroup root;
    private ViewGroup controlsContainer;
    private ViewGroup toolbar;
    private PlayerActionBar actionBar;
    private PlayerErrorView errorView;
    /**
     * Bound to the main looper, so progressUpdate runs on the UI thread; onPause must remove the
     * callback through this same handler.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());

    /** While the screen is in front, the controls get the player's position and length each second. */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            // The presenter's own position and duration go straight back into it, so the controls'
            // progress follows the player.
            presenter.onProgressUpdated(presenter.getCurrentPosition(), presenter.getDuration());
            // Reposts itself, so the single post in onResume gives a tick about every 1000 ms
            // until onPause removes it; posting again without removing first would run two loops.
            progressHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        root = findViewById(R.id.player_root);
        controlsContainer = findViewById(R.id.player_controls_container);
        toolbar = findViewById(R.id.player_toolbar);
        errorView = findViewById(R.id.player_error);
        actionBar = findViewById(R.id.player_action_bar);
        actionBar.setPlayerBarListener(new IPlayerActionBarListener() {
            @Override
            public void onBackClick() {
                // The bar's back arrow takes the same path as the hardware back key, so the
                // controls get the first chance to consume it.
                onBackPressed();
            }

            @Override
            public void onPlayerBarItemClick(int id) {
                if (id == ITEM_LANGUAGES) {
                    showLanguages();
                }
            }
        });

        // The presenter receives this activity's Lifecycle together with a new
        // PlayerStateObservable; the 0 is passed as it stands.
        presenter = new PlayerPresenterImpl(readParams(getIntent().getBundleExtra("PARAMS")), 0,
                new PlayerStateObservable(), getLifecycle());
        presenter.init();
        presenter.attachPlayerView(this);
        // Comes after attachPlayerView, so the presenter already has this view when it builds its
        // main controls.
        presenter.createMainPlayerControls();
        // This runs only on recreation. The position saved under "position" is handed back, so a
        // saved 65000 is restored as 65000.
        if (savedInstanceState != null) {
            presenter.onRestoreInstanceState(PlayerRestoreInstanceModel.builder()
                    .setPosition(savedInstanceState.getLong("position")).build());
        }
    }

    /**
     * Missing keys fall back to Bundle's defaults: 0 for the int and long fields, false for
     * isOffline, and null for the strings, the serializable and the parcelable.
     */
    private static PlayerParams readParams(Bundle bundle) {
        return PlayerParams.builder()
                .setType(bundle.getInt("type"))
                .setId(bundle.getString("id"))
                .setAssetType((VideoAssetType) bundle.getSerializable("assetType"))
                .setMode(bundle.getInt("mode"))
                .setOffset(bundle.getLong("offset"))
                .setIsOffline(bundle.getBoolean("isOffline"))
                .setPlayerControlType(bundle.getInt("playerControlType"))
                .setExtraId(bundle.getString("extraId"))
                .setOpenedFrom(bundle.getString("openedFrom"))
                .setCpeId(bundle.getString("cpeId"))
                .setItemDescription(bundle.getParcelable("itemDescription"))
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // The first tick runs on a later pass of the main looper, after presenter.onResume has
        // already returned.
        progressHandler.post(progressUpdate);
    }

    @Override
    public void onPause() {
        // Ticks stop before the presenter pauses, so no progress update reaches a paused
        // presenter.
        progressHandler.removeCallbacks(progressUpdate);
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlayerRestoreInstanceModel.Builder builder = PlayerRestoreInstanceModel.builder();
        // The presenter fills the builder. Only the position is copied into the Bundle, so
        // anything else the presenter sets there does not survive recreation.
        presenter.onSaveInstanceState(builder);
        outState.putLong("position", builder.build().getPosition());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        presenter.onUserInteraction();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The presenter sees every key release; super still decides the returned value.
        presenter.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        presenter.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.updateConfiguration(newConfig);
    }

    /**
     * Back goes to the controls first; else the player stops and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (!presenter.onBackButtonPressed()) {
            // Reached only when the presenter did not consume back itself.
            presenter.closePlayer();
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public ViewGroup getView() {
        return root;
    }

    @Override
    public View getPlayerView() {
        // Looked up again on each call rather than cached in a field.
        return findViewById(R.id.player_surface);
    }

    /**
     * Playback ended without an error.
     */
    @Override
    public void close() {
        // The caller tells this case apart from the error path by the result code alone, because
        // no data Intent is set.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ends playback with the given error: the result is not OK and carries the exception.
     */
    public void close(final PlaybackException exception) {
        final Intent data = new Intent();
        data.putExtra("EXCEPTION", exception);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * The surface fills the screen in either orientation, so it only lays out again.
     */
    @Override
    public void changeOrientation(int orientation) {
        root.requestLayout();
    }

    /**
     * This screen does not enter picture-in-picture itself; when the system put it there, it comes
     * back to the front.
     */
    @Override
    public void exitFromPipMode() {
        if (isInPictureInPictureMode()) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings the running instance forward instead of
            // stacking a second player.
            startActivity(new Intent(this, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    @Override
    public void showActionBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActionBar() {
        // GONE rather than INVISIBLE, so the hidden toolbar takes no space.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * The audio and subtitles item shows while the stream has languages to choose from.
     */
    @Override
    public void updateActionBarMenuItems() {
        // The icon list is rebuilt from scratch each time: either the single languages item, or
        // null when there is nothing to choose from.
        actionBar.setIcons(presenter.isLanguagesAvailable()
                ? Collections.singletonList(new ActionBarItemDescriptor(R.drawable.ic_player_subtitles, ITEM_LANGUAGES))
                : null);
    }

    private void showLanguages() {
        ILanguageProvider.IStreamLanguageProvider subtitles = presenter.getSubtitlesLanguageProvider();
        ILanguageProvider.IStreamLanguageProvider audio = presenter.getAudioLanguageProvider();
        // Either provider may be null. Its side of the dialog then gets null for both the current
        // track and the list. The track lists are copied into ArrayLists for newInstance.
        SubtitlesDialog dialog = SubtitlesDialog.newInstance(
                subtitles == null ? null : subtitles.getCurrentTrack(),
                subtitles == null ? null : new ArrayList<>(subtitles.getTracksList()),
                audio == null ? null : audio.getCurrentTrack(),
                audio == null ? null : new ArrayList<>(audio.getTracksList()));
        dialog.setSubtitleAudioOptions(new SubtitlesDialog.ISubtitleAudioOptions() {
            @Override
            public void onSubtitleAudioChooseResult(IPlayerLanguage audioLanguage, IPlayerLanguage subtitleLanguage) {
                // The dialog reports both choices together, and both go to the presenter in one
                // call.
                presenter.updateLanguage(audioLanguage, subtitleLanguage);
            }
        });
        // The class's simple name is the fragment tag.
        dialog.show(getSupportFragmentManager(), SubtitlesDialog.class.getSimpleName());
    }

    @Override
    public void addViewIntoToolbar(View view, ViewGroup.LayoutParams layoutParams) {
        toolbar.addView(view, layoutParams);
    }

    @Override
    public void updatePlaybackControls(View controlsView) {
        // The container holds one controls view at a time; the old view is removed before the new
        // one is added.
        controlsContainer.removeAllViews();
        controlsContainer.addView(controlsView);
    }

    /**
     * The phone's player has no remote control of a box to update.
     */
    @Override
    public void updateRemoteControl(ICompanionPlayerParams params) {
    }

    /**
     * Types as PlayerErrorHandler gives them; the code (additional info) follows the message.
     */
    @Override
    public void showError(PlayerViewErrorModel errorModel) {
        // Types 4 and 7 set only the main message, so clear runs first to drop any secondary
        // message left by an earlier error.
        errorView.clear();
        switch (errorModel.getErrorType()) {
            // Types 4 and 7 share the parental-control header; only type 7 also blocks the player
            // and asks for the PIN.
            case 4:
            case 7:
                errorView.setMainMessage(getString(R.string.PLAYER_ASSET_PARENTAL_CONTROL_HEADER));
                if (errorModel.getErrorType() == 7) {
                    // an adult programme waits for the adult PIN, then plays on (the presenter's idlePlayer)
                    presenter.blockPlayer();
                    showAdultPinDialog(model -> presenter.idlePlayer(new LicenseVerificationModel(model, null)));
                }
                break;
            case 8:
                errorView.setMainMessage(getString(R.string.PLAYER_CONCURRENT_HEADER));
                errorView.setSecondaryMessage(getString(R.string.PLAYER_CONCURRENT_BODY));
                break;
            default:
                errorView.setMainMessage(getString(R.string.VIDEOPLAYERERRORGENERICHEADING));
                // With additional info "E12", the generic message is followed by " (E12)"; with
                // null, the generic message stands alone.
                errorView.setSecondaryMessage(errorModel.getAdditionalInfo() == null
                        ? getString(R.string.VIDEOPLAYERERRORGENERICMESSAGE)
                        : getString(R.string.VIDEOPLAYERERRORGENERICMESSAGE) + " (" + errorModel.getAdditionalInfo() + ")");
                break;
        }
        // The error view becomes visible for every type, including the default.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Allowed: mobile data may be used from now on and playback goes on where it stopped (the
     * presenter keeps that position); else the player closes.
     */
    @Override
    public void show3GStreamingDialog(long position) {
        DialogHelper.showStreamingSettingsDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before startPlayer, so the permission is already saved when playback
                // restarts.
                PreferenceHelper.set("CAN_USE_3G", true);
                presenter.startPlayer();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining mobile data closes the player instead of waiting.
                presenter.closePlayer();
            }
        });
    }

    @Override
    public void showGuidanceNotification(@Nullable ParentalRatingDescription description) {
        // A null description shows nothing.
        if (description != null) {
            Toast.makeText(this, description.getDescriptionMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The player screen shows no episode picker.
     */
    @Override
    public void onEpisodePickerStateUpdated(@Nullable IEpisodePickerState state) {
    }

    @Override
    public void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Receivers are registered with the app-local LocalBroadcastManager, so only broadcasts
        // sent through it within this process reach them. Unregistering must use the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
