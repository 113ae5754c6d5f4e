// Stand-in for RobotoCalendarView (com.solvanor.robotocalendar, a renamed marcohc RobotoCalendarView
// 1.x), which no registry serves: a month calendar built in code that draws the month's days, marks
// days and reports the chosen date (the day at the time of day of the calendar it was given).
package com.solvanor.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RobotoCalendarView extends LinearLayout {

    /** A style is the colour a marked day is drawn with. */
    public static final int GREEN_CIRCLE = 0xFF81C784;
    private static final int CURRENT_DAY_COLOR = 0xFFFFF176;

    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    private RobotoCalendarListener mListener;
    private Calendar mCalendar;
    private final TextView mTitle;
    private final TextView[] mDays = new TextView[42];

    public RobotoCalendarView(Context context) {
        this(context, null);
    }

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button left = new Button(context);
        left.setText("<");
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onLeftButtonClick();
            }
        });
        Button right = new Button(context);
        right.setText(">");
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onRightButtonClick();
            }
        });
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        header.addView(left);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(right);
        addView(header);
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setMinHeight(96);
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = (Calendar) mCalendar.clone();
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.getText().toString()));
                        if (mListener != null) mListener.onDateSelected(calendar.getTime());
                    }
                });
                mDays[week * 7 + i] = day;
                row.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        mListener = listener;
    }

    public void initializeCalendar(Calendar calendar) {
        mCalendar = (Calendar) calendar.clone();
        mTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calendar.getTime()));
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < mDays.length; i++) {
            int dayOfMonth = i - offset + 1;
            boolean inMonth = dayOfMonth >= 1 && dayOfMonth <= days;
            mDays[i].setText(inMonth ? String.valueOf(dayOfMonth) : "");
            mDays[i].setEnabled(inMonth);
            mDays[i].setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void markDayAsCurrentDay(Date date) {
        dayView(date).setBackgroundColor(CURRENT_DAY_COLOR);
    }

    public void markDayWithStyle(int style, Date date) {
        dayView(date).setBackgroundColor(style);
    }

    private TextView dayView(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        for (TextView view : mDays) {
            if (day.equals(view.getText().toString())) return view;
        }
        return mDays[0];
    }
}
