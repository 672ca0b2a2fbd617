/*
 * Builds the date popup from five WheelViews whose item indexes map to values by offset. The year
 * is minYear + index, the month and day are index + 1, and the hour and minute are the index
 * itself. One listener on the year and month wheels rebuilds the day wheel so it holds exactly the
 * chosen month's days. Confirm turns the indexes back into strings.
 */
package com.mirotro.jdanfc.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.views.wheelview.NumericWheelAdapter;
import com.mirotro.jdanfc.views.wheelview.OnWheelChangedListener;
import com.mirotro.jdanfc.views.wheelview.WheelView;

import java.util.Calendar;

/**
 * Popup picking a date and time on wheels (year, month, day, hour, minute), starting at now.
 * Confirm hands the picked values to the OnDateClickListener as two-digit strings (the year in
 * four digits) and closes the popup. showTime says whether the hour and minute wheels show.
 */
public class SelectData extends PopupWindow {

    private final Context mContext;
    private final int minYear;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final WheelView wv_hour;
    private final WheelView wv_minute;
    private OnDateClickListener onDateClickListener;

    public SelectData(Context context, boolean showTime) {
        // The last argument makes the popup focusable, so it takes focus while shown.
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_data, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        View view = getContentView();
        Calendar now = Calendar.getInstance();
        // The year wheel runs from ten years back to ten years ahead, which is 21 items, with the
        // current year at index 10.
        minYear = now.get(Calendar.YEAR) - 10;
        wv_year = wheel(view, R.id.wv_year, minYear, minYear + 20, "%04d", now.get(Calendar.YEAR) - minYear);
        // Calendar.MONTH counts from zero, so it is already the index of that month on a 1..12
        // wheel. For example, March is 2, which shows as "03".
        wv_month = wheel(view, R.id.wv_month, 1, 12, "%02d", now.get(Calendar.MONTH));
        // The day range starts from the current month's length. The index is day minus one, so the
        // 5th is index 4.
        wv_day = wheel(view, R.id.wv_day, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d",
                now.get(Calendar.DAY_OF_MONTH) - 1);
        // The hour and minute wheels start at 0, so index and value are the same.
        wv_hour = wheel(view, R.id.wv_hour, 0, 23, "%02d", now.get(Calendar.HOUR_OF_DAY));
        wv_minute = wheel(view, R.id.wv_minute, 0, 59, "%02d", now.get(Calendar.MINUTE));
        // the day wheel holds as many days as the picked month has
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // clear() drops the current time's fields, so only the year and month set here
                // count.
                Calendar month = Calendar.getInstance();
                month.clear();
                // Day 1 keeps the set in range in every month. wv_month's index is already the
                // zero-based month Calendar expects.
                month.set(minYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
                // setViewAdapter re-clamps the day's index to the new count. For example, day 31
                // (index 30) moving to a 30-day month becomes day 30 (index 29).
                wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
                        month.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
            }
        };
        // Added after the initial setCurrentItem calls, so building the popup does not fire them.
        wv_year.addChangingListener(monthChanged);
        wv_month.addChangingListener(monthChanged);
        // Hidden wheels keep the current hour and minute, and confirm still reports those values.
        if (!showTime) {
            wv_hour.setVisibility(View.GONE);
            wv_minute.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a listener set through setDateClickListener before confirm is tapped. For
                // example, indexes 10, 2, 4, 9 and 5 give minYear+10, "03", "05", "09" and "05".
                onDateClickListener.onClick(String.valueOf(minYear + wv_year.getCurrentItem()),
                        twoDigits(wv_month.getCurrentItem() + 1), twoDigits(wv_day.getCurrentItem() + 1),
                        twoDigits(wv_hour.getCurrentItem()), twoDigits(wv_minute.getCurrentItem()));
                dismiss();
            }
        });
    }

    /**
     * The adapter goes in first, because setCurrentItem clamps against the adapter's count.
     */
    private WheelView wheel(View view, int id, int min, int max, String format, int current) {
        WheelView wheel = (WheelView) view.findViewById(id);
        wheel.setViewAdapter(new NumericWheelAdapter(mContext, min, max, format));
        wheel.setCurrentItem(current);
        return wheel;
    }

    /**
     * Pads to two digits: 3 becomes "03" and 12 stays "12".
     */
    private static String twoDigits(int value) {
        return String.format("%02d", value);
    }

    public void setDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    public interface OnDateClickListener {
        void onClick(String year, String month, String day, String hour, String minute);
    }
}
