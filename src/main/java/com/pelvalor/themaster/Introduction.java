/*
 * Runs a first-launch setup flow: onCreate reads the player row's intro value and either opens
 * MainActivity at once (value 1) or shows a layout of stacked panels. Each button click in onClick
 * writes one answer through DatabaseHelper and, only if that write returns true, fades the current
 * panel out and the next one in. The path goes from name, through the identity questions shown
 * inside intro_part_2, to the master's gender and personality, and ends when cont5 stores intro =
 * 1. A stored value of 2 starts the flow at panel 6 instead, a separate cont6–cont9 path that ends
 * the same way.
 */
package com.pelvalor.themaster;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Serves as the click listener for every button in the layout, so the single onClick switch
 * decides each step's database write and panel change.
 */
public class Introduction extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate and used again by onClick and onBackPressed to store each answer and the
     * intro flag.
     */
    private DatabaseHelper db;
    /**
     * Holds the intro column as read in onCreate; onBackPressed reads this copy and does not
     * re-query the database, so setIntro calls made later do not change it.
     */
    int introFinished;

    /**
     * Free-text inputs for name, implement and toy; onClick reads them when the matching button is
     * pressed.
     */
    private EditText setNameText, setImplement, setToy;

    /**
     * Top-level panels: 1 to 5 form the normal flow, and 6 to 9 form the path used when intro is
     * 2.
     */
    private ConstraintLayout intro_part_1, intro_part_2, intro_part_3, intro_part_4, intro_part_5, intro_part_6, intro_part_7, intro_part_8, intro_part_9;
    /**
     * Sub-steps walked through one by one while intro_part_2 is shown; the toy step ends by fading
     * intro_part_2 itself rather than identity_wrapper_toy.
     */
    private ConstraintLayout identity_wrapper_gender, identity_wrapper_age, identity_wrapper_personality, identity_wrapper_experience, identity_wrapper_implement, identity_wrapper_toy;

    /**
     * Kept as a field, unlike cont6–cont9, because onClick rewrites its label once the master or
     * mistress is chosen.
     */
    private Button cont5;

    /**
     * Text views whose strings are filled in later: int0 and int1 in onCreate depending on the
     * intro value, and int2 to int4 in onClick from the chosen name and title.
     */
    private TextView int0, int1, int2, int3, int4;

    /**
     * Binds the views and listeners only when the stored intro value is not 1, so the view fields
     * stay null on the path that jumps straight to MainActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = new DatabaseHelper(this);
        // The returned cursor is walked row by row; with several rows, the layout is set again for
        // each one and the field keeps the last row's value.
        Cursor data = db.getPlayer();
        // An empty cursor skips everything: no layout is set and introFinished keeps its default
        // of 0.
        if (data.moveToFirst()){
            do {
                // Reads the column by name, so the query behind getPlayer must return a column
                // called intro.
                introFinished = data.getInt(data.getColumnIndex("intro"));

                // Any value other than 1 counts as not finished, including 0, 2 and 3, and all of
                // them get the full layout and listeners.
                if (introFinished != 1){
                    setContentView(R.layout.activity_introduction);
                    // Keeps the display awake while the setup screens are shown; the flag belongs
                    // to this activity's window only.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    intro_part_1 = findViewById(R.id.intro_part_1);
                    intro_part_2 = findViewById(R.id.intro_part_2);
                    intro_part_3 = findViewById(R.id.intro_part_3);
                    intro_part_4 = findViewById(R.id.intro_part_4);
                    intro_part_5 = findViewById(R.id.intro_part_5);
                    intro_part_6 = findViewById(R.id.intro_part_6);
                    intro_part_7 = findViewById(R.id.intro_part_7);
                    intro_part_8 = findViewById(R.id.intro_part_8);
                    intro_part_9 = findViewById(R.id.intro_part_9);

                    identity_wrapper_gender = findViewById(R.id.identity_wrapper_gender);
                    identity_wrapper_age = findViewById(R.id.identity_wrapper_age);
                    identity_wrapper_personality = findViewById(R.id.identity_wrapper_personality);
                    identity_wrapper_experience = findViewById(R.id.identity_wrapper_experience);
                    identity_wrapper_implement = findViewById(R.id.identity_wrapper_implement);
                    identity_wrapper_toy = findViewById(R.id.identity_wrapper_toy);

                    setNameText = findViewById(R.id.setName);
                    setImplement = findViewById(R.id.setImplement);
                    setToy = findViewById(R.id.setToy);

                    final Button setNameButton = findViewById(R.id.setNameButton);
                    final Button setFemaleButton = findViewById(R.id.setFemale);
                    final Button setMaleButton = findViewById(R.id.setMale);
                    final Button setYoungButton = findViewById(R.id.setYoung);
                    final Button setOldButton = findViewById(R.id.setOld);
                    final Button setPlayfulButton = findViewById(R.id.setPlayful);
                    final Button setSeriousButton = findViewById(R.id.setSerious);
                    final Button setNewExpButton = findViewById(R.id.setInexperienced);
                    final Button setAvgExpButton = findViewById(R.id.setExperienced);
                    final Button setSetVeryExpButton = findViewById(R.id.setVeryExperienced);
                    final Button setImplementButton = findViewById(R.id.setImplementButton);
                    final Button setToyButton = findViewById(R.id.setToyButton);
                    final Button setMasterButton = findViewById(R.id.setMaster);
                    final Button setMistressButton = findViewById(R.id.setMistress);
                    final Button setLenientMasterButton = findViewById(R.id.setLenient);
                    final Button setAvgMasterButton = findViewById(R.id.setAverage);
                    final Button setStrictMasterButton = findViewById(R.id.setStrict);

                    cont5 = findViewById(R.id.cont5);

                    final Button cont6 = findViewById(R.id.cont6);
                    final Button cont7 = findViewById(R.id.cont7);
                    final Button cont8 = findViewById(R.id.cont8);
                    final Button cont9 = findViewById(R.id.cont9);

                    int0 = findViewById(R.id.int0);
                    int1 = findViewById(R.id.int1);
                    int2 = findViewById(R.id.int2);
                    int3 = findViewById(R.id.int3);
                    int4 = findViewById(R.id.int4);

                    // Lets the keyboard's Enter key or Done action submit the name the same way
                    // the button does, so both paths go through the same checks in onClick.
                    setNameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                                setNameButton.performClick();
                            }
                            // Returning false leaves the event unconsumed, so the default editor
                            // handling still runs after the click.
                            return false;
                        }
                    });

                    setImplement.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                                setImplementButton.performClick();
                            }
                            return false;
                        }
                    });

                    setToy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                                setToyButton.performClick();
                            }
                            return false;
                        }
                    });

                    // Every button below uses this activity as its listener, so any new button
                    // must also get a case in onClick or its clicks do nothing.
                    setNameButton.setOnClickListener(this);

                    setFemaleButton.setOnClickListener(this);
                    setMaleButton.setOnClickListener(this);

                    setYoungButton.setOnClickListener(this);
                    setOldButton.setOnClickListener(this);

                    setPlayfulButton.setOnClickListener(this);
                    setSeriousButton.setOnClickListener(this);

                    setNewExpButton.setOnClickListener(this);
                    setAvgExpButton.setOnClickListener(this);
                    setSetVeryExpButton.setOnClickListener(this);

                    setImplementButton.setOnClickListener(this);

                    setToyButton.setOnClickListener(this);

                    setMasterButton.setOnClickListener(this);
                    setMistressButton.setOnClickListener(this);

                    setLenientMasterButton.setOnClickListener(this);
                    setAvgMasterButton.setOnClickListener(this);
                    setStrictMasterButton.setOnClickListener(this);

                    cont5.setOnClickListener(this);

                    cont6.setOnClickListener(this);
                    cont7.setOnClickListener(this);
                    cont8.setOnClickListener(this);
                    cont9.setOnClickListener(this);
                } else {
                    // Intro already marked as 1: forwards to MainActivity and finishes this
                    // activity, so Back does not return to the setup flow.
                    Intent goToMain = new Intent(this, MainActivity.class);
                    startActivity(goToMain);
                    finish();
                }

                // Runs after the listeners are set, so intro_part_1 and the other views used here
                // are already bound; value 2 skips straight to panel 6.
                if (introFinished == 2){
                    intro_part_1.setVisibility(View.INVISIBLE);

                    intro_part_6.setVisibility(View.VISIBLE);
                    // Sets full opacity right away instead of animating, since no click triggers a
                    // fade-in for this starting panel.
                    intro_part_6.setAlpha(1);

                    // Replaces the default int0 text with the int0x variant used for this start
                    // point.
                    int0.setText(getResources().getString(R.string.int0x));
                }

                // Value 3 runs the normal flow from panel 1 and only swaps int1's text for the
                // int1x variant.
                if (introFinished == 3){
                    int1.setText(getResources().getString(R.string.int1x));
                }
            } while (data.moveToNext());
        }
        // Closed after the loop whichever branch ran, including when the cursor had no rows.
        data.close();
    }

    /**
     * Each case stores one answer and moves the view forward only when the database call returns
     * true; on false it shows dbError and stays on the same step, so the user can try again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setNameButton:
                String name = setNameText.getText().toString();

                // matches takes a regex that must cover the whole string, so only a truly empty
                // name is rejected; a name of spaces passes.
                if (name.matches("")){
                    Toast.makeText(getApplicationContext(), R.string.setNameError, Toast.LENGTH_SHORT).show();
                    break;
                }

                // The name is inserted into the int2 and int3 strings before panel 2 appears, so
                // those texts are ready when it fades in.
                if (db.setName(name)){
                    String int2Name = getResources().getString(R.string.int2a, name);
                    int2.setText(int2Name);
                    String int3Name = getResources().getString(R.string.int3, name);
                    int3.setText(int3Name);
                    // Standard step change: fade the old panel to alpha 0, then hide it in the end
                    // action so it no longer takes touches once it is invisible.
                    intro_part_1.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_1.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    // The next panel is made VISIBLE before its alpha animation starts; otherwise
                    // the fade-in would run on a hidden view.
                    intro_part_2.setVisibility(View.VISIBLE);
                    intro_part_2.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Gender is stored as 0 for female and 1 for male; both branches lead to the age step.
            case R.id.setFemale:
                if (db.setGender(0)){
                    identity_wrapper_gender.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_gender.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_age.setVisibility(View.VISIBLE);
                    identity_wrapper_age.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setMale:
                if (db.setGender(1)){
                    identity_wrapper_gender.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_gender.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_age.setVisibility(View.VISIBLE);
                    identity_wrapper_age.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Age is stored as 0 for young and 1 for old; both lead to the personality step.
            case R.id.setYoung:
                if (db.setAge(0)){
                    identity_wrapper_age.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_age.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_personality.setVisibility(View.VISIBLE);
                    identity_wrapper_personality.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setOld:
                if (db.setAge(1)){
                    identity_wrapper_age.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_age.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_personality.setVisibility(View.VISIBLE);
                    identity_wrapper_personality.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Personality is stored as 0 for playful and 1 for serious; both lead to the
            // experience step.
            case R.id.setPlayful:
                if (db.setPersonality(0)){
                    identity_wrapper_personality.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_personality.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_experience.setVisibility(View.VISIBLE);
                    identity_wrapper_experience.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setSerious:
                if (db.setPersonality(1)){
                    identity_wrapper_personality.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_personality.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_experience.setVisibility(View.VISIBLE);
                    identity_wrapper_experience.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Experience uses 1, 2 and 3 rather than starting at 0, unlike the earlier two-choice
            // steps.
            case R.id.setInexperienced:
                if (db.setExperience(1)){
                    identity_wrapper_experience.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_experience.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_implement.setVisibility(View.VISIBLE);
                    identity_wrapper_implement.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setExperienced:
                if (db.setExperience(2)){
                    identity_wrapper_experience.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_experience.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_implement.setVisibility(View.VISIBLE);
                    identity_wrapper_implement.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setVeryExperienced:
                if (db.setExperience(3)){
                    identity_wrapper_experience.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_experience.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_implement.setVisibility(View.VISIBLE);
                    identity_wrapper_implement.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setImplementButton:
                String implement = setImplement.getText().toString();

                // Each check is a full, case-sensitive match, so "hand" is rejected but "Hand" or
                // "my hand." is accepted and saved.
                if (implement.matches("") || implement.matches("my hand") || implement.matches("your hand") || implement.matches("a hand") || implement.matches("hand")){
                    Toast.makeText(getApplicationContext(), R.string.setImplementError, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (db.setImplement(implement)){
                    identity_wrapper_implement.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            identity_wrapper_implement.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    identity_wrapper_toy.setVisibility(View.VISIBLE);
                    identity_wrapper_toy.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setToyButton:
                String toy = setToy.getText().toString();

                // Same rules as the implement check, with a separate setToyError message.
                if (toy.matches("") || toy.matches("my hand") || toy.matches("your hand") || toy.matches("a hand") || toy.matches("hand")){
                    Toast.makeText(getApplicationContext(), R.string.setToyError, Toast.LENGTH_SHORT).show();
                    break;
                }

                // The toy is the last identity step, so success fades out the whole intro_part_2
                // and brings in intro_part_3.
                if (db.setToy(toy)){
                    intro_part_2.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_2.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    intro_part_3.setVisibility(View.VISIBLE);
                    intro_part_3.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Master is stored as 0 and mistress as 1; the chosen title string fills both the int4
            // text and the cont5 label.
            case R.id.setMaster:
                if (db.setGenderMaster(0)){
                    String int4Name = getResources().getString(R.string.int4a, getResources().getString(R.string.master));
                    int4.setText(int4Name);
                    // The label is set here because cont5 sits on panel 5, which only appears
                    // after the next choice.
                    cont5.setText(getResources().getString(R.string.ready, getResources().getString(R.string.master)));
                    intro_part_3.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_3.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    intro_part_4.setVisibility(View.VISIBLE);
                    intro_part_4.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setMistress:
                if (db.setGenderMaster(1)){
                    String int4Name = getResources().getString(R.string.int4a, getResources().getString(R.string.mistress));
                    int4.setText(int4Name);
                    cont5.setText(getResources().getString(R.string.ready, getResources().getString(R.string.mistress)));
                    intro_part_3.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_3.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    intro_part_4.setVisibility(View.VISIBLE);
                    intro_part_4.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Master personality uses 1 for lenient, 2 for average and 3 for strict; all three
            // lead to panel 5.
            case R.id.setLenient:
                if (db.setPersonalityMaster(1)){
                    intro_part_4.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_4.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    intro_part_5.setVisibility(View.VISIBLE);
                    intro_part_5.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setAverage:
                if (db.setPersonalityMaster(2)){
                    intro_part_4.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_4.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    intro_part_5.setVisibility(View.VISIBLE);
                    intro_part_5.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setStrict:
                if (db.setPersonalityMaster(3)){
                    intro_part_4.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            intro_part_4.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                    intro_part_5.setVisibility(View.VISIBLE);
                    intro_part_5.animate().alpha(1).start();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // Both the normal flow (cont5) and the panel 6 path (cont9) end here by storing intro
            // = 1 before opening MainActivity.
            case R.id.cont5:
            case R.id.cont9:
                if (db.setIntro(1)){
                    Intent goToMain = new Intent(this, MainActivity.class);
                    // Unlike the redirect in onCreate, finish() is not called here, so this
                    // activity stays on the back stack behind MainActivity.
                    startActivity(goToMain);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
                }
                break;
            // cont6 to cont8 only move through panels 6 to 9 and write nothing to the database.
            case R.id.cont6:
                intro_part_6.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        intro_part_6.setVisibility(View.INVISIBLE);
                    }
                }).start();
                intro_part_7.setVisibility(View.VISIBLE);
                intro_part_7.animate().alpha(1).start();
                break;
            case R.id.cont7:
                intro_part_7.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        intro_part_7.setVisibility(View.INVISIBLE);
                    }
                }).start();
                intro_part_8.setVisibility(View.VISIBLE);
                intro_part_8.animate().alpha(1).start();
                break;
            case R.id.cont8:
                intro_part_8.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        intro_part_8.setVisibility(View.INVISIBLE);
                    }
                }).start();
                intro_part_9.setVisibility(View.VISIBLE);
                intro_part_9.animate().alpha(1).start();
                break;
        }
    }

    /**
     * super is never called, so Back never closes this activity through the default path.
     */
    @Override
    public void onBackPressed() {
        // Checks the value read in onCreate: for 2, Back marks the intro done and opens
        // MainActivity, like cont9.
        if (introFinished == 2){
            if (db.setIntro(1)){
                Intent goToMain = new Intent(this, MainActivity.class);
                startActivity(goToMain);
            } else {
                Toast.makeText(getApplicationContext(), R.string.dbError, Toast.LENGTH_LONG).show();
            }
        } else {
            // For any other value, Back is refused with a message, so the normal flow can only be
            // left through cont5.
            Toast.makeText(getApplicationContext(), R.string.backButtonError, Toast.LENGTH_LONG).show();
        }
    }
}
