/*
 * Video list row on top of BoWTileView that, after the parent binds the logo, looks up the title,
 * subtitle, date, duration and menu-button views and offers one setter for each. The date and
 * duration setters format their raw input through DateUtil and TimeUtil before display.
 */
package com.ralrevex.horizon.ui.tiles.bow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.m4w.ui.utils.DateUtil;
import com.ralrevex.m4w.ui.utils.TimeUtil;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.concurrent.TimeUnit;

public class BoWVideoListTileView extends BoWTileView {

    private TextView title;
    private TextView subtitle;
    private TextView date;
    private TextView duration;
    private ImageView videoMenuButton;

    public BoWVideoListTileView(Context context) {
        super(context);
    }

    public BoWVideoListTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoWVideoListTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        super.onCreateView(context, attrs);
        title = (TextView) findViewById(com.ralrevex.m4w.ui.R.id.title);
        subtitle = (TextView) findViewById(com.ralrevex.m4w.ui.R.id.subtitle);
        date = (TextView) findViewById(com.ralrevex.m4w.ui.R.id.date);
        duration = (TextView) findViewById(com.ralrevex.m4w.ui.R.id.duration);
        videoMenuButton = (ImageView) findViewById(com.ralrevex.m4w.ui.R.id.videoMenuButton);
    }

    public void setTitle(@Nullable CharSequence text) {
        title.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        // An empty subtitle leaves the earlier text showing rather than clearing it.
        if (!StringUtil.isEmpty(text)) {
            subtitle.setText(text);
        }
    }

    public void setDate(String timestamp) {
        // The timestamp string and the view's context go to DateUtil to produce the shown text.
        date.setText(DateUtil.getVideoDateFormater(timestamp, getContext()));
    }

    public void setDuration(Integer duration) {
        // Duration is in seconds and is converted to milliseconds first, so 90 becomes 90000; a
        // null Integer throws NullPointerException when unboxed.
        this.duration.setText(TimeUtil.formatTimeInMillis(TimeUnit.SECONDS.toMillis(duration)));
    }

    public void showMenuButton(boolean on) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the row.
        if (on) {
            videoMenuButton.setVisibility(VISIBLE);
        } else {
            videoMenuButton.setVisibility(GONE);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.m4w_item_video;
    }
}
