/*
 * The constructor parses the range and builds five NumberPickers in the order of fields. Each
 * wheel writes its change into selectedCalendar and then calls refresh. refresh is the one place
 * that clamps the selection into the range and rewrites every wheel's bounds and value from
 * selectedCalendar. The wheels get their ranges only from refresh, which is first reached through
 * show or setIsLoop. The month wheel shows 1 to 12 while Calendar counts 0 to 11, so month values
 * are shifted by one in each direction.
 */
package com.brileTra.together.widget.datapicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with year / month / day wheels (plus hour and minute when showSpecificTime(true)),
 * limited to the start and end times given as "yyyy-MM-dd HH:mm". Confirming hands the chosen
 * time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * The chosen time: the wheels write into it and refresh reads it back, so it is the single
     * source of every wheel's value.
     */
    private final Calendar selectedCalendar = Calendar.getInstance();
    private final Dialog dialog;
    /**
     * pickers[i] edits fields[i]. Indexes 3 and 4 are the hour and minute wheels that
     * showSpecificTime hides.
     */
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private boolean isLoop = true;

    public CustomDatePicker(Activity context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        // parse falls back to the current time for text that does not match FORMAT, so such a
        // start or end becomes now.
        startCalendar.setTime(parse(startDate).getTime());
        endCalendar.setTime(parse(endDate).getTime());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView sure = button(context, "确定");
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < pickers.length; i++) {
            final NumberPicker picker = new NumberPicker(context);
            // Stops the wheel's text field from taking focus, so no keyboard opens and values
            // change only by scrolling.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int field = fields[i];
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    // For these wheels the shown value equals the Calendar value, so it is set
                    // directly.
                    if (field == Calendar.DAY_OF_MONTH || field == Calendar.HOUR_OF_DAY || field == Calendar.MINUTE) {
                        selectedCalendar.set(field, newVal);
                    } else {
                        // Keep the day valid when the month gets shorter, e.g. 31 March -> 30 April.
                        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                        // Dropping to day 1 first stops the lenient Calendar from rolling over,
                        // e.g. 31 January moved to February would otherwise become early March.
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        // Takes one off the month wheel's 1 to 12 to get Calendar's 0 to 11. A
                        // year value is used as it is.
                        selectedCalendar.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                        // e.g. 29 February 2024 moved to 2023 becomes 28 February.
                        selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    // Clamps to the range and narrows the other wheels to fit the new date.
                    refresh();
                }
            });
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same pattern as parse, so the result can be passed straight back into
                // show.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
                dialog.dismiss();
            }
        });
        // The time wheels start out visible, so showSpecificTime(false) after construction gives a
        // date-only picker.
        showSpecificTime(true);
    }

    /**
     * Whether the hour and minute wheels are shown. Hidden ones keep hour and minute at 00:00.
     */
    public void showSpecificTime(boolean show) {
        pickers[3].setVisibility(show ? View.VISIBLE : View.GONE);
        pickers[4].setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
            selectedCalendar.set(Calendar.MINUTE, 0);
        }
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        refresh();
    }

    /**
     * Opens the dialog on the given time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), moved into the
     * allowed range.
     */
    public void show(String time) {
        boolean showTime = pickers[3].getVisibility() == View.VISIBLE;
        // A trimmed string of at most 10 characters is treated as a date alone and given 00:00,
        // e.g. "2024-05-01" becomes "2024-05-01 00:00". A longer string is parsed untrimmed.
        Calendar calendar = parse(time.trim().length() <= 10 ? time.trim() + " 00:00" : time);
        selectedCalendar.setTime(calendar.getTime());
        if (!showTime) {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
            selectedCalendar.set(Calendar.MINUTE, 0);
        }
        refresh();
        dialog.show();
    }

    /**
     * Clamps the selection to the range and narrows each wheel: e.g. in the end year the month
     * wheel stops at the end month.
     */
    private void refresh() {
        // Clamping here means no wheel change or show call can leave the selection outside the
        // start and end times.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
        // Each flag stays true only while every earlier wheel equals the start or end time. Only
        // then does that bound limit the current wheel.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < pickers.length; i++) {
            int field = fields[i];
            // Calendar counts months, hours and minutes from 0 and days from 1. getActualMaximum
            // gives the real last value, e.g. 30 for a day in April.
            int min = field == Calendar.DAY_OF_MONTH ? 1 : 0;
            int max = field == Calendar.DAY_OF_MONTH ? selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    : selectedCalendar.getActualMaximum(field);
            // The year wheel always spans the full start year to end year.
            if (field == Calendar.YEAR) {
                min = startCalendar.get(Calendar.YEAR);
                max = endCalendar.get(Calendar.YEAR);
            } else {
                // Example: range 2020-03-10 to 2024-08-20 and selection 2020-05-02. The year
                // equals the start year, so months start at 3. May differs from March, so days run
                // 1 to 31. The year is not the end year, so no end bound applies.
                if (atStart) {
                    min = Math.max(min, startCalendar.get(field));
                }
                if (atEnd) {
                    max = Math.min(max, endCalendar.get(field));
                }
            }
            int value = selectedCalendar.get(field);
            atStart = atStart && value == startCalendar.get(field);
            atEnd = atEnd && value == endCalendar.get(field);
            // Only the month wheel is shifted, so its values run 1 to 12.
            int offset = field == Calendar.MONTH ? 1 : 0;
            NumberPicker picker = pickers[i];
            // Widening to cover both the old and new bounds before setValue, then narrowing, puts
            // the new value inside the bounds when it is set so it is not clamped against stale
            // ones.
            picker.setMinValue(Math.min(picker.getMinValue(), min + offset));
            picker.setMaxValue(Math.max(picker.getMaxValue(), max + offset));
            picker.setValue(value + offset);
            picker.setMinValue(min + offset);
            picker.setMaxValue(max + offset);
            // Applied after the bounds, because changing a NumberPicker's bounds resets its
            // wrapping.
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /**
     * Gives the current time when the text does not match FORMAT; the parse error is only printed.
     */
    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    private static TextView button(Activity context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFFFF4E6A);
        // 15dp in pixels, e.g. 45 at density 3.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
