/*
 * Runs the main play screen. It reads the master, player and score rows through DatabaseHelper and
 * fills button and prompt texts according to the master's gender and the player's age and
 * personality. Every button then goes through one onClick switch. Screens are ConstraintLayouts in
 * a single layout, swapped by fading one out while another fades in. Question and advice answers
 * come from a random roll scaled by personality and stored scores; each roll writes new scores
 * back and can lead to RewardActivity or SpankingActivity. The encouragement path can start a
 * one-second countdown, and the resulting onTime and timerType decide what the finish button does.
 */
package com.pelvalor.themaster;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the listener for every button, so all navigation and scoring
 * passes through onClick, keyed by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    //Establish the database helper object
    private DatabaseHelper db;

    //Declare variables
    private int masterGender = 0;
    /**
     * Stays 1 while no countdown has run out. The tick sets it to 0 at zero, adviceFinished reads
     * it, then puts it back to 1 for the next round.
     */
    private int onTime = 1;
    /**
     * Fields rather than locals because onClick or the tick changes their text after onCreate
     * returns.
     */
    private TextView questionText4, adviceText3, adviceTimer;
    /**
     * Fields because onClick swaps their visibility between the normal, positive and negative
     * endings of a round.
     */
    private Button adviceFinal, questionFinal, questionFinalPositive, questionFinalNegative;
    private Button adviceFinalPositive, adviceFinalNegative, adviceFinished;
    private String playerName; //Placeholder for the user name
    /**
     * Each screen is kept so onClick can fade it in or out by reference.
     */
    private ConstraintLayout mainScreen, questionScreen, questionScreen2;
    private ConstraintLayout questionScreen3, questionScreen4, confessionScreen;
    private ConstraintLayout confessionScreen2, confessionScreen3, adviceScreen;
    private ConstraintLayout adviceScreen2, adviceScreen3;
    /**
     * 0 for countdowns started with answerEncouragement3, 1 for those started with
     * answerEncouragement4. Together with onTime it selects the adviceFinished outcome.
     */
    private int timerType = 0;
    /**
     * Replaced with a new Timer on each countdown start. It is cancelled by the tick at zero, by
     * adviceFinished and in onDestroy.
     */
    private Timer myAdviceTimer;
    /**
     * Seconds left on the running countdown. The tick lowers it before showing it, so the shown
     * value is always one below the value before that tick.
     */
    private int timerTimeRunning = 0;

    //Check is the player is pleasing the master
    private int permissions = 50;
    /**
     * Each score starts at 50, the value where its 1 - score/50 term in a roll multiplier is zero.
     * onClick overwrites them from the scores row before any roll.
     */
    private int opinions = 50;
    private int advice = 50;
    private int behavior = 50;
    /**
     * Read from the player row on each click. Personality 1 lowers each roll multiplier by 0.2 and
     * any other value raises it by 0.2. Age 0 picks the chores wording in answers and any other
     * age the work wording.
     */
    private int personality = 0;
    private int age = 0;
    /**
     * Master personality, 2 until a master row is read. Value 1 adds 0.2 to a multiplier, 3
     * subtracts 0.2, 2 leaves it alone; it also scales every countdown length.
     */
    private int personalityMaster = 2;

    /**
     * Posted to the UI thread once a second by TimerMethod, because Android views may only be
     * changed from that thread.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // Decrements before display, so a countdown started at 720 shows 11:59 on its first,
            // immediate tick.
            timerTimeRunning--;
            // Splits the seconds into whole minutes and a remainder: 125 gives m = 2 and s = 5.
            int m = timerTimeRunning/60;
            int s = timerTimeRunning-(m*60);
            String sText = String.valueOf(s);
            // Pads a single digit so 125 seconds reads 2:05 rather than 2:5.
            if (sText.length()==1) {
                sText = "0" + sText;
            } //Tack on a zero if there is just a single digit
            String clock = m + ":" + sText;
            adviceTimer.setText(clock);
            // At zero the clock text is replaced with the times-up string, onTime marks the round
            // as late, and the Timer is stopped so no further tick drives the count below zero.
            if(timerTimeRunning <= 0){
                adviceTimer.setText(getResources().getString(R.string.timesUp));
                onTime = 0;
                myAdviceTimer.cancel();
                myAdviceTimer.purge();
            }
        }
    };

    /**
     * Builds the screen once: binds the views, fills texts from the master and player rows,
     * applies the penalty for an unfinished previous round, and attaches the click listeners last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The single layout holds every screen at once; which one shows is controlled only by
        // visibility and alpha.
        setContentView(R.layout.activity_main);

        //Add the flag to stop the screen from sleeping
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Initialize the database helper object
        db = new DatabaseHelper(this);

        //Declare our Screens and Buttons
        mainScreen = findViewById(R.id.main_screen);
        questionScreen = findViewById(R.id.question_screen);
        questionScreen2 = findViewById(R.id.question_screen_2);
        questionScreen3 = findViewById(R.id.question_screen_3);
        questionScreen4 = findViewById(R.id.question_screen_4);
        confessionScreen = findViewById(R.id.confession_screen);
        confessionScreen2 = findViewById(R.id.confession_screen_2);
        confessionScreen3 = findViewById(R.id.confession_screen_3);
        adviceScreen = findViewById(R.id.advice_screen);
        adviceScreen2 = findViewById(R.id.advice_screen_2);
        adviceScreen3 = findViewById(R.id.advice_screen_3);
        // mainText and the two confession texts are written only in this method, so they stay
        // locals.
        TextView mainText = findViewById(R.id.mainText);
        questionText4 = findViewById(R.id.questionText4);
        TextView confessionText2 = findViewById(R.id.confessionText2);
        TextView confessionText3 = findViewById(R.id.confessionText3);
        adviceText3 = findViewById(R.id.adviceText3);
        adviceTimer = findViewById(R.id.adviceTimer);
        // Buttons used only here, to set text or attach the listener, are final locals; buttons
        // whose visibility onClick toggles are fields.
        final Button askQuestion = findViewById(R.id.askQuestion);
        final Button askPermission = findViewById(R.id.askPermission);
        final Button askOpinion = findViewById(R.id.askOpinion);
        final Button askPermissionFinal = findViewById(R.id.askPermissionFinal);
        final Button askOpinionFinal = findViewById(R.id.askOpinionFinal);
        questionFinal = findViewById(R.id.questionFinal);
        questionFinalPositive = findViewById(R.id.questionFinalPositive);
        questionFinalNegative = findViewById(R.id.questionFinalNegative);
        final Button giveConfession = findViewById(R.id.giveConfession);
        final Button confessMisbehavior = findViewById(R.id.confessMisbehavior);
        final Button confessIntimacy = findViewById(R.id.confessIntimacy);
        final Button confessMisbehaviorFinal = findViewById(R.id.confessMisbehaviorFinal);
        final Button confessIntimacyFinal = findViewById(R.id.confessIntimacyFinal);
        final Button askAdvice = findViewById(R.id.askAdvice);
        final Button askEncouragement = findViewById(R.id.askEncouragement);
        final Button askActivity = findViewById(R.id.askActivity);
        final Button adviceAsk = findViewById(R.id.adviceAsk);
        adviceFinal = findViewById(R.id.adviceFinal);
        adviceFinalPositive = findViewById(R.id.adviceFinalPositive);
        adviceFinalNegative = findViewById(R.id.adviceFinalNegative);
        adviceFinished = findViewById(R.id.adviceFinished);

        // Both image buttons open the Introduction activity from onClick.
        ImageButton infoButton = findViewById(R.id.infoButton);
        ImageButton settingsButton = findViewById(R.id.settingsButton);

        //Identify the master's gender

        Cursor cursorMG = db.getMaster();
        // Every row is read, so with several master rows the last row's gender wins. With none,
        // masterGender keeps 0 and the male wording is used below.
        if (cursorMG.moveToFirst()) {
            do {
                masterGender = cursorMG.getInt(cursorMG.getColumnIndex("gender"));
            } while (cursorMG.moveToNext());
        }
        // Closing releases the cursor's database resources before the next query opens another.
        cursorMG.close();

        //Find out the players name and personality type

        Cursor cursorN = db.getPlayer();


        // For each player row, mainText gets the name greeting and the confession texts are chosen
        // by the age and personality pair; the last row's choice is what stays on screen.
        if (cursorN.moveToFirst()) {
            do {
                playerName = cursorN.getString(cursorN.getColumnIndex("name"));
                mainText.setText(getResources().getString(R.string.mainText, playerName));
                int playerAge = cursorN.getInt(cursorN.getColumnIndex("age"));
                int playerPersonality = cursorN.getInt(cursorN.getColumnIndex("personality"));
                // Age 1 with personality 1 selects the B strings; every final text takes the
                // master or mistress word as its format argument.
                if (playerAge == 1 && playerPersonality == 1){ //Adult
                    confessionText2.setText(getResources().getString(R.string.confessMisbehaviorB));
                    confessionText3.setText(getResources().getString(R.string.confessIntimacyB));
                    if (masterGender == 0) { //Male Master
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalB, getResources().getString(R.string.master)));
                    }
                    else{ //Female Master
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalB, getResources().getString(R.string.mistress)));
                    }

                }
                else if(playerAge == 0 && playerPersonality == 1){ //Child
                    // Age 0 with personality 1 selects the C strings.
                    confessionText2.setText((getResources().getString(R.string.confessMisbehaviorC)));
                    confessionText3.setText(getResources().getString(R.string.confessIntimacyC));
                    if (masterGender == 0) { //Male Master
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalC, getResources().getString(R.string.master)));
                    }
                    else {
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalC, getResources().getString(R.string.mistress)));
                    }
                }
                else if(playerAge == 1 && playerPersonality == 0){ //Adult
                    // Age 1 with personality 0 selects the D strings.
                    confessionText2.setText((getResources().getString(R.string.confessMisbehaviorD)));
                    confessionText3.setText(getResources().getString(R.string.confessIntimacyD));
                    if (masterGender == 0) { //Male Master
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalD, getResources().getString(R.string.master)));
                    }
                    else {
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalD, getResources().getString(R.string.mistress)));
                    }
                }
                else{   //Default, everything that doesn't get caught is A
                    // Every other pair, such as age 0 with personality 0 or any value outside 0
                    // and 1, sets only the A final text; confessionText2 and confessionText3 keep
                    // their layout text.
                    if (masterGender == 0) { //Male Master
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalA, getResources().getString(R.string.master)));
                    }
                    else{ //Female Master
                        confessMisbehaviorFinal.setText(getResources().getString(R.string.confessMisbehaviorFinalA, getResources().getString(R.string.mistress)));
                    }
                }

            } while (cursorN.moveToNext());
        }
        cursorN.close();

        // The master table is queried again only to run this block once per master row. The body
        // uses masterGender from the first query, and with no rows these seven texts keep their
        // layout text.
        Cursor cursorG = db.getMaster();
        if (cursorG.moveToFirst()) {
            do {

                    if (masterGender == 0) { //Male Master
                        askPermissionFinal.setText(getResources().getString(R.string.askPermissionFinal, getResources().getString(R.string.master)));
                        askOpinionFinal.setText(getResources().getString(R.string.askOpinionFinal, getResources().getString(R.string.master)));
                        questionFinal.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.master)));
                        confessIntimacyFinal.setText(getResources().getString(R.string.confessIntimacyFinal, getResources().getString(R.string.master)));
                        adviceAsk.setText(getResources().getString(R.string.adviceAsk, getResources().getString(R.string.master)));
                        adviceFinished.setText(getResources().getString(R.string.adviceFinished, getResources().getString(R.string.master)));
                        adviceFinal.setText(getResources().getString(R.string.adviceFinal, getResources().getString(R.string.master)));

                    }
                    else{ //Female Master
                        askPermissionFinal.setText(getResources().getString(R.string.askPermissionFinal, getResources().getString(R.string.mistress)));
                        askOpinionFinal.setText(getResources().getString(R.string.askOpinionFinal, getResources().getString(R.string.mistress)));
                        questionFinal.setText(getResources().getString(R.string.questionFinal, getResources().getString(R.string.mistress)));
                        confessIntimacyFinal.setText(getResources().getString(R.string.confessIntimacyFinal, getResources().getString(R.string.mistress)));
                        adviceAsk.setText(getResources().getString(R.string.adviceAsk, getResources().getString(R.string.mistress)));
                        adviceFinished.setText(getResources().getString(R.string.adviceFinished, getResources().getString(R.string.mistress)));
                        adviceFinal.setText(getResources().getString(R.string.adviceFinal, getResources().getString(R.string.mistress)));
                    }

            } while (cursorG.moveToNext());
        }
        cursorG.close();

        //Check if they skipped their spanking last time
        Cursor cursorIB = db.getScores();
        // Defaults to 1 so that an empty scores table counts as finished and no penalty is
        // applied.
        int finished = 1;
        if (cursorIB.moveToFirst()) {
            do {
                behavior = cursorIB.getInt(cursorIB.getColumnIndex("behavior"));
                // Behavior is read with the flag because the penalty below is computed from it.
                finished = cursorIB.getInt(cursorIB.getColumnIndex("finished"));

            } while (cursorIB.moveToNext());
        }
        cursorIB.close();

        // A 0 flag left by the previous session costs 35 behavior points. The flag is written back
        // to 1 first, so the penalty is charged only once.
        if(finished == 0) {
            finished = 1;
            // A true result from setFinished shows the database error toast and returns, before
            // any click listener below is attached.
            if (db.setFinished(finished)) {
                Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                return;
            }

            // Example: behavior 50 becomes 15 and is stored; in later rolls the multiplier then
            // drops by 1 - 15/50 = 0.7.
            behavior = behavior - 35;
            if (db.setBehavior(behavior)) {
                Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                return;
            }
            // Replaces the name greeting set above with the skipped-round message, still filled
            // with playerName.
            mainText.setText(getResources().getString(R.string.skippedSpanking, playerName));
        }

        // All buttons share this activity as their listener; onClick tells them apart by view id.
        askQuestion.setOnClickListener(this);
        askPermission.setOnClickListener(this);
        askOpinion.setOnClickListener(this);
        askPermissionFinal.setOnClickListener(this);
        askOpinionFinal.setOnClickListener(this);
        questionFinal.setOnClickListener(this);
        questionFinalPositive.setOnClickListener(this);
        questionFinalNegative.setOnClickListener(this);
        giveConfession.setOnClickListener(this);
        confessMisbehavior.setOnClickListener(this);
        confessIntimacy.setOnClickListener(this);
        confessMisbehaviorFinal.setOnClickListener(this);
        confessIntimacyFinal.setOnClickListener(this);
        askAdvice.setOnClickListener(this);
        askActivity.setOnClickListener(this);
        askEncouragement.setOnClickListener(this);
        adviceAsk.setOnClickListener(this);
        adviceFinal.setOnClickListener(this);
        adviceFinalPositive.setOnClickListener(this);
        adviceFinalNegative.setOnClickListener(this);
        adviceFinished.setOnClickListener(this);

        infoButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);


    }

    /**
     * Each click first reloads scores, player and master rows, so values written by other
     * activities since the last click are used. It then runs the branch for the clicked view.
     */
    @Override
    public void onClick(View v) {
        // Each multiplier starts at 1 and is built up only in the branch that rolls with it.
        float questionVariation = 1;
        float variationA = 1;
        float variationE = 1;

        // An Intent for every possible target is built on each click; only the chosen branch
        // starts one.
        Intent intentR = new Intent(this, RewardActivity.class);
        Intent intentS = new Intent(this, SpankingActivity.class);
        Intent intentIR = new Intent(this, RewardActivity.class);
        Intent intentSB = new Intent(this, Introduction.class);
        Intent intentIB = new Intent(this, Introduction.class);
        Intent intentTR = new Intent(this, RewardActivity.class);
        Intent intentTS = new Intent(this, SpankingActivity.class);
        Intent intentMS = new Intent(this, SpankingActivity.class);

        //Prepare random number
        Random random;
        int randomN;
        int response;

        // The last row wins for each query. With no scores row the fields keep the values from the
        // previous click or the initial 50.
        Cursor cursorS = db.getScores();
        if (cursorS.moveToFirst()) {
            do {
                permissions = cursorS.getInt(cursorS.getColumnIndex("permissions"));
                opinions = cursorS.getInt(cursorS.getColumnIndex("opinions"));
                advice = cursorS.getInt(cursorS.getColumnIndex("advice"));
                behavior = cursorS.getInt(cursorS.getColumnIndex("behavior"));
            } while (cursorS.moveToNext());
        }
        cursorS.close();

        // Personality and age feed the multipliers and the chores or work wording below.
        Cursor cursorP = db.getPlayer();
        if (cursorP.moveToFirst()) {
            do {
                personality = cursorP.getInt(cursorP.getColumnIndex("personality"));
                age = cursorP.getInt(cursorP.getColumnIndex("age"));
            } while (cursorP.moveToNext());
        }
        cursorP.close();

        // With no master row, personalityMaster keeps its last value, initially 2.
        Cursor cursorM = db.getMaster();
        if (cursorM.moveToFirst()) {
            do {
                personalityMaster = cursorM.getInt(cursorM.getColumnIndex("personality"));
            } while (cursorM.moveToNext());
        }
        cursorM.close();

        //Handle the spanking and reward

            switch (v.getId()) {
                // Records 2 through setIntro before opening Introduction; the settings button
                // records 3 instead.
                case R.id.infoButton:
                    db.setIntro(2);
                    startActivity(intentIB);
                    break;
                case R.id.settingsButton:
                    db.setIntro(3);
                    startActivity(intentSB);
                    break;
                // The old screen is made INVISIBLE only when its fade ends, while the new one is
                // shown and faded in at once, so the two cross-fade.
                case R.id.giveConfession:
                    mainScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mainScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    // Setting VISIBLE alone would leave a screen faded out earlier at alpha 0;
                    // every shown screen is also animated back to 1 for that reason.
                    confessionScreen.setVisibility(View.VISIBLE);
                    confessionScreen.animate().alpha(1.0f).start();
                    break;

                //Handling of the confession
                case R.id.confessMisbehavior:
                    confessionScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            confessionScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    confessionScreen2.setVisibility(View.VISIBLE);
                    confessionScreen2.animate().alpha(1.0f).start();
                    break;
                // The misbehaviour confession opens SpankingActivity, the intimacy confession
                // RewardActivity; neither changes a score here.
                case R.id.confessMisbehaviorFinal:
                    startActivity(intentMS);
                    break;
                case R.id.confessIntimacy:
                    confessionScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            confessionScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    confessionScreen3.setVisibility(View.VISIBLE);
                    confessionScreen3.animate().alpha(1.0f).start();
                    break;
                case R.id.confessIntimacyFinal:
                    startActivity(intentR);
                    break;

                //Handling of advice
                case R.id.askAdvice:
                    // The advice menu offers encouragement, which needs a second screen, and
                    // activity, which answers at once.
                    mainScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mainScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    adviceScreen.setVisibility(View.VISIBLE);
                    adviceScreen.animate().alpha(1.0f).start();
                    break;
                // Only encouragement passes through adviceScreen2, where adviceAsk makes the roll.
                case R.id.askEncouragement:
                    adviceScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            adviceScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    adviceScreen2.setVisibility(View.VISIBLE);
                    adviceScreen2.animate().alpha(1.0f).start();
                    break;

                // Multiplier: personality 1 gives 0.8 and anything else 1.2. Master personality 1
                // adds 0.2 and 3 subtracts 0.2. It then rises as advice drops below 50 and falls
                // as behavior drops below 50.
                case R.id.adviceAsk:
                    if (personality == 1){
                        variationE = (float) (variationE-0.2);
                    }
                    else{
                        variationE = (float) (variationE+0.2);
                    }
                    if (personalityMaster == 1){
                        variationE = (float) (variationE + 0.2);
                    }
                    else if (personalityMaster == 3){
                        variationE = (float) (variationE - 0.2);
                    }
                    // Example: personality 0, master 1, advice 60, behavior 40 runs 1.2, 1.4, then
                    // 1.4 - 0.2 = 1.2, then 1.2 - 0.2 = 1.0.
                    variationE = variationE + (1-advice/50f);
                    variationE = variationE - (1-behavior/50f);
                    random = new Random();
                    // A roll of 1 to 100, scaled and rounded, so it can exceed 100 or reach 0 or
                    // below; the final else catches every low value.
                    response = random.nextInt(100) + 1;
                    response = Math.round(response * variationE);
                    random = new Random();
                    // randomN is 1 or 2 with equal odds. Where a band tests randomN == 1, it
                    // lowers that band's lower edge by 10.
                    randomN = random.nextInt(2) + 1;
                    // Over 90, or over 80 on randomN 1, swaps adviceFinal for the positive button.
                    // Example: a roll of 75 at multiplier 1.2 gives 90, which lands here only on
                    // randomN 1 and otherwise in the next band.
                    if (response > 90 || (response > 80 && randomN == 1)){
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement1));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinalPositive.setVisibility(View.VISIBLE);
                    }
                    else if (response > 80 || (response > 70 && randomN == 1))
                    {
                        // This band only sets the text; adviceFinal stays as the way back to the
                        // main screen.
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement2));
                    }
                    else if (response > 70)
                    {
                        // Rolls over 50 that miss the top bands start a type 0 countdown. It shows
                        // adviceFinished and the clock in place of adviceFinal.
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement3));
                        timerType = 0;
                        // Length 360 + 180 × personalityMaster: 720 seconds for master 2, 540 for
                        // master 1.
                        myAdviceTimer((360+(60*3*personalityMaster)));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinished.setVisibility(View.VISIBLE);
                        adviceTimer.setVisibility(View.VISIBLE);
                    }
                    else if (response > 60)
                    {
                        timerType = 0;
                        // Length 240 + 120 × personalityMaster: 480 seconds for master 2.
                        myAdviceTimer((240+(60*2*personalityMaster)));
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement3));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinished.setVisibility(View.VISIBLE);
                        adviceTimer.setVisibility(View.VISIBLE);

                    }
                    else if (response > 50)
                    {
                        timerType = 0;
                        // Length 120 + 60 × personalityMaster: 240 seconds for master 2.
                        myAdviceTimer((120+(60*personalityMaster)));
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement3));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinished.setVisibility(View.VISIBLE);
                        adviceTimer.setVisibility(View.VISIBLE);
                    }
                    else if (response > 40)
                    {
                        // Rolls 31 to 50, and 21 to 30 on randomN 1, start a type 1 countdown with
                        // the same three lengths. For type 1, pressing finish in time returns to
                        // the main screen and running out leads to SpankingActivity.
                        timerType = 1;
                        myAdviceTimer((360+(60*3*personalityMaster)));
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement4));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinished.setVisibility(View.VISIBLE);
                        adviceTimer.setVisibility(View.VISIBLE);
                    }
                    else if (response > 30)
                    {
                        timerType = 1;
                        myAdviceTimer((240+(60*2*personalityMaster)));
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement4));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinished.setVisibility(View.VISIBLE);
                        adviceTimer.setVisibility(View.VISIBLE);

                    }
                    else if (response > 20 && randomN == 1)
                    {
                        // Only randomN 1 reaches this band; 21 to 30 on randomN 2 falls through to
                        // the next one.
                        timerType = 1;
                        myAdviceTimer((120+(60*personalityMaster)));
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement4));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinished.setVisibility(View.VISIBLE);
                        adviceTimer.setVisibility(View.VISIBLE);
                    }
                    else if (response > 20 || (response > 10 && randomN == 1))
                    {
                        // Covers 21 to 30 on randomN 2 and 11 to 20 on randomN 1; only the text
                        // changes.
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement5));
                    }
                    else
                    {
                        // Everything left, including rolls of 0 or below, swaps adviceFinal for
                        // the negative button that opens SpankingActivity.
                        adviceText3.setText(getResources().getString(R.string.answerEncouragement6));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinalNegative.setVisibility(View.VISIBLE);
                    }

                    //Update the scores
                    if (response > 50){
                        // A roll over 50 adds 10 to advice and takes 10 from behavior; 50 or less
                        // does the opposite. No bound is applied, so each round moves both by 10.
                        advice = advice + 10;
                    }
                    else{
                        advice = advice - 10;
                    }
                    db.setAdvice(advice);

                    if (response > 50){
                        behavior = behavior - 10;
                    }
                    else{
                        behavior = behavior + 10;
                    }
                    // A true result from setBehavior shows the error toast and returns before
                    // adviceScreen3 appears, though the answer text and any countdown are already
                    // set.
                    if (db.setBehavior(behavior)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Cross-fades from the encouragement screen to the shared advice result
                    // screen.
                    adviceScreen2.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            adviceScreen2.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    adviceScreen3.setVisibility(View.VISIBLE);
                    adviceScreen3.animate().alpha(1.0f).start();


                    break;


                // Uses the same multiplier recipe as encouragement, but answers straight from
                // adviceScreen and starts no countdown.
                case R.id.askActivity:
                    if (personality == 1){
                        variationA = (float) (variationA-0.2);
                    }
                    else{
                        variationA = (float) (variationA+0.2);
                    }
                    if (personalityMaster == 1){
                        variationA = (float) (variationA + 0.2);
                    }
                    else if (personalityMaster == 3){
                        variationA = (float) (variationA - 0.2);
                    }
                    variationA = variationA + (1-advice/50f);
                    variationA = variationA - (1-behavior/50f);
                    random = new Random();
                    response = random.nextInt(100) + 1;
                    response = Math.round(response * variationA);
                    random = new Random();
                    randomN = random.nextInt(2) + 1;
                    // Rolls 81 to 90 reach the next two bands only on randomN 2: 86 to 90 gives
                    // answer 2 and 81 to 85 answer 3.
                    if (response > 90 || (response > 80 && randomN == 1)){
                        adviceText3.setText(getResources().getString(R.string.answerActivity1));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinalPositive.setVisibility(View.VISIBLE);
                    }
                    else if (response > 85)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity2));
                    }
                    else if (response > 80)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity3));
                    }
                    else if (response > 75 && randomN == 1)
                    {
                        // Example: a roll of 78 gives answerActivity4 on randomN 1 and
                        // answerActivity6 on randomN 2, because the randomN 1 bands are tested
                        // first. 71 to 75 on randomN 1 gives answer 5, and 61 to 70 gives answer 7
                        // either way.
                        adviceText3.setText(getResources().getString(R.string.answerActivity4));
                    }
                    else if (response > 70 && randomN == 1)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity5));
                    }
                    else if (response > 70)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity6));
                    }
                    else if (response > 60)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity7));
                    }
                    else if (response > 50 && randomN == 1)
                    {
                        // From here, 51 to 60 gives answer 8 on randomN 1 or 10 on randomN 2, and
                        // 41 to 50 gives 9 or 11.
                        adviceText3.setText(getResources().getString(R.string.answerActivity8));
                    }
                    else if (response > 40 && randomN == 1)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity9));
                    }
                    else if (response > 50)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity10));
                    }
                    else if (response > 40)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity11));
                    }
                    else if (response > 30 && randomN == 1)
                    {
                        // On randomN 1, 31 to 40 gives answer 12 and 21 to 30 answer 13. On
                        // randomN 2, 26 to 40 falls to answer 14 and 21 to 25 to answer 15.
                        adviceText3.setText(getResources().getString(R.string.answerActivity12));
                    }
                    else if (response > 20 && randomN == 1)
                    {
                        adviceText3.setText(getResources().getString(R.string.answerActivity13));
                    }
                    else if (response > 25)
                    {
                        // Age 0 fills the format argument with the chores string, any other age
                        // with the work string.
                        if (age == 0) {
                            adviceText3.setText(getResources().getString(R.string.answerActivity14, getResources().getString(R.string.chores)));
                        }
                        else{
                            adviceText3.setText(getResources().getString(R.string.answerActivity14, getResources().getString(R.string.work)));
                        }
                    }
                    else if (response > 20)
                    {
                        if (age == 0) {
                            adviceText3.setText(getResources().getString(R.string.answerActivity15, getResources().getString(R.string.chores)));
                        }
                        else{
                            adviceText3.setText(getResources().getString(R.string.answerActivity15, getResources().getString(R.string.work)));
                        }
                    }
                    else if (response > 15 && randomN == 1)
                    {
                        // On randomN 1, 16 to 20 gives answer 16 and 11 to 15 answer 17.
                        if (age == 0) {
                            adviceText3.setText(getResources().getString(R.string.answerActivity16, getResources().getString(R.string.chores)));
                        }
                        else{
                            adviceText3.setText(getResources().getString(R.string.answerActivity16, getResources().getString(R.string.work)));
                        }
                    }
                    else if (response > 10 && randomN == 1)
                    {
                        if (age == 0) {
                            adviceText3.setText(getResources().getString(R.string.answerActivity17, getResources().getString(R.string.chores)));
                        }
                        else{
                            adviceText3.setText(getResources().getString(R.string.answerActivity17, getResources().getString(R.string.work)));
                        }
                    }
                    else
                    {
                        // The rest, 10 or less on randomN 1 and 20 or less on randomN 2, swaps
                        // adviceFinal for the negative button.
                        adviceText3.setText(getResources().getString(R.string.answerActivity18));
                        adviceFinal.setVisibility(View.INVISIBLE);
                        adviceFinalNegative.setVisibility(View.VISIBLE);
                    }

                    //Update the scores
                    if (response > 50){
                        // The same split at 50 as encouragement: advice plus or minus 10, behavior
                        // the opposite way by 10.
                        advice = advice + 10;
                    }
                    else{
                        advice = advice - 10;
                    }
                    // On this path a false setAdvice result counts as the failure, while the
                    // setBehavior check below shows the toast on true.
                    if (!db.setAdvice(advice)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (response > 50){
                        behavior = behavior - 10;
                    }
                    else{
                        behavior = behavior + 10;
                    }
                    if (db.setBehavior(behavior)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Activity is asked from adviceScreen itself, so that screen is the one faded
                    // out.
                    adviceScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            adviceScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    adviceScreen3.setVisibility(View.VISIBLE);
                    adviceScreen3.animate().alpha(1.0f).start();

                    break;

                // Returns from the advice result to the main screen with no score change.
                case R.id.adviceFinal:
                    adviceScreen3.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            adviceScreen3.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    mainScreen.setVisibility(View.VISIBLE);
                    mainScreen.animate().alpha(1.0f).start();
                    break;

                // On time with type 0 opens RewardActivity. Late with type 0, or on time with type
                // 1, returns to the main screen. Late with type 1 opens SpankingActivity.
                case R.id.adviceFinished:
                    if (onTime == 1 && timerType == 0) { //On time and it is an advice situation
                        startActivity(intentTR);
                    } else if ((onTime == 0 && timerType == 0) || (onTime == 1 && timerType == 1)) {
                        adviceScreen3.animate().alpha(0.0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                adviceScreen3.setVisibility(View.INVISIBLE);
                            }
                        }).start();
                        mainScreen.setVisibility(View.VISIBLE);
                        mainScreen.animate().alpha(1.0f).start();
                    } else if (onTime == 0 && timerType == 1) {
                        startActivity(intentTS);
                    }
                    // The countdown is stopped whatever the outcome, so an early press leaves no
                    // tick running. This button is made visible only in the branches that start a
                    // timer.
                    myAdviceTimer.cancel();
                    myAdviceTimer.purge();
                    // Resetting here puts the next advice round back at onTime = 1 and timerType =
                    // 0, and at adviceFinal without the countdown views, whatever the previous
                    // countdown did.
                    onTime = 1;
                    timerType = 0;
                    adviceFinal.setVisibility(View.VISIBLE);
                    adviceFinished.setVisibility(View.INVISIBLE);
                    adviceTimer.setVisibility(View.INVISIBLE);
                    break;
                // Restores adviceFinal for the next round before opening RewardActivity;
                // adviceScreen3 stays showing underneath.
                case R.id.adviceFinalPositive:
                    adviceFinal.setVisibility(View.VISIBLE);
                    adviceFinalPositive.setVisibility(View.INVISIBLE);
                    startActivity(intentIR);
                    break;

                // Restores adviceFinal for the next round before opening SpankingActivity.
                case R.id.adviceFinalNegative:
                    adviceFinal.setVisibility(View.VISIBLE);
                    adviceFinalNegative.setVisibility(View.INVISIBLE);
                    startActivity(intentS);
                    break;

                //Handling of questions
                case R.id.askQuestion:
                    // Questions go through questionScreen, which leads to permission on
                    // questionScreen2 or opinion on questionScreen3; both end on questionScreen4.
                    mainScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mainScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    questionScreen.setVisibility(View.VISIBLE);
                    questionScreen.animate().alpha(1.0f).start();
                    break;
                case R.id.askPermission:
                    questionScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            questionScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    questionScreen2.setVisibility(View.VISIBLE);
                    questionScreen2.animate().alpha(1.0f).start();
                    break;
                case R.id.askOpinion:
                    questionScreen.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            questionScreen.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    questionScreen3.setVisibility(View.VISIBLE);
                    questionScreen3.animate().alpha(1.0f).start();
                    break;

                //Handling of permission
                case R.id.askPermissionFinal:

                    // The same multiplier recipe as advice, with the permissions score in place of
                    // advice.
                    if (personality == 1){
                        questionVariation = (float) (questionVariation-0.2);
                    }
                    else{
                        questionVariation = (float) (questionVariation+0.2);
                    }
                    if (personalityMaster == 1){
                        questionVariation = (float) (questionVariation + 0.2);
                    }
                    else if (personalityMaster == 3){
                        questionVariation = (float) (questionVariation - 0.2);
                    }
                    questionVariation = questionVariation + (1-permissions/50f);
                    questionVariation = questionVariation  - (1-behavior/50f);
                    random = new Random();
                    response = random.nextInt(100) + 1;
                    // Example: personality 1, master 3, permissions 50, behavior 50 gives 0.8 -
                    // 0.2 = 0.6, so even a roll of 100 reaches only 60.
                    response = Math.round(response * questionVariation);
                    random = new Random();
                    randomN = random.nextInt(2) + 1;
                    // On randomN 1 the bands run over 80, 71 to 80, 61 to 70, 51 to 60, then 41 to
                    // 50 for answer 6. On randomN 2 they run over 90, 81 to 90, 71 to 80, 61 to
                    // 70, then 51 to 60 for answer 5. The top band adds the positive button and
                    // the bottom band the negative one.
                    if (response > 90 || (response > 80 && randomN == 1)){
                        questionText4.setText(getResources().getString(R.string.answerPermission1));
                        questionFinal.setVisibility(View.INVISIBLE);
                        questionFinalPositive.setVisibility(View.VISIBLE);
                    }
                    else if (response > 80 || (response > 70 && randomN == 1))
                    {
                        questionText4.setText(getResources().getString(R.string.answerPermission2));
                    }
                    else if (response > 70 || (response > 60 && randomN == 1))
                    {
                        questionText4.setText(getResources().getString(R.string.answerPermission3));
                    }
                    else if (response > 60 || (response > 50 && randomN == 1))
                    {
                        if (age == 0) {
                            questionText4.setText(getResources().getString(R.string.answerPermission4, getResources().getString(R.string.chores)));
                        }
                        else{
                            questionText4.setText(getResources().getString(R.string.answerPermission4, getResources().getString(R.string.work)));
                        }
                    }
                    else if (response > 50)
                    {
                        // Only 51 to 60 on randomN 2 reaches answer 5.
                        questionText4.setText(getResources().getString(R.string.answerPermission5));
                    }
                    else if (response > 40 && randomN == 1)
                    {
                        // 41 to 50 on randomN 1 gives answer 6. 41 to 50 on randomN 2 and 31 to 40
                        // on randomN 1 give answer 7.
                        if (age == 0) {
                            questionText4.setText(getResources().getString(R.string.answerPermission6, getResources().getString(R.string.chores)));
                        }
                        else{
                            questionText4.setText(getResources().getString(R.string.answerPermission6, getResources().getString(R.string.work)));
                        }
                    }
                    else if (response > 40 || (response > 30 && randomN == 1))
                    {
                        questionText4.setText(getResources().getString(R.string.answerPermission7));
                    }
                    else if (response > 30 || (response > 20 && randomN == 1))
                    {
                        questionText4.setText(getResources().getString(R.string.answerPermission8));
                    }
                    else if (response > 20 || (response > 10 && randomN == 1))
                    {
                        if (age == 0) {
                            questionText4.setText(getResources().getString(R.string.answerPermission9, getResources().getString(R.string.chores)));
                        }
                        else{
                            questionText4.setText(getResources().getString(R.string.answerPermission9, getResources().getString(R.string.work)));
                        }
                    }
                    else
                    {
                        questionText4.setText(getResources().getString(R.string.answerPermission10));
                        questionFinal.setVisibility(View.INVISIBLE);
                        questionFinalNegative.setVisibility(View.VISIBLE);

                    }

                    //Update the scores
                    if (response > 60 || (response > 50 && randomN == 1)){
                        // Permissions rise by 10 for answers 1 to 4 and fall by 10 for answers 7
                        // to 10. Answers 5 and 6 leave it unchanged: for example, 55 on randomN 2
                        // matches neither condition.
                        permissions = permissions + 10;
                    }
                    else if (response <= 40 || (response <= 50 && randomN == 2)){
                        permissions = permissions - 10;
                    }
                    // Here a false setPermissions result is treated as the failure and ends the
                    // handler before the behavior update.
                    if (!db.setPermissions(permissions)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Questions move behavior by only 5, split at a roll of 50.
                    if (response > 50){
                        behavior = behavior - 5;
                    }
                    else{
                        behavior = behavior + 5;
                    }
                    if (db.setBehavior(behavior)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }

                    questionScreen2.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            questionScreen2.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    questionScreen4.setVisibility(View.VISIBLE);
                    questionScreen4.animate().alpha(1.0f).start();

                    break;

                // Opinion rolls use only the two personalities and the opinions score; behavior
                // does not enter this multiplier and there is no randomN.
                case R.id.askOpinionFinal:
                    if (personality == 1){
                        questionVariation = (float) (questionVariation-0.2);
                    }
                    else{
                        questionVariation = (float) (questionVariation+0.2);
                    }
                    if (personalityMaster == 1){
                        questionVariation = (float) (questionVariation + 0.2);
                    }
                    else if (personalityMaster == 3){
                        questionVariation = (float) (questionVariation - 0.2);
                    }
                    questionVariation = questionVariation + (1-opinions/50f);
                    random = new Random();
                    response = random.nextInt(100) + 1;
                    response = Math.round(response * questionVariation);
                    // Ten fixed bands from over 95 down to 5 or less. No band changes the buttons,
                    // so questionFinal stays the only way on.
                    if (response > 95){
                        questionText4.setText(getResources().getString(R.string.answerOpinion1));
                    }
                    else if (response > 90){
                        questionText4.setText(getResources().getString(R.string.answerOpinion2));
                    }
                    else if (response > 75){
                        questionText4.setText(getResources().getString(R.string.answerOpinion3));
                    }
                    else if (response > 55){
                        questionText4.setText(getResources().getString(R.string.answerOpinion4));
                    }
                    else if (response > 50){
                        questionText4.setText(getResources().getString(R.string.answerOpinion5));
                    }
                    else if (response > 45){
                        questionText4.setText(getResources().getString(R.string.answerOpinion6));
                    }
                    else if (response > 25){
                        questionText4.setText(getResources().getString(R.string.answerOpinion7));
                    }
                    else if (response > 10){
                        questionText4.setText(getResources().getString(R.string.answerOpinion8));
                    }
                    else if (response > 5){
                        questionText4.setText(getResources().getString(R.string.answerOpinion9));
                    }
                    else{
                        questionText4.setText(getResources().getString(R.string.answerOpinion10));
                    }

                    //Update the scores
                    if (response > 50){
                        // Opinions move plus or minus 10 and behavior the opposite way by 5, split
                        // at 50.
                        opinions = opinions + 10;
                    }
                    else{
                        opinions = opinions - 10;
                    }
                    if (!db.setOpinions(opinions)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (response > 50){
                        behavior = behavior - 5;
                    }
                    else{
                        behavior = behavior + 5;
                    }
                    if (db.setBehavior(behavior)) {
                        Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                        return;
                    }

                    questionScreen3.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            questionScreen3.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    questionScreen4.setVisibility(View.VISIBLE);
                    questionScreen4.animate().alpha(1.0f).start();

                    break;
                // Returns from the question result to the main screen with no score change.
                case R.id.questionFinal:
                    questionScreen4.animate().alpha(0.0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            questionScreen4.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    mainScreen.setVisibility(View.VISIBLE);
                    mainScreen.animate().alpha(1.0f).start();
                    break;
                // Restores questionFinal so the next question shows the normal button, then opens
                // RewardActivity.
                case R.id.questionFinalPositive:
                    questionFinal.setVisibility(View.VISIBLE);
                    questionFinalPositive.setVisibility(View.INVISIBLE);
                    startActivity(intentR);
                    break;
                // The same restore of questionFinal, then opens SpankingActivity.
                case R.id.questionFinalNegative:
                    questionFinal.setVisibility(View.VISIBLE);
                    questionFinalNegative.setVisibility(View.INVISIBLE);
                    startActivity(intentS);
                    break;

        }
    }

    //Start the advice countdown, ticking once a second
    private void myAdviceTimer(int t){
        // Sets the starting seconds before the schedule below runs its first tick.
        timerTimeRunning = t;
        // A fresh Timer is needed for each countdown because a cancelled java.util.Timer cannot
        // schedule again.
        myAdviceTimer = new java.util.Timer();
        // Delay 0 and period 1000 ms, so the first tick runs at once and the display starts one
        // second below t.
        myAdviceTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }

                }, 0, 1000);
    }

    /**
     * Runs on the Timer's background thread each second and only posts Timer_Tick to the UI
     * thread.
     */
    private void TimerMethod(){
        this.runOnUiThread(Timer_Tick);
    }

    @Override
    protected void onDestroy() {
        // A countdown still running when this screen closes stops with it.
        if (myAdviceTimer != null) myAdviceTimer.cancel();
        super.onDestroy();
    }

    /**
     * After the default back handling finishes this activity, a new MainActivity is started, so
     * pressing back here reopens the main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intentR = new Intent(this, MainActivity.class);
        startActivity(intentR);

    }
}
