/*
 * Shows a date picker dialog preset to the year, month and day passed in its arguments, and limits
 * the choice to between one year before and one year after the current date. The caller must set
 * the arguments, and call setCallBack before the dialog is created, because onCreateDialog reads
 * both only once; the context comes from onAttach. On versions above Honeycomb the limits are set
 * on the picker directly; otherwise change listeners put the picker back on the preset date when a
 * choice falls outside them.
 */
package com.brinora.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    private Context mContext;
    /**
     * Preset date read in setArguments; month is zero-based, as Calendar and DatePickerDialog
     * expect, and a missing key reads as 0.
     */
    private int year, month, day;
    private DatePickerDialog.OnDateSetListener ondateSet;
    private Calendar calFormaxYear, calForminYear;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    /**
     * Reads the preset date as soon as the arguments are set, so args must not be null and should
     * hold the year, month and day keys.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }


    @Override
    public void onAttach(Context context) {
            super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(mContext, ondateSet, year, month, day);

        // Blocks focus on the picker's inner views, so its fields can't take focus and be typed
        // into.
        dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        calFormaxYear = Calendar.getInstance();
        // Same day and time of day next year; Calendar is lenient, so starting from 29 February
        // the bound rolls over to 1 March.
        calFormaxYear.set(calFormaxYear.get(Calendar.YEAR) + 1, calFormaxYear.get(Calendar.MONTH), calFormaxYear.get(Calendar.DAY_OF_MONTH));
        long maxYear = calFormaxYear.getTimeInMillis();

        calForminYear = Calendar.getInstance();
        calForminYear.set(calForminYear.get(Calendar.YEAR) - 1, calForminYear.get(Calendar.MONTH), calForminYear.get(Calendar.DAY_OF_MONTH));
        long minYear = calForminYear.getTimeInMillis();


        // Above Honeycomb the picker enforces the range itself; below it, listeners compare each
        // change against the millisecond bounds computed above.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            dialog.getDatePicker().setMinDate(minYear);

            dialog.getDatePicker().setMaxDate(maxYear);
        } else {
            final DatePicker lastDate = dialog.getDatePicker();
            lastDate.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calFormaxYear.set(year, monthOfYear, dayOfMonth);
                    if (calFormaxYear.getTimeInMillis() > maxYear) {
                        view.init(DatePickerFragment.this.year, month, day, this);
                    }
                }
            });

            final DatePicker startDate = dialog.getDatePicker();
            startDate.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calForminYear.set(year, monthOfYear, dayOfMonth);
                    if (calForminYear.getTimeInMillis() < minYear || calForminYear.getTimeInMillis() > maxYear) {
                        view.init(DatePickerFragment.this.year, month, day, this);
                    }
                }
            });
        }

        return dialog;
    }
}
