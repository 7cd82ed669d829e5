/*
 * Fills the subtitle, audio and availability text views of a metadata layout and keeps an
 * accessibility description on the subtitles-and-audio frame. Each setter sets visibility and text
 * and returns this for chaining. The subtitle and audio setters then rebuild the frame description
 * from the current subtitle text and audio text, so the order of calls does not change the result
 * for the latest pair.
 */
package com.ralrevex.horizon.ui.titlecard.metadata;

import android.view.View;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class MetadataBuilder {
    private final TextView subtitles;
    private final TextView audioMain;
    private final TextView audioDescription;
    private final TextView availability;
    private final View subtitlesAndAudioFrame;

    /**
     * Package-private. It looks up each view once under root, so root must contain all five ids.
     */
    MetadataBuilder(View root) {
        subtitlesAndAudioFrame = root.findViewById(R.id.metadata_subtitles_and_audio_frame);
        subtitles = root.findViewById(R.id.metadata_subtitles);
        audioMain = root.findViewById(R.id.metadata_audio_main);
        audioDescription = root.findViewById(R.id.metadata_audio_description);
        availability = root.findViewById(R.id.metadata_availability);
    }

    public MetadataBuilder setSubtitles(String value, int visibility) {
        subtitles.setVisibility(visibility);
        subtitles.setText(value);
        buildContentDescription(value, audioMain.getText().toString());
        return this;
    }

    /**
     * Joins the non-empty parts with one space: subtitles "EN" and audio "DE" give "EN DE", empty
     * subtitles give "DE", and both empty give an empty description. Visibility is not consulted,
     * so hidden text is still included.
     */
    private void buildContentDescription(final String subtitles, final String audioMain) {
        final StringBuilder contentDescriptionBuilder = new StringBuilder();
        if (!StringUtil.isEmpty(subtitles)) {
            contentDescriptionBuilder.append(subtitles);
        }

        if (!StringUtil.isEmpty(audioMain)) {
            if (!StringUtil.isEmpty(contentDescriptionBuilder.toString())) {
                contentDescriptionBuilder.append(" ");
            }

            contentDescriptionBuilder.append(audioMain);
        }

        subtitlesAndAudioFrame.setContentDescription(contentDescriptionBuilder.toString());
    }

    public MetadataBuilder setAudioMain(String value, int visibility) {
        audioMain.setVisibility(visibility);
        audioMain.setText(value);
        buildContentDescription(subtitles.getText().toString(), value);
        return this;
    }

    /**
     * Rebuilds the frame description as the subtitles plus this value, replacing any audio-main
     * part until setAudioMain runs again.
     */
    public MetadataBuilder setAudioDescription(String value, int visibility) {
        audioDescription.setVisibility(visibility);
        audioDescription.setText(value);
        buildContentDescription(subtitles.getText().toString(), value);
        return this;
    }

    /**
     * Leaves the frame description untouched.
     */
    public MetadataBuilder setAvailability(CharSequence value, int visibility) {
        availability.setVisibility(visibility);
        availability.setText(value);
        return this;
    }
}
