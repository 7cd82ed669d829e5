/*
 * Genre tile with a poster and a title, both looked up in onCreateView from the layout named by
 * getViewLayout. Unlike the editorial tile, setTitle writes whatever it receives, so null or empty
 * text clears the title. Poster loading is left to the IPosterViewDelegate passed to
 * viewImagePoster, which receives the url and the poster view.
 */
package com.ralrevex.horizon.ui.tiles.genre;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.ui.base.InflateFrameLayout;

public class GenreTileView extends InflateFrameLayout implements IGenreTileView {

    private ImageView poster;

    private TextView title;

    public GenreTileView(Context context) {
        super(context);
    }

    public GenreTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenreTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GenreTileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_genre_tile;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        poster = findViewById(R.id.poster);
        title = findViewById(R.id.title);
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void viewImagePoster(@Nullable String url, @NonNull IPosterViewDelegate provider) {
        // Before onCreateView has run, the delegate would receive a null view.
        provider.display(url, poster);
    }
}
