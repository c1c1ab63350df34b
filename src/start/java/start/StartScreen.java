/*
 * Runs an app screen inside Robolectric as a one-off launcher. It picks the launcher activity, or
 * the class named by the activity property, can share the files listed in the share property to
 * it, and builds it through create, start and resume. After letting queued work run for about
 * three seconds, it prints the title, the visible texts and list sizes, and the options menu
 * items. It then draws the window into a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The host's part of the start: Robolectric stands in for the device. It builds the manifest's
 * application, starts the launcher activity (or -Dactivity=class), shares the launcher the files
 * of -Dshare=file,file (SEND_MULTIPLE; by default the sample recordings in src/start/samples),
 * prints what the screen shows and saves a PNG of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        String share = System.getProperty("share", "");
        // Sharing applies only to the launcher intent, so with -Dactivity set the share property
        // is ignored. Paths are comma separated and made absolute before they become file URIs.
        if (name.isEmpty() && !share.isEmpty()) {
            // The files are shared to the activity as another program would: SEND_MULTIPLE.
            ArrayList<Uri> files = new ArrayList<Uri>();
            for (String path : share.split(",")) {
                files.add(Uri.fromFile(new File(path).getAbsoluteFile()));
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        // The component must name an Activity subclass, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Thirty passes of 100 ms give background threads about three seconds of real time, and
        // each idle runs whatever they posted to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + type.getName());
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The menu is built here and passed through both create and prepare, so item visibility
        // reflects the screen's current state.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("Menu item: " + item.getTitle() + (item.isVisible() ? "" : " (hidden)"));
        }
        // The bitmap takes the decor view's laid-out size after setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "Text: " + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            System.out.println(indent + "List: " + ((AdapterView<?>) view).getCount() + " rows");
            // Children of a list are printed with a row marker, and nested lists stack the
            // markers.
            indent += "  row ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
