/*
 * Binds each booking time slot of a day to a list row that shows the time, this device's own
 * request state, and whether the slot is open. A row whose device id matches this device's Android
 * id shows its moderation status, and an approved one gets a button that adds the booking to the
 * system calendar. Other rows are reset by active and turned red by inactive when the day or slot
 * is blocked. checkInterval then compares the slot time with the time captured in the app's
 * timezone to decide whether the status text shows. Rows are recycled through ViewHolder, so
 * active runs on both branches to clear what a reused row showed before.
 */
package com.lannoren.appmakerstorenative.gadgets.booking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class BookingTimeListAdapter extends BaseAdapter {

    /**
     * Status codes from the item's getStatus; any other value leaves the request text empty.
     */
    public static final int STATUS_MODERATION = 0;
    public static final int STATUS_APPROVED = 1;
    public static final int STATUS_DISCARDED = 2;

    private Context context;
    private List<BookingTimeListItem> data;
    private String deviceId;
    private LayoutInflater layoutInflater;
    private boolean blockedDay;
    /**
     * Captures the time the adapter was built, in the app's timezone; checkInterval reads this
     * same moment on every bind.
     */
    private final Calendar calendar;

    public BookingTimeListAdapter(Context context, List<BookingTimeListItem> data, boolean blockedDay) {
        this.context = context;
        this.data = data;
        this.blockedDay = blockedDay;
        // Compared with each item's device id to find this device's own requests.
        deviceId = AndroidIdDeviceParameter.generateAndroidId(context);
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calendar = Calendar.getInstance(TimeZone.getTimeZone(AppContentSettings.getInstance().getTimezone()));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up views only when no recycled row is given; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_gadget_booking_time_list_item, parent, false);

            holder = new ViewHolder();
            holder.linearLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.textViewRequest = (TextView) convertView.findViewById(R.id.textViewRequest);
            holder.buttonAddToCalendar = (Button) convertView.findViewById(R.id.buttonCalendar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // True only for slots not requested by this device, the only rows inactive may turn red.
        boolean checkAvailable = false;

        final BookingTimeListItem bookingTimeListItem = data.get(position);
        final int hour = bookingTimeListItem.getHour();
        final int minutes = bookingTimeListItem.getMinutes();
        // The hour is not padded: 9 and 5 give "9:05", and 14 and 0 give "14:00".
        if (minutes == 0) {
            holder.textViewTime.setText(String.valueOf(hour) + ":" + String.valueOf("00"));
        } else {
            holder.textViewTime.setText(String.valueOf(hour) + ":" + (minutes < 10 ? "0" : "") + String.valueOf(minutes));
        }

        // equals is called on this device's id, so a null item device id just takes the else
        // branch.
        if (deviceId.equals(bookingTimeListItem.getDeviceId())) {
            active(holder);
            checkAvailable = false;
            holder.textViewRequest.setVisibility(View.VISIBLE);

            holder.linearLayout.setFocusable(true);

            switch (bookingTimeListItem.getStatus()) {
                case STATUS_MODERATION:
                    holder.textViewRequest.setText(context.getString(R.string.your_request_is_awaiting_moderation));
                    break;
                case STATUS_APPROVED:
                    holder.textViewRequest.setText(context.getString(R.string.your_request_was_approved));
                    holder.buttonAddToCalendar.setVisibility(View.VISIBLE);
                    // A new listener on each bind replaces the one left by a recycled row.
                    holder.buttonAddToCalendar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToCalendar(bookingTimeListItem, hour, minutes);
                        }
                    });
                    break;
                case STATUS_DISCARDED:
                    holder.textViewRequest.setText(context.getString(R.string.sorry_your_request_was_discarded));
                    break;
            }
        } else {
            checkAvailable = true;
            active(holder);
        }


        // Any of a blocked day, a blocked slot or an availability flag turns another device's slot
        // red.
        if (blockedDay || bookingTimeListItem.isBlocksHash() || bookingTimeListItem.isAvailsHash()) {
            if (checkAvailable) {
                inactive(holder);
            }
        }

        // Overwrites any focusable value set above, based on the slot time.
        checkInterval(bookingTimeListItem, holder);
        return convertView;
    }

    private void addToCalendar(BookingTimeListItem bookingTimeListItem, int hour, int minutes) {
        String appName = AppContentSettings.getInstance().getContent().getName();
        // Starts from now in the device timezone and overwrites the date, hour and minute, so
        // seconds keep their current value; the item month is 1-based, hence the minus one.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, bookingTimeListItem.getYear());
        cal.set(Calendar.MONTH, bookingTimeListItem.getMonth() - 1);
        cal.set(Calendar.DATE, bookingTimeListItem.getDay());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);

        // Opens the calendar app's insert screen with the start time, app name as title and busy
        // availability; no end time is given.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, appName)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        context.startActivity(intent);

    }

    /**
     * Copies the wall-clock fields of the captured app-timezone time into a device-timezone
     * Calendar and compares that in milliseconds with the slot timestamp. A slot at or after it
     * hides the status text, and an earlier one shows it.
     */
    private void checkInterval(BookingTimeListItem bookingTimeListItem, ViewHolder holder) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int yearCurrent = calendar.get(Calendar.YEAR);
        int monthOfYearCurrent = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonthCurrent = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar calendarInterval = Calendar.getInstance();
        calendarInterval.set(yearCurrent, monthOfYearCurrent - 1, dayOfMonthCurrent, hour, minute);

        if (calendarInterval.getTimeInMillis() <= bookingTimeListItem.getTimeStamp()) {
            holder.linearLayout.setFocusable(false);
            holder.textViewStatus.setVisibility(View.GONE);
        } else {
            holder.textViewStatus.setVisibility(View.VISIBLE);
            holder.linearLayout.setFocusable(true);
        }
    }

    /**
     * Red background marks a slot that cannot be taken.
     */
    private void inactive(ViewHolder holder) {
        holder.linearLayout.setBackgroundColor(Color.RED);
        holder.linearLayout.setFocusable(true);
    }

    /**
     * Clears the background and hides the request text and calendar button left on a recycled row.
     */
    private void active(ViewHolder holder) {
        ViewCompat.setBackground(holder.linearLayout, null);
        holder.linearLayout.setFocusable(false);
        holder.textViewRequest.setVisibility(View.GONE);
        holder.buttonAddToCalendar.setVisibility(View.GONE);
    }

    /**
     * Caches the row's views so findViewById runs only at inflation; linearLayout holds the root
     * RelativeLayout.
     */
    static class ViewHolder {
        private RelativeLayout linearLayout;
        private TextView textViewStatus;
        private TextView textViewTime;
        private TextView textViewRequest;
        private Button buttonAddToCalendar;
    }
}
