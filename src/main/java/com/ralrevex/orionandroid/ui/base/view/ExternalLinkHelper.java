/*
 * LinkMovementMethod singleton that catches taps on URLSpan links in a TextView and passes them to
 * handleLink instead of opening them directly. handleLink opens DialogActivity with dialog type
 * AGB for the PRIVACY_DE_AGB_URL_UM link when SettingsUtil.isDe() is true; for any other case it
 * shows a confirmation dialog whose OK button launches an ACTION_VIEW intent through
 * ExternalLinkClickListener, while Cancel only closes it.
 */
package com.ralrevex.orionandroid.ui.base.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.ui.dialogs.DialogActivity;

public class ExternalLinkHelper extends LinkMovementMethod {

    private static final ExternalLinkHelper instance = new ExternalLinkHelper();

    public static ExternalLinkHelper getInstance() {
        return instance;
    }

    public static void handleLink(final Context context, final String url) {
        // url must be non-null because equals is called on it, and the match is exact, so any
        // other string goes to the confirmation dialog.
        if (url.equals(context.getString(R.string.PRIVACY_DE_AGB_URL_UM)) && SettingsUtil.isDe()) {
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("keyDialogType", "AGB");
            context.startActivity(intent);
            return;
        }
        IDialogManager manager = IDialogManager.Impl.get();
        ICustomAlertDialog alertDialog = manager.getCustomAlertDialog(context);
        alertDialog.setTitleText(R.string.EXTERNAL_LINK_NOTIFICATION_HEADER);
        alertDialog.setMessage(R.string.EXTERNAL_LINK_NOTIFICATION_BODY);
        alertDialog.setPositiveButton(R.string.BUTTON_OK, new ExternalLinkClickListener(url));
        alertDialog.setNegativeButton(R.string.BUTTON_CANCEL, null);
        manager.showAlertDialog(alertDialog);
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are moved into layout space by subtracting padding and adding
            // scroll. Example: a tap at x=120 with 16 px left padding and scrollX 0 gives x=104,
            // then the line and character offset under that point are looked up.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans are queried at one offset, so only a link covering the tapped character
            // counts; when several overlap, the first is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                // DOWN is consumed too so the gesture stays with this method, but only UP opens
                // the link.
                if (action == MotionEvent.ACTION_UP) {
                    String url = link[0].getURL();
                    handleLink(widget.getContext(), url);
                }
                return true;
            }
        }
        // Touches that miss every link, and actions other than DOWN and UP, fall back to
        // LinkMovementMethod's default handling.
        return super.onTouchEvent(widget, buffer, event);
    }

    static final class ExternalLinkClickListener implements View.OnClickListener {

        private final String url;

        ExternalLinkClickListener(final String url) {
            this.url = url;
        }

        @Override
        public void onClick(final View v) {
            final Intent externalLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            // NEW_TASK lets the intent start from the view's context even when that context is not
            // an activity.
            externalLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Context context = v.getContext();
            // Nothing starts when no installed activity can handle the URL, which avoids an
            // ActivityNotFoundException.
            if (externalLinkIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(externalLinkIntent);
            }
        }
    }
}
