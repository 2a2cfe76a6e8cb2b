package com.dranonia.property;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dranonia.property.activity.HomeTabActivity;
import com.dranonia.property.activity.LoginActivity;
import com.dranonia.property.util.AppConfig;
import com.dranonia.property.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part of every job test: the backend stand-in on this machine, the app pointed at it,
 * a login through LoginActivity, and the started activities built as Android would build them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A fresh backend per test gives every test the same seed data.
        backend = Backend.start();
        // Set before any activity is built, so every request goes to this backend.
        AppConfig.baseUrl = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A fresh process: the lists the screens share start empty. */
    @Before
    public void freshProcess() {
        // Static fields outlive a test in the same JVM; left set, they would satisfy the next
        // test's waits too early.
        AppConfig.cachedList = null;
        AppConfig.userList = null;
        AppConfig.merchantList = null;
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second cap. Answers arrive on other threads and post to the main looper, which only
        // runs when idled here.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Short sleeps give the request threads time between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a launch does.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that the given one started last, with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is consumed, so each call takes the next activity started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    protected static LoginActivity typeLogin(String name, String password) {
        // Does not wait, so a caller can check a refused login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.account_number)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in as the seed user and returns the home screen that opens. */
    protected static HomeTabActivity login() {
        LoginActivity login = typeLogin("admin", "123456");
        // The login screen finishes once the answer is accepted and home has been started.
        waitFor(login::isFinishing);
        return next(login, HomeTabActivity.class);
    }

    /** Starts a tab's activity from its intent: Robolectric's TabHost keeps tabs but starts none. */
    protected static <T extends Activity> T tab(TabActivity host, String tag, Class<T> type) {
        TabHost tabHost = host.findViewById(android.R.id.tabhost);
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        return start(type, intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails on the missing id instead of a null pointer.
        assertTrue("no view " + id, view != null);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Opens the date picker of a field, sets the day and confirms; the dialog posts its click. */
    protected static void pickDate(Activity activity, int id, LocalDate day) {
        click(activity, id);
        // Lets the picker dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** Hands the finished child's result back to the screen that started it for one. */
    protected static void returnTo(Activity parent, Activity child) {
        // The result code and intent are final only once the child finishes.
        waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits until the latest request's loading dialog has closed. */
    protected static void loaded() {
        // Also true when no dialog was shown, or the latest is another kind.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row view at a list position (0 is the list's header), laid out as on a phone's screen. */
    protected static View row(ListView list, int position) {
        // An unmeasured list lays out no children; exact 1080 by 1920 makes rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Children are indexed from the first visible position, not from 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("no row " + position, row != null);
        return row;
    }

    /** Drags the list down from its top and lets go. */
    protected static void pullToRefresh(ListView list) {
        // Lays out the header first, so its full height is known before the pull.
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 100, one move to 900: 800 px / 1.8 opens the header about 444 px, past its
            // height, so the up starts a refresh.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 100 : 900, 0));
        }
        // Waits for the refresh's loading dialog to close.
        loaded();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
