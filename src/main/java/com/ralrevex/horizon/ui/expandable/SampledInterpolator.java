/*
 * Linearly interpolates between evenly spaced samples supplied by a subclass, pinning input at or
 * beyond 0 and 1 to exactly 0 and 1.
 */
package com.ralrevex.horizon.ui.expandable;

import android.view.animation.Interpolator;

abstract class SampledInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    SampledInterpolator(final float[] values) {
        this.values = values;
        step = 1 / (float) (this.values.length - 1);
    }

    @Override
    public float getInterpolation(final float f) {
        if (f >= 1) { // Return the exact value if >= max expected
            return 1;
        }

        if (f <= 0) {
            return 0;
        }

        // With five samples step is 0.25, and f = 0.6 gives index 2 and an offset of 0.1, so the
        // result lies 40% of the way from values[2] to values[3]; the min keeps index + 1 inside
        // the array.
        final int index = Math.min((int) (f * (values.length - 1)), values.length - 2);
        final float valuesInterval = f - index * step;

        return values[index] + valuesInterval / step * (values[index + 1] - values[index]);
    }
}
