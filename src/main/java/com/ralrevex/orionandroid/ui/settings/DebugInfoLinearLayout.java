/*
 * Counts touch-downs on the layout and shows a fixed text in a long toast on the fifth tap of a
 * run, where a run restarts once more than three seconds have passed since its first tap.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class DebugInfoLinearLayout extends LinearLayout {

    private int tapCount = 0;
    private long lastTapTime = 0;

    public DebugInfoLinearLayout(Context context) {
        super(context);
    }

    public DebugInfoLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DebugInfoLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DebugInfoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();

            // lastTapTime changes only when a run starts, so the 3000 ms window counts from the
            // first tap: taps at 0, 1, 2, 2.5 and 2.9 s reach five, while a tap at 3.1 s starts a
            // new run.
            if (lastTapTime == 0 || currentTime - lastTapTime > 3000) {
                tapCount = 1;
                lastTapTime = currentTime;
            } else {
                tapCount += 1;
            }

            // Only the fifth tap shows the toast; later taps in the same run pass five without
            // showing it again.
            if (tapCount == 5) {
                Toast.makeText(getContext(), "b79015dad15d15d44f7ec501113dc5419be31d6a", Toast.LENGTH_LONG).show();
            }
        }
        // The tap count never consumes the event; LinearLayout still decides the result.
        return super.onTouchEvent(event);
    }
}
