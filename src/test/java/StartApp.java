/*
 * Loads a data file, launches the app's launcher activity and follows each activity it starts,
 * printing visible texts and saving a picture of every screen. start seeds the site and Firestore
 * from the same JSON file. run drives the activities recursively, settle advances the looper
 * between steps, and show with texts records each screen. The screens counter numbers the pictures
 * across the whole run.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.tikhelpercorp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestBase;
import view.activity.WelcomeActivity;

/** The start example (no test): stand-ins hold stubs/start-data.json, the host launches the app. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    /**
     * Goes up once per shown screen, giving file names such as 1-X then 2-Y in order.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        File data = new File("stubs/start-data.json");
        site.load(data);
        // LONG_OR_DOUBLE keeps whole JSON numbers as Long instead of Double in the Firestore
        // documents.
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        Map<String, Map<String, Object>> all = gson.fromJson(Files.readString(data.toPath()), Map.class);
        // Each entry under "firestore" maps a document path to its fields, and all are written
        // before the app starts.
        all.get("firestore").forEach((path, doc) -> FirebaseFirestore.getInstance().document(path).set(doc));
        Context context = RuntimeEnvironment.getApplication();
        // The run starts from this package's launcher intent, as tapping the app icon would.
        Activity last = run(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        System.out.println("Run ends on " + last.getClass().getSimpleName());
    }

    /** Runs an activity, launching what it starts; returns the activity the run rests on. */
    private Activity run(Intent intent) throws Exception {
        // The class named by the intent's component is built with that intent and taken through
        // setup, which creates, starts and resumes it.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        while (true) {
            settle(activity);
            if (activity.isFinishing()) {
                // A finishing activity that started nothing ends the run here.
                if (shadowOf(activity).peekNextStartedActivityForResult() == null) return activity;
            } else {
                show(activity);
                if (activity instanceof WelcomeActivity) { // the new user taps Next until the intro closes
                    activity.findViewById(R.id.btn_next).performClick();
                    continue;
                }
            }
            // Takes the next started activity, consuming it so the loop doesn't see it again.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next == null) return activity;
            if (next.intent.getComponent() == null) continue; // a link outside the app
            Activity child = run(next.intent);
            // A child that stays open is where the run rests; otherwise its result is passed back
            // and the parent's loop goes on.
            if (!child.isFinishing()) return child;
            // A negative request code comes from a start without a result, so nothing is
            // delivered.
            if (next.requestCode >= 0)
                shadowOf(activity).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
    }

    /** Runs the main looper and background work until the activity moves on, or 3 s pass. */
    private static void settle(Activity activity) throws InterruptedException {
        // At most 60 rounds: each advances the looper clock 100 ms and sleeps 50 ms of real time
        // for background threads, giving up to 6 s of looper time and 3 s of sleep.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Returns early once the activity finishes, has started another activity, or shows a
            // dialog.
            if (activity.isFinishing() || shadowOf(activity).peekNextStartedActivityForResult() != null
                    || dialog != null && dialog.isShowing()) return;
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) {
        String name = ++screens + "-" + activity.getClass().getSimpleName();
        System.out.println("Screen " + name + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        texts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog is printed and drawn; a dismissed latest dialog is ignored.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("  dialog:");
            texts(top);
        }
        try {
            // A root of zero width or height makes createBitmap throw; the catch below prints the
            // reason, so the screen's texts are still logged.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top != null) {
                // Centres the dialog on the picture; e.g. a 1080×1920 root with an 800×600 dialog
                // shifts it by 140 and 660.
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file);
        } catch (Throwable e) {
            System.out.println("  no picture: " + e);
        }
    }

    private static void texts(View view) {
        view.computeScroll();
        // A hidden view, or one with no area on screen, is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint(); // or an empty field's hint
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        // Recurses in child order, so the texts print in the view tree's order, parents before
        // children.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }
}
