/*
 * Shows a countdown to one chosen date and lets the user cycle the countdown's text color,
 * background color and typeface. Everything is kept in the private "DDAY" preferences file, which
 * MyDatePickerFragment also reads and writes. onCreate loads the saved indices, applies them
 * through the three change methods with isClick false, then computes the countdown. A date picked
 * in the dialog is saved by the fragment, and its onSelectListener callback posts setDday back
 * through mHandler so the label is redrawn from the new value.
 */
package com.melviza.onedday;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The text and background indices live in fields between calls, but ftIdx is re-read from
 * preferences on every fontStyleChange call.
 */
public class MainActivity extends AppCompatActivity {

    TextView dday;
    /**
     * Opened in onCreate; every read and write in this class goes through it.
     */
    SharedPreferences pref;
    String key = "DATE";
    String txtKey = "TXTCOLOR";
    String bgKey = "BGCOLOR";
    String ftKey = "FONTSIZE";
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on that thread and may
     * touch views.
     */
    Handler mHandler = null;

    int textColorIdx = 0;
    int bgColorIdx = 0;
    int ftIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHandler = new Handler();

        dday = findViewById(R.id.dday);
        dday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDate();
            }
        });

        pref = getApplicationContext().getSharedPreferences("DDAY", Context.MODE_PRIVATE);
        // Defaults of 8 and 4 apply only before anything is stored; textChange and bgChange wrap
        // them modulo the array length before use.
        textColorIdx = getValue(pref, txtKey, 8);
        bgColorIdx = getValue(pref, bgKey, 4);
        textChange(false);
        bgChange(false);
        fontStyleChange(false);
        setDday();
    }


    /**
     * Dispatches on the clicked view's id; ids not listed are ignored.
     */
    public void onClickButtons(View view) {
        switch (view.getId())
        {
            case R.id.btn_calendar:
                onClickDate();
                break;
            case R.id.btn_font_color:
                textChange(true);
                break;
            case R.id.btn_bg_color:
                bgChange(true);
                break;
            case R.id.btn_font_size:
                fontStyleChange(true);
                break;

        }
    }
    /**
     * Each click advances one step through BOLD, NORMAL, ITALIC, BOLD_ITALIC and wraps; for
     * example, a stored 3 plus a click gives (4+4)%4 = 0, so BOLD, and that is written back.
     */
    private void fontStyleChange(boolean isClick)
    {
        int style[] = {Typeface.BOLD, Typeface.NORMAL, Typeface.ITALIC, Typeface.BOLD_ITALIC} ;
        ftIdx = getValue(pref, ftKey, 0);
        if(isClick) ftIdx++;
        ftIdx = (ftIdx+ style.length) % style.length ;

        dday.setTypeface(null, style[ftIdx]);
        putValue(pref, ftKey, ftIdx);
    }

    /**
     * Adding numOfColor before the modulo keeps the index non-negative; for example, with 5 colors
     * the default 8 becomes (8+5)%5 = 3.
     */
    private void textChange(boolean isClick)
    {
        int [] colors = getResources().getIntArray(R.array.text_color);
        int numOfColor = colors.length;
        if(isClick) textColorIdx++;

        textColorIdx = (textColorIdx+numOfColor) % numOfColor;
        dday.setTextColor(colors[textColorIdx]);
        putValue(pref, txtKey, textColorIdx);

    }

    private void bgChange(boolean isClick)
    {
        int [] colors = getResources().getIntArray(R.array.bg_color);
        int numOfColor = colors.length;
        if(isClick) bgColorIdx++;
        bgColorIdx = (bgColorIdx+numOfColor) % numOfColor;
        View view = findViewById(R.id.background);
        view.setBackgroundColor(colors[bgColorIdx]);
        putValue(pref, bgKey, bgColorIdx);
    }


    /**
     * With no saved date, the default is the current time, so the label shows D-0.
     */
    private void setDday() {
        Date dday = getDate(pref, key, Calendar.getInstance().getTime());

        Date now = Calendar.getInstance().getTime();
        // A picked date is stored at midnight, so one set for tomorrow, checked at 15:00 today, is
        // about 9 hours away and shows D-0.
        int diff = getDiff(now, dday);
        TextView dDay = findViewById(R.id.dday);
        dDay.setText("D-"+diff);

    }

    @Override
    public void onPause() {
        // finish() follows every pause, so the activity closes whenever it leaves the foreground
        // and the next visit starts over in onCreate.
        super.onPause();  // Always call the superclass method first
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDday();
    }

    /**
     * Integer division truncates to whole days, and Math.abs drops the sign, so a date 36 hours
     * ahead or 36 hours past both give 1.
     */
    private int getDiff(Date now, Date dday)
    {
        int diff;
        long diffMillis = dday.getTime() - now.getTime();
        diff = (int)Math.abs(( diffMillis / (24 * 60 * 60 * 1000)));
        return diff;
    }

    private void onClickDate() {

        MyDatePickerFragment dateFrag = new  MyDatePickerFragment();
        getSupportFragmentManager().beginTransaction();
        dateFrag.show(getSupportFragmentManager(),"Select D Day");
        // Set right after show() because the dialog has not been created yet.
        dateFrag.setSelectListener(new onSelectListener() {
            public void selected() {
                mHandler.post(new Runnable() {
                    public void run() {
                        //DatePicker로 셋팅된 값으로 dday 세팅
                        setDday();
                    }
                });
            }
        });

    }

    /**
     * Needs both the "_value" and "_zone" entries; setting the zone after the millis leaves the
     * instant returned by getTime unchanged.
     */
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

    /**
     * Each entry is written with its own synchronous commit.
     */
    public void putDate(SharedPreferences pref, String key, Date value, TimeZone tz) {
        pref.edit().putLong(key + "_value", value.getTime()).commit();
        pref.edit().putString(key + "_zone", tz.getID()).commit();
    }

    /**
     * The "_value" suffix means the stored key is, for example, "TXTCOLOR_value".
     */
    public int getValue(SharedPreferences pref, String key, int defaultValue) {
        if (!pref.contains(key + "_value")) {
            return defaultValue;
        }
        return pref.getInt(key + "_value", 0);
    }

    public void putValue(SharedPreferences pref, String key, int value) {
        pref.edit().putInt(key + "_value", value).commit();
    }

}
