/*
 * Runs the spanking screen reached from a misbehavior confession. The button steps through texts,
 * and timed steps hide it behind a countdown. The session ends by storing the lowered behavior,
 * finished 1 and a non-zero timer, then asking for main. The texts, times and behavior change
 * follow the stored behavior, player and master fields and the roll in responseCalculated, which
 * some tests force through reflection. Leaving early keeps finished at 0, and the next main screen
 * takes the penalty.
 */
package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpankingActivityTest {

    @Test
    public void wholeSessionLowersBehaviorAndStoresFlags() throws Exception {
        db().setName("Sam");
        db().setBehavior(-5000);
        Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
        // Finished is stored as 0 as soon as the session opens, before any step.
        assertEquals(0, readInt("score", "finished"));
        assertEquals(string(R.string.spanking_0D, "Sam"), text(session, R.id.spankingText));
        assertEquals(string(R.string.yes, string(R.string.master)), text(session, R.id.spankingButton));
        // The path depends on the roll, so up to 40 steps are taken: click when the button shows,
        // otherwise run the countdown out. peekNextStartedActivity does not consume the intent, so
        // nextName can still read it after the loop.
        for (int i = 0; i < 40 && shadowOf(session).peekNextStartedActivity() == null; i++) {
            if (shown(session, R.id.spankingButton)) click(session, R.id.spankingButton);
            else timeUp(session);
        }
        assertEquals(MainActivity.class.getName(), nextName(session));
        // Starting from -5000, the session ends with behavior -5005, finished 1 and a non-zero
        // timer.
        assertEquals(-5005, readInt("score", "behavior"));
        assertEquals(1, readInt("score", "finished"));
        assertNotEquals(0, readInt("score", "timer"));
    }

    @Test
    public void timedStepCountsDownThenMovesOnAndNotifies() throws Exception {
        db().setName("Sam");
        Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
        set(session, "responseCalculated", 92);
        set(session, "spankingState", 0);
        // With roll 92 forced from state 0, the click lands on the 1B step, which is timed.
        click(session, R.id.spankingButton);
        assertEquals(string(R.string.spanking_1B), text(session, R.id.spankingText));
        assertFalse(shown(session, R.id.spankingButton));
        assertTrue(shown(session, R.id.spankingTimer));

        // At zero the timer shows 0:00 and hides, and the button returns with the 2B text. The
        // notification is posted on the spanking channel.
        timeUp(session);
        assertEquals("0:00", text(session, R.id.spankingTimer));
        assertFalse(shown(session, R.id.spankingTimer));
        assertTrue(shown(session, R.id.spankingButton));
        assertEquals(string(R.string.spanking_2B, "Sam"), text(session, R.id.spankingText));
        assertTimesUpNotification(session, R.string.spankingTimerDone);
    }

    @Test
    public void backLeavesItUnfinishedStopsTheCountdownAndMainAppliesThePenalty() throws Exception {
        ActivityController<? extends Activity> screen = confessed(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
        Activity session = screen.get();
        set(session, "responseCalculated", 92);
        set(session, "spankingState", 0);
        click(session, R.id.spankingButton);
        // Back mid-count finishes the screen with finished still 0. Starting main afterwards takes
        // the penalty, leaving behavior at 15 and finished at 1.
        backMidCount(screen);
        assertTrue(session.isFinishing());
        assertEquals(0, readInt("score", "finished"));
        next(session);
        assertEquals(15, readInt("score", "behavior"));
        assertEquals(1, readInt("score", "finished"));
    }

    @Test
    public void firstSessionCountsAsMoreThanAWeekAgo() throws Exception {
        // Stored timer 0: the requirement falls from 1.2 to 0.8, so no roll gives more than 80.
        for (int i = 0; i < 20; i++) {
            // Repeated twenty times because the roll is random, and a single roll above 80 fails
            // the test.
            db().setFinished(1);
            db().setBehavior(50);
            Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
            assertTrue((int) get(session, "responseCalculated") <= 80);
        }
    }

    @Test
    public void releaseStoresFinished() {
        db().setName("Sam");
        // At behavior 5000 the button offers the release. Its single click stores finished 1,
        // lowers behavior to 4975 and asks for main.
        db().setBehavior(5000);
        Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
        assertEquals(string(R.string.questionFinal, string(R.string.master)), text(session, R.id.spankingButton));
        click(session, R.id.spankingButton);
        assertEquals(1, readInt("score", "finished"));
        assertEquals(4975, readInt("score", "behavior"));
        assertEquals(MainActivity.class.getName(), nextName(session));
    }

    @Test
    public void releaseTextFollowsAgePersonalityAndGender() {
        db().setName("Sam");
        // Rows are age, personality, gender and the text set into the release message; only young
        // players are checked with both genders.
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
            Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
            assertEquals(string(R.string.spanking_0A, string(p[3]), "Sam"), text(session, R.id.spankingText));
        }
    }

    @Test
    public void timesAndBracketsFollowTheRules() throws Exception {
        // Rows are player personality, master personality, experience and the expected cornerTime
        // and spankingTime, read from the activity's fields right after it opens.
        int[][] times = {{0, 1, 1, 180, 120}, {0, 2, 2, 300, 240}, {1, 2, 3, 600, 360}, {1, 3, 3, 900, 420}};
        for (int[] t : times) {
            db().setPersonality(t[0]);
            db().setPersonalityMaster(t[1]);
            db().setExperience(t[2]);
            Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
            assertEquals(t[3], get(session, "cornerTime"));
            assertEquals(t[4], get(session, "spankingTime"));
        }

        Activity session = confess(R.id.confessMisbehavior, R.id.confessMisbehaviorFinal);
        // Pairs are roll and behavior change, negative here. The rolls 90/89, 75/74, 60/59 and
        // 20/19 pin the bracket edges; for example 60 gives -15 but 59 gives -10.
        int[][] brackets = {{90, -25}, {89, -20}, {75, -20}, {74, -15}, {60, -15}, {59, -10}, {20, -10}, {19, -5}};
        assertBrackets(session, brackets);
    }
}
