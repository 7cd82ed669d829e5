/*
 * Renders a compact companion-device card by switching its poster, info texts and buttons between
 * visible and gone as callbacks arrive. onCastDeviceDetailsUpdated records the device status.
 * Player status and metadata only change the card while that status is 0 and no cast app is
 * active, so the arrival order of these calls decides what is shown. New metadata is stored and
 * then the last player status is replayed, so play and pause follow its trick-play flag. Button
 * clicks go to the listener as numeric player or remote action codes.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadataImage;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

public class MiniCompanionDeviceView extends InflateRelativeLayout implements ICompanionDeviceView<IBaseCompanionDeviceListener> {
    @ColorRes
    private static final int moonlightColorRes = R.color.Moonlight;
    @ColorRes
    private static final int interactionColorRes = R.color.Interaction;
    @ColorRes
    private static final int moonlightOpacity50ColorRes = R.color.MoonlightOpacity50;

    /**
     * Set to 1 by onCastPlayerAppActive and back to 0 by onCastPlayerAppInactive; while it is 1,
     * status and metadata updates are ignored.
     */
    private int castAppActive;
    /**
     * Last accepted player status, replayed after new metadata; it starts at the int default 0.
     */
    private int playerStatus;
    /**
     * Constructors set this to 2, so player updates stay ignored until device details report
     * status 0.
     */
    private int deviceStatus;

    private ViewGroup posterContainer;
    private BitmapRendererView poster;
    private AppCompatImageView posterFallback;
    private ProgressBar progressBar;

    private AppCompatImageView appLogo;

    private TextView infoMessage;
    private AppCompatImageView infoIcon;
    private TextView infoName;

    private AppCompatImageView playButton;
    private AppCompatImageView pauseButton;
    private AppCompatImageView powerButton;
    private ActionsCompactView moreActions;

    private IBaseCompanionDeviceListener listener;
    private ICompanionDeviceModel deviceModel;
    /**
     * The latest metadata accepted while the device status was 0; its trick-play flag gates the
     * play and pause buttons.
     */
    CompanionPlayerMetadata playerMetadata;

    @ColorInt
    private int messageColor;
    @ColorInt
    private int interactionColor;
    @ColorInt
    private int dimmedColor;

    /**
     * Every constructor seeds the same two states: no cast app active and device status 2.
     */
    public MiniCompanionDeviceView(final Context context) {
        super(context);
        castAppActive = 0;
        deviceStatus = 2;
    }

    public MiniCompanionDeviceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        castAppActive = 0;
        deviceStatus = 2;
    }

    public MiniCompanionDeviceView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        castAppActive = 0;
        deviceStatus = 2;
    }

    public MiniCompanionDeviceView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        castAppActive = 0;
        deviceStatus = 2;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_mini;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        posterContainer = findViewById(R.id.view_mini_companion_device_poster_container);
        poster = findViewById(R.id.view_mini_companion_device_poster);
        posterFallback = findViewById(R.id.view_mini_companion_device_poster_fallback);
        progressBar = findViewById(R.id.view_companion_device_player_progress);

        appLogo = findViewById(R.id.view_mini_companion_device_app_logo);

        infoMessage = findViewById(R.id.view_mini_companion_device_info_message);
        infoIcon = findViewById(R.id.view_mini_companion_device_info_icon);
        infoName = findViewById(R.id.view_mini_companion_device_info_name);

        playButton = findViewById(R.id.view_mini_companion_device_player_play);
        // Play sends player action 0 and pause sends 1; with no listener the click is ignored.
        playButton.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }

            listener.onPlayerAction(0);
        });

        pauseButton = findViewById(R.id.view_mini_companion_device_player_pause);
        pauseButton.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }

            listener.onPlayerAction(1);
        });

        moreActions = findViewById(R.id.view_mini_companion_device_more_actions);

        powerButton = findViewById(R.id.view_mini_companion_device_power);
        // Power goes through onRemoteAction with code 8, the same code the stand-by view sends for
        // power.
        powerButton.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }

            listener.onRemoteAction(8);
        });

        messageColor = ContextCompat.getColor(context, moonlightColorRes);
        interactionColor = ContextCompat.getColor(context, interactionColorRes);
        dimmedColor = ContextCompat.getColor(context, moonlightOpacity50ColorRes);
    }

    @Override
    public void setEventListener(final IBaseCompanionDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public ActionsCompactView getMoreActionsView() {
        return moreActions;
    }

    @Override
    public void makeInvisible() {
        // Hides the card and its logo and controls, and clears both images and the message.
        // makeVisible restores only the root, so the children stay gone until later updates show
        // them.
        UiUtil.setVisibility(View.GONE,
                this,
                appLogo,
                playButton,
                pauseButton,
                powerButton,
                moreActions
        );

        posterFallback.setImageDrawable(null);
        poster.setImageDrawable(null);
        infoMessage.setText(null);
    }

    @Override
    public void makeVisible() {
        UiUtil.setVisibility(this, View.VISIBLE);
    }

    @Override
    public void onCastPlayerStatusUpdated(final int status) {
        // The status is not stored when ignored here, so a later metadata replay will not use it.
        if (castAppActive == 1 || deviceStatus != 0) {
            return;
        }

        // Status 1 offers pause; statuses 0, 2 and 3 offer play. The offered button appears only
        // with trick play. For example, status 3 with trick play hides pause and shows play. Other
        // statuses change no button but are still stored.
        switch (status) {
            case 1:
                UiUtil.setVisibility(playButton, View.GONE);

                if (playerMetadata != null && playerMetadata.isTrickPlayAvailable()) {
                    UiUtil.setVisibility(pauseButton, View.VISIBLE);
                }

                break;
            case 0:
            case 2:
            case 3:
                UiUtil.setVisibility(pauseButton, View.GONE);

                if (playerMetadata != null && playerMetadata.isTrickPlayAvailable()) {
                    UiUtil.setVisibility(playButton, View.VISIBLE);
                }

                break;
        }

        playerStatus = status;
    }

    @Override
    public void onCastDeviceDetailsUpdated(final ICompanionDeviceModel deviceModel) {
        // The local shadows the field, which is only overwritten at the end, after all branches
        // use the new value.
        final int deviceStatus = deviceModel.getDeviceStatus();
        this.deviceModel = deviceModel;

        // 4: cold standby
        if (deviceStatus == 4) {
            // Status 4 tints the icon with the dimmed color resource and changes only the name's
            // color, not its text.
            final Drawable drawable = VectorHelper.getDrawable(getContext(), this.deviceModel.getDeviceIcon(), moonlightOpacity50ColorRes);
            if (drawable != null) {
                infoIcon.setImageDrawable(drawable);
            }
            infoMessage.setText(R.string.MC_STATE_COLD_STANDBY_MSG);
            infoMessage.setTextColor(messageColor);
            infoName.setTextColor(dimmedColor);
        } else {
            final Drawable drawable = VectorHelper.getDrawable(getContext(), this.deviceModel.getDeviceIcon(), interactionColorRes);

            // Stays null except in status 1, so other statuses clear the message even though it is
            // then set visible.
            CharSequence messageSequence = null;

            // 1: stand by
            if (deviceStatus == 1) {
                messageSequence = getContext().getResources().getText(R.string.COMPANION_DEVICE_STAND_BY);
            }

            if (drawable != null) {
                infoIcon.setImageDrawable(drawable);
            }

            infoMessage.setText(messageSequence);
            infoName.setText(deviceModel.getDeviceName());
            infoName.setTextColor(interactionColor);
        }
        UiUtil.setVisibility(infoMessage, View.VISIBLE);


        // Status 1 shows only the power button among the controls. Status 4 makes the card itself
        // visible but hides every control and the poster. Any other status shows the poster area
        // and more actions and hides power.
        if (deviceStatus == 1) {
            UiUtil.setVisibility(View.GONE, playButton, pauseButton, moreActions, posterContainer, appLogo);
            UiUtil.setVisibility(powerButton, View.VISIBLE);
        } else if (deviceStatus == 4) {
            UiUtil.setVisibility(View.VISIBLE, this);
            UiUtil.setVisibility(View.GONE, playButton, pauseButton, moreActions, posterContainer, appLogo, powerButton);
        } else {
            UiUtil.setVisibility(View.VISIBLE, moreActions, posterContainer);
            UiUtil.setVisibility(powerButton, View.GONE);
        }

        this.deviceStatus = deviceStatus;
    }

    @Override
    public void onCastPlayerDetailsUpdated(final CompanionPlayerMetadata newPlayerMetadata) {
        // Nothing happens while a cast app is active, not even the status replay at the end.
        if (castAppActive == 1) {
            return;
        }

        // With a device status other than 0 the metadata is neither shown nor stored, and the
        // replay below then returns at once.
        if (newPlayerMetadata != null && deviceStatus == 0) {
            UiUtil.setVisibility(View.GONE, appLogo, powerButton);
            UiUtil.setVisibility(View.VISIBLE, moreActions, posterContainer);

            // Both images are cleared first so an earlier poster never stays beside a new fallback
            // icon, or the other way round.
            poster.setImageDrawable(null);
            posterFallback.setImageDrawable(null);

            final CompanionPlayerMetadataImage image = newPlayerMetadata.getImage();
            // Live images are never blurred, poster images follow their blur flag, fallback images
            // load a drawable id, and any other type leaves both views empty.
            if (image instanceof CompanionPlayerMetadataImage.LiveImage) {
                showPoster(((CompanionPlayerMetadataImage.LiveImage) image).getUrl(), false);
            } else if (image instanceof CompanionPlayerMetadataImage.PosterImage) {
                CompanionPlayerMetadataImage.PosterImage posterImage = (CompanionPlayerMetadataImage.PosterImage) image;
                showPoster(posterImage.getUrl(), posterImage.isBlurred());
            } else if (image instanceof CompanionPlayerMetadataImage.FallbackImage) {
                posterFallback.setImageResource(((CompanionPlayerMetadataImage.FallbackImage) image).getId());
            }

            infoMessage.setText(newPlayerMetadata.getTitle());
            infoMessage.setTextColor(messageColor);
            UiUtil.setVisibility(infoMessage, View.VISIBLE);

            // Without trick play both buttons are hidden here, and the replay below checks the
            // same flag, so neither comes back.
            if (!newPlayerMetadata.isTrickPlayAvailable()) {
                UiUtil.setVisibility(View.GONE, playButton, pauseButton);
            }

            playerMetadata = newPlayerMetadata;
        }

        // Reapplies the stored status to the new metadata; for example, status 1 with trick play
        // now available shows pause.
        onCastPlayerStatusUpdated(playerStatus);
    }

    private void showPoster(final String url, final boolean isBlurred) {
        if (isBlurred) {
            renderBlurredPoster(url);
        } else {
            renderPlainPoster(url);
        }
    }

    private void renderPlainPoster(final String url) {
        poster.setRenderedImage(url, new Rendering[0]);
    }

    private void renderBlurredPoster(final String url) {
        poster.setRenderedImage(url, new Rendering[]{Rendering.blur(),
                Rendering.alphaMask(0, 100),
                Rendering.overlay()});
    }

    @Override
    public void onCastPlayerBufferingStarted() {

    }

    @Override
    public void onCastPlayerBufferingEnded() {

    }

    @Override
    public void onCastPlayerPositionChanged(final long start, final long end, final long currentPosition, final long endTime) {

    }

    @Override
    public void onCastPaddingChanged(final long padding, final long maxPadding) {

    }

    @Override
    public void onConnectionStarted() {
        // While connecting, the poster drops to half opacity, progress shows, and playback
        // controls and more actions are hidden.
        UiUtil.setAlpha(poster, 0.5f);
        UiUtil.setVisibility(progressBar, View.VISIBLE);
        UiUtil.setVisibility(View.GONE, pauseButton, playButton, moreActions);
    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionFinished() {
        // Play and pause are not restored here; a later status update brings back whichever one
        // applies.
        UiUtil.setVisibility(progressBar, View.GONE);
        UiUtil.setAlpha(poster, 1f);
        UiUtil.setVisibility(moreActions, View.VISIBLE);
    }

    @Override
    public void onCastPlayerAppActive(@Nullable final ICastPlayerAppsStateModel model) {
        // The flag is set before the status check, so later player updates stay ignored even when
        // the device is not at status 0 now.
        castAppActive = 1;

        if (deviceStatus != 0) {
            return;
        }

        if (model != null) {
            // With no model the message is hidden outright.
            UiUtil.setTextOrHide(infoMessage, model.getStateMessage());
        } else {
            infoMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCastPlayerAppInactive() {
        // Only clears the flag; nothing is redrawn until the next status, metadata or device
        // update.
        castAppActive = 0;
    }

    @Override
    public void onVolumeUpdated(final boolean isMuted, final long currentVolume, final long maxVolume) {

    }
}
