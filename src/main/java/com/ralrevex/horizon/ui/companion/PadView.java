/*
 * Draws a square, circular direction pad with four quarter-ring buttons (right, down, left, up)
 * around a round center button showing the BUTTON_OK string, and turns touches on it into action
 * codes for a CompanionDeviceRemoteControlView.EventListener. onMeasure sets radius and
 * innerRadius, and both hit-testing and onDraw depend on them, so touches map correctly only after
 * a measure pass. onTouchEvent finds the button under a pointer through getButtonAt, which
 * combines circle tests with the clockwise-from-top angle from AngleCalculator. It stores that
 * button in pressedButton and redraws, and a release over the same button sends its code to the
 * listener.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;

public class PadView extends View {

    /**
     * Button ids. BUTTON_NONE means no button is held, or the point lies outside the pad.
     */
    private static final int BUTTON_NONE = 0;
    private static final int BUTTON_CENTER = 5;

    private static final int BUTTON_UP = 1;
    private static final int BUTTON_DOWN = 2;
    private static final int BUTTON_LEFT = 3;
    private static final int BUTTON_RIGHT = 4;

    private final AngleCalculator angleCalculator = new AngleCalculator();
    /**
     * Maps every button id to whether it can be used. getButtonPaint and onTouchEvent unbox its
     * values directly.
     */
    private SparseArrayCompat<Boolean> enabledButtons;
    /**
     * Half the square side, set in onMeasure. It also serves as the center's x and y, because the
     * pad starts at the view's top-left corner.
     */
    private float radius;
    /**
     * Button held by the current gesture, or BUTTON_NONE between gestures. getButtonPaint uses it
     * to pick the pressed colour.
     */
    private int pressedButton;
    /**
     * Half of radius. Points within this distance of the center hit the center button.
     */
    private float innerRadius;

    private CompanionDeviceRemoteControlView.EventListener listener;

    /**
     * Arrow sizes and the gap drawn between buttons, read in pixels from dimension resources.
     */
    private float arrowWidth;
    private float arrowThickness;
    private float cutWidth;

    private Paint normalPaint;
    private Paint pressedPaint;
    private Paint arrowPaint;
    private Paint cutPaint;
    private Paint backgroundPaint;
    private Paint disabledPaint;
    private Paint textPaint;

    private float textSize;
    private String label;
    /**
     * Square passed to drawArc. It is kept between frames and rebuilt only when the width changes.
     */
    private RectF arcBounds;

    public PadView(Context context) {
        this(context, null);
    }

    public PadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();

        int backgroundColor = ContextCompat.getColor(context, R.color.Night);
        int normalColor = ContextCompat.getColor(context, R.color.Twilight);
        int pressedColor = ContextCompat.getColor(context, R.color.MoonlightOpacity40);
        int disabledColor = ContextCompat.getColor(context, R.color.GloomOpacity30);
        int contrastColor = ContextCompat.getColor(context, R.color.Moonlight);

        arrowWidth = resources.getDimension(R.dimen.companion_pad_arrow_width);
        arrowThickness = resources.getDimension(R.dimen.companion_pad_arrow_thickness);
        cutWidth = resources.getDimension(R.dimen.companion_pad_cut_width);

        arrowPaint = createStrokePaint(contrastColor, arrowThickness);
        normalPaint = createPaint(normalColor);
        pressedPaint = createPaint(pressedColor);
        disabledPaint = createPaint(disabledColor);
        cutPaint = createStrokePaint(backgroundColor, cutWidth);
        backgroundPaint = createPaint(backgroundColor);
        textPaint = createPaint(contrastColor);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = resources.getDimension(R.dimen.companion_pad_text_size);
        textPaint.setTextSize(textSize);

        label = getResources().getString(R.string.BUTTON_OK);

        // Every id, including BUTTON_NONE, gets an entry, because get() returns null for an absent
        // key and unboxing that null would throw.
        enabledButtons = new SparseArrayCompat<>();
        enabledButtons.put(BUTTON_LEFT, true);
        enabledButtons.put(BUTTON_RIGHT, true);
        enabledButtons.put(BUTTON_UP, true);
        enabledButtons.put(BUTTON_DOWN, true);
        enabledButtons.put(BUTTON_CENTER, true);
        enabledButtons.put(BUTTON_NONE, true);
    }

    /**
     * Hit-tests the pointer that caused this action (getActionIndex), so on ACTION_POINTER_UP it
     * tests the finger that was lifted.
     */
    private int getButtonAt(MotionEvent motionEvent) {
        int pointerIndex = motionEvent.getActionIndex();
        return getButtonAt(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
    }

    /**
     * Example with radius 100: point (150, 60) is 4100 squared units from the center, which is
     * inside 10000 but outside 2500. It lies right of center and its angle is about 51°, inside
     * (45, 135), so it returns BUTTON_RIGHT. Point (130, 40) has an angle of about 27°, so it
     * falls through to BUTTON_UP.
     */
    private int getButtonAt(float xCoordinate, float yCoordinate) {
        if (!isInsideOuterCircle(xCoordinate, yCoordinate)) {
            return BUTTON_NONE;
        }

        if (isInsideInnerCircle(xCoordinate, yCoordinate)) {
            return BUTTON_CENTER;
        }

        // In the left half only the left sector can match. Any other point is split into up or
        // down by the horizontal midline. A point with x exactly at radius goes to the right-half
        // branch.
        if (isLeftOfCenter(xCoordinate)) {
            if (isInLeftSector(xCoordinate, yCoordinate)) {
                return BUTTON_LEFT;
            }

            if (isAboveCenter(yCoordinate)) {
                return BUTTON_UP;
            }

            return BUTTON_DOWN;
        }

        if (isInRightSector(xCoordinate, yCoordinate)) {
            return BUTTON_RIGHT;
        }

        if (isAboveCenter(yCoordinate)) {
            return BUTTON_UP;
        }

        return BUTTON_DOWN;
    }

    private static Paint createPaint(int color) {
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);

        return paint;
    }

    private static Paint createStrokePaint(int color, float strokeWidth) {
        Paint paint = createPaint(color);
        paint.setStrokeWidth(strokeWidth);

        return paint;
    }

    private boolean isLeftOfCenter(float xCoordinate) {
        return radius > xCoordinate;
    }

    private boolean isInsideInnerCircle(float xCoordinate, float yCoordinate) {
        return isInsideCircle(xCoordinate, yCoordinate, radius, radius, innerRadius);
    }

    private boolean isInsideOuterCircle(float xCoordinate, float yCoordinate) {
        return isInsideCircle(xCoordinate, yCoordinate, radius, radius, radius);
    }

    /**
     * Compares squared distances, so no square root is needed. A point on the edge counts as
     * inside.
     */
    private static boolean isInsideCircle(float xCoordinate, float yCoordinate, float radiusX, float radiusY, float radius) {
        float centerXDif = radiusX - xCoordinate;
        float centerYDif = radiusY - yCoordinate;
        return centerXDif * centerXDif + centerYDif * centerYDif <= radius * radius;
    }

    /**
     * Limits are in AngleCalculator's degrees, measured clockwise from straight up, so 225..315 is
     * the left wedge and 45..135 the right wedge. The bounds are exclusive, so a point exactly on
     * a diagonal goes to up or down.
     */
    private boolean isInLeftSector(float xCoordinate, float yCoordinate) {
        return isAngleBetween(xCoordinate, yCoordinate, 225, 315);
    }

    private boolean isInRightSector(float xCoordinate, float yCoordinate) {
        return isAngleBetween(xCoordinate, yCoordinate, 45, 135);
    }

    private boolean isAngleBetween(float xCoordinate, float yCoordinate, float angle1, float angle2) {
        double angle = angleCalculator.computeAngle(radius, radius, xCoordinate, yCoordinate);
        return angle > angle1 && angle < angle2;
    }

    private boolean isAboveCenter(float yCoordinate) {
        return radius > yCoordinate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes come from the width alone, which relies on onMeasure having made the view square.
        final float size = getWidth();
        final float halfSize = size / 2;
        // Distance from the center to each arrow tip, 0.4 of the width. For example, width 200
        // gives halfSize 100 and a right-arrow tip at x 180.
        final float margin = halfSize * 4 / 5;
        final float halfThickness = arrowThickness / 3;
        if (arcBounds == null || arcBounds.bottom != size) {
            arcBounds = new RectF(0f, 0f, size, size);
        }
        RectF arcBounds = this.arcBounds;
        // A circle with radius equal to the full width covers the whole square, corners included.
        canvas.drawCircle(halfSize, halfSize, size, backgroundPaint);

        // drawArc angles run clockwise from 3 o'clock, so the wedge from -45 spanning 90° is the
        // right button, which matches the touch sector 45..135. Each wedge is followed by two
        // strokes that form a chevron pointing outward.
        canvas.drawArc(arcBounds, -45f, 90f, true, getButtonPaint(BUTTON_RIGHT));
        canvas.drawLine(halfSize + margin - arrowWidth, halfSize + arrowWidth - halfThickness, halfSize + margin, halfSize - halfThickness, arrowPaint);
        canvas.drawLine(halfSize + margin - arrowWidth, halfSize - arrowWidth + halfThickness, halfSize + margin, halfSize + halfThickness, arrowPaint);

        canvas.drawArc(arcBounds, 45f, 90f, true, getButtonPaint(BUTTON_DOWN));
        canvas.drawLine(halfSize - arrowWidth + halfThickness, halfSize + margin - arrowWidth, halfSize + halfThickness, halfSize + margin, arrowPaint);
        canvas.drawLine(halfSize + arrowWidth - halfThickness, halfSize + margin - arrowWidth, halfSize - halfThickness, halfSize + margin, arrowPaint);

        canvas.drawArc(arcBounds, 135f, 90f, true, getButtonPaint(BUTTON_LEFT));
        canvas.drawLine(halfSize - margin + arrowWidth, halfSize + arrowWidth - halfThickness, halfSize - margin, halfSize - halfThickness, arrowPaint);
        canvas.drawLine(halfSize - margin + arrowWidth, halfSize - arrowWidth + halfThickness, halfSize - margin, halfSize + halfThickness, arrowPaint);

        canvas.drawArc(arcBounds, 225f, 90f, true, getButtonPaint(BUTTON_UP));
        canvas.drawLine(halfSize - arrowWidth + halfThickness, halfSize - margin + arrowWidth, halfSize + halfThickness, halfSize - margin, arrowPaint);
        canvas.drawLine(halfSize + arrowWidth - halfThickness, halfSize - margin + arrowWidth, halfSize - halfThickness, halfSize - margin, arrowPaint);

        // Painted after the wedges so they become a ring: the inner circle blanks their middles,
        // then the two diagonals in background colour cut gaps along the sector borders. The
        // center button is drawn last so the cuts do not cross it.
        canvas.drawCircle(halfSize, halfSize, innerRadius, backgroundPaint);
        canvas.drawLine(0, 0, size, size, cutPaint);
        canvas.drawLine(size, 0, 0, size, cutPaint);

        // Shrinking by cutWidth leaves a background-coloured ring between the center button and
        // the wedges.
        canvas.drawCircle(halfSize, halfSize, innerRadius - cutWidth, getButtonPaint(BUTTON_CENTER));
        // Moving the baseline down by a quarter of the text size roughly centers the label
        // vertically.
        canvas.drawText(label, halfSize, halfSize + textSize / 4, textPaint);
    }

    /**
     * A disabled button keeps the disabled colour even while it is pressed.
     */
    private Paint getButtonPaint(int button) {
        if (!enabledButtons.get(button)) {
            return disabledPaint;
        }

        if (pressedButton == button) {
            return pressedPaint;
        }

        return normalPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller measured side for both dimensions. For example, 300×200 gives 200, so
        // radius is 100 and innerRadius is 50.
        int size = Math.min(getMeasuredHeight(), getMeasuredWidth());
        setMeasuredDimension(size, size);
        radius = size / 2f;
        innerRadius = radius / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                // Only the first hit of a gesture is stored. While a button is held, moves and
                // extra fingers do not change it. A gesture that starts off the pad presses
                // whatever button a later move reaches.
                if (pressedButton == BUTTON_NONE) {
                    setPressedButton(getButtonAt(event));
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // The release counts only if it lands on the button pressed earlier and that
                // button is enabled. Otherwise the press is dropped without calling the listener.
                final int action = getButtonAt(event);
                if (action == pressedButton && pressedButton != BUTTON_NONE && enabledButtons.get(pressedButton)) {

                    // Codes sent to the listener: up 0, down 1, left 2, right 3, center 4.
                    int keyCode = -1;
                    switch (pressedButton) {
                        case BUTTON_UP:
                            keyCode = 0;
                            break;
                        case BUTTON_DOWN:
                            keyCode = 1;
                            break;
                        case BUTTON_LEFT:
                            keyCode = 2;
                            break;
                        case BUTTON_RIGHT:
                            keyCode = 3;
                            break;
                        case BUTTON_CENTER:
                            keyCode = 4;
                            break;
                    }

                    if (listener != null) {
                        listener.onAction(keyCode);
                    }

                }
                // Any release ends the press, whether or not an action was sent, so the next down
                // can record a new button.
                setPressedButton(BUTTON_NONE);
                break;

            // Other actions, such as ACTION_CANCEL, clear the press and are passed on to View.
            default:
                setPressedButton(BUTTON_NONE);
                return super.onTouchEvent(event);
        }

        // Returning true consumes the gesture, so later move and up events keep arriving here.
        return true;
    }

    /**
     * Redraws only when the value changes, so a stream of move events over the same button does
     * not invalidate each time.
     */
    private void setPressedButton(int pressedButton) {
        if (this.pressedButton != pressedButton) {
            this.pressedButton = pressedButton;
            invalidate();
        }
    }

    public void setListener(CompanionDeviceRemoteControlView.EventListener listener) {
        this.listener = listener;
    }

    /**
     * Computes the angle in degrees of a point around the pad center.
     */
    final class AngleCalculator {

        /**
         * The degree constants 90, 180 and 270.
         */
        final double rightAngle = Math.toDegrees(Math.PI / 2);
        final double straightAngle = Math.toDegrees(Math.PI);
        final double threeQuarterAngle = Math.toDegrees(3 * Math.PI / 2);

        /**
         * atan of dx/dy gives the offset from the vertical axis, which is then placed by quadrant
         * to give 0..360 clockwise from up, with y growing downward. For example, a point up-left
         * at 30° from vertical returns 360 − 30 = 330. The quadrant tests read the outer radius
         * rather than circleX or circleY, so the center passed in must be (radius, radius), as
         * isAngleBetween passes it.
         */
        final double computeAngle(float circleX, float circleY, float pointX, float pointY) {
            double angle = Math.abs(Math.toDegrees(Math.atan((pointX - circleX) / (pointY - circleY))));

            if (isAboveCenter(pointY)) {
                if (isLeftOfCenter(pointX)) {
                    return threeQuarterAngle + rightAngle - angle;
                }

                return angle;
            } else {
                if (isLeftOfCenter(pointX)) {
                    return straightAngle + angle;
                }

                return rightAngle + (rightAngle - angle);
            }
        }
    }
}
