/*
 * Inflated card with an image area and a play button. Its chainable setters fill the image from a
 * color or a Bitmap and attach the play click listener; NextVideoAssetView forwards its own
 * setters to these.
 */
package com.ralrevex.horizon.ui.bingeviewing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class PlayerItemView extends InflateFrameLayout {

    private ImageButton playButton;
    private ImageView itemImage;

    public PlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_player_item;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // Both lookups happen here, so the setters must not be called before onCreateView.
        playButton = (ImageButton) findViewById(R.id.view_play_button);
        itemImage = (ImageView) findViewById(R.id.view_item_image);
    }

    public PlayerItemView setItemImage(@ColorInt int color) {
        // A color is wrapped in a ColorDrawable, which fills the image view with that single
        // color.
        itemImage.setImageDrawable(new ColorDrawable(color));
        return this;
    }

    public PlayerItemView setItemImage(Bitmap bitmap) {
        itemImage.setImageBitmap(bitmap);
        return this;
    }

    public PlayerItemView setPlayClickListener(View.OnClickListener playClickListener) {
        playButton.setOnClickListener(playClickListener);
        return this;
    }
}
