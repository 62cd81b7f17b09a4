/*
 * Runs the reward screen reached from an intimacy confession. The button steps the session from
 * its first text to a closing text naming the player and the master or mistress. The last click
 * stores the raised behavior and asks for main. A timed step hides the button behind a countdown;
 * at zero it moves to the closing text and posts a notification. Tests reach that step by forcing
 * rewardState and responseCalculated through reflection.
 */
package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    @Test
    public void sessionRaisesBehaviorAndReturnsToMain() {
        db().setName("Sam");
        // Starting from behavior 1, two clicks finish the session: the first shows the closing
        // text, and the second stores behavior 6 and asks for main.
        db().setBehavior(1);
        Activity reward = confess(R.id.confessIntimacy, R.id.confessIntimacyFinal);
        String master = string(R.string.master);
        assertEquals(string(R.string.reward_naked), text(reward, R.id.rewardText));
        assertEquals(string(R.string.ready, master), text(reward, R.id.rewardButton));
        click(reward, R.id.rewardButton);
        assertEquals(string(R.string.reward_end, "Sam", master), text(reward, R.id.rewardText));
        click(reward, R.id.rewardButton);
        assertEquals(6, readInt("score", "behavior"));
        assertEquals(MainActivity.class.getName(), nextName(reward));
    }

    @Test
    public void timedStepCountsDownThenMovesOnAndNotifies() throws Exception {
        db().setName("Sam");
        db().setBehavior(1);
        Activity reward = confess(R.id.confessIntimacy, R.id.confessIntimacyFinal);
        set(reward, "responseCalculated", 7);
        set(reward, "rewardState", 1);
        // With responseCalculated 7 and rewardState 1 forced, the click lands on the dance step,
        // whose countdown replaces the button.
        click(reward, R.id.rewardButton);
        assertEquals(string(R.string.reward_dance), text(reward, R.id.rewardText));
        assertFalse(shown(reward, R.id.rewardButton));
        assertTrue(shown(reward, R.id.rewardTimer));

        // The last tick shows 0:00, hides the timer, brings back the button with the closing text
        // and posts the notification on the reward channel.
        timeUp(reward);
        assertEquals("0:00", text(reward, R.id.rewardTimer));
        assertFalse(shown(reward, R.id.rewardTimer));
        assertTrue(shown(reward, R.id.rewardButton));
        assertEquals(string(R.string.reward_end, "Sam", string(R.string.master)), text(reward, R.id.rewardText));
        assertTimesUpNotification(reward, R.string.rewardTimerDone);
    }

    @Test
    public void mistressIsNamedAtTheEnd() {
        db().setName("Sam");
        // With master gender 1 the closing text uses the mistress word instead of master.
        db().setGenderMaster(1);
        db().setBehavior(1);
        Activity reward = confess(R.id.confessIntimacy, R.id.confessIntimacyFinal);
        click(reward, R.id.rewardButton);
        assertEquals(string(R.string.reward_end, "Sam", string(R.string.mistress)), text(reward, R.id.rewardText));
    }

    @Test
    public void behaviorRisesByTheBracketOfTheRoll() throws Exception {
        Activity reward = confess(R.id.confessIntimacy, R.id.confessIntimacyFinal);
        // Pairs are roll and behavior gain. The neighbouring rolls 85/84, 75/74, 55/54 and 10/9
        // pin each bracket's edges; for example 55 gives 15 but 54 gives 10.
        int[][] brackets = {{85, 25}, {84, 20}, {75, 20}, {74, 15}, {55, 15}, {54, 10}, {10, 10}, {9, 5}};
        assertBrackets(reward, brackets);
    }

    @Test
    public void backOpensMainAndStopsTheCountdown() throws Exception {
        ActivityController<? extends Activity> screen = confessed(R.id.confessIntimacy, R.id.confessIntimacyFinal);
        Activity reward = screen.get();
        set(reward, "responseCalculated", 7);
        set(reward, "rewardState", 1);
        click(reward, R.id.rewardButton);
        // Back mid-count finishes the reward screen and asks for main, and no tick follows.
        backMidCount(screen);
        assertTrue(reward.isFinishing());
        assertEquals(MainActivity.class.getName(), nextName(reward));
    }
}
