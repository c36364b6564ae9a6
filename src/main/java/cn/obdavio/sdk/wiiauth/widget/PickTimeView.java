/*
 * Year, month and day wheels, each holding 100 labels with the selected date always at index 50. A
 * scroll applies the change newVal - oldVal to timeMillis through Calendar, then rebuilds the
 * labels so the new date is centered at 50 again. Month scrolling keeps the year fixed and day
 * scrolling keeps the month and year fixed, so those wheels wrap. Each change is reported to the
 * OnTimeChangedListener, and getCalendarDate formats timeMillis as yyyyMMdd. The constructors run
 * initLayout, which sets timeMillis to now, then initPickerRanges, which builds the labels from
 * it.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.obdavio.sdk.wiiauth.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickTimeView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    public AuthNumberPicker yearPicker;
    public AuthNumberPicker monthPicker;
    public AuthNumberPicker dayPicker;
    public OnTimeChangedListener listener;

    /**
     * The selected instant. All three label sets are built around it and onValueChange updates it.
     */
    public long timeMillis;

    /**
     * Label count per wheel. Index itemCount/2 = 50 is always the selected value, leaving 50 items
     * to scroll each way before relabeling.
     */
    public final int itemCount = 100;
    public final int step = 1;
    public final Context context;

    public PickTimeView(Context context) {
        super(context);
        this.context = context;
        initLayout();
        initPickerRanges();
    }


    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
        initPickerRanges();
    }

    public PickTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
        initPickerRanges();
    }

    private void initLayout() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true, the layout is inflated into this view, so the pickers are found
        // among its children.
        View dataView = LayoutInflater.from(context).inflate(R.layout.wa_layout_date, this, true);
        yearPicker = dataView.findViewById(R.id.pc_year);
        monthPicker = dataView.findViewById(R.id.pc_month);
        dayPicker = dataView.findViewById(R.id.pc_day);
        // Blocks focus for the pickers' child views, so tapping a wheel does not start text
        // editing.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int j = 0;
        lp.setMargins(j, j, j, j);
        yearPicker.setLayoutParams(lp);
        // The month and day pickers share this LayoutParams object, each with a 12dp left margin.
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(getHorizontalMargin(), j, j, j);
        monthPicker.setLayoutParams(lp);
        dayPicker.setLayoutParams(lp);

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);

        // Must run before initPickerRanges, which builds labels from timeMillis.
        resetToNow();
    }

    private int getHorizontalMargin() {
        // Converts 12dp to pixels with rounding. At density 3, 36.5 truncates to 36.
        return (int) (context.getResources().getDisplayMetrics().density * 12 + 0.5f);
    }

    @SuppressLint("SimpleDateFormat")
    private void initPickerRanges() {
        // The range 0..99 is set before the labels. NumberPicker rejects a displayed-values array
        // shorter than its range, and these arrays hold exactly 100.
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(itemCount - 1);
        // This private onTimeChanged fills the year labels. It is not the listener callback.
        onTimeChanged(timeMillis);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(itemCount - 1);
        updateMonthValues(timeMillis);

        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(itemCount - 1);
        updateDayValues(timeMillis);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        int oldYear = cal.get(Calendar.YEAR);
        int oldMonth = cal.get(Calendar.MONTH);
        int oldDay = cal.get(Calendar.DATE);
        // The wheel is relabeled around index 50 after every change, so only the difference
        // between the two values matters.
        int changeNum = newVal - oldVal;
        if (picker == yearPicker) {
            // Calendar.add keeps the month. A day beyond the new month length is reduced (Feb 29
            // becomes Feb 28), so the day labels are rebuilt too.
            cal.add(Calendar.YEAR, changeNum);
            onTimeChanged(cal.getTimeInMillis());
            updateDayValues(cal.getTimeInMillis());
            timeMillis = cal.getTimeInMillis();
        } else if (picker == monthPicker) {
            // Example: December plus 1 becomes January of the next year. The year reset below
            // turns it into January of the same year, so months wrap.
            cal.add(Calendar.MONTH, changeNum);
            // keep the year fixed while scrolling months
            if (cal.get(Calendar.YEAR) != oldYear)
                cal.set(Calendar.YEAR, oldYear);
            updateMonthValues(cal.getTimeInMillis());
            updateDayValues(cal.getTimeInMillis());
            timeMillis = cal.getTimeInMillis();
        } else if (picker == dayPicker) {
            // oldMonth is 0-based, while getDaysInMonth expects 1 to 12.
            int maxDays = getDaysInMonth(oldYear, oldMonth + 1);
            // Scrolling back from day 1 goes to the last day, and forward from the last day goes
            // to day 1, without leaving the month.
            if (oldDay == 1 && changeNum < 0) {
                cal.set(Calendar.DAY_OF_MONTH, maxDays);
            } else if (oldDay == maxDays && changeNum > 0) {
                cal.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                cal.add(Calendar.DATE, changeNum);
            }
            // keep month and year fixed while scrolling days
            if (cal.get(Calendar.MONTH) != oldMonth)
                cal.set(Calendar.MONTH, oldMonth);
            if (cal.get(Calendar.YEAR) != oldYear)
                cal.set(Calendar.YEAR, oldYear);
            updateDayValues(cal.getTimeInMillis());
            timeMillis = cal.getTimeInMillis();
        }
        // Called after every change, with the already updated timeMillis.
        if (this.listener != null) {
            listener.onTimeChanged(timeMillis);
        }

    }

    public void setOnSelectedChangeListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public void setScrollYear(int y) {
        // Scrolls by y items, each itemHeight tall. The negative sign makes a positive y scroll
        // upward.
        yearPicker.scrollBy(0, -yearPicker.itemHeight * y);
    }

    public void setScrollMonth(int m) {
        monthPicker.scrollBy(0, -monthPicker.itemHeight * m);
    }

    public void setScrollDay(int d) {
        dayPicker.scrollBy(0, -dayPicker.itemHeight * d);
    }

    public String getCalendarDate() {
        // Formats in the default time zone as four-digit year, then two-digit month and day.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timeMillis));
    }

    private void resetToNow() {
        timeMillis = Calendar.getInstance().getTimeInMillis();
    }

    public void setTimeMillis(long timeMillis) {
        // Zero resets timeMillis to now without rebuilding the labels. Any other value is applied
        // and all three wheels are relabeled.
        if (timeMillis != 0) {
            this.timeMillis = timeMillis;
            initPickerRanges();
            this.postInvalidate();
            return;
        }
        resetToNow();
    }

    private void updateDayValues(long timeMillis) {
        String[] values = new String[itemCount];
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        int daysInMonth = getDaysInMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        int currentItem = cal.get(Calendar.DATE);
        for (int i = 0; i < values.length; i++) {
            // Labels run from currentItem - 50, wrapping once across the month length. Example: on
            // day 31 of a 31-day month, item 51 shows 1 and item 49 shows 30.
            int index = currentItem - itemCount/2 + i;
            if (index > daysInMonth)
                index -= daysInMonth;
            if (index <= 0)
                index += daysInMonth;
            values[i] = ((index > 9) ? "" : "") + index + "日";
        }
        dayPicker.setDisplayedValues(values);
        dayPicker.setValue(itemCount/2);
        dayPicker.postInvalidate();
    }

    private void updateMonthValues(long timeMillis) {
        String[] values = new String[itemCount];
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        for (int i = 0; i < values.length; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeMillis);
            // A fresh Calendar for each item keeps each offset relative to timeMillis. Example:
            // for month 3, item 51 shows 4月 and item 40 shows 5月.
            cal.add(Calendar.MONTH, i - itemCount/2);

            String mm = sdf.format(cal.getTimeInMillis());
            // Removes the leading zero, so "03" becomes "3".
            if (mm.charAt(0) == '0')
                mm = mm.substring(1);
            values[i] = mm + "月";
        }
        monthPicker.setDisplayedValues(values);
        monthPicker.setValue(itemCount/2);
        monthPicker.postInvalidate();
    }

    private void onTimeChanged(long timeMillis) {
        String[] values = new String[itemCount];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        for (int i = 0; i < values.length; i++) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeMillis);
            // Item i shows the year at offset i - 50, so the selected year is at index 50.
            cal.add(Calendar.YEAR, i - itemCount/2);
            values[i] = sdf.format(cal.getTimeInMillis())+"年";
        }
        yearPicker.setDisplayedValues(values);
        yearPicker.setValue(itemCount/2);
        yearPicker.postInvalidate();
    }

    public static int getDaysInMonth(int year, int month) {
        // month is 1-based. Any value outside the 31-day and 30-day lists goes to the leap rule. A
        // year divisible by 100 but not by 400 gets 28, and one divisible by 400 gets 29.
        int days = 30;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 ||
                month == 12)
            days = 31;
        else if (month == 4 || month == 6 || month == 9 || month == 11)
            days = 30;
        else if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
            days = 29;
        else
            days = 28;
        return days;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(long time);
    }
}
