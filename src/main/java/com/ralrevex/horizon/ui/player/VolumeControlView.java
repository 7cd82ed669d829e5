/*
 * Volume row with an icon and a seek bar that relays user input to an IVolumeControlListener. The
 * two-argument constructor reads optional thumb, progress and icon-colour attributes, falling back
 * to app drawables and colour. It relies on volumeSeek and volumeIcon being set already, and only
 * onCreateView sets them. updateVolumeControls works in the opposite direction: it maps the
 * current level to one of three sound icons or the off icon, then syncs the seek bar's range and
 * position.
 */
package com.ralrevex.horizon.ui.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;

public class VolumeControlView extends InflateLinearLayout {
    private IVolumeControlListener controlListener;
    private AppCompatImageView volumeIcon;
    private SeekBar volumeSeek;

    public VolumeControlView(Context context) {
        super(context);
    }

    public VolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are resolved against the theme with no default style. The array is recycled
        // in finally even if a lookup throws. Only this constructor applies them; the others keep
        // the layout's own look.
        final TypedArray theme = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VolumeControlView, 0, 0);
        final Drawable thumbDrawable;
        final Drawable progressDrawable;
        final int iconColor;
        try {
            thumbDrawable = theme.hasValue(R.styleable.VolumeControlView_thumbDrawable)
                    ? theme.getDrawable(R.styleable.VolumeControlView_thumbDrawable)
                    : ContextCompat.getDrawable(context, R.drawable.bg_seekbar_thumb);
            progressDrawable = theme.hasValue(R.styleable.VolumeControlView_progressDrawable)
                    ? theme.getDrawable(R.styleable.VolumeControlView_progressDrawable)
                    : ContextCompat.getDrawable(context, R.drawable.bg_player_seek_control_gloom);
            iconColor = theme.hasValue(R.styleable.VolumeControlView_iconColor)
                    ? theme.getColor(R.styleable.VolumeControlView_iconColor, 0)
                    : ContextCompat.getColor(context, R.color.Moonlight);
        } finally {
            theme.recycle();
        }
        volumeSeek.setThumb(thumbDrawable);
        volumeSeek.setProgressDrawable(progressDrawable);
        volumeIcon.setColorFilter(iconColor);
    }

    public VolumeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VolumeControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_player_volume;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null == controlListener) {
                    return;
                }

                if (fromUser) {
                    controlListener.onVolumeRewinding(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null == controlListener) {
                    return;
                }

                controlListener.onVolumeRewinding(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null == controlListener) {
                    return;
                }

                controlListener.onVolumeRewindedInto(seekBar.getProgress());
            }
        });

        volumeIcon = (AppCompatImageView) findViewById(R.id.volume);
        volumeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == controlListener) {
                    return;
                }

                // Passes the seek bar's current level; the icon itself holds no volume state.
                controlListener.onVolumeIconClicked(volumeSeek.getProgress());
            }
        });
    }

    public void setControlListener(IVolumeControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setWidthForSeekBar(int seekBarWidth) {
        // Changes the existing layout params in place without requesting a new layout.
        volumeSeek.getLayoutParams().width = seekBarWidth;
    }

    public void updateVolumeControls(boolean volumeOn, long currentVolume, long maxVolume) {
        // Returns early if onCreateView has not run yet.
        if (volumeIcon == null) {
            return;
        }

        // Low means at most 30% of max and medium at most 70%; the rest is high. For example, max
        // 15 gives low 0–4, medium 5–10 and high 11–15. A max of 0 makes every level of 0 low.
        float onePercent = maxVolume / 100.f;
        boolean isLow = currentVolume <= onePercent * 30;
        boolean isMedium = currentVolume > onePercent * 30 && currentVolume <= onePercent * 70;

        if (volumeOn) {
            if (isLow) {
                volumeIcon.setImageResource(R.drawable.ic_player_sound_on_1);
            } else if (isMedium) {
                volumeIcon.setImageResource(R.drawable.ic_player_sound_on_2);
            } else {
                volumeIcon.setImageResource(R.drawable.ic_player_sound_on_3);
            }
        } else {
            volumeIcon.setImageResource(R.drawable.ic_player_sound_off);
        }

        // The range is set before the progress, so the new position is not clamped to an older,
        // smaller max.
        volumeSeek.setMax((int) maxVolume);
        volumeSeek.setProgress((int) currentVolume);
    }

    public interface IVolumeControlListener {
        void onVolumeRewinding(int progress);

        void onVolumeRewindedInto(int progress);

        void onVolumeIconClicked(int currentProgress);
    }
}
