/*
 * Stand-in for the EventsCalendar view of the "events-calendar" library (com.events.calendar),
 * which no Maven registry serves. Only the members CalenderActivity calls: a month grid with
 * event markers, paging between the months of a range, tap / long-press / month-change callbacks.
 */
package com.events.calendar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class EventsCalendar extends LinearLayout {

    public interface Callback {
        void onDaySelected(Calendar selectedDate);

        void onDayLongPressed(Calendar selectedDate);

        void onMonthChanged(Calendar month);
    }

    private Calendar today = Calendar.getInstance();
    private Calendar mMinMonth, mMaxMonth;
    private Calendar shownMonth;
    private boolean pagingEnabled = true;
    private int weekStartDay = Calendar.SUNDAY;
    private Callback callback;
    private final Set<String> events = new HashSet<>();
    private final TextView title;
    private final Button btnPrev, btnNext;
    private final GridLayout grid;

    public EventsCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        btnPrev = new Button(context);
        btnPrev.setText("<");
        btnNext = new Button(context);
        btnNext.setText(">");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        bar.addView(btnPrev);
        bar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bar.addView(btnNext);
        addView(bar);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        btnPrev.setOnClickListener(v -> page(-1));
        btnNext.setOnClickListener(v -> page(1));
    }

    public void setToday(Calendar today) {
        this.today = (Calendar) today.clone();
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setMonthRange(Calendar minMonth, Calendar maxMonth) {
        mMinMonth = firstOfMonth(minMonth);
        mMaxMonth = firstOfMonth(maxMonth);
        mMaxMonth.set(Calendar.DAY_OF_MONTH, mMaxMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** day is a Calendar day-of-week constant (Calendar.SUNDAY = 1). */
    public void setWeekStartDay(int day, boolean doReset) {
        this.weekStartDay = day;
        if (doReset && shownMonth != null) render();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearEvents() {
        events.clear();
        if (shownMonth != null) render();
    }

    public void addEvent(Calendar date) {
        events.add(key(date));
        if (shownMonth != null) render();
    }

    public Calendar getMMinMonth() {
        return mMinMonth;
    }

    public Calendar getMMaxMonth() {
        return mMaxMonth;
    }

    /** Shows today's month. */
    public void build() {
        shownMonth = firstOfMonth(today);
        render();
    }

    private void page(int step) {
        Calendar next = (Calendar) shownMonth.clone();
        next.add(Calendar.MONTH, step);
        if ((mMinMonth != null && next.before(firstOfMonth(mMinMonth))) || (mMaxMonth != null && next.after(mMaxMonth))) return;
        shownMonth = next;
        render();
        if (callback != null) callback.onMonthChanged((Calendar) shownMonth.clone());
    }

    private void render() {
        title.setText(new DateFormatSymbols(Locale.getDefault()).getMonths()[shownMonth.get(Calendar.MONTH)] + " " + shownMonth.get(Calendar.YEAR));
        btnPrev.setVisibility(pagingEnabled ? VISIBLE : INVISIBLE);
        btnNext.setVisibility(pagingEnabled ? VISIBLE : INVISIBLE);
        grid.removeAllViews();
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) grid.addView(cell(names[(weekStartDay - 1 + i) % 7 + 1], null));
        int blanks = (shownMonth.get(Calendar.DAY_OF_WEEK) - weekStartDay + 7) % 7;
        for (int i = 0; i < blanks; i++) grid.addView(cell("", null));
        for (int d = 1; d <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            Calendar day = (Calendar) shownMonth.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            grid.addView(cell(String.valueOf(d), day));
        }
    }

    private TextView cell(String text, Calendar day) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 12, 8, 12);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        view.setLayoutParams(params);
        if (day != null) {
            if (events.contains(key(day))) {
                view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
                view.setTextColor(Color.WHITE);
            }
            if (key(day).equals(key(today))) view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setOnClickListener(v -> {
                if (callback != null) callback.onDaySelected(day);
            });
            view.setOnLongClickListener(v -> {
                if (callback != null) callback.onDayLongPressed(day);
                return true;
            });
        }
        return view;
    }

    private static Calendar firstOfMonth(Calendar date) {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String key(Calendar date) {
        return date.get(Calendar.YEAR) + "-" + date.get(Calendar.DAY_OF_YEAR);
    }
}
