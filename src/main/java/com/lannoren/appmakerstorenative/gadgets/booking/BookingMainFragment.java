/*
 * Shows a month calendar for one booking gadget, marks days that already hold bookings, and opens
 * the time-slot list for a chosen day. Creating the view reads the gadget id and starts the
 * booking loader. When its rows arrive they are kept as start times in seconds and the calendar is
 * redrawn, and only then is the settings loader started, which fills the hour bounds, field flags
 * and day limits. Selecting a date checks it against those limits, looks up the gadget title and
 * pushes BookingTimeListFragment with these values. The arrow buttons move a month offset from the
 * current month that never goes below zero.
 */
package com.lannoren.appmakerstorenative.gadgets.booking;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.BookingPopupView;
import com.solvanor.robotocalendar.RobotoCalendarView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BookingMainFragment extends Fragment implements RobotoCalendarView.RobotoCalendarListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The timestamps compared here are in seconds (divided by 1000).
     */
    public static final int SECONDS_IN_DAY = 86400;

    /**
     * Loader id for the gadget's booking rows; its first completion starts LOADER_SETTINGS.
     */
    public static final int LOADER = 1;

    /**
     * Loader id for the gadget's key-value settings; its query uses the parentId field, since it
     * is started with Bundle.EMPTY.
     */
    public static final int LOADER_SETTINGS = 2;

    /**
     * Parses the strings built in updateCalendar (day, month number, year, time, GMT), so month
     * bounds are computed in GMT, not the device zone.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("d M yyyy HH:mm:ss z", Locale.ENGLISH);

    /**
     * Argument keys read by the time-list fragment opened from onDateSelected.
     */
    public static final String BORN = "born";
    public static final String PHONE = "phone";
    public static final String TEXT = "text";
    public static final String DATE = "date";
    public static final String DAY_START_HOUR = "day_start_hour";
    public static final String DAY_END_HOUR = "day_end_hour";

    private RobotoCalendarView robotoCalendarView;
    /**
     * Months ahead of the current month shown by the calendar; 0 is the current month.
     */
    private int currentMonthIndex = 0;
    private Calendar currentCalendar;
    private BookingPopupView bookingPopup;

    /**
     * Booking start times in seconds since the epoch, replaced on each LOADER result and marked by
     * updateCalendar.
     */
    private ArrayList<Integer> listDateBooking = new ArrayList<>();
    private long parentId;


    // received settings
    private int dayStartHour;
    private int dayEndHour;
    private boolean isFieldPhone;
    private boolean isFieldBorn;
    private boolean isFieldText;
    /**
     * urgentDays is only forwarded to the time list, while aheadDays and aheadDaysUnavailable
     * bound the days onDateSelected accepts; all of these stay 0 or false until the settings load
     * finishes.
     */
    private int urgentDays;
    private int aheadDays;
    private int aheadDaysUnavailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_booking_main, container, false);

        robotoCalendarView = (RobotoCalendarView) rootView.findViewById(R.id.calendar);
        robotoCalendarView.setRobotoCalendarListener(this);
        bookingPopup = (BookingPopupView) rootView.findViewById(R.id.bookingPopup);
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
        bookingPopup.init(slidingUpPanelLayout, false);

        currentCalendar = Calendar.getInstance();

        // Set here as well as in onCreateLoader, from the same arguments.
        parentId = GadgetParamBundle.getParentId(getArguments());
        getLoaderManager().initLoader(LOADER, getArguments(), this);

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (id) {
            case LOADER:
                parentId = GadgetParamBundle.getParentId(bundle);
                // Fetches every booking_item row whose parent_id is this gadget's id.
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("booking_item"), null,
                        "parent_id = ?", new String[]{String.valueOf(parentId)}, null);
                break;
            case LOADER_SETTINGS:
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("key_value_saveable"), null,
                        "gadget_id = ?", new String[]{String.valueOf(parentId)}, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER:
                // A new list on each load, so rows from an earlier result do not linger.
                listDateBooking = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    // start_at is read as an int of seconds; updateCalendar multiplies by 1000L to
                    // get a Date.
                    int startAtIndex = cursor.getColumnIndex("start_at");
                    do {
                        int start_at = cursor.getInt(startAtIndex);
                        listDateBooking.add(start_at);
                    } while (cursor.moveToNext());
                }

                updateCalendar();
                // initLoader reuses an existing loader with this id rather than restarting it, so
                // later booking reloads do not start a fresh settings query.
                getLoaderManager().initLoader(LOADER_SETTINGS, Bundle.EMPTY, this);
                break;
            case LOADER_SETTINGS:
                DataStore.KeyValueSaveable.Result bookingGetSettings = new DataStore.KeyValueSaveable.Result(cursor);

                dayStartHour = bookingGetSettings.get("day_start_hour").getAsInteger();
                dayEndHour = bookingGetSettings.get("day_end_hour").getAsInteger();
                isFieldPhone = bookingGetSettings.get("is_field_phone").getAsBoolean();
                isFieldBorn = bookingGetSettings.get("is_field_born").getAsBoolean();
                isFieldText = bookingGetSettings.get("is_field_text").getAsBoolean();
                urgentDays = bookingGetSettings.get("urgent_days").getAsInteger();
                aheadDays = bookingGetSettings.get("ahead_days").getAsInteger();
                aheadDaysUnavailable = bookingGetSettings.get("ahead_days_unavailable").getAsInteger();

                // The popup reads its own values from the same settings result.
                bookingPopup.setFromSettings(bookingGetSettings);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDateSelected(Date date) {
        currentCalendar = Calendar.getInstance();
        // The reference time is the start of today.
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);

        // Both sides are compared in whole seconds against midnight today.
        long timeStampDate = date.getTime() / 1000;
        long timeStampCurrent = currentCalendar.getTimeInMillis() / 1000;

        long timeStampEnd = timeStampCurrent + (aheadDays * SECONDS_IN_DAY);

        // A date is accepted from aheadDaysUnavailable days ahead up to aheadDays days ahead, both
        // ends included. With 1 and 30 that is from 86400 to 2592000 seconds after the reference
        // time.
        if (timeStampDate >= timeStampCurrent + (aheadDaysUnavailable * SECONDS_IN_DAY)
                && timeStampDate <= timeStampEnd) {

            // Open fragment
            Bundle arguments = new Bundle();
            arguments.putSerializable(DATE, date);
            arguments.putLong("parent_id", parentId);
            arguments.putInt(DAY_START_HOUR, dayStartHour);
            arguments.putInt(DAY_END_HOUR, dayEndHour);
            arguments.putBoolean(PHONE, isFieldPhone);
            arguments.putBoolean(BORN, isFieldBorn);
            arguments.putBoolean(TEXT, isFieldText);
            arguments.putInt("urgent_days", urgentDays);
            // Title comes from the gadget row whose _id is parentId; if there is no such row it
            // stays null and is passed as null.
            String title = null;
            //getting title
            Cursor cur = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("gadget"), null, "_id = ?", new String[]{String.valueOf(parentId)}, null);
            if (cur.moveToFirst()) {
                title = cur.getString(cur.getColumnIndex("title"));
            }
            cur.close();
            arguments.putString("title", title);
            // Replacing the container and adding to the back stack lets Back return to this
            // calendar.
            Fragment fragment = Fragment.instantiate(getActivity(), BookingTimeListFragment.class.getCanonicalName(), arguments);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack("booking")
                    .commit();

        }
    }

    @Override
    public void onRightButtonClick() {
        // There is no upper bound on the offset.
        currentMonthIndex++;
        updateCalendar();

    }

    @Override
    public void onLeftButtonClick() {
        if (currentMonthIndex != 0) {
            currentMonthIndex--;
            updateCalendar();
        }
    }


    private void updateCalendar() {
        // Rebuilt from now on every call, so the shown month is the current month plus the offset;
        // add rolls the year, so an offset of 3 from November shows February of the next year.
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        robotoCalendarView.initializeCalendar(currentCalendar);

        /*If monthIndex = 0 looks the current day and makes shading*/
        if (currentMonthIndex == 0) {
            robotoCalendarView.markDayAsCurrentDay(currentCalendar.getTime());
        }

        // Calendar.MONTH is zero-based; +1 gives the 1-12 number the formatter's M field expects.
        int month = currentCalendar.get(Calendar.MONTH) + 1;
        int year = currentCalendar.get(Calendar.YEAR);

        /*Analyze daysCurrentMonth and marks dates available booking*/
        try {
            Date beginMonth = formatter.parse("01" + " " + month + " " + year + " " + "00:00:00 GMT");
            long unixTimeBeginMonth = beginMonth.getTime() / 1000;
            int daysCurrentMonth = 0;

            // February gets 29 days for any year divisible by 4.
            if (month == 2) {
                if (year % 4 == 0) {
                    daysCurrentMonth = 29;
                } else {
                    daysCurrentMonth = 28;
                }
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                daysCurrentMonth = 30;
            } else {
                daysCurrentMonth = 31;
            }

            // Last second of the month's last day, in GMT.
            long unixTimeEndMonth = formatter.parse(daysCurrentMonth + " " + month + " " + year + " " + "23:59:59 GMT").getTime() / 1000;

            /*Marks the day green*/
            for (Integer date : listDateBooking) {
                // Both bounds are strict, so a booking starting exactly at the first or last
                // second of the month is not marked.
                if (unixTimeBeginMonth < date && date < unixTimeEndMonth) {
                    robotoCalendarView.markDayWithStyle(RobotoCalendarView.GREEN_CIRCLE, new Date(date * 1000L));
                }

            }

        } catch (ParseException e) {
            // On a parse failure the trace is printed and no days are marked.
            e.printStackTrace();
        }
    }
}
