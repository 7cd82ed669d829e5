/*
 * Collects the metadata entries to show for one item, at most one per PrimaryMetadata type, and
 * publishes them as a list to a MetadataUpdateListener. Each setter builds an entry from its
 * arguments, using icons loaded once in the constructor, and merges it into a shared sorted set. A
 * GONE entry removes that type's entry; an entry with any other visibility replaces it. Setters
 * return the builder for chaining but publish nothing, so the caller must call build() afterwards.
 * The published list follows the set's natural ordering of the entries.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder.RecordStatus;
import com.ralrevex.horizon.ui.base.NowLabelDrawable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PrimaryMetadataBuilder {

    private final MetadataUpdateListener listener;
    private final Context context;

    /**
     * Keeps entries in their natural ordering, which is also the order of the list handed to the
     * listener.
     */
    private final Set<IPrimaryMetadata> metadataSet = new TreeSet<>();

    /**
     * Read only when a recording entry is built: true adds a text label beside the icon and false
     * leaves the label empty. Entries already in the set keep the label they were built with.
     */
    private boolean expandedForm = true;

    /**
     * Drawables created once per builder and shared by every entry built from it.
     */
    private Drawable recordingIcon;
    private Drawable plannedIcon;
    private Drawable recordedIcon;
    private Drawable partiallyRecordedIcon;
    private Drawable failedIcon;
    private Drawable reminderIcon;
    private Drawable replayIcon;
    private Drawable lockIcon;
    private Drawable imdbLogo;

    /**
     * Loads every icon up front from the context's resources and theme, so each setter reuses the
     * same drawables.
     */
    PrimaryMetadataBuilder(Context context, MetadataUpdateListener listener) {
        this.context = context;
        this.listener = listener;
        Resources resources = this.context.getResources();
        Resources.Theme theme = this.context.getTheme();
        lockIcon = VectorDrawableCompat.create(resources, R.drawable.ic_inline_icons_lock_primary_metadata, theme);
        replayIcon = VectorDrawableCompat.create(resources, R.drawable.ic_player_replay_primary_metadata_gloom, theme);

        reminderIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_clock_active_primary_metadata, theme);

        partiallyRecordedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_partially_primary_metadata, theme);
        plannedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_planned_primary_metadata, theme);
        failedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_failed_primary_metadata, theme);
        recordedIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_default_primary_metadata, theme);
        recordingIcon = VectorDrawableCompat.create(resources, R.drawable.ic_general_record_primary_metadata_status_recording, theme);
        imdbLogo = ContextCompat.getDrawable(this.context, R.drawable.ic_imdb_logo);
    }

    /**
     * All createMetadata overloads end in the six-argument version. An omitted text, content
     * description or icon content description becomes an empty string, and an omitted icon becomes
     * null.
     */
    @NonNull
    private IPrimaryMetadata createMetadata(@PrimaryMetadata int metadata, String textLabel, int visibility) {
        return createMetadata(metadata, textLabel, null, visibility);
    }

    @NonNull
    private IPrimaryMetadata createMetadata(@PrimaryMetadata int metadata, int visibility) {
        return createMetadata(metadata, "", null, visibility);
    }

    @NonNull
    private static IPrimaryMetadata createMetadata(@PrimaryMetadata int metadata,
            CharSequence textLabel,
            Drawable icon,
            CharSequence contentDescription,
            int visibility) {
        return createMetadata(metadata, textLabel, icon, contentDescription, visibility, "");
    }

    @NonNull
    private static IPrimaryMetadata createMetadata(@PrimaryMetadata int metadata,
            CharSequence textLabel,
            Drawable icon,
            CharSequence contentDescription,
            int visibility,
            String iconContentDescription) {
        // Visibility is fixed at construction and the setters fill in the rest; a null label
        // passed in stays null.
        final IPrimaryMetadata primaryMetadata = new IPrimaryMetadataImpl(metadata, visibility);
        primaryMetadata.setIcon(icon);
        primaryMetadata.setTextLabel(textLabel);
        primaryMetadata.setContentDescription(contentDescription);
        primaryMetadata.setIconContentDescription(iconContentDescription);
        return primaryMetadata;
    }

    @NonNull
    private IPrimaryMetadata createMetadata(@PrimaryMetadata int metadata, String textLabel, Drawable icon, int visibility) {
        return createMetadata(metadata, textLabel, icon, "", visibility);
    }

    private static IPrimaryMetadata createMetadata(@PrimaryMetadata int metadata, String textLabel, Drawable icon, int visibility, String iconContentDescription) {
        return createMetadata(metadata, textLabel, icon, "", visibility, iconContentDescription);
    }

    /**
     * Maps a recording state to one METADATA_RECORDING entry. Several states share an entry:
     * REPLACED and QUOTA_EXCEEDED both get failedIcon and the failed-recording text.
     */
    private PrimaryMetadataBuilder setRecordingState(RecordingState state, int visibility, boolean expandedForm) {
        IPrimaryMetadata metadata = null;
        switch (state) {
            case ONGOING:
                metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, expandedForm ? context.getString(R.string.METADATA_RECORD_RECORDING) : "", recordingIcon, visibility);
                break;
            case RECORDED:
                metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, expandedForm ? context.getString(R.string.METADATA_RECORD_RECORDED) : "", recordedIcon, visibility);
                break;
            case PARTIALLY_RECORDED:
                metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, expandedForm ? context.getString(R.string.METADATA_RECORD_PARTIALLY_RECORDED) : "", partiallyRecordedIcon, visibility);
                break;
            case FAILED:
            case REPLACED:
            case QUOTA_EXCEEDED:
                metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, expandedForm ? context.getString(R.string.METADATA_RECORD_FAILED_RECORDING) : "", failedIcon, visibility);
                break;
            case BOOKING_PENDING:
            case PLANNED:
                metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, expandedForm ? context.getString(R.string.METADATA_RECORD_PLANNED_RECORDING) : "", plannedIcon, visibility);
                break;
            // UNDEFINED still yields an entry with no text and no icon. Unless visibility is GONE,
            // it fills the recording slot with nothing to show.
            case UNDEFINED:
                metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, "", null, visibility);
                break;
        }
        // A state without a case leaves metadata null and the set untouched.
        if(metadata != null) updateMetadata(metadata);
        return this;
    }

    // Replaces any entry of the same metadata type; a GONE entry only removes the existing one.
    private void updateMetadata(IPrimaryMetadata metadata) {
        // A GONE entry for a type not yet present is dropped; entries with any other visibility,
        // INVISIBLE included, are stored.
        boolean contains = false;
        for(IPrimaryMetadata primaryMetadata : metadataSet) {
            if(primaryMetadata.getPrimaryMetadata() == metadata.getPrimaryMetadata()) {
                contains = true;
                break;
            }
        }

        if(!contains && metadata.getVisibility() != View.GONE) {
            addMetadata(metadata);
        } else if (contains && metadata.getVisibility() == View.GONE) {
            removeMetadata(metadata);
        } else if (contains) {
            // Removal matches by type, not by object, so the old entry is found even though it is
            // a different instance from the new one.
            removeMetadata(metadata);
            addMetadata(metadata);
        }
    }

    private void addMetadata(IPrimaryMetadata metadata) {
        metadataSet.add(metadata);
    }

    private void removeMetadata(IPrimaryMetadata metadata) {
        // Only the first match is removed; updateMetadata keeps at most one entry per type.
        Iterator<IPrimaryMetadata> iterator = metadataSet.iterator();
        while(iterator.hasNext()) {
            final IPrimaryMetadata primaryMetadata = iterator.next();
            if(metadata.getPrimaryMetadata() == primaryMetadata.getPrimaryMetadata()) {
                iterator.remove();
                return;
            }
        }
    }

    public void build() {
        // The listener gets a copy, so later setter calls do not change its list. With no
        // listener, nothing happens.
        if(listener != null) listener.onMetadataUpdate(new ArrayList<>(metadataSet));
    }

    public void clearAndBuild() {
        metadataSet.clear();
        // Publishes an empty list, so the listener's row empties at once.
        build();
    }

    public void fill(PrimaryMetadataBuilder builderToFill) {
        // The target publishes an empty list, then receives this builder's entry objects without
        // publishing them. Its build() must be called to show them.
        builderToFill.clearAndBuild();
        builderToFill.metadataSet.addAll(metadataSet);
    }

    public PrimaryMetadataBuilder setAdult(int visibility) {
        // The lock icon stands alone: the label is null and the content description empty.
        IPrimaryMetadata metadata = createMetadata(PrimaryMetadata.METADATA_ADULT, null, lockIcon, visibility);
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setAgeRating(String ageRating, int visibility) {
        AgeRatingHelper helper = new AgeRatingHelper(context, ageRating);
        // The raw rating string is the visible label, while the helper's text becomes the content
        // description, which the diff callback uses to match rows.
        IPrimaryMetadata metadata = createMetadata(PrimaryMetadata.METADATA_AGE_RATING, ageRating, null, helper.getAgeRatingText(), visibility);
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setAiringDate(String airingDateString, Integer eventStatus, int visibility) {
        // eventStatus must be non-null because the comparison unboxes it. Only a value of 4 gives
        // the entry the now-label drawable and its accessibility text.
        final boolean isNow = eventStatus == 4;


        final NowLabelDrawable nowDrawable = isNow ? new NowLabelDrawable(context) : null;
        final IPrimaryMetadata metadata = createMetadata(PrimaryMetadata.METADATA_AIRING_DATE, airingDateString,
                nowDrawable,
                visibility,
                isNow ? context.getString(R.string.ACCESSIBILITY_NOW) : "");
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setDownloading(int visibility) {
        // Built directly, so no label, icon or description is set here.
        updateMetadata(new IPrimaryMetadataImpl(PrimaryMetadata.METADATA_DOWNLOADING, visibility));
        return this;
    }

    public PrimaryMetadataBuilder setDuration(String duration, int visibility) {
        updateMetadata(createMetadata(PrimaryMetadata.METADATA_DURATION, duration, visibility));
        return this;
    }

    public void setExpandedForm(boolean expandedForm) {
        this.expandedForm = expandedForm;
    }

    public PrimaryMetadataBuilder setGenre(String genre, int visibility) {
        updateMetadata(createMetadata(PrimaryMetadata.METADATA_GENRE, genre, visibility));
        return this;
    }

    public PrimaryMetadataBuilder setImdbRating(String rating, int visibility) {
        updateMetadata(createMetadata(PrimaryMetadata.METADATA_IMDB_RATING, rating, imdbLogo, visibility));
        return this;
    }

    public PrimaryMetadataBuilder setLocalRecordingStatus(int localRecordStatus, int visibility) {
        IPrimaryMetadata metadata = null;
        // Only status 4 produces a planned entry. Any other value builds a GONE entry, which
        // removes the recording entry whatever the visibility argument is.
        if (localRecordStatus == 4) {
            metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING,
                    expandedForm ? context.getString(R.string.METADATA_RECORD_PLANNED_RECORDING)
                            : "",
                    plannedIcon, visibility);
        } else {
            metadata = createMetadata(PrimaryMetadata.METADATA_RECORDING, View.GONE);
        }
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setNdvrRecordingStatus(int ndvrRecordStatus, int visibility) {
        // Maps RecordStatus codes onto RecordingState values. An unknown code falls back to
        // UNDEFINED, which leaves an empty recording entry unless visibility is GONE.
        switch (ndvrRecordStatus) {
            case RecordStatus.STATUS_RECORD_RECORDED:
                return setRecordingState(RecordingState.RECORDED, visibility, expandedForm);
            case RecordStatus.STATUS_RECORD_SCHEDULED:
                return setRecordingState(RecordingState.PLANNED, visibility, expandedForm);
            case RecordStatus.STATUS_RECORD_RECORDING:
                return setRecordingState(RecordingState.ONGOING, visibility, expandedForm);
            case RecordStatus.STATUS_RECORD_FAILED:
                return setRecordingState(RecordingState.FAILED, visibility, expandedForm);
            case RecordStatus.STATUS_RECORD_PARTIALLY:
                return setRecordingState(RecordingState.PARTIALLY_RECORDED, visibility, expandedForm);
            default:
                return setRecordingState(RecordingState.UNDEFINED, visibility, expandedForm);
        }
    }

    public PrimaryMetadataBuilder setNdvrRecordingStatus(RecordingState state, int visibility) {
        return setRecordingState(state, visibility, expandedForm);
    }

    public PrimaryMetadataBuilder setProviderLogo(String url, String text, int visibility) {
        // The logo URL and label are set after creation because no createMetadata overload takes a
        // URL.
        IPrimaryMetadata metadata = createMetadata(PrimaryMetadata.METADATA_PROVIDER_LOGO, visibility);
        metadata.setProviderLogoUrl(url);
        metadata.setTextLabel(text);
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setReminder(int visibility) {
        IPrimaryMetadata metadata = createMetadata(PrimaryMetadata.METADATA_REMINDER, null, reminderIcon, visibility);
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setReplay(int visibility) {
        // The icon content description announces that replay is available; the visible label is
        // null.
        IPrimaryMetadata metadata = createMetadata(PrimaryMetadata.METADATA_REPLAY, null, replayIcon, visibility, context.getString(R.string.ACCESSIBILITY_REPLAY_AVAILABLE));
        updateMetadata(metadata);
        return this;
    }

    public PrimaryMetadataBuilder setSubgenre(String subgenre, int visibility) {
        updateMetadata(createMetadata(PrimaryMetadata.METADATA_SUBGENRE, subgenre, visibility));
        return this;
    }

    public PrimaryMetadataBuilder setYearOfProduction(String year, int visibility) {
        updateMetadata(createMetadata(PrimaryMetadata.METADATA_YEAR_OF_PRODUCTION, year, visibility));
        return this;
    }

    /**
     * Source-only annotation that limits the int type argument to these constants. Each value
     * names one slot, and the set holds at most one entry per slot.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PrimaryMetadata.METADATA_PROVIDER_LOGO,
            PrimaryMetadata.METADATA_ADULT,
            PrimaryMetadata.METADATA_DOWNLOADING,
            PrimaryMetadata.METADATA_RECORDING,
            PrimaryMetadata.METADATA_REMINDER,
            PrimaryMetadata.METADATA_REPLAY,
            PrimaryMetadata.METADATA_AIRING_DATE,
            PrimaryMetadata.METADATA_DURATION,
            PrimaryMetadata.METADATA_GENRE,
            PrimaryMetadata.METADATA_SUBGENRE,
            PrimaryMetadata.METADATA_YEAR_OF_PRODUCTION,
            PrimaryMetadata.METADATA_IMDB_RATING,
            PrimaryMetadata.METADATA_AGE_RATING})
    public @interface PrimaryMetadata {
        int METADATA_PROVIDER_LOGO = -1;
        int METADATA_ADULT = 0;
        int METADATA_DOWNLOADING = 1;
        int METADATA_RECORDING = 2;
        int METADATA_REMINDER = 3;
        int METADATA_REPLAY = 4;
        int METADATA_AIRING_DATE = 5;
        int METADATA_DURATION = 6;
        int METADATA_YEAR_OF_PRODUCTION = 7;
        int METADATA_GENRE = 8;
        int METADATA_SUBGENRE = 9;
        int METADATA_IMDB_RATING = 10;
        int METADATA_AGE_RATING = 11;
    }
}
