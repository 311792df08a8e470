package net.calrovex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.calrovex.stubserver.ApiStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would under Robolectric: the stand-in API server, the launcher activity
 * from the manifest (or the activity a link resolves to), the activities they start, and what
 * the screen shows.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public AppDriver() {
        ApiStubServer.start();
        // The main thread's animation clock keeps the last time it gave in the test before, while
        // Robolectric starts each test's clock again: a scroll started in a frame would then begin
        // in the future. Reading it once outside a frame sets it to this test's time.
        android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        if (ShadowView.useRealGraphics()) {
            // With pictures, the windows draw their frames as a device's do, and view animations
            // run in those frames: Robolectric's own animation runner would end a fragment's exit
            // animation without its container, which then draws the left screen over the new one.
            ShadowView.setUseRealDrawTraversals(true);
        }

        // A device's zygote preloads the framework's drawables. Robolectric loads them on first
        // use, and through the support library's resource wrapper that use would go to the system
        // class loader, so the progress spinner is loaded here once.
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        resources.getDrawable(resources.getIdentifier("progress_medium_material", "drawable", "android"), null);
    }

    /** Starts the activity the manifest names for the intent, then settles. */
    public Activity start(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no activity in the manifest for " + intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            controllers.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public Activity open(String link) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Turns the device: the top activity is destroyed and built again from its saved state, as
     * Android does for a configuration change the activity does not handle; then settles.
     */
    public Activity rotate() {
        Activity shown = current();
        boolean land = shown.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == shown) {
                controller.recreate();
            }
        }
        return settle();
    }

    /**
     * Drags a finger down the view from its top, as a user pulls to refresh. Nothing is settled, so
     * replies still on their way stay so.
     */
    public static void pullDown(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, android.view.MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 420, android.view.MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /**
     * Scrolls the pull-to-refresh list down to its end, which asks for the next page, back to the
     * top and pulls before that page comes; then lets it come. Whether the pull was still
     * refreshing before that.
     */
    public boolean pullWhileNextPageLoads(int id) {
        PullToRefreshListView pull = (PullToRefreshListView) view(id);
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 500 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        for (int i = 0; i < 500 && list.canScrollList(-1); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        pullDown(pull);
        boolean refreshing = pull.isRefreshing();
        settle();
        return refreshing;
    }

    /** Lets the main looper and the app's background requests run until nothing is left. */
    public Activity settle() {
        return settle(0);
    }

    /**
     * Like settle(), with the clock moved on by up to the given milliseconds, so that animations
     * and delayed steps run.
     */
    public Activity settle(long millis) {
        long step = Math.max(1, millis / 100);
        for (int round = 0; round < 400; round++) {
            if (millis > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
                millis -= step;
            } else {
                // One frame's time, so that layout passes and short animations run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            shadowOf(Looper.getMainLooper()).idle();
            // A frame is drawn as the system would, so that scrolling views move on. Each frame gets
            // its own canvas: Robolectric's legacy graphics note every draw on the bitmap, and one
            // kept bitmap would make each frame cost more than the one before.
            current().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            deliverResults();
            Activity starter = current();
            Intent next = shadowOf(starter).getNextStartedActivity();
            org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(starter).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    controllers.add(Robolectric.buildActivity(type, next).setup());
                    if (request != null && request.requestCode >= 0) {
                        resultTo.put(controllers.get(controllers.size() - 1).get(), starter);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                continue;
            }
            // Requests first: a finished request has posted its result, which the idle check then sees.
            if (millis <= 0 && round > 20 && requestsDone() && shadowOf(Looper.getMainLooper()).isIdle()
                    && ++quietRounds > 10) {
                break;
            }
            if (!requestsDone()) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        quietRounds = 0;
        return current();
    }

    private int quietRounds;

    /** The activities started for a result, each with the one that waits for it. */
    private final java.util.Map<Activity, Activity> resultTo = new java.util.HashMap<>();

    /** Hands a finished activity's result to the one that started it for that, as Android does. */
    private void deliverResults() {
        for (Activity finished : new ArrayList<>(resultTo.keySet())) {
            if (finished.isFinishing()) {
                shadowOf(resultTo.remove(finished)).receiveResult(finished.getIntent(),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
        }
    }

    /** True when no AsyncTask, and so no API request of the app, is running or waiting. */
    private static boolean requestsDone() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Closes the coach-mark overlays on top with a tap each, as the user would. */
    public Activity closeCoachMarks() {
        while (current() instanceof net.calrovex.machoui.machomark.MachoMarkActivity) {
            View root = current().getWindow().getDecorView();
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
            settle();
        }
        return current();
    }

    /** The top activity that is not finishing. */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() || i == 0) {
                return activity;
            }
        }
        throw new IllegalStateException("no activity");
    }

    /** The shown view with the id on the current screen; fails when there is none. */
    public View view(int id) {
        View view = current().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("not on screen: " + current().getResources().getResourceEntryName(id)
                    + " in " + visibleTexts());
        }
        return view;
    }

    private static long lastTap;

    /**
     * A user's pause before the next tap: the app ignores taps that come within a second of the
     * one before, by the wall clock.
     */
    private void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
    }

    public Activity click(int id) {
        pause();
        view(id).performClick();
        return settle();
    }

    /**
     * Waits until the view with the id is shown, as a user waits out a countdown: some of the app's
     * timers (java.util.Timer) run by the wall clock, so each round also lets real time pass.
     */
    public View waitFor(int id) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            if (shown(current().findViewById(id))) {
                break;
            }
            Thread.sleep(100);
            settle(200);
        }
        return view(id);
    }

    /** Clicks the enabled view on screen that shows the text; returns false when there is none. */
    public boolean clickText(String text) {
        View found = findText(current().getWindow().getDecorView(), text);
        if (found == null) {
            return false;
        }
        pause();
        found.performClick();
        settle();
        return true;
    }

    /** The text view in the view that shows the text to the user: shown, enabled, not faded out, on screen; or null. */
    public static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isEnabled() && view.getAlpha() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows the text in a list on screen, as the user would. */
    public Activity clickRow(String text) {
        pause();
        android.widget.AbsListView list = findRow(current().getWindow().getDecorView(), text);
        if (list == null) {
            throw new AssertionError("no row shows " + text + " in " + visibleTexts());
        }
        return settle();
    }

    private static android.widget.AbsListView findRow(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.AbsListView) {
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
                List<String> texts = new ArrayList<>();
                collect(list.getAdapter().getView(position, null, list), texts);
                if (texts.contains(text)) {
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                            list.getAdapter().getItemId(position));
                    return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.AbsListView found = findRow(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog on top (DialogInterface.BUTTON_POSITIVE and so on). */
    public Activity clickDialogButton(int which) {
        pause();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        return settle();
    }

    /** Sends a form POST to the stand-in API server, as setup for a test; returns the reply. */
    public static String post(String path, String form) throws IOException {
        return post(null, path, form);
    }

    /** A request as the member with the token (none for null) sends it; returns the reply. */
    public static String post(String token, String path, String form) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + ApiStubServer.start().getPort() + "/api/" + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("mukt", token);
        }
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.util.Scanner reply = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            return reply.useDelimiter("\\A").next();
        }
    }

    /** The resultMap of a request as the member with the token, which the server must take. */
    public static org.json.JSONObject api(String token, String path, String form) throws Exception {
        org.json.JSONObject body = new org.json.JSONObject(post(token, path, form));
        if (!"success".equals(body.optString("mode"))) {
            throw new AssertionError(path + ": " + body);
        }
        return body.getJSONObject("resultMap");
    }

    /** The resultMap of a request as the member signed in on the app. */
    public static org.json.JSONObject api(String path, String form) throws Exception {
        return api(net.calrovex.android.common.preference.GZPreferenceManager.sharedManager().getUserKeyToken(), path, form);
    }

    /** Launches and watches the tutorial to its end, where the sign-up choice is. */
    public Activity toSignUpChoice() {
        Activity activity = launch();
        for (int page = 0; page < 40 && !shown(activity.findViewById(R.id.btn_sign_in_email)); page++) {
            settle(3000);
            clickText("Next");
        }
        view(R.id.btn_sign_in_email);
        return activity;
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Signs up with the nickname alone from the first launch, as a new user does; returns home. */
    public Activity signUp(String nickName) {
        toSignUpChoice();
        click(R.id.btn_sign_in_email);
        type(R.id.nick_name_edit_text, nickName);
        Activity home = click(R.id.sign_up_button);
        if (!(home instanceof net.calrovex.android.views.MainActivity)) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("sign-up ended on " + home + " " + (dialog instanceof android.app.AlertDialog
                    && dialog.isShowing() ? shadowOf((android.app.AlertDialog) dialog).getMessage() : ""));
        }
        return home;
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The message of the dialog on top, which is then closed. */
    public String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!(dialog instanceof android.app.AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        String message = String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
        dialog.dismiss();
        settle();
        return message;
    }

    /** True when the view or one inside it is a text view with the text, shown or not (a list row off screen). */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts the user sees on the current screen, in view order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public void screenshot(String path) throws IOException {
        View root = current().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
