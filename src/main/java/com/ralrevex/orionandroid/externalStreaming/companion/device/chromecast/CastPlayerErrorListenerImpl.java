/*
 * Turns player error callbacks, given as numeric types, into CastGeneralError objects and passes
 * them to the supplied IPlayerErrorController. Each type chooses an error type, a WARNING or FATAL
 * level, an optional message parameter and whether the error can be dismissed.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorLevel;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorType;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.ui.playernew.IPlayerErrorListener;

public class CastPlayerErrorListenerImpl implements IPlayerErrorListener {

    private final Context context;
    private final IPlayerErrorController errorController;

    public CastPlayerErrorListenerImpl(final Context context, final IPlayerErrorController errorController) {
        this.context = context;
        this.errorController = errorController;
    }

    @Override
    public void onError(final int type, final int code, final long time) {
        // Stays null except for types 13 and 17, which turn the time argument into a formatted
        // string.
        String message = null;
        boolean isWarning = false;
        boolean isDismissible = false;

        // GENERAL stays for types 8's neighbours not listed, 15, 16 and 17, and for any unknown
        // type. This gives a FATAL, non-dismissible error unless the type sets isWarning.
        CastErrorType errorType = CastErrorType.GENERAL;

        switch (type) {
            case 2:
            case 3:
                // Types 2 and 3 return early, so no error is passed on to errorController.
                return;
            case 4:
                errorType = CastErrorType.PARENTAL_PIN;
                isDismissible = true;
                break;
            case 8:
                errorType = CastErrorType.CONCURRENCY;
                break;
            case 12:
                errorType = CastErrorType.DEVICE_LIMIT_REACHED;
                isDismissible = true;
                break;
            case 13:
                errorType = CastErrorType.DEVICE_ACTION_LIMIT_REACHED;
                // The time is formatted with the DATEFORMAT_MY_DEVICE pattern. CafPlayerListener
                // later inserts this text into the action-limit message.
                message = TimeFormatUtils.createBaseDateFormat(context.getString(R.string.DATEFORMAT_MY_DEVICE)).format(time);
                isDismissible = true;
                break;
            case 11:
                errorType = CastErrorType.DEVICE_UNREGISTERED;
                isDismissible = true;
                break;
            case 15:
                // Types 15, 16 and 17 are the only warnings. They keep GENERAL and are not
                // dismissible.
                isWarning = true;
                break;
            case 16:
                isWarning = true;
                break;
            case 17:
                // For type 17, the time is converted to a time string that is carried as the
                // message parameter.
                message = TimeFormatUtils.convertToTime(time);
                isWarning = true;
                break;
            case 7:
                errorType = CastErrorType.ADULT_PIN;
                isDismissible = true;
                break;
            default:
                break;
        }

        // The level is FATAL unless a warning case set isWarning. For example, type 12 gives
        // DEVICE_LIMIT_REACHED, FATAL, no message and dismissible.
        errorController.stopWithError(new CastError.CastGeneralError(
                errorType,
                isWarning ? CastErrorLevel.WARNING : CastErrorLevel.FATAL,
                message,
                code,
                isDismissible
        ));
    }

    /**
     * Receiver of the built error. In CafCastDeviceController the service's callback forwards it
     * to chromeCastController.sendError.
     */
    public interface IPlayerErrorController {
        void stopWithError(CastError error);
    }
}
