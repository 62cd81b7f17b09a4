package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpankingActivityTest {

    /** Opens a session the way a user does: the misbehavior confession on the main screen. */
    private static Activity spanking() {
        db().setIntro(1);
        Activity main = next(launch());
        for (int id : new int[] {R.id.giveConfession, R.id.confessMisbehavior, R.id.confessMisbehaviorFinal}) click(main, id);
        return next(main);
    }

    @Test
    public void wholeSessionLowersBehaviorAndStoresFlags() throws Exception {
        db().setName("Sam");
        db().setBehavior(-5000);
        Activity session = spanking();
        assertEquals(0, readInt("score", "finished"));
        assertEquals(string(R.string.spanking_0D, "Sam"), text(session, R.id.spankingText));
        assertEquals(string(R.string.yes, string(R.string.master)), text(session, R.id.spankingButton));
        for (int i = 0; i < 40 && shadowOf(session).peekNextStartedActivity() == null; i++) {
            if (shown(session, R.id.spankingButton)) click(session, R.id.spankingButton);
            else timeUp(session);
        }
        assertEquals(MainActivity.class.getName(), nextName(session));
        assertEquals(-5005, readInt("score", "behavior"));
        assertEquals(1, readInt("score", "finished"));
        assertNotEquals(0, readInt("score", "timer"));
    }

    @Test
    public void timedStepCountsDownThenMovesOnAndNotifies() throws Exception {
        db().setName("Sam");
        Activity session = spanking();
        set(session, "responseCalculated", 92);
        set(session, "spankingState", 0);
        click(session, R.id.spankingButton);
        assertEquals(string(R.string.spanking_1B), text(session, R.id.spankingText));
        assertFalse(shown(session, R.id.spankingButton));
        assertTrue(shown(session, R.id.spankingTimer));
        assertTrue(text(session, R.id.spankingTimer).matches("\\d+:\\d\\d"));

        timeUp(session);
        assertFalse(shown(session, R.id.spankingTimer));
        assertTrue(shown(session, R.id.spankingButton));
        assertEquals(string(R.string.spanking_2B, "Sam"), text(session, R.id.spankingText));
        Notification notification = shadowOf(session.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(string(R.string.spankingTimerDone), notification.getChannelId());
        assertEquals(R.drawable.notification, notification.getSmallIcon().getResId());
        assertEquals(string(R.string.timesUp), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void backLeavesItUnfinishedAndMainAppliesThePenalty() {
        Activity session = spanking();
        session.onBackPressed();
        assertTrue(session.isFinishing());
        assertEquals(0, readInt("score", "finished"));
        next(session);
        assertEquals(15, readInt("score", "behavior"));
        assertEquals(1, readInt("score", "finished"));
    }

    @Test
    public void releaseStoresFinished() {
        db().setName("Sam");
        db().setBehavior(5000);
        Activity session = spanking();
        assertEquals(string(R.string.questionFinal, string(R.string.master)), text(session, R.id.spankingButton));
        click(session, R.id.spankingButton);
        assertEquals(1, readInt("score", "finished"));
        assertEquals(4975, readInt("score", "behavior"));
        assertEquals(MainActivity.class.getName(), nextName(session));
    }

    @Test
    public void releaseTextFollowsAgePersonalityAndGender() {
        db().setName("Sam");
        int[][] players = {
                {0, 0, 0, R.string.spanking_0A_young_playful_female},
                {0, 0, 1, R.string.spanking_0A_young_playful_male},
                {1, 0, 1, R.string.spanking_0A_old_playful},
                {0, 1, 0, R.string.spanking_0A_young_serious_female},
                {0, 1, 1, R.string.spanking_0A_young_serious_male},
                {1, 1, 0, R.string.spanking_0A_old_serious}};
        for (int[] p : players) {
            db().setBehavior(5000);
            db().setAge(p[0]);
            db().setPersonality(p[1]);
            db().setGender(p[2]);
            assertEquals(string(R.string.spanking_0A, string(p[3]), "Sam"), text(spanking(), R.id.spankingText));
        }
    }

    @Test
    public void timesAndBracketsFollowTheRules() throws Exception {
        int[][] times = {{0, 1, 1, 180, 120}, {0, 2, 2, 300, 240}, {1, 2, 3, 600, 360}, {1, 3, 3, 900, 420}};
        for (int[] t : times) {
            db().setPersonality(t[0]);
            db().setPersonalityMaster(t[1]);
            db().setExperience(t[2]);
            Activity session = spanking();
            assertEquals(t[3], get(session, "cornerTime"));
            assertEquals(t[4], get(session, "spankingTime"));
        }

        Activity session = spanking();
        int[][] brackets = {{90, -25}, {89, -20}, {75, -20}, {74, -15}, {60, -15}, {59, -10}, {20, -10}, {19, -5}};
        for (int[] bracket : brackets) {
            set(session, "scoreBehavior", 0);
            set(session, "responseCalculated", bracket[0]);
            call(session, "finished");
            assertEquals(bracket[1], readInt("score", "behavior"));
        }
    }
}
