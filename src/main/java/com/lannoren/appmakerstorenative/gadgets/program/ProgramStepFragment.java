/*
 * Shows one calendar entry of a program gadget and the step it belongs to. onCreateView reads the
 * gadget id and entry id from the arguments and finds the views; onViewCreated starts the progress
 * indicator and runs CalendarGetDataRequest through the spice manager. On success the returned
 * wrapper fills the entry's title, local date and alert text. When a step came with it, the
 * wrapper also sets the action bar title and adds one two-line row per form element in sorted
 * order, showing the participation's answer or, for the element the entry is linked to, the
 * entry's date.
 */
package com.lannoren.appmakerstorenative.gadgets.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel.CalendarData;
import com.lannoren.appmakerstorenative.data.entity.program.FormElement;
import com.lannoren.appmakerstorenative.data.entity.program.FormValue;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.entity.program.SelectOption;
import com.lannoren.appmakerstorenative.data.entity.program.Step;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.CalendarGetDataRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The program step a calendar entry (calendar_data_arg) belongs to: the entry, then the step's form
 * elements with the answers of the participation.
 */
public class ProgramStepFragment extends BaseAppFragment {

    /**
     * Argument key holding the calendar entry id as a long; a missing key reads as 0.
     */
    private static final String CALENDAR_DATA_ARG = "calendar_data_arg";

    private long mGadgetId;
    private long mCalendarDataId;
    private TextView mTextViewCalendarTitle;
    private TextView mTextViewCalendarDate;
    private TextView mTextViewAlertText;
    private TextView mTextViewStepTitle;
    private LinearLayout mLinearLayoutElements;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_program_step, container, false);
        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());
        mCalendarDataId = getArguments().getLong(CALENDAR_DATA_ARG);

        mTextViewCalendarTitle = (TextView) rootView.findViewById(R.id.textViewCalendarTitleProgramStep);
        mTextViewCalendarDate = (TextView) rootView.findViewById(R.id.textViewCalendarDateProgramStep);
        mTextViewAlertText = (TextView) rootView.findViewById(R.id.textViewAlertTextProgramStep);
        mTextViewStepTitle = (TextView) rootView.findViewById(R.id.textViewStepTitleProgramStep);
        mLinearLayoutElements = (LinearLayout) rootView.findViewById(R.id.linearLayoutElementsProgramStep);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startProgress();
        getSpiceManager().execute(new CalendarGetDataRequest(getActivity(), mGadgetId, mCalendarDataId),
                new BaseErrorRequestListener<CalendarDataWrapper>(getActivity()) {
                    @Override
                    public void onRequestSuccess(CalendarDataWrapper calendarDataWrapper) {
                        // The response can arrive after the view is gone; then nothing is touched,
                        // as the view fields would belong to a destroyed layout.
                        if (getView() != null) {
                            stopProgress(false);
                            showCalendarData(calendarDataWrapper);
                        }
                    }
                });
    }

    private void showCalendarData(CalendarDataWrapper wrapper) {
        CalendarData calendarData = wrapper.calendarData;
        mTextViewCalendarTitle.setText(calendarData.title);
        mTextViewCalendarDate.setText(formatDate(calendarData.currentStartAt));
        mTextViewAlertText.setText(calendarData.alertText);

        // the request leaves the step out when no step holds the entry's form element
        if (wrapper.step != null) {
            ActionBarUtils.setTitle(getActivity(), wrapper.step.title);
            mTextViewStepTitle.setText(wrapper.step.title);
            // Sorted on a copy so the step's own list keeps its order; the order comes from
            // FormElement's compareTo.
            List<FormElement> formElements = new ArrayList<>(wrapper.step.formElements);
            Collections.sort(formElements);
            for (FormElement formElement : formElements) {
                TwoLineListItem twoLineListItem = (TwoLineListItem) getActivity().getLayoutInflater()
                        .inflate(android.R.layout.simple_list_item_2, mLinearLayoutElements, false);
                twoLineListItem.getText1().setText(formElement.title);
                // The element the entry is linked to shows the date already formatted above
                // instead of a stored answer; every other element shows the participation's value.
                twoLineListItem.getText2().setText(formElement.id == calendarData.calendarLinkedTo.elementId
                        ? mTextViewCalendarDate.getText() : getValue(wrapper.participation, formElement));
                mLinearLayoutElements.addView(twoLineListItem);
            }
        }
    }

    /**
     * The participation's answer to the element; a select answer is its option's title.
     */
    private static String getValue(Participation participation, FormElement formElement) {
        // The first value for the element wins; no value gives null, which leaves the row's second
        // line empty. A participation is needed whenever a step is present.
        for (FormValue formValue : participation.formValues) {
            if (formValue.elementId == formElement.id) {
                for (SelectOption selectOption : formElement.selectOptions) {
                    // Option ids are compared as strings with the stored value, e.g. an option
                    // with id 7 matches the value "7" and its title is shown; a value matching no
                    // option is shown as stored.
                    if (String.valueOf(selectOption.id).equals(formValue.value)) {
                        return selectOption.title;
                    }
                }
                return formValue.value;
            }
        }
        return null;
    }

    /**
     * The server's times are UTC, as "2016-03-10T07:00:00Z"; they are shown in the device's time
     * zone.
     */
    private static String formatDate(String time) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The literal 'Z' is not parsed as a zone, so the zone is set to UTC here; e.g. 07:00:00Z
        // shows as 08:00 on a device at UTC+1.
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Medium date and short time in the device's default locale and zone; a fresh
            // formatter per call keeps no shared state.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(serverFormat.parse(time));
        } catch (ParseException e) {
            // A string of another shape is shown unchanged.
            return time;
        }
    }

    /**
     * A calendar entry with the program step and the participation it belongs to.
     */
    public static class CalendarDataWrapper {
        public final Step step;
        /**
         * Read by getValue only when step is set.
         */
        public final Participation participation;
        public final CalendarData calendarData;

        public CalendarDataWrapper(Step step, Participation participation, CalendarData calendarData) {
            this.step = step;
            this.participation = participation;
            this.calendarData = calendarData;
        }
    }
}
