/*
 * The start command, no test (surefire excludes it; -Dtest=AppStart runs it): starts the app
 * under Robolectric from the manifest's launcher on the device stand-ins, seeded from
 * -Dstart.media=DIR or else from a video and an MP3 made with ffmpeg, lets the splash's four
 * seconds pass, then prints the activity reached with the texts and buttons on its screen and
 * saves a PNG of the screen (-Dstart.png=FILE, default target/start.png).
 */
package device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Device.install();
        String dir = System.getProperty("start.media", "");
        File media = new File(dir);
        if (dir.isEmpty()) {
            media = Environment.getExternalStorageDirectory();
            Device.makeClip(new File(media, "Movies/clip.mp4"), 3);
            Device.makeClip(new File(media, "Music/tone.mp3"), 3);
        }
        System.out.println("Media store: " + Device.seed(media.getAbsoluteFile()) + " files from " + media.getAbsolutePath());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(launch.getPackage(), found.get(0).activityInfo.name);
        Activity activity = open(launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // follow the screens the app opens until it settles (background tasks post their results)
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(200);
            }
        }

        System.out.println("Reached: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View screen = activity.getWindow().getDecorView();
        print(screen, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("Dialog on top (" + dialog.getClass().getName() + "):");
            print(top, "  ");
        }
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        screen.draw(canvas);
        if (top != null) {
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the shown texts and buttons of a view tree, one a line. */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // an id made at run time has no name
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        boolean button = view instanceof Button || view instanceof ImageButton || view.isClickable();
        if ((text != null && text.length() > 0) || (button && !(view instanceof ViewGroup && id.isEmpty()))) {
            System.out.println(indent + (button ? "[button] " : "") + view.getClass().getSimpleName() + id
                    + (text == null || text.length() == 0 ? "" : " \"" + text + "\""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
