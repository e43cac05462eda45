package com.dranerel.commonbusinesslib.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that starts at the given "yyyy-MM-dd" date (today when it does not parse) and
 * writes the chosen date into the field in the same form.
 */
public class DateSelector {
    private final Activity activity;
    private final Calendar calendar = Calendar.getInstance();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public DateSelector(Activity activity, String date) {
        this.activity = activity;
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            // today
        }
    }

    public void showPicker(final EditText editText) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                editText.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
