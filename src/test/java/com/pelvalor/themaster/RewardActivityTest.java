package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    /** Opens a reward the way a user does: the intimacy confession on the main screen. */
    private static Activity reward() {
        db().setIntro(1);
        Activity main = next(launch());
        for (int id : new int[] {R.id.giveConfession, R.id.confessIntimacy, R.id.confessIntimacyFinal}) click(main, id);
        return next(main);
    }

    @Test
    public void sessionRaisesBehaviorAndReturnsToMain() {
        db().setName("Sam");
        db().setBehavior(1);
        Activity reward = reward();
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
        Activity reward = reward();
        set(reward, "responseCalculated", 7);
        set(reward, "rewardState", 1);
        click(reward, R.id.rewardButton);
        assertEquals(string(R.string.reward_dance), text(reward, R.id.rewardText));
        assertFalse(shown(reward, R.id.rewardButton));
        assertTrue(shown(reward, R.id.rewardTimer));
        assertTrue(text(reward, R.id.rewardTimer).matches("\\d+:\\d\\d"));

        timeUp(reward);
        assertFalse(shown(reward, R.id.rewardTimer));
        assertTrue(shown(reward, R.id.rewardButton));
        assertEquals(string(R.string.reward_end, "Sam", string(R.string.master)), text(reward, R.id.rewardText));
        Notification notification = shadowOf(reward.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(string(R.string.rewardTimerDone), notification.getChannelId());
        assertEquals(R.drawable.notification, notification.getSmallIcon().getResId());
        assertEquals(string(R.string.timesUp), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void mistressIsNamedAtTheEnd() {
        db().setName("Sam");
        db().setGenderMaster(1);
        db().setBehavior(1);
        Activity reward = reward();
        click(reward, R.id.rewardButton);
        assertEquals(string(R.string.reward_end, "Sam", string(R.string.mistress)), text(reward, R.id.rewardText));
    }

    @Test
    public void behaviorRisesByTheBracketOfTheRoll() throws Exception {
        Activity reward = reward();
        int[][] brackets = {{85, 25}, {84, 20}, {75, 20}, {74, 15}, {55, 15}, {54, 10}, {10, 10}, {9, 5}};
        for (int[] bracket : brackets) {
            set(reward, "scoreBehavior", 0);
            set(reward, "responseCalculated", bracket[0]);
            call(reward, "finished");
            assertEquals(bracket[1], readInt("score", "behavior"));
        }
    }

    @Test
    public void backOpensMain() {
        Activity reward = reward();
        reward.onBackPressed();
        assertTrue(reward.isFinishing());
        assertEquals(MainActivity.class.getName(), nextName(reward));
    }
}
