/*
 * Shows the full-screen panel for the connected companion device. It holds an identifier header,
 * power and volume controls, a switcher between player controls and the remote-control pad, and
 * waiting and disconnected panels. Device, player and volume updates arrive through the
 * ICompanionDeviceView methods and are either applied here or passed on to the child views. User
 * actions from the children become calls on the single ICompanionDeviceListener. The last device
 * model is kept so that click handlers and isMediabox can read it. The panel can be dragged down
 * or slid off-screen, and the listener hears onHided once such a slide ends.
 */
package com.ralrevex.horizon.ui.companion;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.player.VolumeControlView;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

public class CompanionDeviceView extends InflateRelativeLayout implements ICompanionDeviceView<ICompanionDeviceListener> {
    /**
     * Colour resources used in two ways: as identifier text colours resolved in onCreateView and
     * as vector icon tints. The interaction colour is for the normal controls and the opacity
     * colour for the status 4 Mediabox panel.
     */
    @ColorRes
    private static final int interactionColorRes = R.color.Interaction;
    @ColorRes
    private static final int moonlightOpacityColorRes = R.color.MoonlightOpacity50;
    /**
     * Interpolators are built once and reused. Decelerate is used for sliding in and for snapping
     * back, accelerate for makeInvisible, and linear for a slide-out that ends a drag.
     */
    private final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private final TimeInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * Only slideOut attaches this listener. The view's ViewPropertyAnimator keeps a listener for
     * later animations as well, so onAnimationEnd detaches it before reporting onHided. Without
     * that, makeVisible or a drag snap-back would also report the panel as hidden.
     */
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animate().setListener(null);
            if (eventListener == null) {
                return;
            }
            eventListener.onHided();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };
    /**
     * Slide animations are loaded once in onCreateView and set on controlSwitcher before each
     * change of child.
     */
    private Animation inLeftAnimation;
    private Animation inRightAnimation;
    private Animation outLeftAnimation;
    private Animation outRightAnimation;
    private CompanionDevicePlayerControlView playerControl;
    private CompanionDeviceRemoteControlView remoteControlView;
    private CompanionRemoteControlToggleView remoteControlToggle;
    private ViewSwitcher controlSwitcher;
    private ViewGroup disconnectedContainer;
    private TextView disconnectedBody;
    private VolumeControlView volumeControl;
    private View waitingView;
    private TextView stateTitle;
    private View controlsContainer;
    private ICompanionDeviceListener eventListener;
    private View minimiseToggle;
    private ViewGroup identifierContainer;
    private AppCompatImageView identifierIcon;
    private TextView identifierName;
    private TextView identifierType;
    private View powerToggle;
    /**
     * The last non-null model from onCastDeviceDetailsUpdated. It is null until the first update,
     * which keeps isMediabox false.
     */
    private ICompanionDeviceModel deviceModel;

    /**
     * The offset between the view's Y and the finger's raw screen Y, captured on ACTION_DOWN. It
     * lets a drag move the panel without making it jump to the finger.
     */
    private float touchOffset;
    /**
     * The display height, which is the Y that puts the panel fully below the screen and is
     * makeVisible's start point. dragThreshold is a fifth of it: on a 2000 px display, releasing
     * with the panel below Y 400 slides it out.
     */
    private float hiddenOffset;
    private float dragThreshold;

    /**
     * Resolved once in onCreateView from the colour resources above. The dimmed colour is for the
     * status 4 Mediabox panel and the accent colour for the normal controls.
     */
    @ColorInt
    private int dimmedColor;
    @ColorInt
    private int accentColor;

    public CompanionDeviceView(Context context) {
        super(context);
    }

    public CompanionDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanionDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the view's top to the display height over 300 ms, so the panel ends fully off-screen.
     * It attaches animatorListener so that only the end of this slide reports onHided.
     */
    private void slideOut(TimeInterpolator interpolator) {
        animate()
                .y(UiUtil.getDisplayHeight(getContext()))
                .setDuration(300)
                .setListener(animatorListener)
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * True only when a model is stored, its type is exactly "Mediabox" and its status is 1. Such a
     * device is locked to the remote-control child, and tab taps are ignored for it.
     */
    private boolean isMediabox() {
        return deviceModel != null && deviceModel.getDeviceType().equals("Mediabox") && deviceModel.getDeviceStatus() == 1;
    }

    /**
     * Swaps the waiting spinner for the controls and leaves the disconnected panel as it is.
     */
    private void showControls() {
        waitingView.setVisibility(GONE);
        controlsContainer.setVisibility(VISIBLE);
    }

    /**
     * Shows the remote-control child sliding in from the right. clearAnimation drops any animation
     * still on the switcher before the new pair is set. showNext only steps to the next child, so
     * callers check the current child type first.
     */
    private void showRemoteControl() {
        controlSwitcher.clearAnimation();
        controlSwitcher.setInAnimation(inRightAnimation);
        controlSwitcher.setOutAnimation(outLeftAnimation);
        controlSwitcher.showNext();
    }

    /**
     * Mirror of showRemoteControl: the player child slides in from the left while the remote
     * control leaves to the right.
     */
    private void showPlayerControl() {
        controlSwitcher.clearAnimation();
        controlSwitcher.setInAnimation(inLeftAnimation);
        controlSwitcher.setOutAnimation(outRightAnimation);
        controlSwitcher.showPrevious();
    }

    /**
     * Clears the message as well as hiding the panel, so the panel never shows a stale device name
     * when it is displayed again.
     */
    private void hideDisconnected() {
        disconnectedBody.setText(null);
        disconnectedContainer.setVisibility(View.GONE);
    }

    @Override
    public ActionsCompactView getMoreActionsView() {
        return playerControl.getConditionalActionsView();
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_device;
    }

    /**
     * Slides out with acceleration, and onHided follows when the slide ends.
     */
    @Override
    public void makeInvisible() {
        slideOut(accelerateInterpolator);
    }

    @Override
    public void makeVisible() {
        // First jumps instantly (duration 0) to hiddenOffset below the screen, then glides to Y 0
        // over 300 ms. The panel therefore always enters from the bottom, wherever it was left.
        animate().y(hiddenOffset).setDuration(0).start();
        animate()
                .yBy(hiddenOffset)
                .y(0)
                .setInterpolator(decelerateInterpolator)
                .setDuration(300)
                .start();
    }

    /**
     * Null updates are ignored and the previous model stays stored. For a model, the steps run in
     * order: availability flags set the option visibility, the identifier is refreshed, the
     * remote-control view is updated and the model is stored. Then one of three layouts is chosen:
     * waiting for status 3, a disabled panel for a Mediabox with status 4, or the normal controls.
     */
    @Override
    public void onCastDeviceDetailsUpdated(@Nullable final ICompanionDeviceModel deviceModel) {
        if (deviceModel != null) {
            // Toggle options.
            UiUtil.setVisibility(powerToggle, deviceModel.isPowerControlActionAvailable() ? VISIBLE : GONE);
            UiUtil.setVisibility(volumeControl, deviceModel.isVolumeControlActionAvailable() ? VISIBLE : GONE);
            UiUtil.setVisibility(remoteControlToggle, deviceModel.isRemoteControlActionAvailable() ? VISIBLE : GONE);
            // When remote control is no longer offered and the switcher shows the remote-control
            // child, the toggle is moved back to its left tab.
            if (!deviceModel.isRemoteControlActionAvailable()
                    && controlSwitcher.getCurrentView() instanceof CompanionDeviceRemoteControlView) {
                remoteControlToggle.selectLeftTab();
            }

            // Identifier.
            final String casterName = deviceModel.getDeviceName();
            final String casterType = deviceModel.getDeviceType();
            // The untinted icon is set first. The last two branches below replace it with a tinted
            // vector when VectorHelper returns one.
            final Drawable casterIcon = AppCompatResources
                    .getDrawable(getContext(), deviceModel.getDeviceIcon());

            identifierName.setText(casterName);
            identifierType.setText(casterType);
            identifierIcon.setImageDrawable(casterIcon);

            // Passes the model down so the pad or stand-by child matches the device status.
            remoteControlView.onCastDeviceDetailsUpdated(deviceModel);

            // Stored before the branches because isMediabox, which is called in the last branch,
            // reads this field.
            this.deviceModel = deviceModel;

            // Status 3 hides the disconnected panel and the controls. It shows the waiting view,
            // titled with the device name formatted into the connecting string.
            if (this.deviceModel != null
                    && this.deviceModel.getDeviceStatus() == 3) {
                hideDisconnected();
                String deviceName = deviceModel.getDeviceName();
                stateTitle.setText(String.format(getResources().
                        getString(R.string.CD_CONNECTING_TO_DEVICE_SPINNER), deviceName));
                waitingView.setVisibility(VISIBLE);
                controlsContainer.setVisibility(GONE);
            } else if (this.deviceModel != null
                        && this.deviceModel.getDeviceType().equals("Mediabox")
                        && this.deviceModel.getDeviceStatus() == 4) {
                // showControls runs first to hide the waiting view. The controls container is then
                // set INVISIBLE rather than GONE, so it keeps its layout space while the
                // disconnected panel is visible.
                showControls();
                String deviceName = this.deviceModel.getDeviceName();
                final String disabledMessage = String.format(getResources().
                        getString(R.string.COMPANION_DEVICE_DISABLED_STANDBY), deviceName);
                disconnectedBody.setText(disabledMessage);
                // The power toggle is hidden here even if the availability flags above made it
                // visible.
                powerToggle.setVisibility(View.INVISIBLE);
                controlsContainer.setVisibility(View.INVISIBLE);
                disconnectedContainer.setVisibility(View.VISIBLE);
                // Name and type are dimmed and set again. The icon is tinted with the dimmed
                // colour resource when a vector is returned; otherwise the untinted icon set above
                // stays.
                identifierType.setTextColor(dimmedColor);
                identifierType.setText(this.deviceModel.getDeviceType());
                identifierName.setTextColor(dimmedColor);
                identifierName.setText(this.deviceModel.getDeviceName());
                Drawable vectorDrawable = VectorHelper.getDrawable(getContext(), this.deviceModel.getDeviceIcon(), moonlightOpacityColorRes);
                if (vectorDrawable != null)
                    identifierIcon.setImageDrawable(vectorDrawable);
            } else {
                showControls();
                hideDisconnected();

                // If mediabox hide the power toggle.
                if (isMediabox()) {
                    powerToggle.setVisibility(View.INVISIBLE);
                    // The toggle is removed and the switcher is forced onto the remote control.
                    // The tab listener ignores taps in this same case.
                    remoteControlToggle.setVisibility(View.GONE);
                    if (!(controlSwitcher.getCurrentView() instanceof CompanionDeviceRemoteControlView)) {
                        showRemoteControl();
                    }
                } else {
                    // Otherwise the switcher follows the toggle. Each check compares the selected
                    // tab with the child now shown and animates only when they differ, so repeated
                    // updates cause no extra slides.
                    if (remoteControlToggle.isLeftTabSelected()
                            && !(controlSwitcher.getCurrentView() instanceof CompanionDevicePlayerControlView)) {
                        showPlayerControl();
                    }

                    if (remoteControlToggle.isRightTabSelected()
                            && !(controlSwitcher.getCurrentView() instanceof CompanionDeviceRemoteControlView)) {
                        showRemoteControl();
                    }
                }

                // Sets the accent colours back, undoing the dimming left by an earlier status 4
                // update.
                identifierName.setTextColor(accentColor);
                identifierType.setTextColor(accentColor);
                Drawable vectorDrawable = VectorHelper.getDrawable(getContext(), this.deviceModel.getDeviceIcon(), interactionColorRes);
                if (vectorDrawable != null)
                    identifierIcon.setImageDrawable(vectorDrawable);
            }
        }
    }

    @Override
    public void onCastPaddingChanged(final long startPaddingMillis, final long endPaddingMillis) {
        playerControl.onPaddingChanged(startPaddingMillis, endPaddingMillis);
    }

    @Override
    public void onCastPlayerAppActive(@Nullable final ICastPlayerAppsStateModel state) {
        playerControl.onPlayerAppActive(state);
    }

    @Override
    public void onCastPlayerAppInactive() {
        playerControl.onPlayerAppInactive();
    }

    @Override
    public void onCastPlayerBufferingEnded() {
        playerControl.onBufferingEnded();
    }

    @Override
    public void onCastPlayerBufferingStarted() {
        playerControl.onBufferingStarted();
    }

    @Override
    public void onCastPlayerDetailsUpdated(final CompanionPlayerMetadata metadata) {
        // Null metadata is dropped before it reaches the player control.
        if (metadata == null) {
            return;
        }

        playerControl.onPlayerDetailsUpdated(metadata);
    }

    @Override
    public void onCastPlayerPositionChanged(final long positionMillis,
                                            final long durationMillis,
                                            final long trickPlayStartMillis,
                                            final long trickPlayEndMillis) {
        playerControl.updateControls(positionMillis, durationMillis, trickPlayStartMillis, trickPlayEndMillis);
    }

    /**
     * Statuses 0, 1 and 2 go to the player control as pause, resume and stop. Status 3 slides the
     * whole panel out. Any other value is ignored.
     */
    @Override
    public void onCastPlayerStatusUpdated(final int status) {
        switch (status) {
            case 0: {
                playerControl.onPlayerPaused();
                return;
            }
            case 1: {
                playerControl.onPlayerResumed();
                return;
            }
            case 2: {
                playerControl.onPlayerStopped();
                return;
            }
            case 3: {
                makeInvisible();
            }
        }
    }

    @Override
    public void onConnectionFailed() {
        playerControl.onConnectionFailed();
    }

    @Override
    public void onConnectionFinished() {
        playerControl.onConnectionFinished();
    }

    @Override
    public void onConnectionStarted() {
        playerControl.onConnectionStarted();
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        // Drag limits come from the display height and are computed before any child is looked up.
        hiddenOffset = UiUtil.getDisplayHeight(context);
        dragThreshold = hiddenOffset / 5f;

        // These click handlers, and those below, read eventListener at click time. A listener set
        // after onCreateView therefore still receives the events.
        minimiseToggle = findViewById(R.id.view_companion_device_minimise_toggle);
        minimiseToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (eventListener != null) {
                    eventListener.onMinimiseClicked();
                }
            }
        });

        identifierContainer = findViewById(R.id.view_companion_device_identifier);
        identifierContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (eventListener != null) {
                    eventListener.onDeviceIdentifierClicked();
                }
            }
        });

        identifierIcon = identifierContainer.findViewById(R.id.view_companion_device_identifier_icon);
        identifierName = identifierContainer.findViewById(R.id.view_companion_device_identifier_name);
        identifierType = identifierContainer.findViewById(R.id.view_companion_device_identifier_type);

        powerToggle = findViewById(R.id.view_companion_device_power_toggle);
        powerToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(eventListener != null) {
                    eventListener.onRemoteAction(8);
                    // Always sends remote action 8, and additionally reports turn-off when the
                    // device status is 0. Turn-off is not reported until a device update has
                    // arrived.
                    if (deviceModel != null && deviceModel.getDeviceStatus() == 0) {
                        eventListener.onTurnOffClicked();
                    }
                }
            }
        });

        playerControl = findViewById(R.id.view_companion_device_player_control);
        // Each player callback becomes onPlayerAction with a fixed code: play 0, pause 1, start
        // over 2, back to live 3, watch movie 4. Position and progress callbacks are forwarded
        // with their values.
        playerControl.setPlayerListener(new CompanionDevicePlayerView.EventListener() {
            @Override
            public void onBackToLiveAction() {
                if (eventListener != null) {
                    eventListener.onPlayerAction(3);
                }
            }

            @Override
            public void onPauseAction() {
                if (eventListener != null) {
                    eventListener.onPlayerAction(1);
                }
            }

            @Override
            public void onPlayAction() {
                if (eventListener != null) {
                    eventListener.onPlayerAction(0);
                }
            }

            @Override
            public void onPositionShifted(final long trickPlayStartMillis) {
                if (eventListener != null) {
                    eventListener.onPlayerPositionShifted(trickPlayStartMillis);
                }
            }

            @Override
            public void onProgressChanged(final long trickPlayMillis, final int index) {
                if (eventListener != null) {
                    eventListener.onPlayerProgressChanged(trickPlayMillis, index);
                }
            }

            @Override
            public void onStartOverAction() {
                if (eventListener != null) {
                    eventListener.onPlayerAction(2);
                }
            }

            @Override
            public void onWatchMovieAction() {
                if (eventListener != null) {
                    eventListener.onPlayerAction(4);
                }
            }
        });

        playerControl.setAppListener(new CompanionDeviceAppView.EventListener() {
            @Override
            public void onAppClicked() {
                if (eventListener != null) {
                    eventListener.onAppClicked();
                }
            }
        });

        remoteControlView = findViewById(R.id.view_companion_device_remote_control);
        // Remote action codes from the pad pass through unchanged. The power toggle sends its own
        // code 8 on the same onRemoteAction call.
        remoteControlView.setListener(new CompanionDeviceRemoteControlView.EventListener() {
            @Override
            public void onAction(final int action) {
                if (eventListener != null) {
                    eventListener.onRemoteAction(action);
                }
            }
        });

        // Loaded once here; showRemoteControl and showPlayerControl reuse these same instances for
        // every switch.
        inLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_in_left);
        inRightAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_in_right);
        outLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_out_left);
        outRightAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_out_right);

        controlSwitcher = findViewById(R.id.view_companion_device_control_switcher);
        waitingView = findViewById(R.id.view_companion_device_waiting);
        stateTitle = findViewById(R.id.state_title);
        controlsContainer = findViewById(R.id.view_companion_device_controls_container);

        remoteControlToggle = findViewById(R.id.view_companion_device_remote_toggle);
        // Tab taps switch the control child directly, except for a Mediabox with status 1, which
        // stays on the remote control.
        remoteControlToggle.setEventListener(new CompanionRemoteControlToggleView.EventListener() {
            @Override
            public void onPlayerTabClick() {
                if (isMediabox()) {
                    return;
                }
                showPlayerControl();
            }

            @Override
            public void onRemoteTabClick() {
                if (isMediabox()) {
                    return;
                }
                showRemoteControl();
            }
        });

        volumeControl = findViewById(R.id.view_companion_device_volume);
        // Volume callbacks are forwarded with their muted flag or index unchanged.
        volumeControl.setControlListener(new VolumeControlView.IVolumeControlListener() {
            @Override
            public void onVolumeIconClicked(int muted) {
                if (eventListener != null) {
                    eventListener.onVolumeIconClicked(muted);
                }
            }

            @Override
            public void onVolumeRewindedInto(int index) {
                if (eventListener != null) {
                    eventListener.onVolumeRewindedInto(index);
                }
            }

            @Override
            public void onVolumeRewinding(int index) {
                if (eventListener != null) {
                    eventListener.onVolumeRewinding(index);
                }
            }
        });

        disconnectedContainer = findViewById(R.id.view_companion_device_disconnected_container);
        disconnectedBody = findViewById(R.id.view_companion_device_disconnected_body);

        final View disconnectedButton = findViewById(R.id.view_companion_device_disconnected_button);
        disconnectedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                 eventListener.onColdStandbyDisconnected();
            }
        });
        // onCastDeviceDetailsUpdated uses these resolved colours for the identifier text.
        dimmedColor = ContextCompat.getColor(context, moonlightOpacityColorRes);
        accentColor = ContextCompat.getColor(context, interactionColorRes);
    }

    /**
     * Drags the whole panel: DOWN records the grab offset, MOVE follows the finger, and UP either
     * slides the panel out or snaps it back. Consuming DOWN makes the view receive the rest of the
     * gesture. Other actions, such as CANCEL, return false and leave the panel where it was
     * dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: a panel at Y 0 touched at raw Y 500 gives an offset of -500. Moving the
                // finger to 700 then places the panel at 200.
                touchOffset = getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                final float newY = event.getRawY() + touchOffset;

                // Positions above 0 are skipped, so the panel cannot be dragged above the top of
                // the screen.
                if (newY >= 0) {
                    animate().y(newY).setDuration(0).start();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Continuing the example, a release at raw Y 1000 puts the panel at 500. That is
                // past a 400 threshold on a 2000 px display, so the panel slides out linearly and
                // onHided follows. Shorter drags animate back to 0 over 300 ms.
                if (event.getRawY() + touchOffset > dragThreshold) {
                    slideOut(linearInterpolator);
                } else {
                    animate()
                            .y(0)
                            .setDuration(300)
                            .setInterpolator(decelerateInterpolator)
                            .start();
                }
                return true;
        }

        return false;
    }

    @Override
    public void onVolumeUpdated(boolean mute, long maxVolume, long currentVolume) {
        volumeControl.updateVolumeControls(mute, maxVolume, currentVolume);
    }

    /**
     * Replaces the listener. The handlers read this field at event time, so the change applies to
     * views that are already bound.
     */
    @Override
    public void setEventListener(final ICompanionDeviceListener eventListener) {
        this.eventListener = eventListener;
    }
}
