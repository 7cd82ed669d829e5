/*
 * Editorial tile showing a title and a poster, with both child views looked up in onCreateView.
 * Image loading is delegated: viewImagePoster passes the url and the poster view to the given
 * IPosterViewDelegate. The title and content-description setters ignore empty input, so an earlier
 * value stays on screen when the new one is empty.
 */
package com.ralrevex.horizon.ui.tiles.editorial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.ui.base.InflateFrameLayout;

public class EditorialTileView extends InflateFrameLayout implements IEditorialTileView {
    private TextView title;
    private ImageView poster;

    public EditorialTileView(Context context) {
        super(context);
    }

    public EditorialTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorialTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditorialTileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_editorial_tile;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        title = findViewById(R.id.title);
        poster = findViewById(R.id.poster);
    }

    @Override
    public void setPosterContentDescription(String contentDescription) {
        // Empty input leaves the existing description in place instead of clearing it.
        if (!StringUtil.isEmpty(contentDescription)) {
            setContentDescription(contentDescription);
        }
    }

    @Override
    public void setTitle(String text) {
        // Follows the same rule as the description, so empty text does not replace a title that is
        // already shown.
        if (!StringUtil.isEmpty(text)) {
            title.setText(text);
        }
    }

    @Override
    public void viewImagePoster(@Nullable String url, @NonNull IPosterViewDelegate provider) {
        // The tile does no loading itself, and a null url is passed through for the delegate to
        // handle.
        provider.display(url, poster);
    }
}
