/*
 * Launches whatever activity the manifest marks as launcher, with its launch intent, prints the
 * label, text colour, background colour and typeface style, then draws the whole window into a
 * bitmap saved as a PNG. Native graphics mode is what lets the draw produce real pixels.
 */
package com.melviza.onedday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app's launcher activity in Robolectric, prints the label and saves the window as target/onedday.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when no launcher activity is declared, which makes the next line throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        TextView dday = activity.findViewById(R.id.dday);
        View background = activity.findViewById(R.id.background);
        // %08X prints each colour as eight hex digits, alpha first; a null typeface is reported as
        // style 0, NORMAL.
        System.out.printf("label %s, text colour #%08X, background #%08X, typeface style %d%n",
                dday.getText(), dday.getCurrentTextColor(),
                ((ColorDrawable) background.getBackground()).getColor(),
                dday.getTypeface() == null ? 0 : dday.getTypeface().getStyle());

        View window = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; setup() above must have run so the size is
        // non-zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or this throws.
        try (FileOutputStream out = new FileOutputStream("target/onedday.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/onedday.png");
    }
}
