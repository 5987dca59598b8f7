/*
 * Shows a date picker seeded with the date saved in the "DDAY" preferences, or with today if none
 * is saved. When the user confirms, it saves the picked day and then calls the onSelectListener,
 * if one was set. It uses the same "DATE" key and "_value"/"_zone" entries as MainActivity.
 */
package com.melviza.onedday;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyDatePickerFragment extends DialogFragment {
    SharedPreferences pref;
    String key = "DATE";
    onSelectListener listener;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // pref is assigned here and later used by dateSetListener, so the dialog must be created
        // before a date can be saved.
        pref = getActivity().getApplicationContext().getSharedPreferences("DDAY", Context.MODE_PRIVATE);
        calendar.setTime(getDate(pref, key, calendar.getTime()));

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // Only the hour and minute are zeroed; seconds and milliseconds keep the current
            // time's values.
            calendar.set(year, month, day, 0, 0);
            putDate(pref, key, calendar.getTime(), calendar.getTimeZone());
            // Called only after the date has been committed, so the listener always reads the new
            // value.
            if(listener!=null)
                listener.selected();
        }

    };
    public void setSelectListener(onSelectListener selectListener)
    {
        listener = selectListener;

    }

    public Date getDate(SharedPreferences pref, String key, Date defaultValue) {
        Date result = defaultValue;
        if (!pref.contains(key + "_value") || !pref.contains(key + "_zone")) {
            return result;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(pref.getLong(key + "_value", 0));
        calendar.setTimeZone(TimeZone.getTimeZone(pref.getString(key+"_zone", TimeZone.getDefault().getID())));
        result = calendar.getTime();
        return result;
    }


    public void putDate(SharedPreferences pref, String key, Date value, TimeZone tz) {
        pref.edit().putLong(key + "_value", value.getTime()).commit();
        pref.edit().putString(key + "_zone", tz.getID()).commit();
    }

}
