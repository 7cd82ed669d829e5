/*
 * Tile for a person with a circular photo and a name line. It reports its layout through
 * getViewLayout and looks up both child views in onCreateView, so getPoster returns null until
 * that has run. Callers load images into the view returned by getPoster. setNameLine writes the
 * name and also uses it as the tile's accessibility text.
 */
package com.ralrevex.horizon.ui.tiles.castandcrew;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

public class ActorTileView extends InflateFrameLayout implements IActorTileView {

    protected TextView mNameLine;
    private CircleImageView poster;

    public ActorTileView(Context context) {
        super(context);
    }

    public ActorTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActorTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NotNull
    @Override
    public CircleImageView getPoster() {
        return poster;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_actor_tile;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        poster = findViewById(R.id.photo);
        mNameLine = findViewById(R.id.name_line);
    }

    @Override
    public void setNameLine(@Nullable String text) {
        // The text colour is reset on every call, so a colour set elsewhere on the name view does
        // not last past the next bind.
        mNameLine.setTextColor(ContextCompat.getColor(getContext(), R.color.Moonlight));
        mNameLine.setText(text);
        // The whole tile announces the name for accessibility, and a null name clears that
        // description.
        setContentDescription(text);
    }

}
