/*
 * Loads one calendar entry together with the program context it is linked to, and returns all
 * three pieces in a CalendarDataWrapper. The steps run in a fixed chain: first the entry is
 * fetched, then the local content provider supplies the id of the stored program gadget. The
 * entry's linked participation id then gives the participation, and that participation's program
 * id gives the program details. Last, the step is found by matching the entry's linked form
 * element id against each step's form elements. Each call needs the result of the one before it.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;
import android.database.Cursor;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel.CalendarData;
import com.lannoren.appmakerstorenative.data.entity.program.FormElement;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.data.entity.program.Step;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment.CalendarDataWrapper;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CalendarGetDataRequest extends RetrofitSpiceRequest<CalendarDataWrapper, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;

    private long addedWidgetId;
    private long calendarDataId;

    public CalendarGetDataRequest(Context context, long addedWidgetId, long calendarDataId) {
        super(CalendarDataWrapper.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.context = context;
        this.addedWidgetId = addedWidgetId;
        this.calendarDataId = calendarDataId;
    }

    @Override
    public CalendarDataWrapper loadDataFromNetwork() throws Exception {
        // Clearing the retry policy means a failure in any of the three network calls fails the
        // whole request at once, and the service does not run it again.
        setRetryPolicy(null);

        CalendarData calendarData = getService().calendarGetData(apiVersion, appUid, addedWidgetId, calendarDataId);

        // Look up the id of the locally stored program gadget
        long programGadgetId = 0;
        // If the cursor is null or has no row, the id stays 0 and both program calls below are
        // made with gadget id 0.
        Cursor programGadgetCursor = context.getContentResolver().query(
                AppProvider.contentUriNoNotify("gadget"),
                new String[]{"_id"},
                "key=?",
                new String[]{"program"},
                null);

        if (programGadgetCursor != null) {
            if (programGadgetCursor.moveToFirst()) {
                programGadgetId = CursorUtils.getLong(programGadgetCursor, "_id");
            }
            // The cursor is closed inside the null check, so it is released whether or not a row
            // was found.
            programGadgetCursor.close();
        }

        Participation participation = getService().getProgramParticipation(apiVersion, appUid, programGadgetId, calendarData.calendarLinkedTo.particitpationId);
        Program program = getService().getProgramDetails(apiVersion, appUid, programGadgetId, participation.programData.id, null);

        // Find the step containing the form element the calendar entry is linked to
        Step step = null;
        // The loop never exits early. If several steps hold the element, the last one is kept; if
        // none does, step stays null and the wrapper is built with a null step.
        for (Step programStep : program.steps) {
            for (FormElement formElement : programStep.formElements) {
                if (formElement.id == calendarData.calendarLinkedTo.elementId) {
                    step = programStep;
                }
            }
        }

        CalendarDataWrapper calendarDataWrapper = new CalendarDataWrapper(step, participation, calendarData);

        return calendarDataWrapper;
    }
}
