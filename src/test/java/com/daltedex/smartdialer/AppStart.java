package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.permission.checker.PermissionFakeActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, on Robolectric with the backend stand-in, follows the activities
 * it starts to the one on screen and writes that screen to target/start.png and its texts to
 * target/start.txt. -Dstart.click=ID taps the view with that id first (permission requests are
 * allowed). Run: mvn -q test -Dtest=AppStart [-Dstart.click=user_rules_separate_btn]
 * The tests use it to start the app and follow it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        String click = System.getProperty("start.click", "");
        if (!click.isEmpty()) {
            int id = screen.getResources().getIdentifier(click, "id", screen.getPackageName());
            screen.findViewById(id).performClick();
            screen = follow(screen);
        }
        snapshot(screen, new File("target/start.png"), new File("target/start.txt"));
    }

    /** Starts the launcher and follows what it starts; the activity on screen. */
    public static Activity launch() {
        return follow(Robolectric.buildActivity(TPDStartupActivity.class).setup().get());
    }

    /** Builds each activity that was started after this one; the last one not finishing. */
    public static Activity follow(Activity current) {
        Activity onScreen = current;
        Intent next;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(onScreen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            Activity started = build(next);
            if (started == null) {
                continue;
            }
            if (started instanceof PermissionFakeActivity) {
                allow((PermissionFakeActivity) started);
            }
            if (!started.isFinishing()) {
                onScreen = started;
            }
        }
        return onScreen;
    }

    /** Builds the app's own activity that the intent names or resolves to; null for another app's. */
    private static Activity build(Intent intent) {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("not followed: " + intent);
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows what the app asks for: a role (the caller-show list asks for the dialer's), permissions. */
    private static void allow(PermissionFakeActivity activity) {
        if (activity.getIntent().hasExtra("role")) {
            ShadowActivity.IntentForResult role = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(role.intent, Activity.RESULT_OK, null);
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void snapshot(Activity activity, File png, File txt) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(txt, "UTF-8")) {
            out.println(activity.getClass().getName());
            texts(root, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + png);
    }

    private static void texts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
