/*
 * Shows an alert dialog for choosing an audio track and a subtitle track for the player.
 * newInstance packs the current selections and both lists into the fragment arguments under string
 * keys, and onCreateDialog reads them back into a fresh SubtitlesView. Pressing Done hands the
 * view's selected audio and subtitle to the ISubtitleAudioOptions listener, if one is set, while
 * attach and detach call the IVisibilityCallback's showView and hideView. Both listeners are kept
 * in fields set through setters, not in the arguments.
 */
package com.ralrevex.horizon.ui.player.languageoptions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.ArrayList;

public final class SubtitlesDialog
        extends DialogFragment {

    /**
     * Receives the chosen pair when Done is pressed; while null, the choice is dropped.
     */
    private ISubtitleAudioOptions subtitleAudioOptions;

    /**
     * Told about attach and detach, so it hears showView before the dialog is built and hideView
     * after it is gone.
     */
    private IVisibilityCallback   visibilityCallback;

    /**
     * Returns null when there are no arguments or no list under the key, and SubtitlesView then
     * leaves that section untouched; each element is cast, so one that is not an IPlayerLanguage
     * throws ClassCastException.
     */
    @Nullable
    private ArrayList<IPlayerLanguage> readLanguages(String key) {
        ArrayList<Parcelable> languages = getArguments() == null ?
                null : getArguments().getParcelableArrayList(key);
        if (languages == null) {
            return null;
        }

        ArrayList<IPlayerLanguage> result = new ArrayList<>();
        for (Parcelable language : languages) {
            result.add((IPlayerLanguage) language);
        }
        return result;
    }

    /**
     * Any argument may be null; the keys written here must match those read in onCreateDialog and
     * updateSubtitlesAudio, e.g. "currentSubtitle" in the singular.
     */
    public static SubtitlesDialog newInstance(@Nullable Parcelable currentSubtitles,
                                              @Nullable ArrayList<IPlayerLanguage> subtitlesList,
                                              @Nullable Parcelable currentAudio,
                                              @Nullable ArrayList<IPlayerLanguage> audioList) {
        Bundle args = new Bundle();
        args.putParcelable("currentSubtitle", currentSubtitles);
        args.putParcelableArrayList("subtitlesList", subtitlesList);
        args.putParcelable("currentAudio", currentAudio);
        args.putParcelableArrayList("audioList", audioList);
        SubtitlesDialog subtitlesDialog = new SubtitlesDialog();
        subtitlesDialog.setArguments(args);
        return subtitlesDialog;
    }

    public final boolean isDialogVisible() {
        return isVisible();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (this.visibilityCallback != null) {
            this.visibilityCallback.showView();
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is built anew on each call, so the selections always start from the values in
        // the arguments.
        final SubtitlesView subtitlesView = new SubtitlesView(getContext());
        subtitlesView.setSubtitlesList(readLanguages("subtitlesList"),
                                       getArguments() == null ? null : (IPlayerLanguage) getArguments().getParcelable("currentSubtitle"));
        subtitlesView.setAudioList(readLanguages("audioList"),
                                   getArguments() == null ? null : (IPlayerLanguage) getArguments().getParcelable("currentAudio"));

        return new AlertDialog.Builder(getContext(), R.style.DialogRadioListTheme)
                .setTitle(R.string.AUDIO_AND_SUBTITLES)
                .setView(subtitlesView)
                .setNegativeButton(R.string.BUTTON_CANCEL_CAPITALS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.BUTTON_DONE_CAPS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Audio is passed first and subtitle second, matching the parameter order
                        // of onSubtitleAudioChooseResult.
                        if (subtitleAudioOptions != null) {
                            subtitleAudioOptions.onSubtitleAudioChooseResult(subtitlesView.getSelectedAudio(),
                                                                             subtitlesView.getSelectedSubtitle());
                        }
                    }
                })
                .create();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (this.visibilityCallback != null) {
            this.visibilityCallback.hideView();
        }
    }

    public final void setSubtitleAudioOptions(ISubtitleAudioOptions subtitleAudioOptions) {
        this.subtitleAudioOptions = subtitleAudioOptions;
    }

    public final void setVisibilityCallback(IVisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    /**
     * Needs arguments to exist, as set by newInstance, or getArguments() is null here; the lists
     * stay unchanged, and a view that is already built is not updated, since the new values are
     * only read on the next onCreateDialog.
     */
    public final void updateSubtitlesAudio(Parcelable currentSubtitles, Parcelable currentAudio) {
        Bundle args = getArguments();
        args.putParcelable("currentSubtitle", currentSubtitles);
        args.putParcelable("currentAudio", currentAudio);
    }

    public interface ISubtitleAudioOptions {
        void onSubtitleAudioChooseResult(IPlayerLanguage audioLanguage, IPlayerLanguage subtitleLanguage);
    }

    public interface IVisibilityCallback {
        void hideView();

        void showView();
    }
}
