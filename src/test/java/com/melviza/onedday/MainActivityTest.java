/*
 * Robolectric tests for the day-counter screen: each test seeds the "DDAY" preferences, starts the
 * activity and checks the label text, text colour, background colour and typeface style it shows.
 * Some tests then click the calendar, colour and style buttons and check both the view and what
 * gets written back to preferences, restarting the activity to prove values persist. Tests run in
 * sequence against a shared preferences file, so each assumes Robolectric resets it between tests.
 */
package com.melviza.onedday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One day in milliseconds, 86,400,000; the label counts whole days of this length.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Same file name the activity must read, so values committed here are seen on its next start.
     */
    private final SharedPreferences pref =
            RuntimeEnvironment.getApplication().getSharedPreferences("DDAY", Context.MODE_PRIVATE);

    /**
     * setup() drives the activity through create, start and resume, so its views are filled in
     * before any assertion.
     */
    private ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String label(MainActivity a) {
        return ((TextView) a.findViewById(R.id.dday)).getText().toString();
    }

    private static int[] colors(MainActivity a) {
        return a.getResources().getIntArray(R.array.text_color);
    }

    private static int[] bgColors(MainActivity a) {
        return a.getResources().getIntArray(R.array.bg_color);
    }

    private static int textColor(MainActivity a) {
        return ((TextView) a.findViewById(R.id.dday)).getCurrentTextColor();
    }

    private static int background(MainActivity a) {
        // Assumes the background is a plain ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) a.findViewById(R.id.background).getBackground()).getColor();
    }

    private static int style(MainActivity a) {
        Typeface typeface = ((TextView) a.findViewById(R.id.dday)).getTypeface();
        // A TextView with no typeface set returns null, which counts as NORMAL.
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    private void storeDate(long millis) {
        // commit() writes synchronously, so the value is stored before the next start() reads it;
        // the zone key must be present too (see dateWithoutZoneIsIgnored).
        pref.edit().putLong("DATE_value", millis).putString("DATE_zone", "UTC").commit();
    }

    @Test
    public void firstStartShowsDZeroWithWrappedDefaults() {
        MainActivity a = start().get();
        int[] colors = colors(a);
        int[] bgColors = bgColors(a);
        assertEquals("D-0", label(a));
        // Default index 8 wraps by array length, e.g. with 5 colours it lands on index 3.
        assertEquals(colors[8 % colors.length], textColor(a));
        assertEquals(bgColors[4 % bgColors.length], background(a));
        assertEquals(Typeface.BOLD, style(a));
        // The wrapped index, not the raw 8, is expected to be written back.
        assertEquals(8 % colors.length, pref.getInt("TXTCOLOR_value", -1));
    }

    @Test
    public void storedDateAndStylesAreShown() {
        // The extra hour keeps truncating division at 3 even after a few milliseconds pass, so the
        // label is D-3.
        storeDate(System.currentTimeMillis() + 3 * DAY + 60 * 60 * 1000L);
        pref.edit().putInt("TXTCOLOR_value", 0).putInt("BGCOLOR_value", 1)
                .putInt("FONTSIZE_value", 2).commit();
        MainActivity a = start().get();
        assertEquals("D-3", label(a));
        assertEquals(colors(a)[0], textColor(a));
        assertEquals(bgColors(a)[1], background(a));
        // Stored font value 2 is expected to give italic.
        assertEquals(Typeface.ITALIC, style(a));
    }

    @Test
    public void pastDateCountsDaysToo() {
        // A date 2 days and 1 hour in the past still shows D-2: only the size of the gap is shown,
        // not its sign.
        storeDate(System.currentTimeMillis() - 2 * DAY - 60 * 60 * 1000L);
        assertEquals("D-2", label(start().get()));
    }

    @Test
    public void dateWithoutZoneIsIgnored() {
        // With a date but no DATE_zone entry the stored date is not used and the label stays D-0.
        pref.edit().putLong("DATE_value", System.currentTimeMillis() + 5 * DAY).commit();
        assertEquals("D-0", label(start().get()));
    }

    @Test
    public void pickingADateStoresItAndUpdatesTheLabel() {
        MainActivity a = start().get();
        a.findViewById(R.id.btn_calendar).performClick();
        // Run posted work on the main looper so the click's dialog is actually shown before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getYear());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());

        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, 10);
        // Calendar months are zero-based, the same as DatePicker expects.
        picker.updateDate(target.get(Calendar.YEAR), target.get(Calendar.MONTH),
                target.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long stored = pref.getLong("DATE_value", 0);
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(stored);
        assertEquals(target.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        // The picked date is expected at local midnight, not the current time of day.
        assertEquals(0, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(TimeZone.getDefault().getID(), pref.getString("DATE_zone", null));
        // Same rule as the label: truncate the millisecond gap to whole days and drop the sign,
        // e.g. 9.6 days ahead gives 9.
        long expected = Math.abs((stored - System.currentTimeMillis()) / DAY);
        assertEquals("D-" + expected, label(a));
    }

    @Test
    public void tappingTheLabelOpensThePickerOnTheStoredDate() {
        Calendar stored = Calendar.getInstance();
        // set() keeps the current time of day; only year, month and day are checked below.
        stored.set(2030, Calendar.MARCH, 5);
        storeDate(stored.getTimeInMillis());
        MainActivity a = start().get();
        a.findViewById(R.id.dday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(2030, picker.getYear());
        assertEquals(Calendar.MARCH, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
    }

    @Test
    public void textColourCyclesWrapsAndIsKept() {
        MainActivity a = start().get();
        int[] colors = colors(a);
        int idx = 8 % colors.length;
        // One full lap of clicks, so the last step wraps back to the start, e.g. 5 colours from
        // index 3 give 4, 0, 1, 2, 3.
        for (int i = 1; i <= colors.length; i++) {
            a.findViewById(R.id.btn_font_color).performClick();
            assertEquals(colors[(idx + i) % colors.length], textColor(a));
        }
        a.findViewById(R.id.btn_font_color).performClick();
        // A fresh activity must show the colour the last click chose, so each click is persisted.
        assertEquals(textColor(a), textColor(start().get()));
    }

    @Test
    public void backgroundColourCyclesWrapsAndIsKept() {
        MainActivity a = start().get();
        int[] colors = bgColors(a);
        int idx = 4 % colors.length;
        for (int i = 1; i <= colors.length; i++) {
            a.findViewById(R.id.btn_bg_color).performClick();
            assertEquals(colors[(idx + i) % colors.length], background(a));
            // After every click the text and background colours must differ.
            assertNotEquals(textColor(a), background(a));
        }
        a.findViewById(R.id.btn_bg_color).performClick();
        assertEquals(background(a), background(start().get()));
    }

    @Test
    public void fontStyleCyclesBackToBoldAndIsKept() {
        MainActivity a = start().get();
        // Expected order from the bold default; the fourth click returns to bold.
        int[] expected = {Typeface.NORMAL, Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.BOLD};
        for (int style : expected) {
            a.findViewById(R.id.btn_font_size).performClick();
            assertEquals(style, style(a));
        }
        a.findViewById(R.id.btn_font_size).performClick();
        // The fifth click gives NORMAL, and a new activity reads it back.
        assertEquals(Typeface.NORMAL, style(start().get()));
    }

    @Test
    public void leavingFinishesAndResumingRefreshesTheLabel() {
        ActivityController<MainActivity> controller = start();
        controller.pause();
        // Pausing is expected to finish the activity.
        assertTrue(controller.get().isFinishing());
        // Written while paused, so only a re-read on resume can make the label show D-7 (the extra
        // hour guards the truncation).
        storeDate(System.currentTimeMillis() + 7 * DAY + 60 * 60 * 1000L);
        controller.resume();
        assertEquals("D-7", label(controller.get()));
    }
}
