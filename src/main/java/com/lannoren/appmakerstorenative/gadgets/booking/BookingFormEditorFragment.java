/*
 * Shows a dialog form for booking one time slot and sends the booking to the server. onCreateView
 * reads from the fragment arguments the slot date and time, the parent gadget id, which optional
 * fields to show and the urgency window, then starts a cursor loader. When the loader returns the
 * gadget's stored services JSON, a services spinner is filled and revealed. Pressing send runs
 * createBooking, which validates the visible fields, builds a BookingCreateJson from the
 * arguments, form values and selected service, and executes a BookingCreateRequest through the
 * spice manager. On success the form closes and a confirmation dialog reports back to the target
 * fragment; on failure a toast appears and the form stays open.
 */
package com.lannoren.appmakerstorenative.gadgets.booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseDialogFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.BookingServicesSpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.BookingService;
import com.lannoren.appmakerstorenative.data.network.request.BookingCreateRequest;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.CustomDatePicker;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment arguments are copied into the fields below in onCreateView; createBooking and the
 * loader read them later, so the arguments must be set before the dialog is shown.
 */
public class BookingFormEditorFragment extends BaseDialogFragment implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Date and time of the slot being booked; month is on a 1-based scale, because getUrgent
     * subtracts one before passing it to Calendar.
     */
    private int day;
    private int month;
    private int year;
    private int hour;
    private int minutes;
    private int urgentDays;
    /**
     * Gadget row id: it selects the row in the loader query and is passed to BookingCreateRequest.
     */
    private long parentId;
    /**
     * Flags that switch on the optional phone, birth-date and free-text rows; each also decides
     * whether that value is sent, and phone and text are checked as non-empty only when their flag
     * is set.
     */
    private boolean phone;
    private boolean born;
    private boolean text;
    private String title;
    private MaterialEditText editTextName;
    private MaterialEditText editTextEmail;
    private MaterialEditText editTextPhone;
    private MaterialEditText editTextText;
    private CustomDatePicker datePicker;
    private CheckBox checkBoxIsUrgent;
    private ProgressBar progressBar;
    private Spinner spinnerServices;
    private TextView tvServiceLabel;

    /**
     * Loader id, used both to start the loader and to tell its callbacks apart.
     */
    private static final int GADGET_LOADER = 1;

    /**
     * Stays null until the loader finds a non-empty services list; createBooking uses that null to
     * skip the service id.
     */
    private BookingServicesSpinnerAdapter mBookingServiceAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_booking_form_editor_freagment, container, false);
        getDialog().setTitle(getString(R.string.create_book));

        // Requires arguments to be set; missing keys read as 0, false or null, so an absent
        // "urgent_days" makes the urgency window zero days.
        Bundle bundle = getArguments();
        day = bundle.getInt("day");
        month = bundle.getInt("month");
        year = bundle.getInt("year");
        hour = bundle.getInt("hour");
        minutes = bundle.getInt("minutes");
        parentId = bundle.getLong("parent_id");
        phone = bundle.getBoolean("phone");
        born = bundle.getBoolean("born");
        text = bundle.getBoolean("text");
        title = bundle.getString("title");
        urgentDays = bundle.getInt("urgent_days");

        checkBoxIsUrgent = (CheckBox) rootView.findViewById(R.id.check_box_is_urgent);

        editTextName = (MaterialEditText) rootView.findViewById(R.id.edit_text_name);
        editTextEmail = (MaterialEditText) rootView.findViewById(R.id.edit_text_email);
        LinearLayout linearLayoutPhone = (LinearLayout) rootView.findViewById(R.id.linear_layout_phone);
        LinearLayout linearLayoutBirthdate = (LinearLayout) rootView.findViewById(R.id.linear_layout_birthdate);
        LinearLayout linearLayoutText = (LinearLayout) rootView.findViewById(R.id.linear_layout_text);
        editTextPhone = (MaterialEditText) rootView.findViewById(R.id.edit_text_phone);
        editTextText = (MaterialEditText) rootView.findViewById(R.id.edit_text_text);
        datePicker = (CustomDatePicker) rootView.findViewById(R.id.date_picker_birthdate);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        spinnerServices = (Spinner) rootView.findViewById(R.id.spinnerServices);
        tvServiceLabel = (TextView) rootView.findViewById(R.id.tvServiceLabel);

        // Birth dates later than the current moment cannot be picked.
        datePicker.setMaxDate(new Date().getTime());

        // The urgent checkbox is offered only when getUrgent places the slot inside the urgency
        // window.
        if (getUrgent()) {
            checkBoxIsUrgent.setVisibility(View.VISIBLE);
        } else {
            checkBoxIsUrgent.setVisibility(View.GONE);
        }


        // When a flag is false the row keeps whatever visibility the layout gave it, because
        // setVisibility only ever shows rows.
        setVisibility(phone, linearLayoutPhone);
        setVisibility(born, linearLayoutBirthdate);
        setVisibility(text, linearLayoutText);

        rootView.findViewById(R.id.button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.button_send).setOnClickListener(this);

        // Starts the query for the gadget's services; the result arrives in onLoadFinished. If the
        // user presses send before it arrives, no service id is set.
        getLoaderManager().initLoader(GADGET_LOADER, Bundle.EMPTY, this);

        return rootView;
    }

    // True when the booked day lies within urgentDays of today
    private boolean getUrgent() {
        // Calendar.getInstance keeps the device's default time zone, so both stamps below are
        // local times.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        // Midnight today; milliseconds are not reset, but the division by 1000 below drops them.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long stamp1 = calendar.getTimeInMillis() / 1000;

        // Moves the same calendar to the booked day at 23:59:59, so stamp2 - stamp1 spans from the
        // start of today to the end of the booked day.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        long stamp2 = calendar.getTimeInMillis() / 1000;

        // True when that span in seconds is at most urgentDays times 86440; with a non-negative
        // urgentDays, a booked day already past gives a negative span and so also counts as
        // urgent.
        return (!(stamp2 - stamp1 > urgentDays * 86440));
    }

    /**
     * Only sets VISIBLE; a false condition leaves the view untouched.
     */
    private void setVisibility(boolean condition, LinearLayout view) {
        if (condition) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a fresh empty-value check for a field only when that field is shown, so hidden fields
     * are never validated.
     */
    private void setValidateIsEmpty(boolean isShow, MaterialEditTextMassValidator massValidator, MaterialEditText editText) {
        if (isShow) {
            massValidator.add(editText, new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                getDialog().dismiss();
                break;
            case R.id.button_send:
                createBooking();
                break;
        }
    }

    /**
     * Validation must pass before anything is built or sent; on failure only the error dialog
     * appears and no request is made.
     */
    private void createBooking() {
        MaterialEditTextMassValidator massValidator = new MaterialEditTextMassValidator();
        MaterialEditTextMassValidator.EmptyValidator emptyValidator = new MaterialEditTextMassValidator.EmptyValidator(
                getString(R.string.formvalidations_empty));

        // Name and email share one EmptyValidator instance, and email also gets a format check, so
        // it is checked twice.
        massValidator.add(editTextName, emptyValidator);
        massValidator.add(editTextEmail, emptyValidator);
        massValidator.add(editTextEmail, new MaterialEditTextMassValidator.
                EmailValidator(getString(R.string.formvalidations_not_email)));

        // The birth date gets no validator in any case.
        setValidateIsEmpty(phone, massValidator, editTextPhone);
        setValidateIsEmpty(text, massValidator, editTextText);

        if (!massValidator.validate()) {
            showErrorDialog();
        } else {
            // Arguments go in the constructor's order: day, month, year, minutes, then hour.
            BookingCreateJson bookingCreateJson = new BookingCreateJson(day, month, year, minutes, hour);
            BookingCreateJson.Request request = new BookingCreateJson.Request();
            // The device id is sent inside the nested "request" object as device_udid.
            request.setDeviceUdid(AndroidIdDeviceParameter.generateAndroidId(getActivity()));
            bookingCreateJson.setRequest(request);

            BookingCreateJson.WidgetBookingData bookingData = new BookingCreateJson.WidgetBookingData();
            if (checkBoxIsUrgent.isChecked()) {
                bookingData.setIsUrgent(1);
            }

            // Sends the id the adapter reports for the selected position; when no services were
            // loaded the field keeps its default of 0.
            if (mBookingServiceAdapter != null) {
                int pos = spinnerServices.getSelectedItemPosition();
                long serviceId = mBookingServiceAdapter.getItemId(pos);
                bookingData.setBookingServiceId(serviceId);
            }

            bookingData.setClientName(editTextName.getText().toString());
            bookingData.setClientEmail(editTextEmail.getText().toString());

            if (phone) {
                bookingData.setClientPhone(editTextPhone.getText().toString());
            }

            // Birth date is sent as three separate strings; the month has one added, so picker
            // month 0 is sent as "1".
            if (born) {
                bookingData.setClientBornYear(String.valueOf(datePicker.getYear()));
                bookingData.setClientBornMonth(String.valueOf(datePicker.getMonth() + 1));
                bookingData.setClientBornDay(String.valueOf(datePicker.getDayOfMonth()));
            }

            if (text) {
                bookingData.setClientText(editTextText.getText().toString());
            }

            bookingCreateJson.setWidgetBookingData(bookingData);

            // The progress bar stays visible until one of the listener callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(new BookingCreateRequest(getActivity(), parentId, bookingCreateJson),
                    new RequestListener<Void>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Callbacks can arrive after the fragment is detached; isAdded guards the
                    // getActivity and getString calls, which need an attached fragment.
                    if (isAdded()) {
                        hideProgress();
                        // Every failure shows the same unavailable-interval message at the top of
                        // the screen, and the form stays open so the user can try again.
                        Toaster.
                                showLongAndGravity(getActivity(),
                                        getString(R.string.this_interval_is_not_available), Gravity.TOP);
                    }
                }

                @Override
                public void onRequestSuccess(Void aVoid) {
                    if (isAdded()) {
                        hideProgress();
                        // The form dialog is dismissed first, then a separate AlertDialog on the
                        // same activity shows the confirmation.
                        getDialog().dismiss();
                        showSuccessDialog();
                    }
                }
            });
        }
    }

    /**
     * Titled with the title argument; OK only closes this prompt, and the form stays open for
     * corrections.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(getString(R.string.please_fix_errors_and_try_again))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(getString(R.string.your_request_has_been_sent))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.putExtra("request", true);
                        // Reports the booking to the target fragment with result code 10 and a
                        // "request" extra set to true; a target fragment must have been set on
                        // this dialog, because getTargetFragment returns null otherwise.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 10, intent);
                        dialog.dismiss();

                    }
                });
        builder.show();
    }

    private void hideProgress() {
        // Skips the update when the activity or the progress bar is already gone, because this
        // runs from network callbacks.
        if (getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;

        //noinspection SwitchStatementWithTooFewBranches
        switch (id) {
            case GADGET_LOADER:
                // Reads only the booking_services column of the gadget row whose _id equals
                // parentId, through the "gadget" content URI.
                cursorLoader = new CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("gadget"),
                        new String[]{"booking_services"},
                        "_id=?",
                        new String[]{String.valueOf(parentId)}, null);
                break;

        }

        // Any id other than GADGET_LOADER yields null.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        //noinspection SwitchStatementWithTooFewBranches
        switch (loader.getId()) {
            case GADGET_LOADER:
                // Only the first row is used; an empty cursor leaves the spinner and its label
                // hidden.
                if (data.moveToFirst()) {
                    initServicesSpinner(data);
                }
                break;
        }
    }

    private void initServicesSpinner(Cursor data) {
        // The column holds the services as a JSON array string; a null value or an empty list
        // keeps the spinner hidden.
        String bookingServices = CursorUtils.getString(data, "booking_services");

        if (bookingServices != null) {
            // The TypeToken keeps the generic List<BookingService> type, so Gson builds
            // BookingService elements rather than generic maps.
            Type serviceListType = new TypeToken<List<BookingService>>() {
            }.getType();
            List<BookingService> bookingServicesList = new Gson().fromJson(bookingServices, serviceListType);
            if (bookingServicesList != null && !bookingServicesList.isEmpty()) {
                mBookingServiceAdapter = new BookingServicesSpinnerAdapter();
                mBookingServiceAdapter.setData(bookingServicesList);
                spinnerServices.setAdapter(mBookingServiceAdapter);

                spinnerServices.setVisibility(View.VISIBLE);
                tvServiceLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No reference to the cursor is kept, so nothing has to be released on reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Create-request body as annotated for Gson: request, widget_booking_data and the slot fields
     * day, month, year, min and hour at the top level.
     */
    public static class BookingCreateJson {
        private Request request;

        @SerializedName("widget_booking_data")
        private WidgetBookingData widgetBookingData;

        private int day;

        private int month;

        private int year;

        private int min;

        private int hour;

        /**
         * Private, yet createBooking can call it because members of a nested class are accessible
         * within the enclosing class.
         */
        private BookingCreateJson(int day, int month, int year, int min, int hour) {
            this.day = day;
            this.month = month;
            this.year = year;
            this.min = min;
            this.hour = hour;
        }

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public WidgetBookingData getWidgetBookingData() {
            return widgetBookingData;
        }

        public void setWidgetBookingData(WidgetBookingData widgetBookingData) {
            this.widgetBookingData = widgetBookingData;
        }

        /**
         * Serialized as the "request" object, which carries only device_udid.
         */
        public static class Request {
            @SerializedName("device_udid")
            private String deviceUdid;

            public void setDeviceUdid(String deviceUdid) {
                this.deviceUdid = deviceUdid;
            }
        }

        public static class WidgetBookingData {

            /**
             * Stays 0 when no services were loaded.
             */
            @SerializedName("booking_service_id")
            private long bookingServiceId;

            @SerializedName("client_name")
            private String clientName;

            @SerializedName("client_email")
            private String clientEmail;

            @SerializedName("client_phone")
            private String clientPhone;

            @SerializedName("client_text")
            private String clientText;

            /**
             * Defaults to 0 and becomes 1 only when the urgent box was checked.
             */
            @SerializedName("is_urgent")
            private int isUrgent = 0;

            /**
             * The birth date is split over three keys, one per part, named exactly as shown.
             */
            @SerializedName("client_born(3i)")
            private String clientBornDay;

            @SerializedName("client_born(2i)")
            private String clientBornMonth;

            @SerializedName("client_born(1i)")
            private String clientBornYear;

            public void setBookingServiceId(long bookingServiceId) {
                this.bookingServiceId = bookingServiceId;
            }

            public void setClientText(String clientText) {
                this.clientText = clientText;
            }

            public void setClientBornYear(String clientBornYear) {
                this.clientBornYear = clientBornYear;
            }

            public void setClientBornMonth(String clientBornMonth) {
                this.clientBornMonth = clientBornMonth;
            }

            public void setClientBornDay(String clientBornDay) {
                this.clientBornDay = clientBornDay;
            }

            public void setIsUrgent(int isUrgent) {
                this.isUrgent = isUrgent;
            }

            public void setClientEmail(String clientEmail) {
                this.clientEmail = clientEmail;
            }

            public void setClientName(String clientName) {
                this.clientName = clientName;
            }

            public void setClientPhone(String clientPhone) {
                this.clientPhone = clientPhone;
            }
        }
    }
}
