/*
 * Exercises the main screen's question, advice and confession branches. Each test stores scores
 * and player fields, opens a new main screen through AppFlow.main and clicks through one branch.
 * It then checks the answer text, the stored scores and the activity asked for next: reward,
 * spanking or none. Answers that depend on chance are reached by retrying with reset scores.
 * Countdown state is forced through reflection on the activity's timerType, onTime, myAdviceTimer
 * and timerTimeRunning fields.
 */
package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Compared with nextName, which returns the class name of the component that was asked for.
     */
    private static final String REWARD = RewardActivity.class.getName();
    private static final String SPANKING = SpankingActivity.class.getName();

    /** Asks for encouragement until the answer starts a countdown; the scores start at 50 each time. */
    private static void countdownAnswer(Activity main) {
        click(main, R.id.askAdvice, R.id.askEncouragement);
        // The answer is chosen by chance, so the question is asked up to 200 times until the timer
        // shows; resetting advice and behavior to 50 before each try keeps earlier tries from
        // moving the scores. A countdown answer then shows adviceFinished and hides adviceFinal.
        for (int i = 0; i < 200 && !shown(main, R.id.adviceTimer); i++) {
            db().setAdvice(50);
            db().setBehavior(50);
            click(main, R.id.adviceAsk);
        }
        assertTrue(shown(main, R.id.adviceFinished));
        assertFalse(shown(main, R.id.adviceFinal));
    }

    @Test
    public void greetingTitleAndConfessionTextsFollowTheStoredPlayer() {
        db().setName("Sam");
        db().setGenderMaster(1);
        String mistress = string(R.string.mistress);
        // Each row holds age, personality and the three confession strings expected for them. A
        // new main screen is opened per row so that it reads the changed values. For example, age
        // 1 with personality 0 expects the D texts.
        Object[][] variants = {
                {1, 1, R.string.confessMisbehaviorB, R.string.confessIntimacyB, R.string.confessMisbehaviorFinalB},
                {0, 1, R.string.confessMisbehaviorC, R.string.confessIntimacyC, R.string.confessMisbehaviorFinalC},
                {1, 0, R.string.confessMisbehaviorD, R.string.confessIntimacyD, R.string.confessMisbehaviorFinalD},
                {0, 0, R.string.confessMisbehaviorA, R.string.confessIntimacyA, R.string.confessMisbehaviorFinalA}};
        for (Object[] v : variants) {
            db().setAge((Integer) v[0]);
            db().setPersonality((Integer) v[1]);
            Activity main = main();
            // The name and the mistress word fill the greeting, the final question and the advice
            // button in every row.
            assertEquals(string(R.string.mainText, "Sam"), text(main, R.id.mainText));
            assertEquals(string(R.string.questionFinal, mistress), text(main, R.id.questionFinal));
            assertEquals(string(R.string.adviceAsk, mistress), text(main, R.id.adviceAsk));
            assertEquals(string((Integer) v[2]), text(main, R.id.confessionText2));
            assertEquals(string((Integer) v[3]), text(main, R.id.confessionText3));
            assertEquals(string((Integer) v[4], mistress), text(main, R.id.confessMisbehaviorFinal));
        }
    }

    @Test
    public void askPermissionAnswersStoresAndLeadsOn() {
        // With behavior 5000 and permissions not set by the test, the first permission answer
        // shows. Permissions ends at 60 and behavior at 4995, and the plain return button is
        // hidden, so only the positive or negative choice leads on.
        db().setBehavior(5000);
        Activity main = main();
        click(main, R.id.askQuestion, R.id.askPermission, R.id.askPermissionFinal);
        assertTrue(shown(main, R.id.question_screen_4));
        assertEquals(string(R.string.answerPermission1), text(main, R.id.questionText4));
        assertEquals(60, readInt("score", "permissions"));
        assertEquals(4995, readInt("score", "behavior"));
        assertFalse(shown(main, R.id.questionFinal));
        click(main, R.id.questionFinalPositive);
        assertEquals(REWARD, nextName(main));

        // Moving the high value to permissions gives the tenth answer instead: permissions drops
        // from 5000 to 4990, behavior ends at 55, and the negative choice asks for spanking.
        db().setBehavior(50);
        db().setPermissions(5000);
        main = main();
        click(main, R.id.askQuestion, R.id.askPermission, R.id.askPermissionFinal);
        assertEquals(string(R.string.answerPermission10), text(main, R.id.questionText4));
        assertEquals(4990, readInt("score", "permissions"));
        assertEquals(55, readInt("score", "behavior"));
        click(main, R.id.questionFinalNegative);
        assertEquals(SPANKING, nextName(main));
    }

    @Test
    public void askOpinionAnswersStoresAndReturns() {
        // Opinions at -5000 rise to -4990 and behavior ends at 45. This branch offers no reward or
        // spanking choice; its final button only returns to the main screen.
        db().setOpinions(-5000);
        Activity main = main();
        click(main, R.id.askQuestion, R.id.askOpinion, R.id.askOpinionFinal);
        assertEquals(string(R.string.answerOpinion1), text(main, R.id.questionText4));
        assertEquals(-4990, readInt("score", "opinions"));
        assertEquals(45, readInt("score", "behavior"));
        click(main, R.id.questionFinal);
        assertTrue(shown(main, R.id.main_screen));
        assertFalse(shown(main, R.id.question_screen_4));
    }

    @Test
    public void confessionsLeadToSpankingOrReward() {
        Activity main = main();
        // A misbehavior confession leads to spanking and an intimacy confession leads to reward,
        // each from its own confession screen.
        click(main, R.id.giveConfession, R.id.confessMisbehavior);
        assertTrue(shown(main, R.id.confession_screen_2));
        click(main, R.id.confessMisbehaviorFinal);
        assertEquals(SPANKING, nextName(main));

        main = main();
        click(main, R.id.giveConfession, R.id.confessIntimacy);
        assertTrue(shown(main, R.id.confession_screen_3));
        click(main, R.id.confessIntimacyFinal);
        assertEquals(REWARD, nextName(main));
    }

    @Test
    public void encouragementAnswersStoresAndRewards() {
        // With behavior 5000 the encouragement answer is the first one: it stores advice 60 and
        // behavior 4990, and its positive choice asks for reward.
        db().setBehavior(5000);
        Activity main = main();
        click(main, R.id.askAdvice, R.id.askEncouragement, R.id.adviceAsk);
        assertEquals(string(R.string.answerEncouragement1), text(main, R.id.adviceText3));
        assertEquals(60, readInt("score", "advice"));
        assertEquals(4990, readInt("score", "behavior"));
        click(main, R.id.adviceFinalPositive);
        assertEquals(REWARD, nextName(main));
    }

    @Test
    public void encouragementCountdownRunsOutAndAdviceFinishedFollowsItsType() throws Exception {
        Activity main = main();
        countdownAnswer(main);
        // timerType picks both the countdown text and where adviceFinished leads once time is up:
        // type 0 returns to the main screen and starts nothing, while any other type asks for
        // spanking.
        int timerType = (int) get(main, "timerType");
        assertEquals(string(timerType == 0 ? R.string.answerEncouragement3 : R.string.answerEncouragement4),
                text(main, R.id.adviceText3));
        timeUp(main);
        assertEquals(string(R.string.timesUp), text(main, R.id.adviceTimer));
        click(main, R.id.adviceFinished);
        if (timerType == 0) {
            assertNull(nextName(main));
            assertTrue(shown(main, R.id.main_screen));
        } else {
            assertEquals(SPANKING, nextName(main));
        }
    }

    @Test
    public void adviceFinishedLeadsByOnTimeAndTimerType() throws Exception {
        // Each row is onTime, timerType and the expected next activity, where null means main
        // stays with its main screen shown. The running timer is cancelled and replaced before the
        // fields are forced, so no tick changes them during the click.
        Object[][] cases = {{1, 0, REWARD}, {0, 0, null}, {1, 1, null}, {0, 1, SPANKING}};
        for (Object[] c : cases) {
            Activity main = main();
            countdownAnswer(main);
            ((Timer) get(main, "myAdviceTimer")).cancel();
            set(main, "myAdviceTimer", new Timer());
            set(main, "onTime", c[0]);
            set(main, "timerType", c[1]);
            click(main, R.id.adviceFinished);
            assertEquals(c[2], nextName(main));
            assertEquals(c[2] == null, shown(main, R.id.main_screen));
        }
    }

    @Test
    public void adviceRoundAfterAReturnedCountdownStartsAfresh() throws Exception {
        // A plain activity answer comes by chance, so up to 50 rounds are tried, each after a
        // countdown round. Countdowns of type 0 are run to zero before adviceFinished is clicked.
        for (int i = 0; i < 50; i++) {
            Activity main = main();
            countdownAnswer(main);
            if ((int) get(main, "timerType") == 0) {
                timeUp(main);
            }
            click(main, R.id.adviceFinished);
            assertTrue(shown(main, R.id.main_screen));
            db().setAdvice(50);
            db().setBehavior(50);
            click(main, R.id.askAdvice, R.id.askActivity);
            // The next advice round must not show the finished button or the timer left over from
            // the countdown round.
            assertFalse(shown(main, R.id.adviceFinished));
            assertFalse(shown(main, R.id.adviceTimer));
            // Rounds ending in a positive or negative choice are retried. A plain answer shows
            // adviceFinal, which closes the advice screen and returns to main.
            if (!shown(main, R.id.adviceFinalPositive) && !shown(main, R.id.adviceFinalNegative)) {
                assertTrue(shown(main, R.id.adviceFinal));
                click(main, R.id.adviceFinal);
                assertTrue(shown(main, R.id.main_screen));
                assertFalse(shown(main, R.id.advice_screen_3));
                return;
            }
        }
        fail("no plain answer in 50 rounds");
    }

    @Test
    public void activityAdviceAnswersStoresAndLeadsOn() {
        // Behavior 5000 gives the first activity answer with advice 60 and behavior 4990. After
        // the choice, adviceFinal is visible again and the chosen button hidden, so the buttons
        // are reset as the screen hands over.
        db().setBehavior(5000);
        Activity main = main();
        click(main, R.id.askAdvice, R.id.askActivity);
        assertEquals(string(R.string.answerActivity1), text(main, R.id.adviceText3));
        assertEquals(60, readInt("score", "advice"));
        assertEquals(4990, readInt("score", "behavior"));
        click(main, R.id.adviceFinalPositive);
        assertEquals(REWARD, nextName(main));
        assertTrue(shown(main, R.id.adviceFinal));
        assertFalse(shown(main, R.id.adviceFinalPositive));

        // With advice at 5000 instead, the eighteenth answer shows: advice falls to 4990, behavior
        // ends at 60, and the negative choice asks for spanking.
        db().setBehavior(50);
        db().setAdvice(5000);
        main = main();
        click(main, R.id.askAdvice, R.id.askActivity);
        assertEquals(string(R.string.answerActivity18), text(main, R.id.adviceText3));
        assertEquals(4990, readInt("score", "advice"));
        assertEquals(60, readInt("score", "behavior"));
        click(main, R.id.adviceFinalNegative);
        assertEquals(SPANKING, nextName(main));
        assertTrue(shown(main, R.id.adviceFinal));
        assertFalse(shown(main, R.id.adviceFinalNegative));
    }

    @Test
    public void skippedSpankingCostsThirtyFiveOnce() {
        db().setName("Sam");
        // Finished 0 makes the first main screen show the skipped text, store finished 1 and leave
        // behavior at 15. The second screen shows the normal greeting and behavior stays 15, so
        // the cost is taken once.
        db().setFinished(0);
        Activity main = main();
        assertEquals(15, readInt("score", "behavior"));
        assertEquals(1, readInt("score", "finished"));
        assertEquals(string(R.string.skippedSpanking, "Sam"), text(main, R.id.mainText));

        main = main();
        assertEquals(15, readInt("score", "behavior"));
        assertEquals(string(R.string.mainText, "Sam"), text(main, R.id.mainText));
    }

    @Test
    public void backStartsMainAfreshAndStopsTheCountdown() throws Exception {
        // The controller is kept so that backMidCount can pause, stop and destroy the activity
        // after back, as the system does. Back finishes main and asks for a new main.
        ActivityController<? extends Activity> screen = mainScreen();
        Activity main = screen.get();
        countdownAnswer(main);
        backMidCount(screen);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextName(main));
    }
}
