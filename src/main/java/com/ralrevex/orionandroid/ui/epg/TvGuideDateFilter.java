package com.ralrevex.orionandroid.ui.epg;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import com.ralrevex.horizon.ui.base.PickerButton;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The day picker of the tv guide. It offers every day of the guide's window (from
 * getEpgHoursBackward before the server time to getEpgHoursForward after it), shows the chosen day
 * on the picker button and reports it, as the start of that day, to the listener.
 */
public class TvGuideDateFilter {

    public interface IPickerFilterChanged {

        void onFilterSelected(Date date);
    }

    private final Context context;
    private final IPickerFilterChanged listener;
    private final PickerButton pickerButton;
    private AlertDialog dialog;

    public TvGuideDateFilter(Context context, IPickerFilterChanged listener, PickerButton pickerButton) {
        this.context = context;
        this.listener = listener;
        this.pickerButton = pickerButton;
    }

    /**
     * Shows the day of the given time on the picker, without reporting it.
     */
    public void preInitDatePicker(Long time) {
        if (time != null) {
            pickerButton.setText(getDayLabel(startOfDay(time), IServerTime.Impl.get().getServerTime()));
        }
    }

    /**
     * Opens the list of days with the day of selectedTime checked.
     */
    public void applyDatesChange(Long selectedTime) {
        final long now = IServerTime.Impl.get().getServerTime();
        final List<Long> days = getDays(now);
        final String[] labels = new String[days.size()];
        final long selectedDay = startOfDay(selectedTime == null ? now : selectedTime);
        int checked = -1;
        for (int i = 0; i < days.size(); i++) {
            labels[i] = getDayLabel(days.get(i), now);
            if (days.get(i) == selectedDay) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        pickerButton.setText(labels[which]);
                        listener.onFilterSelected(new Date(days.get(which)));
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The drawer covers the guide: an open day list is closed.
     */
    public void onDrawerOpened() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    static List<Long> getDays(long now) {
        HorizonConfig config = HorizonConfig.getInstance();
        long first = startOfDay(now - config.getEpgHoursBackward() * DateUtils.HOUR_IN_MILLIS);
        long last = startOfDay(now + config.getEpgHoursForward() * DateUtils.HOUR_IN_MILLIS);
        List<Long> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first);
        while (calendar.getTimeInMillis() <= last) {
            days.add(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private String getDayLabel(long day, long now) {
        long days = Math.abs(day - startOfDay(now)) / DateUtils.DAY_IN_MILLIS;
        if (days <= 1) {
            return DateUtils.getRelativeTimeSpanString(day, startOfDay(now), DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateUtils.formatDateTime(context, day, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }
}
