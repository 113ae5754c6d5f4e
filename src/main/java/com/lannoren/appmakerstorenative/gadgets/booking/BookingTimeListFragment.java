/*
 * Shows the bookable time slots of one day for the item given by "parent_id" and lets the user
 * step between days and open a booking form for a slot. onActivityCreated reads the start date
 * from the arguments, adds the header with two arrow buttons, then calls setListView, which
 * requests that day's data through the host activity's spice manager. On success,
 * processBookingData builds the slot list and marks each slot with the server's status, block and
 * availability data before setting the adapter. The date, the year/month/day fields, the argument
 * bundle and the slot list are shared between loading, day stepping and the click handler.
 */
package com.lannoren.appmakerstorenative.gadgets.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.request.BookingGetRequest;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class BookingTimeListFragment extends ListFragment {

    /**
     * Shared by changeCalendarDate and setListView to move between dates; processBookingData uses
     * its own local Calendar instead.
     */
    private Calendar calendar = Calendar.getInstance();
    private Date date;
    private Bundle bundle;

    private long parentId;
    /**
     * Filled by setListView before each request, with month 1-based, and read back when slots are
     * built and when a slot is tapped.
     */
    private int month, year, day;

    /**
     * Rebuilt on every successful load; onListItemClick reads a tapped slot's hour and minutes
     * from it.
     */
    private List<BookingTimeListItem> mBookingTimeListItems;

    /**
     * Matches the server's apply-day string; the second format is only for the header text.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat simpleDateFormatTrue = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

    private TextView textViewHeader;

    /**
     * Keys added to the bundle handed to the booking form, describing the chosen slot.
     */
    public static final String DAY = "day";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String HOUR = "hour";
    public static final String MINUTES = "minutes";
    /**
     * Boolean extra in the form's result intent; when true the day is reloaded.
     */
    public static final String REQUEST = "request";

    public static final int REQUEST_CODE = 10;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The arguments must hold "date" and "parent_id" here, and "day_start_hour" and
        // "day_end_hour" for processBookingData.
        bundle = getArguments();
        date = (Date) bundle.getSerializable("date");
        parentId = bundle.getLong("parent_id");

        View header = View.inflate(getActivity(), R.layout.fragment_gadget_booking_time_list_header, null);
        textViewHeader = (TextView) header.findViewById(R.id.textView);
        getListView().addHeaderView(header);
        header.findViewById(R.id.button_left).setOnClickListener(mArrowsClickListener);
        header.findViewById(R.id.button_right).setOnClickListener(mArrowsClickListener);
        setListView();
    }

    private View.OnClickListener mArrowsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_left:
                    changeCalendarDate(-1);
                    break;
                case R.id.button_right:
                    changeCalendarDate(1);
                    break;
            }
        }
    };

    private void changeCalendarDate(int nextStep) {
        // Clearing before setTime drops leftover field state, so add() works from the current date
        // alone.
        calendar.clear();
        calendar.setTime(date);
        // Adding to DATE rolls over month and year, e.g. 31 January plus one gives 1 February.
        calendar.add(Calendar.DATE, nextStep);
        date = calendar.getTime();
        setListView();
    }

    private void setListView() {
        // With no connection the fragment leaves the screen by popping the back stack instead of
        // loading.
        if (CheckInternetConnection.isConnected(getActivity())) {
            calendar.setTime(date);
            // Calendar.MONTH counts from 0, so 1 is added to get the month number sent in the
            // request.
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            FragmentActivity context = getActivity();
            // The request is only sent when the host is a BaseAppActivity; otherwise the list
            // stays as it was.
            if (context != null && context instanceof BaseAppActivity) {
                ((BaseAppActivity) context).getSpiceManager().execute(new BookingGetRequest(getActivity(), parentId, year, month, day), new RequestListener<BookingDayJson>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // Callbacks can arrive after the fragment is detached, so views and the
                        // activity are only touched while it is added.
                        if (isAdded()) {
                            textViewHeader.setText(simpleDateFormatTrue.format(date));
                            setListAdapter(null);
                            Toaster.showShort(getActivity(), R.string.error_request_error);
                        }
                    }

                    @Override
                    public void onRequestSuccess(BookingDayJson result) {
                        if(isAdded() && result != null) processBookingData(result);
                    }
                });
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void processBookingData(BookingDayJson data){
        try {
            // The header shows the day the server answered for; if parsing fails the previous
            // header text stays.
            textViewHeader.setText(simpleDateFormatTrue.format(simpleDateFormat.parse(data.getDay().getApplyDay())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int hourStart = bundle.getInt("day_start_hour");
        int hourEnd = bundle.getInt("day_end_hour");
        int minutes = 0;

        mBookingTimeListItems = new ArrayList<>();

        // The first slot always starts at the start hour on the hour.
        mBookingTimeListItems.add(new BookingTimeListItem(year, month, day, hourStart, minutes));

        // The interval is split into whole hours and leftover minutes, e.g. 90 gives 1 hour and 30
        // minutes. From 9 to 12 this yields slots at 9:00 and 10:30, and the loop stops when the
        // next slot would start at 12:00.
        int timeToAddHours = data.getDay().getIntervalMinutes();
        int timeToAddMinutes = timeToAddHours % 60;
        timeToAddHours = timeToAddHours / 60;

        while (true) {
            if (timeToAddHours != 0) hourStart += timeToAddHours;
            minutes += timeToAddMinutes;
            if(minutes >= 60){
                minutes -= 60;
                hourStart ++;
            }
            // Only the hour is compared, so no slot starts in the end hour, whatever its minutes.
            if (hourStart >= hourEnd) break;
            mBookingTimeListItems.add(new BookingTimeListItem(year, month, day, hourStart, minutes));
        }

        List<BookingDayJson.BookingDayItem> items = data.getItems();
        for (BookingDayJson.BookingDayItem item : items) {
            // startAt is in seconds; it is turned into milliseconds for Date.
            final Date dateItem = new Date(item.getStartAt() * 1000L);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateItem);
            // The time zone is set after the instant, so the date and time fields below are read
            // in the app's configured zone.
            calendar.setTimeZone(TimeZone.getTimeZone(AppContentSettings.getInstance().getTimezone()));

            int year2 = calendar.get(Calendar.YEAR);
            int month2 = calendar.get(Calendar.MONTH)+1;
            int day2 = calendar.get(Calendar.DAY_OF_MONTH);
            // Only bookings on the shown day are applied, and each one only to a slot with the
            // exact same hour and minute; bookings matching no slot are ignored.
            if(year2 == year && month2 == month && day2 == day){
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                for (BookingTimeListItem obj:mBookingTimeListItems) {
                    if(obj.getHour() == hour && obj.getMinutes() == minute){
                        obj.setStatus(item.getStatus());
                        if(item.getIphoneUser() != null) obj.setDeviceId(item.getIphoneUser().getDeviceId());
                    }
                }
            }
        }

        // Each entry names a time after a date token; every slot at that hour and minute is
        // flagged as blocked, and the loop below flags available slots the same way.
        for (String bookingBlock:data.getDay().getBlocksHash()) {
            Pair<Integer, Integer> bookingPair = getBlockTime(bookingBlock);
            for (BookingTimeListItem obj:mBookingTimeListItems) {
                if(obj.getHour() == bookingPair.first.intValue() && obj.getMinutes() == bookingPair.second.intValue()){
                    obj.setBlocksHash(true);
                }
            }
        }
        for (String availBlock:data.getDay().getAvailsHash()) {
            Pair<Integer, Integer> bookingPair = getBlockTime(availBlock);
            for (BookingTimeListItem obj:mBookingTimeListItems) {
                if(obj.getHour() == bookingPair.first.intValue() && obj.getMinutes() == bookingPair.second.intValue()){
                    obj.setAvailsHash(true);
                }
            }
        }

        BookingTimeListAdapter adapter = new BookingTimeListAdapter(getActivity(), mBookingTimeListItems, data.getDay().getSettings().isBlock());
        setListAdapter(adapter);
    }

    /**
     * Splits on whitespace, skips the first token, then splits the second on a colon, so "x 14:30"
     * gives (14, 30); a string with fewer tokens or non-numeric parts throws.
     */
    private Pair<Integer, Integer> getBlockTime(String block){
        StringTokenizer st = new StringTokenizer(block);
        st.nextToken(); //date
        String time = st.nextToken();

        StringTokenizer st2 = new StringTokenizer(time, ":");
        Integer hour = Integer.parseInt(st2.nextToken());
        Integer minutes = Integer.parseInt(st2.nextToken());
        return new Pair<>(hour, minutes);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // the header row has no slot
        if (id < 0) {
            return;
        }

        // The row id is used directly as the index into the slot list.
        int hour = mBookingTimeListItems.get((int)id).getHour();
        int minutes = mBookingTimeListItems.get((int)id).getMinutes();

        // This is the fragment's own argument bundle, so the slot values stay in the arguments
        // after the dialog is shown.
        Bundle bundleNew = bundle;
        bundleNew.putInt(DAY, day);
        bundleNew.putInt(MONTH, month);
        bundleNew.putInt(YEAR, year);
        bundleNew.putInt(HOUR, hour);
        bundleNew.putInt(MINUTES, minutes);
        DialogFragment newFragment = (DialogFragment) DialogFragment.instantiate(getActivity(), BookingFormEditorFragment.class.getCanonicalName(), bundleNew);
        // Setting the target routes the form's result back to onActivityResult with REQUEST_CODE.
        newFragment.setTargetFragment(this, REQUEST_CODE);
        newFragment.show(getFragmentManager(), "booking");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.booking_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.booking_list_refresh:
                // Refresh reloads the day currently shown.
                setListView();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE && data.getBooleanExtra(REQUEST, false)){
            setListView();
        }
    }
}
