/*
 * Runs a scripted series of on-screen steps whose length and content are chosen once per visit
 * from a random draw scaled by the stored behavior score. onCreate reads the master, player and
 * score rows through DatabaseHelper and derives responseCalculated. It then clicks the button
 * once, so the first step shows at once. Each later click, from the user or from a countdown
 * reaching zero, runs onClick, which matches the band of responseCalculated together with
 * rewardState and moves one step on. The final step calls finished(), which raises and saves the
 * score, and then starts MainActivity.
 */
package com.pelvalor.themaster;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, and rewardButton is the only view registered with it, so
 * onClick never looks at its View argument.
 */
public class RewardActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * 0 selects the R.string.master word for every button label and end text, and any other value
     * selects R.string.mistress. It stays 0 when getMaster returns no rows.
     */
    private int masterGender = 0;

    /**
     * Set once in onCreate and not changed afterwards. Its band picks the whole step path in
     * onClick, the countdown lengths along that path and the bonus added in finished().
     */
    private int responseCalculated;
    /**
     * Stays 50 when getScores returns no rows, which makes the scaling factor in onCreate exactly
     * 1.
     */
    private int scoreBehavior = 50;
    /**
     * Inserted into the reward_0 and reward_end texts. It stays null if getPlayer returns no rows.
     */
    private String playerName;
    /**
     * 0 fills the spank text with R.string.girl, and any other value fills it with R.string.boy.
     */
    private int playerGender = 0;
    /**
     * Fills the reward_toy text. It stays null if getPlayer returns no rows.
     */
    private String playerToy;

    private TextView rewardText;
    private Button rewardButton;
    private TextView rewardTimer;

    /**
     * Step counter within the chosen path. It starts at 0 and goes up by one on each click. It
     * returns to 0 only on the last step of a path, just before finished() runs.
     */
    private int rewardState = 0;
    /**
     * Seconds left on the current countdown. myRewardTimer sets it, and Timer_Tick lowers it on
     * the UI thread.
     */
    private int timerTimeRunning = 0;
    /**
     * Null until the first timed step. A new Timer replaces it on each timed step, and it is
     * cancelled when it reaches zero and in onDestroy.
     */
    private Timer myRewardTimer;

    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        // Keeps the display awake while this activity's window is shown, which includes countdowns
        // of up to 420 seconds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before the three cursor reads below, which all go through it.
        db = new DatabaseHelper(this);

        this.rewardButton = this.findViewById(R.id.rewardButton);
        this.rewardText = this.findViewById(R.id.rewardText);
        this.rewardTimer = this.findViewById(R.id.rewardTimer);

        // Each do-while assigns every row in turn, so with several rows the last one wins. With no
        // rows, moveToFirst is false and the field keeps its default.
        Cursor cursorMG = db.getMaster();
        if (cursorMG.moveToFirst()) {
            do {
                this.masterGender = cursorMG.getInt(cursorMG.getColumnIndex("gender"));
            } while (cursorMG.moveToNext());
        }
        // Each cursor is closed right after reading, before the next query is opened.
        cursorMG.close();

        // Same last-row-wins pattern: name, gender and toy all come from one row, the last one
        // returned.
        Cursor cursorN = db.getPlayer();
        if (cursorN.moveToFirst()) {
            do {
                this.playerName = cursorN.getString(cursorN.getColumnIndex("name"));
                this.playerGender = cursorN.getInt(cursorN.getColumnIndex("gender"));
                this.playerToy = cursorN.getString(cursorN.getColumnIndex("toy"));
            } while (cursorN.moveToNext());
        }
        cursorN.close();

        // Only the behavior column is used here. The new score is written back later in
        // finished().
        Cursor cursorSS = db.getScores();
        if (cursorSS.moveToFirst()) {
            do {
                this.scoreBehavior = cursorSS.getInt(cursorSS.getColumnIndex("behavior"));
            } while (cursorSS.moveToNext());
        }
        cursorSS.close();

        float variation = 1;

        // The two steps reduce to variation = scoreBehavior / 50, because 1 - (1 - s/50) = s/50.
        // Example: a score of 25 gives 0.5, 50 gives 1 and 100 gives 2.
        variation -= 1 - ((float) this.scoreBehavior / 50);

        // nextInt(100) returns 0 to 99, so response is 1 to 100.
        int response = new Random().nextInt(100)+1;
        // Scaling moves the draw across the bands that onClick tests. Response 60 with score 25
        // gives round(60 × 0.5) = 30, and with score 100 gives 120. A score of 0 makes every
        // result 0. Scores above 50 can push it past 100, which lands in the later branches that
        // have no upper bound.
        this.responseCalculated = Math.round(response * variation);

        // This greeting is replaced at once. The performClick at the end of onCreate runs a
        // state-0 branch, and every state-0 branch sets rewardText.
        this.rewardText.setText(getResources().getString(R.string.reward_0, this.playerName));

        if(this.masterGender == 0) {
            this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
        }
        else {
            this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
        }

        // Must be registered before the performClick below, because a click on a button with no
        // listener does nothing.
        this.rewardButton.setOnClickListener(this);

        // On Android 8.0 and later the channel must exist before Timer_Tick posts to it. Creating
        // it here puts it in place before any countdown can start.
        createNotificationChannel();

        // This simulated click moves rewardState from 0 to 1 and shows the first step of the
        // chosen path.
        this.rewardButton.performClick();
    }

    /**
     * Advances one step. Branches are tested top to bottom and the first match wins, so their
     * order defines each path. Example: with responseCalculated 18 and rewardState 3, the "below
     * 20, state 3" test runs before "below 25, state 3" and starts a dance countdown instead of a
     * play countdown. Timed steps hide the button, so during a countdown only Timer_Tick's click
     * can reach this method.
     */
    @Override
    public void onClick(View v) {
        // Durations are in seconds, because Timer_Tick takes one off timerTimeRunning per tick and
        // ticks are 1000 ms apart. For example, 300 counts down from 4:59.
        int dancePlayTime = 300;
        int playTime = 120;
        int playTime2 = 210;
        int toyTime = 60;
        int toyTime2 = 120;
        int toyTime3 = 180;
        int danceTime = 300;
        int pauseTime = 180;
        int spankTime = 180;
        int spankTime2 = 300;
        int spankTime3 = 420;

        // State 0 for values below 15 shows reward_naked. From here, values below 5 take three
        // clicks in all, 5 to 9 take four, and 10 to 14 take five, as the branches below trace.
        if(this.responseCalculated < 15 && this.rewardState == 0) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_naked));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 5 && this.rewardState == 1) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end,this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 5 && this.rewardState == 2) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 10 && this.rewardState == 1) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardText.setText(getResources().getString(R.string.reward_dance));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        } else if (this.responseCalculated < 10 && this.rewardState == 2) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end,this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if (this.responseCalculated < 10 && this.rewardState == 3) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 15 && this.rewardState == 1) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 15 && this.rewardState == 2) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 15 && this.rewardState == 3) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 15 && this.rewardState == 4) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 25 && this.rewardState == 0) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dressed));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 25 && this.rewardState == 1) {
            this.rewardState += 1;
            myRewardTimer(playTime);
            this.rewardText.setText(getResources().getString(R.string.reward_play));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 25 && this.rewardState == 2) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_naked2));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 20 && this.rewardState == 3) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 20 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 20 && this.rewardState == 5) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 20 && this.rewardState == 6) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 25 && this.rewardState == 3) {
            this.rewardState += 1;
            myRewardTimer(playTime);
            this.rewardText.setText(getResources().getString(R.string.reward_play));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 25 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 25 && this.rewardState == 5) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 25 && this.rewardState == 6) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 25 && this.rewardState == 7) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 25 && this.rewardState == 8) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 45 && this.rewardState == 0) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_bb));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 45 && this.rewardState == 1) {
            this.rewardState += 1;
            if (this.responseCalculated >= 35) {
                myRewardTimer(playTime2);
            }
            else {
                myRewardTimer(playTime);
            }
            this.rewardText.setText(getResources().getString(R.string.reward_play));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 45 && this.rewardState == 2) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_naked3));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 30 && this.rewardState == 3) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            myRewardTimer(danceTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 30 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 30 && this.rewardState == 5) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 30 && this.rewardState == 6) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 45 && this.rewardState == 3) {
            this.rewardState += 1;
            if (this.responseCalculated >= 40) {
                myRewardTimer(playTime2);
            }
            else {
                myRewardTimer(playTime);
            }
            this.rewardText.setText(getResources().getString(R.string.reward_play));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 45 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 45 && this.rewardState == 5) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 45 && this.rewardState == 6) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 45 && this.rewardState == 7) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 45 && this.rewardState == 8) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.rewardState == 0) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_naked));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.rewardState == 1) {
            this.rewardState += 1;
            if (this.responseCalculated >= 50) {
                myRewardTimer(dancePlayTime);
            }
            else {
                myRewardTimer(playTime2);
            }
            this.rewardText.setText(getResources().getString(R.string.reward_play));
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 55 && this.rewardState == 2) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 55 && this.rewardState == 3) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 55 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 55 && this.rewardState == 5) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 55 && this.rewardState == 6) {
            this.rewardState = 0;
            finished();
            Intent intentRM=new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.responseCalculated < 70 && this.rewardState == 2) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_pause));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 70 && this.rewardState == 3) {
            this.rewardState += 1;
            myRewardTimer(pauseTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 85 && this.rewardState == 2) {
            this.rewardState += 1;
            if (this.playerGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_spank, getResources().getString(R.string.girl)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_spank, getResources().getString(R.string.boy)));
            }
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 85 && this.rewardState == 3) {
            this.rewardState += 1;
            if (this.responseCalculated >= 80) {
                myRewardTimer(spankTime3);
            }
            else if (this.responseCalculated >= 75) {
                myRewardTimer(spankTime2);
            }
            else {
                myRewardTimer(spankTime);
            }
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 85 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_toy, this.playerToy));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 85 && this.rewardState == 5) {
            this.rewardState += 1;
            if (this.responseCalculated >= 65) {
                myRewardTimer(toyTime3);
            }
            else if (this.responseCalculated >= 60) {
                myRewardTimer(toyTime2);
            }
            else {
                myRewardTimer(toyTime);
            }
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 85 && this.rewardState == 6) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dance2));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 85 && this.rewardState == 7) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 85 && this.rewardState == 8) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 85 && this.rewardState == 9) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 85 && this.rewardState == 10) {
            this.rewardState = 0;
            finished();
            Intent intentRM = new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
        else if(this.rewardState == 2) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum2));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            } else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.rewardState == 3) {
            this.rewardState += 1;
            if (this.playerGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_spank, getResources().getString(R.string.girl)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_spank, getResources().getString(R.string.boy)));
            }
            if (this.responseCalculated >= 90) {
                myRewardTimer(spankTime3);
            }
            else {
                myRewardTimer(spankTime2);
            }
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.responseCalculated < 95 && this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_toy, this.playerToy));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.responseCalculated < 95 && this.rewardState == 5) {
            this.rewardState += 1;
            // Here 90 to 94 get 180 seconds and 85 to 89 get 120.
            if (this.responseCalculated >= 90) {
                myRewardTimer(toyTime3);
            }
            else {
                myRewardTimer(toyTime2);
            }
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.rewardState == 4) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum3));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.rewardState == 5) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_toy, this.playerToy));
            myRewardTimer(toyTime3);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.rewardState == 6) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_dance3));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.rewardState == 7) {
            this.rewardState += 1;
            myRewardTimer(danceTime);
            this.rewardButton.setVisibility(View.INVISIBLE);
            this.rewardTimer.setVisibility(View.VISIBLE);
        }
        else if(this.rewardState == 8) {
            this.rewardState += 1;
            this.rewardText.setText(getResources().getString(R.string.reward_cum4));
            if (this.masterGender == 0) {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.rewardState == 9) {
            this.rewardState += 1;
            if (this.masterGender == 0) {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.master)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
            }
            else {
                this.rewardText.setText(getResources().getString(R.string.reward_end, this.playerName, getResources().getString(R.string.mistress)));
                this.rewardButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            }
        }
        else if(this.rewardState == 10) {
            this.rewardState = 0;
            finished();
            Intent intentRM = new Intent(this, MainActivity.class);
            this.startActivity(intentRM);
        }
    }
    /**
     * Starts a countdown of timerTime seconds. The task runs at once and then every 1000 ms on the
     * Timer's own thread, so the first tick already takes one second off: 300 shows as 4:59 right
     * away. Each call creates a new Timer and stores it in the field, which Timer_Tick and
     * onDestroy then cancel.
     */
    private void myRewardTimer(int timerTime) {
        this.timerTimeRunning = timerTime;
        this.myRewardTimer = new Timer();
        this.myRewardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        }, 0, 1000);
    }

    /**
     * Runs on the Timer thread. Android views may only be changed on the UI thread, so the tick
     * work is posted there through runOnUiThread.
     */
    private void TimerMethod()
    {
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * One countdown tick, always run on the UI thread. It lowers timerTimeRunning, redraws the
     * countdown and, at zero, ends the timed step.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            timerTimeRunning--;
            // Splits the remaining seconds into minutes and seconds. For example, 125 gives 2 and
            // 5.
            int timerMinutesVis = timerTimeRunning / 60;
            int timerSecondsVis = timerTimeRunning - (timerMinutesVis * 60);
            String timerSecondsVisStr = String.valueOf(timerSecondsVis);
            // Pads one-digit seconds, so 65 shows as 1:05 and not 1:5.
            if(timerSecondsVisStr.length() == 1) {
                timerSecondsVisStr = "0" + timerSecondsVisStr;
            }
            String timerShown = timerMinutesVis + ":" + timerSecondsVisStr;
            rewardTimer.setText(timerShown);

            // At zero the button is shown again and the Timer stopped before performClick, so the
            // Timer thread schedules no more ticks once the next step runs.
            if (timerTimeRunning <= 0) {
                rewardTimer.setVisibility(View.INVISIBLE);
                rewardButton.setVisibility(View.VISIBLE);
                myRewardTimer.cancel();
                myRewardTimer.purge();
                // This simulated click advances rewardState just as a tap would, so the step after
                // each countdown appears without user input.
                rewardButton.performClick();

                // Tapping the notification opens RewardActivity through this PendingIntent.
                Intent intentNew = new Intent(RewardActivity.this, RewardActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(RewardActivity.this, 0, intentNew, 0);

                // Uses the same string resource as the channel created in
                // createNotificationChannel. On Android 8.0 and later the two must match for the
                // notification to be shown.
                String CHANNEL_ID = getResources().getString(R.string.rewardTimerDone);
                NotificationCompat.Builder timerDone = new NotificationCompat.Builder(RewardActivity.this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle(getResources().getString(R.string.timesUp))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent);
                // Before Android 8.0 the vibration pattern is set on each notification. From 8.0
                // on it comes from the channel. The pattern starts at once, then vibrates 400 ms
                // and pauses 200 ms, three times.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    timerDone.setVibrate(new long[] {0, 400, 200, 400, 200, 400});
                }

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(RewardActivity.this);
                // The fixed id 0 means a later countdown's notification replaces an earlier one
                // that is still showing.
                notificationManager.notify(0, timerDone.build());
            }
        }
    };

    /**
     * Registers the countdown channel on Android 8.0 and later, where notifications need a
     * channel. Older versions skip this step. One string resource serves as the id, name and
     * description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.rewardTimerDone);
            String description = getResources().getString(R.string.rewardTimerDone);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.rewardTimerDone), name, importance);
            channel.setDescription(description);
            channel.setVibrationPattern(new long[]{0, 400, 200, 400, 200, 400});
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Adds a bonus by band and saves the new score: 85 and up get 25, 75 to 84 get 20, 55 to 74
     * get 15, 10 to 54 get 10, and anything below 10 gets 5. Example: a score of 50 and a value of
     * 60 give 65.
     */
    private void finished() {
        if (this.responseCalculated >= 85) {
            this.scoreBehavior += 25;
        }
        else if (this.responseCalculated >= 75) {
            this.scoreBehavior += 20;
        }
        else if (this.responseCalculated >= 55) {
            this.scoreBehavior += 15;
        }
        else if (this.responseCalculated >= 10) {
            this.scoreBehavior += 10;
        }
        else {
            this.scoreBehavior += 5;
        }
        // A true result from setBehavior shows the dbError toast. In either case the caller then
        // starts MainActivity.
        if(db.setBehavior(this.scoreBehavior)) {
            Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * myRewardTimer is still null if no timed step has run, which is why the check below is
     * needed.
     */
    @Override
    protected void onDestroy() {
        // A countdown still running when this screen closes stops with it.
        if (this.myRewardTimer != null) this.myRewardTimer.cancel();
        super.onDestroy();
    }

    /**
     * The default back handling finishes this activity, and then MainActivity is started. This
     * path skips finished(), so the behavior score is not changed, and any running countdown is
     * cancelled in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intentR=new Intent(this, MainActivity.class);
        this.startActivity(intentR);
    }
}
