/*
 * Stand-in for MonthsAdapter of the "events-calendar" library (com.events.calendar), which no Maven
 * registry serves. CalenderActivity only constructs it; the stand-in EventsCalendar draws its
 * own month grid, so this keeps the calendar and the range it was given.
 */
package com.events.calendar.adapters;

import com.events.calendar.views.EventsCalendar;

import java.util.Calendar;

public class MonthsAdapter {
    private final EventsCalendar eventsCalendar;
    private final Calendar minDate, maxDate;

    public MonthsAdapter(EventsCalendar eventsCalendar, Calendar minDate, Calendar maxDate) {
        this.eventsCalendar = eventsCalendar;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }
}
