/*
 * Runs one discipline session as a single screen that a button steps through, with a countdown
 * between some steps. On creation it reads the master, player and score rows from DatabaseHelper,
 * clears the finished flag and derives a session-wide response score from personalities, the
 * stored behavior score, elapsed time and a random roll. Each click then uses that score and the
 * spankingState step counter to pick the next step: show text, start a countdown, or release. A
 * timed step hides the button, and a Timer ticks the display once a second on the UI thread. When
 * the countdown reaches zero it clicks the button itself and posts a notification. Every release
 * calls finished(), which lowers the behavior score and stores it with the finished flag and a
 * timestamp before returning to MainActivity.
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
 * The activity is its own click listener, so the single button and the timer's automatic
 * performClick both run through onClick.
 */
public class SpankingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The initial values are what the session uses when a table returns no rows, e.g. experience
     * 2, master personality 2, behavior 50 and timer 1; cornerTime and spankingTime keep 300 only
     * if the calculate methods match no case. spankingState is the step counter that onClick
     * advances, and timerTimeRunning holds the seconds left on the current countdown.
     */
    private int masterGender = 0, playerAge = 0, playerPersonality = 0, playerGender = 0, playerExperience = 2, masterPersonality = 2, scoreBehavior = 50, scoreTimer = 1, cornerTime = 300, spankingTime = 300, responseCalculated, timerTimeRunning = 0, spankingState = 0;
    /**
     * Filled from the player row and formatted into many strings; without a player row they stay
     * null, and String formatting prints null as the text "null".
     */
    private String playerName, implement;
    private DatabaseHelper db;
    private TextView spankingText, spankingTimer;
    private Button spankingButton;
    /**
     * Only the most recent countdown is kept here. The button is hidden while a countdown runs, so
     * no second countdown can start through a click until this one has been cancelled.
     */
    private Timer mySpankingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spanking);
        // Keeps the display awake so countdowns of up to several minutes stay visible without the
        // screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init db helper
        db = new DatabaseHelper(this);
        // find views
        spankingButton = findViewById(R.id.spankingButton);
        spankingText = findViewById(R.id.spankingText);
        spankingTimer = findViewById(R.id.spankingTimer);
        // get data from database
        Cursor cursorMG = db.getMaster();
        if (cursorMG.moveToFirst()) {
            do {
                masterGender = cursorMG.getInt(cursorMG.getColumnIndex("gender"));
                masterPersonality = cursorMG.getInt(cursorMG.getColumnIndex("personality"));
            } while (cursorMG.moveToNext());
        }
        cursorMG.close();
        // Player age, personality, gender and experience chosen here drive the text variants and
        // the time tables below, so they must be loaded before those are computed.
        Cursor cursorN = db.getPlayer();
        if (cursorN.moveToFirst()) {
            do {
                playerAge = cursorN.getInt(cursorN.getColumnIndex("age"));
                playerPersonality = cursorN.getInt(cursorN.getColumnIndex("personality"));
                playerGender = cursorN.getInt(cursorN.getColumnIndex("gender"));
                playerExperience = cursorN.getInt(cursorN.getColumnIndex("experience"));
                playerName = cursorN.getString(cursorN.getColumnIndex("name"));
                implement = cursorN.getString(cursorN.getColumnIndex("implement"));
            } while (cursorN.moveToNext());
        }
        cursorN.close();
        // The stored timer is a time in whole seconds, written by finished(), that is compared
        // with the current time to find how long ago the last session ended.
        Cursor cursorSS = db.getScores();
        if (cursorSS.moveToFirst()) {
            do {
                scoreBehavior = cursorSS.getInt(cursorSS.getColumnIndex("behavior"));
                scoreTimer = cursorSS.getInt(cursorSS.getColumnIndex("timer"));
            } while (cursorSS.moveToNext());
        }
        cursorSS.close();

        // reset finished flag before the session starts
        if (db.setFinished(0)) Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
        else {
            // These run only after the personality and experience fields are loaded, since both
            // tables are keyed on them; onClick later reads the results without recomputing.
            calculateCornerTime();
            calculateSpankingTime();
            // calculate required response to spanking statement
            float requirement = 1;
            // check player's personality
            if (playerPersonality == 1) requirement -= .2;
            else requirement += .2;
            // check master's personality
            if (masterPersonality == 1) requirement += .2;
            else if (masterPersonality == 3) requirement -= .2;
            // check for previous behavior score
            requirement -= (1 - (float) scoreBehavior / 50);
            // check behavior timer
            int dbTimer = (int) (System.currentTimeMillis() / 1000) - scoreTimer; // difference in seconds
            // 604800, 259200 and 86400 are seven days, three days and one day in seconds. A gap
            // between one and three days leaves the requirement unchanged. With the default
            // scoreTimer of 1 the elapsed time is the whole epoch, so the one-week case applies.
            if (dbTimer > 604800) requirement -= .4; // if more than one week ago
            else if (dbTimer > 259200) requirement -= .2; // if more than three days ago
            else if (dbTimer < 86400) requirement += .2; // if in last 24 hours
            // get reference score and make adjustments based on personalities and behavior
            Random ran = new Random();
            // The roll is 1 to 100, scaled by requirement and rounded to an int. Example: playful
            // player (+0.2), master personality 2 (no change), behavior 50 (no change), last
            // session two days ago (no change) gives 1.2; a roll of 80 gives 96 and a release, and
            // a roll of 50 gives 60. A low behavior score can make requirement zero or negative,
            // giving a response of 0 or below. That case falls through to the lowest branches of
            // onClick.
            responseCalculated = Math.round(((ran.nextInt(100) + 1) * requirement));
            // check calculated response score and adjust spanking text accordingly
            if (responseCalculated >= 95) { // no spanking, release player
                // The release text has six variants built from age 0/1, personality 0/1 and gender
                // 0/1. An older player gets one variant per personality, whatever the gender.
                if (playerAge == 0 && playerPersonality == 0 && playerGender == 0)
                    spankingText.setText(getResources().getString(R.string.spanking_0A, getResources().getString(R.string.spanking_0A_young_playful_female), playerName));
                else if (playerAge == 0 && playerPersonality == 0 && playerGender == 1)
                    spankingText.setText(getResources().getString(R.string.spanking_0A, getResources().getString(R.string.spanking_0A_young_playful_male), playerName));
                else if (playerAge == 1 && playerPersonality == 0)
                    spankingText.setText(getResources().getString(R.string.spanking_0A, getResources().getString(R.string.spanking_0A_old_playful), playerName));
                else if (playerAge == 0 && playerPersonality == 1 && playerGender == 0)
                    spankingText.setText(getResources().getString(R.string.spanking_0A, getResources().getString(R.string.spanking_0A_young_serious_female), playerName));
                else if (playerAge == 0 && playerPersonality == 1 && playerGender == 1)
                    spankingText.setText(getResources().getString(R.string.spanking_0A, getResources().getString(R.string.spanking_0A_young_serious_male), playerName));
                else if (playerAge == 1 && playerPersonality == 1)
                    spankingText.setText(getResources().getString(R.string.spanking_0A, getResources().getString(R.string.spanking_0A_old_serious), playerName));
                // Button wording follows the same pattern everywhere: questionFinal on steps that
                // end a path, yes on steps that continue it. masterGender 0 fills in master, and
                // any other value fills in mistress.
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 90) {  // spanking 0B, additional punishment task
                // The 90–94 band names an extra task; age 0 gets the chores wording and any other
                // age gets the work wording.
                if (playerAge == 0) spankingText.setText(getResources().getString(R.string.spanking_0B, playerName, getResources().getString(R.string.chores)));
                else spankingText.setText(getResources().getString(R.string.spanking_0B, playerName, getResources().getString(R.string.work)));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 75) {  // spanking 0C, additional disciplinary task
                // Scores from 75 to 89 share this opening text; onClick later splits them into
                // four corner variants at 85, 80 and 75.
                spankingText.setText(getResources().getString(R.string.spanking_0C, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else {    // spanking 0D, begin spanking
                // Everything below 75 opens the same way, including zero and negative scores, and
                // is split into its many paths only as onClick advances.
                spankingText.setText(getResources().getString(R.string.spanking_0D, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            }
            // The listener is attached only when resetting the finished flag succeeded. After a
            // database error the button shows its layout text and does nothing when tapped.
            spankingButton.setOnClickListener(this);
            // The channel must exist before a countdown can post its notification on Android O and
            // later, and countdowns start only from clicks, which come after this line.
            createNotificationChannel();
        }
    }

    /**
     * Works as a state machine: responseCalculated stays fixed for the session, and spankingState
     * counts clicks from 0. The else-if chain is checked from the highest threshold down, so each
     * state is matched by the first band whose threshold the score meets. Paths share early steps
     * and split at later states. Example: 65 and 50 both use the 45 branches at states 0 and 1. At
     * state 2, 65 takes the 60 branch and 50 falls to the 45 branch. Moving or reordering a branch
     * changes which path a score follows.
     */
    @Override
    public void onClick(View v) {
        // calculate actions based on response score
        if (responseCalculated >= 95) {    // released
            // 95 and above ends with finished() too, so the finished flag set to 0 in onCreate is
            // written back to 1 along with the behavior score and timer.
            finished();
            Intent intentRM = new Intent(this, MainActivity.class);
            startActivity(intentRM);
        } else {
            // The 90–94 path has three clicks: a long countdown, a confirmation, then release.
            if (responseCalculated >= 90 && spankingState == 0) {   // chore timer - 1B
                spankingState++;
                int additionalEndOfSessionTime;
                // The extra time grows with player and master personality: 900 s for playful with
                // personality 1, up to 3600 s. The else covers serious with personality 3 and any
                // value pairs not listed.
                if (playerPersonality == 0 && masterPersonality == 1) additionalEndOfSessionTime = 900;    // 15 min
                else if (playerPersonality == 0 && masterPersonality == 2) additionalEndOfSessionTime = 1800;  // 30 min
                else if (playerPersonality == 0 && masterPersonality == 3) additionalEndOfSessionTime = 2700;  // 45 min
                else if (playerPersonality == 1 && masterPersonality == 1) additionalEndOfSessionTime = 1800;  // 30 min
                else if (playerPersonality == 1 && masterPersonality == 2) additionalEndOfSessionTime = 2700;  // 45 min
                else additionalEndOfSessionTime = 3600;  // 60 min
                // Starting the countdown also hides the button; when it reaches zero Timer_Tick
                // clicks the button itself, moving this path to state 1 without user input.
                mySpankingTimer(additionalEndOfSessionTime);
                spankingText.setText(getResources().getString(R.string.spanking_1B));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 90 && spankingState == 1) {    // confirm understanding - 2B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_2B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 90 && spankingState == 2) { // released - 3B
                // Resetting to 0 before finished() returns the counter to its start; the release
                // branches differ only in which band and state reach them.
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 85 && spankingState == 0) {   // corner - 1C
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingText.setText(getResources().getString(R.string.spanking_1C_A));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 85 && spankingState == 1) {    // accept punishment 2C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_2C_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 85 && spankingState == 2) {    // released from corner - 3C
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 80 && spankingState == 0) {    // corner
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingText.setText(getResources().getString(R.string.spanking_1C_B));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 80 && spankingState == 1) {    // accept punishment 2C-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_2C_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 80 && spankingState == 2) {    // released from corner - 3C-B
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 75 && spankingState == 0) {    // corner
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingText.setText(getResources().getString(R.string.spanking_1C_C));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 75 && spankingState == 1) {    // verbal apology - 2C-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_2C_C, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 75 && spankingState == 2) {    // released from corner - 3C-C
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 70 && spankingState == 0) {    // additional disciplinary task - 1D-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_1D_A));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 70 && spankingState == 1) {    // start spanking - 2D-A
                spankingState++;
                mySpankingTimer(spankingTime);
                spankingText.setText(getResources().getString(R.string.spanking_2D_A));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 70 && spankingState == 2) {    // confirm understanding - 3D-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_3D_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 70 && spankingState == 3) {    // corner - 4D-A
                // This corner step changes no text, so the confirmation text from the previous
                // step stays on screen while the countdown runs.
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 70 && spankingState == 4) {    // request and apology to return to master/mistress - 5D-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_4D_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 70 && spankingState == 5) {    // released - 6D-A
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 45 && spankingState == 0) {    // confirm understanding - 1D-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_1D_B));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 45 && spankingState == 1) {    // start spanking - 2D-B
                spankingState++;
                int SPANKINGTIME;
                // The spanking countdown doubles below 65. With spankingTime 240, a score of 62
                // counts 480 s and a score of 67 counts 240 s.
                if (responseCalculated < 65) SPANKINGTIME = spankingTime * 2;
                else SPANKINGTIME = spankingTime;
                mySpankingTimer(SPANKINGTIME);
                spankingText.setText(getResources().getString(R.string.spanking_2D_B));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 60 && spankingState == 2) {    // confirm understanding - 3D-B-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_3D_B_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 60 && spankingState == 3) {    // corner - 4D-B-A
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 60 && spankingState == 4) {    // accept punishment - 5D-B-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_4D_B_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 60 && spankingState == 5) {    // released - 6D-B-A
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 45 && spankingState == 2) {    // confirm understanding - 3D-B-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_3D_B_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 45 && spankingState == 3) {    // corner - 4D-B-B
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 55 && spankingState == 4) {    // accept punishment - 5D-B-B-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_4D_B_B_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 55 && spankingState == 5) {    // begin spanking - 6D-B-B-A
                spankingState++;
                mySpankingTimer(spankingTime);
                spankingText.setText(getResources().getString(R.string.spanking_5D_B_B_A));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 55 && spankingState == 6) {    // confirm understanding - 7D-B-B-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_6D_B_B_A_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 55 && spankingState == 7) {    // released - 8D-B-B-A
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 45 && spankingState == 4) {    // accept punishment - 5D-B-B-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_4D_B_B_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 50 && spankingState == 5) {    // begin spanking - 6D-B-B-B
                spankingState++;
                mySpankingTimer(spankingTime);
                spankingText.setText(getResources().getString(R.string.spanking_5D_B_B_A));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 50 && spankingState == 6) {    // confirm understanding - 7D-B-B-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_6D_B_B_A_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 50 && spankingState == 7) {    // released - 8D-B-B-B
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (responseCalculated >= 45 && spankingState == 5) {    // name implement - 6D-B-B-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_5D_B_B_B, implement));
            } else if (responseCalculated >= 45 && spankingState == 6) {    // begin implement spanking - 7D-B-B-C
                spankingState++;
                mySpankingTimer(spankingTime);
                spankingText.setText(getResources().getString(R.string.spanking_6D_B_B_B, implement));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 45 && spankingState == 7) {    // confirm understanding - 8D-B-B-C-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_7D_B_B_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 45 && spankingState == 8) {    // released - 9D-B-B-C-A
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (spankingState == 0) {    // additional disciplinary task - 1D-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_1D_C));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (spankingState == 1) {    // start spanking - 2D-C
                spankingState++;
                int SPANKINGTIME;
                // Below 30 the countdown is three times spankingTime, otherwise twice. With
                // spankingTime 300, a score of 20 counts 900 s and a score of 40 counts 600 s.
                if (responseCalculated < 30) SPANKINGTIME = spankingTime * 3;
                else SPANKINGTIME = spankingTime * 2;
                mySpankingTimer(SPANKINGTIME);
                spankingText.setText(getResources().getString(R.string.spanking_2D_C));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (spankingState == 2) {    // confirm understanding - 3D-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_3D_C, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (spankingState == 3) {    // corner - 4D-C
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (spankingState == 4) {    // accept punishment - 5D-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_4D_C, playerName, implement));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 40 && spankingState == 5) {    // implement spanking - 6D-C-A
                spankingState++;
                mySpankingTimer(spankingTime);
                spankingText.setText(getResources().getString(R.string.spanking_5D_C, implement));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 40 && spankingState == 6) {    // confirm understanding - 7D-C-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_6D_C_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 40 && spankingState == 7) {    // released - 8D-C-A
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (spankingState == 5) {    // caned with implement - 6D-C-B
                spankingState++;
                int SPANKINGTIME;
                if (responseCalculated < 5) SPANKINGTIME = spankingTime * 3;
                else if (responseCalculated < 35) SPANKINGTIME = spankingTime * 2;
                else SPANKINGTIME = spankingTime;
                mySpankingTimer(SPANKINGTIME);
                spankingText.setText(getResources().getString(R.string.spanking_5D_C, implement));
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 25 && spankingState == 6) {    // confirm understanding - 7D-C-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_6D_C_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 25 && spankingState == 7) {    // corner - 8D-C-B
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 25 && spankingState == 8) {    // asks to return - 9D-C-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_7D_C_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 25 && spankingState == 9) {    // released - 10D-C-B
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (spankingState == 6) {    // confirm understanding - 7D-C-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_6D_C_C, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (spankingState == 7) {    // corner - 8D-C-C
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (spankingState == 8) {    // accept punishment - 9D-C-C
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_7D_C_C, playerName, implement));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 10 && spankingState == 9) {    // begin implement spanking - 10D-C-C-A
                spankingState++;
                int SPANKINGTIME;
                if (responseCalculated < 15) SPANKINGTIME = spankingTime * 3;
                else if (responseCalculated < 20) SPANKINGTIME = spankingTime * 2;
                else SPANKINGTIME = spankingTime;
                mySpankingTimer(SPANKINGTIME);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (responseCalculated >= 10 && spankingState == 10) {    // confirm understanding - 11D-C-C-A
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_8D_C_C_A, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (responseCalculated >= 10 && spankingState == 11) {    // released - 12D-C-C-A
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            } else if (spankingState == 9) {    // canes with implement - 10D-C-C-B
                spankingState++;
                int SPANKINGTIME = spankingTime * 3;
                mySpankingTimer(SPANKINGTIME);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (spankingState == 10) {    // accept punishment - 11D-C-C-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_8D_C_C_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.yes, getResources().getString(R.string.mistress)));
            } else if (spankingState == 11) {    // corner - 12D-C-C-B
                spankingState++;
                mySpankingTimer(cornerTime);
                spankingButton.setVisibility(View.INVISIBLE);
                spankingTimer.setVisibility(View.VISIBLE);
            } else if (spankingState == 12) {    // asks to return - 13D-C-C-B
                spankingState++;
                spankingText.setText(getResources().getString(R.string.spanking_9D_C_C_B, playerName));
                if (masterGender == 0) spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                else spankingButton.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
            } else if (spankingState == 13) {    // released - 14D-C-C-B
                // The longest path ends here; the automatic click after the state-11 corner
                // countdown lands on the state-12 text, and this tap releases.
                spankingState = 0;
                finished();
                Intent intentRM = new Intent(this, MainActivity.class);
                startActivity(intentRM);
            }
        }
    }

    /**
     * Corner seconds by player personality 0/1 and master personality 1/2/3: 180, 300, 600 for
     * playful and 300, 600 for serious with master personality 1 and 2. The else gives 900 for
     * serious with master personality 3 and any values not listed.
     */
    private void calculateCornerTime() {
        if (playerPersonality == 0 && masterPersonality == 1) cornerTime = 180;
        else if (playerPersonality == 0 && masterPersonality == 2) cornerTime = 300;
        else if (playerPersonality == 0 && masterPersonality == 3) cornerTime = 600;
        else if (playerPersonality == 1 && masterPersonality == 1) cornerTime = 300;
        else if (playerPersonality == 1 && masterPersonality == 2) cornerTime = 600;
        else cornerTime = 900;
    }

    /**
     * The eighteen cases follow one rule: 120 + 60 × (playerPersonality + masterPersonality − 1 +
     * playerExperience − 1). Example: serious player, master personality 3, experience 2 gives 120
     * + 60 × 4 = 360. Values outside 0–1, 1–3 and 1–3 match no case and keep the current value,
     * 300 by default.
     */
    private void calculateSpankingTime() {
        if (playerPersonality == 0 && masterPersonality == 1 && playerExperience == 1) spankingTime = 120;
        else if (playerPersonality == 0 && masterPersonality == 2 && playerExperience == 1) spankingTime = 180;
        else if (playerPersonality == 0 && masterPersonality == 3 && playerExperience == 1) spankingTime = 240;
        else if (playerPersonality == 1 && masterPersonality == 1 && playerExperience == 1) spankingTime = 180;
        else if (playerPersonality == 1 && masterPersonality == 2 && playerExperience == 1) spankingTime = 240;
        else if (playerPersonality == 1 && masterPersonality == 3 && playerExperience == 1) spankingTime = 300;

        else if (playerPersonality == 0 && masterPersonality == 1 && playerExperience == 2) spankingTime = 180;
        else if (playerPersonality == 0 && masterPersonality == 2 && playerExperience == 2) spankingTime = 240;
        else if (playerPersonality == 0 && masterPersonality == 3 && playerExperience == 2) spankingTime = 300;
        else if (playerPersonality == 1 && masterPersonality == 1 && playerExperience == 2) spankingTime = 240;
        else if (playerPersonality == 1 && masterPersonality == 2 && playerExperience == 2) spankingTime = 300;
        else if (playerPersonality == 1 && masterPersonality == 3 && playerExperience == 2) spankingTime = 360;

        else if (playerPersonality == 0 && masterPersonality == 1 && playerExperience == 3) spankingTime = 240;
        else if (playerPersonality == 0 && masterPersonality == 2 && playerExperience == 3) spankingTime = 300;
        else if (playerPersonality == 0 && masterPersonality == 3 && playerExperience == 3) spankingTime = 360;
        else if (playerPersonality == 1 && masterPersonality == 1 && playerExperience == 3) spankingTime = 300;
        else if (playerPersonality == 1 && masterPersonality == 2 && playerExperience == 3) spankingTime = 360;
        else if (playerPersonality == 1 && masterPersonality == 3 && playerExperience == 3) spankingTime = 420;
    }

    /**
     * Stores the duration in the field that Timer_Tick counts down, then starts a fresh Timer,
     * since a cancelled Timer cannot be scheduled again.
     */
    private void mySpankingTimer(int timerTime) {
        timerTimeRunning = timerTime;
        mySpankingTimer = new Timer();
        // Fixed-delay schedule with no initial delay: the first tick runs at once, so a 300 s
        // countdown shows 4:59 immediately and reaches zero after roughly 299 more seconds.
        mySpankingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own background thread, so it only hands the work to
                // the UI thread.
                TimerMethod();
            }
        }, 0, 1000);
    }

    private void TimerMethod() {
        // Posting to the UI thread is required because Timer_Tick changes views and clicks the
        // button, which may only be done on that thread.
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Each tick decrements the shared counter, redraws it as minutes and seconds, and at zero
     * restores the button and ends the step.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            timerTimeRunning--;
            // Example: 299 gives mins 4 and secs 299 − 240 = 59, shown as 4:59; 65 gives 1 and 5,
            // padded to 1:05.
            int mins = timerTimeRunning/60;
            int secs = timerTimeRunning - (mins * 60);
            String remainingSeconds = String.valueOf(secs);
            if (remainingSeconds.length() == 1) remainingSeconds = "0" + remainingSeconds;
            String timerRunning = mins + ":" + remainingSeconds;
            spankingTimer.setText(timerRunning);
            // Using <= rather than == also ends a countdown started with zero or a negative
            // duration on its first tick.
            if (timerTimeRunning <= 0) {
                spankingTimer.setVisibility(View.INVISIBLE);
                spankingButton.setVisibility(View.VISIBLE);
                // The Timer is cancelled before the click, because the click may start a new Timer
                // and overwrite the field that refers to this one.
                mySpankingTimer.cancel();
                mySpankingTimer.purge();
                // performClick runs onClick with the current spankingState, so the session
                // advances to the step after the countdown, which always sets new text rather than
                // releasing.
                spankingButton.performClick();
                Intent dontComeBackIntent = new Intent(SpankingActivity.this, SpankingActivity.class);
                // Tapping the notification opens this activity, whose return to the front brings
                // the player back to the session.
                PendingIntent dontComeBackPendingIntent = PendingIntent.getActivity(SpankingActivity.this, 0, dontComeBackIntent, 0);
                // The channel id is the spankingTimerDone string, the same id
                // createNotificationChannel registers; on Android O and later a notification with
                // an unregistered channel id is not shown.
                String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.spankingTimerDone);
                NotificationCompat.Builder spankingTimerDoneBuilder = new NotificationCompat.Builder(SpankingActivity.this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle(getResources().getString(R.string.timesUp))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(dontComeBackPendingIntent);
                // Before Android O vibration is set on each notification, as channels do not exist
                // there; from O on the channel's own pattern applies.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) spankingTimerDoneBuilder.setVibrate(new long[] {0, 400, 200, 400, 200, 400});
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SpankingActivity.this);
                // Id 0 is used every time, so each finished countdown replaces the previous
                // notification instead of adding another.
                notificationManager.notify(0, spankingTimerDoneBuilder.build());
            }
        }
    };

    /**
     * Registers the channel whose id, name and description all come from the spankingTimerDone
     * string. Calling it again on each onCreate with the same values leaves the existing channel
     * as it is.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.spankingTimerDone);
            String description = getResources().getString(R.string.spankingTimerDone);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.spankingTimerDone), name, importance);
            channel.setDescription(description);
            channel.setVibrationPattern(new long[] {0, 400, 200, 400, 200, 400});
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void finished() {
        // The deduction depends on the band: 25 for 90 and up, 20 for 75–89, 15 for 60–74, 10 for
        // 20–59, 5 below 20. Example: a behavior score of 50 released at 96 drops to 25, so the
        // next session subtracts 1 − 25/50 = 0.5 from its requirement. Nothing here keeps the
        // score from going below zero.
        if (responseCalculated >= 90) scoreBehavior -= 25;
        else if (responseCalculated >= 75) scoreBehavior -= 20;
        else if (responseCalculated >= 60) scoreBehavior -= 15;
        else if (responseCalculated >= 20) scoreBehavior -= 10;
        else scoreBehavior -= 5;
        // save behavior score, finished flag and timer to database
        if (db.setBehavior(scoreBehavior)) Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
        else {
            // The writes are nested, so each runs only if the one before succeeded: after a failed
            // behavior write the finished flag stays 0 and the timer is not updated.
            if (db.setFinished(1)) Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
            else {
                // Stored in whole seconds, the form that onCreate subtracts it from to get elapsed
                // seconds.
                int dbTimer = (int) (System.currentTimeMillis() / 1000);
                if (db.setTimer(dbTimer)) Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A countdown still running when this screen closes stops with it.
        if (mySpankingTimer != null) mySpankingTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes this screen first; MainActivity is then started
        // explicitly, so leaving by back does not call finished() and no score or flag is written.
        super.onBackPressed();
        Intent intentR = new Intent(SpankingActivity.this, MainActivity.class);
        startActivity(intentR);
    }

}
