package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.List;

/**
 * The episodes of a title card: type 0, the media items of a season (the id is the season's);
 * type 1, the listings of a show (the id is its media group's).
 */
public class EpisodesListExecutable extends BaseExecutable<List<IEpisode>> {

    private final BaseEpisodesListExecutable executable;

    public EpisodesListExecutable(int type, @NonNull String id, String seriesIndicatorLabel, String episodeIndicatorLabel) {
        this(type, id, seriesIndicatorLabel, episodeIndicatorLabel, false);
    }

    /**
     * With forceUpdate the backend is asked again instead of answering from its cache.
     */
    public EpisodesListExecutable(int type, @NonNull String id, String seriesIndicatorLabel, String episodeIndicatorLabel,
                                  boolean forceUpdate) {
        switch (type) {
            case 0:
                executable = new VodEpisodesListExecutable(id, seriesIndicatorLabel, episodeIndicatorLabel);
                break;
            case 1:
                executable = new LinearEpisodesListExecutable(id, seriesIndicatorLabel, episodeIndicatorLabel);
                break;
            default:
                throw new IllegalArgumentException("Unknown episodes type " + type);
        }
        executable.forceUpdate(forceUpdate);
    }

    @Override
    public List<IEpisode> execute() throws Exception {
        return executable.execute();
    }
}
