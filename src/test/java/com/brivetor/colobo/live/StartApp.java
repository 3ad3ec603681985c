package com.brivetor.colobo.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import backend.BackendServer;

import com.tv.core.utils.MonitorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android's part, played by Robolectric. Starts the backend stand-in on a free loopback port, points the
 * app's settings at it, launches the manifest's launcher activity under the app's own Application class, then plays
 * the steps given in -Dsteps (separated by ';') or in the file -Dsteps.file (one a line):
 *   key NAME (DPAD_UP, ENTER, BACK, MENU, 0-9, ...; "key long NAME" holds it), click ID_NAME_OR_TEXT,
 *   type TEXT (into the focused field), wait MS.
 * Android's part also covers what the app finds at its start (settings, the device id, the granted permission, its own
 * task), services declared in the manifest created and bound on bindService or created and started on startService,
 * and the wall clock passing with `wait`.
 * After each step it prints the current activity, its visible text (with id names) and the toasts shown, and
 * writes target/start-N.png. A started activity becomes the current one; a finished one returns to the previous.
 * Run: mvn -q test-compile exec:exec@start -Dsteps="wait 3000;key DPAD_UP"  (or mvn -q test -Dtest=StartApp)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)  // the app's Application is created at the launch, as on a device
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int shot;
    private int toastsSeen;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(StartApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "start: OK" : "start: FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** A TV has no touch screen: its windows start out of touch mode, so the remote's keys move the focus. */
    @org.junit.Before
    public void noTouchScreen() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("resolver.host", backend.getBaseUrl());
        System.setProperty("spider.host", backend.getBaseUrl().substring("http://".length()));
        System.setProperty("localserver.host", "127.0.0.1");  // the phone-add server listens on loopback only
        // Android creates a service declared in the manifest when it is bound and hands its onBind binder to the caller
        System.setProperty("robolectric.bindRealServices", "true");
        MonitorManager.getInstance().setBaseUrl(backend.getBaseUrl());
        // The device as the app finds it when its Application is created: its id, the store config's address (setting
        // getGoogleUrlConfig) and the task being launched. Then the user grants the storage permission the launch asks for.
        ApplicationLifecycleCallback prepare = (created, stage) -> {
            if (stage != ApplicationStage.PRE_ON_CREATE) return;
            Settings.Secure.putString(created.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-start-device");
            created.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
                    .putString("getGoogleUrlConfig", backend.getBaseUrl() + "/static/clbconfig.txt").commit();
            task(created, launchIntent(created).getComponent());
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(prepare);  // held weakly
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(prepare);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            open(launchIntent(app));
            idle(2000);
            report("start");
            for (String step : steps()) {
                play(step.trim());
                report(step.trim());
            }
        } finally {
            // The services first: their destroy lets the main looper run, so an answer still on its way reaches a live
            // screen; closing the activities runs none, so no later answer reaches a destroyed one.
            for (ServiceController<? extends Service> service : services.values()) service.destroy();
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
            backend.stop();
        }
    }

    private static Intent launchIntent(Application app) {
        Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        return launch != null ? launch : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Android answers ActivityManager.getRunningTasks with the caller's own task, its current activity on top. */
    private static void task(Context context, ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static List<String> steps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("steps.file");
        if (file != null && !file.isEmpty()) steps.addAll(Files.readAllLines(new File(file).toPath()));
        String inline = System.getProperty("steps");
        if (inline != null) steps.addAll(Arrays.asList(inline.split(";")));
        steps.removeIf(s -> s.trim().isEmpty());
        return steps;
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        task(current(), current().getComponentName());
    }

    private Activity current() {
        return stack.peek().get();
    }

    /** The window that has the keys, as on a device: the current activity's dialog shown last, else the activity. */
    private android.view.Window focusedWindow() {
        List<android.app.Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? current().getWindow() : dialogs.get(dialogs.size() - 1).getWindow();
    }

    /** The dialogs showing over the current activity; those of an activity below it are out of sight and get no keys. */
    private List<android.app.Dialog> dialogs() {
        List<android.app.Dialog> shown = new ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && d.getWindow() != null && c == current()) shown.add(d);
        }
        return shown;
    }

    private void play(String step) throws Exception {
        String[] w = step.split(" ", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "key":
                boolean hold = arg.startsWith("long ");
                String name = hold ? arg.substring(5) : arg;
                int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
                long t = SystemClock.uptimeMillis();
                android.view.Window window = focusedWindow();
                android.view.Window.Callback keys = window.getCallback();
                if (window.getCurrentFocus() == null) {
                    window.getDecorView().requestFocus();  // a window that gains focus focuses its first view
                }
                boolean handled = keys.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
                int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN
                        ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                        : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
                View from = window.getCurrentFocus();
                if (!handled && direction != 0 && from != null) {
                    // Android's window moves the focus when no view takes an arrow key
                    View to = from.focusSearch(direction);
                    if (to != null) to.requestFocus(direction);
                }
                if (hold) {
                    keys.dispatchKeyEvent(new KeyEvent(t, t + 600, KeyEvent.ACTION_DOWN, code, 1,
                            0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
                }
                keys.dispatchKeyEvent(new KeyEvent(t, t + (hold ? 700 : 50), KeyEvent.ACTION_UP, code, 0));
                break;
            case "click":
                View v = find(focusedWindow().getDecorView(), arg);
                if (v == null) v = find(current().getWindow().getDecorView(), arg);
                if (v == null) throw new IllegalArgumentException("no view shown with id or text: " + arg);
                // a tap on a view that takes no clicks reaches the clickable view around it
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            case "type":
                View focused = focusedWindow().getCurrentFocus();
                if (!(focused instanceof TextView)) throw new IllegalStateException("no text field has the focus");
                ((TextView) focused).append(arg);
                break;
            case "wait":
                idle(Long.parseLong(arg));
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        idle(300);
    }

    /**
     * Lets time pass on the main looper and, in real time, for the Timers and background threads that run on the wall
     * clock; then follows started and finished activities.
     */
    private void idle(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 100) {
            Thread.sleep(Math.min(100, left));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, left)));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) open(next);
            else if (next != null) System.out.println("started outside the app: " + next);  // e.g. the package installer
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                startService(service);
            }
            fireDueAlarms();
            while (stack.size() > 1 && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().resume();
                task(current(), current().getComponentName());
            }
        }
    }

    /**
     * Android creates a started service once, then hands it each start; a service the app has bound is that same
     * instance. Robolectric lists each bind among the started intents too: that one is no start.
     */
    private void startService(Intent intent) throws Exception {
        Object bound = field(field(shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()),
                "realBoundServices"), "records", Map.class).get(intent.getComponent());
        if (bound != null) {
            Service service = field(bound, "service", Service.class);  // null until the bind has created it
            if (service != null && !field(bound, "binders", Map.class).containsKey(new Intent.FilterComparison(intent))) {
                service.onStartCommand(intent, 0, 0);
            }
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 0);
    }

    /** A field of Robolectric's own that it keeps private. */
    private static Object field(Object owner, String name) throws Exception {
        return field(owner, name, Object.class);
    }

    private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(owner));
    }

    /** Android fires an alarm the app set once its time comes: the wall clock for RTC alarms, else the elapsed one. */
    private static void fireDueAlarms() {
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long now = alarm.type <= android.app.AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
        }
    }

    private static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (v.getId() != View.NO_ID) {
            try {
                if (key.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report(String step) throws Exception {
        Activity a = current();
        System.out.println("=== after \"" + step + "\": " + a.getClass().getSimpleName());
        View decor = a.getWindow().getDecorView();
        dump(decor, 0);
        List<View> dialogs = new ArrayList<>();
        for (android.app.Dialog d : dialogs()) {
            System.out.println("dialog:");
            dump(d.getWindow().getDecorView(), 1);
            dialogs.add(d.getWindow().getDecorView());
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + (toasts - toastsSeen > 1 ? " (latest of " + (toasts - toastsSeen) + ")" : ""));
        }
        toastsSeen = toasts;
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1280;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 720;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (View d : dialogs) {
            // A dialog's window is drawn over the screen where it sits.
            int[] at = new int[2];
            d.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            d.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start-" + (shot++) + ".png").getAbsoluteFile();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out);
    }

    private static void dump(View v, int depth) {
        if (!v.isShown()) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.isFocused()) sb.append(" (focused)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
