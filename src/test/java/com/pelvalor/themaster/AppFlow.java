package com.pelvalor.themaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Test helper: starts activities the way the app joins them and reads what they store. */
final class AppFlow {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(context());
    }

    /** Starts the activity that the manifest's launcher names. */
    static Activity launch() {
        return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    /** The main screen as a user reaches it after the setup. */
    static Activity main() {
        return mainScreen().get();
    }

    static ActivityController<? extends Activity> mainScreen() {
        db().setIntro(1);
        return following(launch());
    }

    /** Makes a confession on the main screen and opens the activity that it leads to. */
    static Activity confess(int kind, int confirm) {
        return confessed(kind, confirm).get();
    }

    static ActivityController<? extends Activity> confessed(int kind, int confirm) {
        Activity main = main();
        click(main, R.id.giveConfession, kind, confirm);
        return following(main);
    }

    /** Starts the activity that {@code from} asked for last. */
    static Activity next(Activity from) {
        return following(from).get();
    }

    /** Creates, starts and resumes the activity that {@code from} asked for last. */
    static ActivityController<? extends Activity> following(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return build(intent);
    }

    /** The activity that {@code from} asked for last, or null. */
    static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static Activity start(Intent intent) {
        return build(intent).get();
    }

    static ActivityController<? extends Activity> build(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the views in turn, letting each click's work and fades run. */
    static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    /** Runs what the main thread has queued, with time for the fades to end. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String string(int id, Object... args) {
        return context().getString(id, args);
    }

    /** Reads one column of a table's single row. */
    static String read(String table, String column) {
        DatabaseHelper db = db();
        Cursor c = table.equals("player") ? db.getPlayer() : table.equals("master") ? db.getMaster() : db.getScores();
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    static int readInt(String table, String column) {
        return Integer.parseInt(read(table, column));
    }

    /** Lets the running countdown reach zero and waits until its last tick has run. */
    static void timeUp(Activity activity) throws Exception {
        set(activity, "timerTimeRunning", 1);
        for (int i = 0; i < 500 && (int) get(activity, "timerTimeRunning") > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses back mid-count, closes the screen as the system then does, and checks that no tick follows. */
    static void backMidCount(ActivityController<? extends Activity> screen) throws Exception {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        Thread.sleep(100);
        idle(); // a tick posted before the stop may still run
        set(screen.get(), "timerTimeRunning", 1);
        Thread.sleep(1500);
        idle();
        assertEquals(1, get(screen.get(), "timerTimeRunning"));
    }

    /** Checks the notification that a countdown posts at zero. */
    static void assertTimesUpNotification(Activity activity, int channel) {
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(string(channel), notification.getChannelId());
        assertEquals(R.drawable.notification, notification.getSmallIcon().getResId());
        assertEquals(string(R.string.timesUp), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Runs the activity's finished() for each roll and checks the stored change of behavior. */
    static void assertBrackets(Activity activity, int[][] brackets) throws Exception {
        for (int[] bracket : brackets) {
            set(activity, "scoreBehavior", 0);
            set(activity, "responseCalculated", bracket[0]);
            call(activity, "finished");
            assertEquals(bracket[1], readInt("score", "behavior"));
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void call(Object target, String name) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(target);
    }
}
