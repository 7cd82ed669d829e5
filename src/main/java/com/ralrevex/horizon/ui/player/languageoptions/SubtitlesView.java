/*
 * Lays out two radio lists, one for subtitles and one for audio, each inside its own frame with a
 * vertical RecyclerView. onCreateView finds the frames and lists in the view_subtitles layout and
 * gives each list a layout manager. The setters use those fields, so they must run after it. Each
 * setter builds a new LanguageOptionsAdapter, and the getters read that adapter's current choice.
 */
package com.ralrevex.horizon.ui.player.languageoptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.horizon.ui.player.languageoptions.adapter.LanguageOptionsAdapter;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.ArrayList;

public class SubtitlesView extends InflateLinearLayout {

    private ViewGroup                   subtitlesFrame;
    private ViewGroup                   audioFrame;
    private RecyclerView                subtitlesRecycler;
    private RecyclerView                audioRecycler;
    private LanguageOptionsAdapter      subtitlesAdapter;
    private LanguageOptionsAdapter      audioAdapter;

    public SubtitlesView(Context context) {
        super(context);
    }

    public SubtitlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubtitlesList(ArrayList<IPlayerLanguage> data, IPlayerLanguage selectedSubtitle) {
        // A null list changes nothing, so the frame's visibility and any earlier adapter stay as
        // they were.
        if (data == null) {
            return;
        }

        // The frame shows only when there is something to choose; with 0 or 1 items it is GONE but
        // the adapter is still set, so a single audio track is hidden yet getSelectedAudio still
        // returns the selectedAudio passed in.
        subtitlesFrame.setVisibility(data.size() > 1 ? VISIBLE : GONE);
        this.subtitlesAdapter = new LanguageOptionsAdapter(data, selectedSubtitle);
        subtitlesRecycler.setAdapter(this.subtitlesAdapter);
    }

    public void setAudioList(ArrayList<IPlayerLanguage> data, IPlayerLanguage selectedAudio) {
        if (data == null) {
            return;
        }

        // Same rule as for subtitles: a frame holding two tracks shows, and one holding one track
        // is hidden.
        audioFrame.setVisibility(data.size() > 1 ? VISIBLE : GONE);
        this.audioAdapter = new LanguageOptionsAdapter(data, selectedAudio);
        audioRecycler.setAdapter(this.audioAdapter);
    }

    @Nullable
    public IPlayerLanguage getSelectedAudio() {
        // Null until setAudioList has received a non-null list.
        return this.audioAdapter == null ? null : this.audioAdapter.getSelectedLanguageOptions();
    }

    @Nullable
    public IPlayerLanguage getSelectedSubtitle() {
        // Null until setSubtitlesList has received a non-null list.
        return this.subtitlesAdapter == null ? null : this.subtitlesAdapter.getSelectedLanguageOptions();
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_subtitles;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        subtitlesFrame = findViewById(R.id.subt_view_subtitles_frame);
        audioFrame = findViewById(R.id.subt_view_audio_frame);
        subtitlesRecycler = findViewById(R.id.subt_view_subtitles_list);
        // With reverseLayout false, items run top to bottom in list order.
        subtitlesRecycler.setLayoutManager(new LinearLayoutManager(context,
                                                                   LinearLayoutManager.VERTICAL,
                                                                   false));
        audioRecycler = findViewById(R.id.subt_view_audio_list);
        audioRecycler.setLayoutManager(new LinearLayoutManager(context,
                                                               LinearLayoutManager.VERTICAL,
                                                               false));
    }
}
