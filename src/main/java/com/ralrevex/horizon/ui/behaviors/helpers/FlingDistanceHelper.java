package com.ralrevex.horizon.ui.behaviors.helpers;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewConfiguration;

/**
 * How far a fling of a given velocity travels before it stops, by the same spline deceleration as
 * the platform's scrollers (OverScroller), so a behavior can plan where a fling ends.
 */
public final class FlingDistanceHelper {

    private static final float INFLEXION = 0.35f;
    private static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    private final float flingFriction = ViewConfiguration.getScrollFriction();
    private final float physicalCoeff;

    public FlingDistanceHelper(Context context) {
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = SensorManager.GRAVITY_EARTH // g (m/s^2)
                * 39.37f // inch/meter
                * ppi
                * 0.84f; // look and feel tuning
    }

    /**
     * The distance in pixels, with the velocity's sign; 0 for no velocity.
     */
    public double getSplineFlingDistance(float velocity) {
        if (velocity == 0) {
            return 0;
        }
        final double l = Math.log(INFLEXION * Math.abs(velocity) / (flingFriction * physicalCoeff));
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return Math.signum(velocity) * flingFriction * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }
}
