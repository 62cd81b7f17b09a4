/*
 * Drives the setup screen through Robolectric. Most tests launch the app's launcher activity, type
 * into fields and click buttons through the AppFlow helpers. They then check which part of the
 * screen is visible, which toast appeared and what the player and master rows hold. Where the
 * screen leads, the test reads the name of the activity it asked for without starting it. The info
 * and settings tests reach the same screen from the main screen's buttons instead.
 */
package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    /**
     * Only fills the field; each test then submits the value with a button or with the editor's
     * done action.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void newInstallShowsPartOne() {
        // On a first launch, with nothing stored by the test, the launcher's activity is the setup
        // screen showing part one only.
        Activity intro = launch();
        assertTrue(intro instanceof Introduction);
        assertTrue(shown(intro, R.id.intro_part_1));
        assertFalse(shown(intro, R.id.intro_part_2));
        assertEquals(string(R.string.int1), text(intro, R.id.int1));
    }

    @Test
    public void firstRunStoresEachChoiceAndOpensMain() {
        Activity intro = launch();
        type(intro, R.id.setName, "Sam");
        ((EditText) intro.findViewById(R.id.setName)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard's done action submits the name just as the name button does, and idle lets
        // the fade to part two end before visibility is checked.
        idle();
        assertFalse(shown(intro, R.id.intro_part_1));
        assertTrue(shown(intro, R.id.intro_part_2));
        assertEquals(string(R.string.int2a, "Sam"), text(intro, R.id.int2));

        // Each pair is a choice button and the question wrapper it must reveal, so the loop walks
        // gender, age, personality and experience in the order the screen asks them.
        int[][] steps = {
                {R.id.setMale, R.id.identity_wrapper_age},
                {R.id.setOld, R.id.identity_wrapper_personality},
                {R.id.setSerious, R.id.identity_wrapper_experience},
                {R.id.setVeryExperienced, R.id.identity_wrapper_implement}};
        for (int[] step : steps) {
            click(intro, step[0]);
            assertTrue(shown(intro, step[1]));
        }
        // Implement and toy are free text, each submitted by its own button; the toy wrapper
        // appears only after an implement is accepted.
        type(intro, R.id.setImplement, "brush");
        click(intro, R.id.setImplementButton);
        assertTrue(shown(intro, R.id.identity_wrapper_toy));
        type(intro, R.id.setToy, "ball");
        click(intro, R.id.setToyButton);
        assertTrue(shown(intro, R.id.intro_part_3));
        assertEquals(string(R.string.int3, "Sam"), text(intro, R.id.int3));

        // Choosing a mistress puts the mistress word into the part four text and the ready button
        // before the strictness choice is made.
        click(intro, R.id.setMistress);
        String mistress = string(R.string.mistress);
        assertEquals(string(R.string.int4a, mistress), text(intro, R.id.int4));
        assertEquals(string(R.string.ready, mistress), text(intro, R.id.cont5));
        click(intro, R.id.setStrict);
        assertTrue(shown(intro, R.id.intro_part_5));
        click(intro, R.id.cont5);

        // The stored codes follow the clicks: male gives gender 1, old gives age 1, serious gives
        // personality 1, very experienced gives experience 3, mistress gives master gender 1 and
        // strict gives master personality 3, while intro 1 marks the setup as done.
        assertEquals("Sam", read("player", "name"));
        assertEquals(1, readInt("player", "gender"));
        assertEquals(1, readInt("player", "age"));
        assertEquals(1, readInt("player", "personality"));
        assertEquals(3, readInt("player", "experience"));
        assertEquals("brush", read("player", "implement"));
        assertEquals("ball", read("player", "toy"));
        assertEquals(1, readInt("master", "gender"));
        assertEquals(3, readInt("master", "personality"));
        assertEquals(1, readInt("player", "intro"));
        // nextName only reads the intent the screen asked for, so main is checked without being
        // started.
        assertEquals(MainActivity.class.getName(), nextName(intro));
    }

    @Test
    public void inputMistakesAreRefusedAndNothingIsStored() {
        Activity intro = launch();
        // Submitting an empty name shows the error toast, keeps part one on screen and leaves the
        // stored name empty.
        click(intro, R.id.setNameButton);
        assertEquals(string(R.string.setNameError), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(intro, R.id.intro_part_1));
        assertEquals("", read("player", "name"));

        type(intro, R.id.setName, "Sam");
        click(intro, R.id.setNameButton);
        click(intro, R.id.setFemale, R.id.setYoung, R.id.setPlayful, R.id.setInexperienced);
        // Every one of these values, the empty one included, is refused for both implement and
        // toy, and after each refusal the next step stays hidden.
        String[] refused = {"", "hand", "a hand", "my hand", "your hand"};
        for (String value : refused) {
            type(intro, R.id.setImplement, value);
            click(intro, R.id.setImplementButton);
            assertEquals(string(R.string.setImplementError), ShadowToast.getTextOfLatestToast());
            assertTrue(shown(intro, R.id.identity_wrapper_implement));
            assertFalse(shown(intro, R.id.identity_wrapper_toy));
        }
        // After all five refusals the implement column is still empty.
        assertEquals("", read("player", "implement"));

        type(intro, R.id.setImplement, "brush");
        click(intro, R.id.setImplementButton);
        for (String value : refused) {
            type(intro, R.id.setToy, value);
            click(intro, R.id.setToyButton);
            assertEquals(string(R.string.setToyError), ShadowToast.getTextOfLatestToast());
            assertTrue(shown(intro, R.id.identity_wrapper_toy));
            assertFalse(shown(intro, R.id.intro_part_3));
        }
        assertEquals("", read("player", "toy"));
    }

    @Test
    public void launchAfterSetupOpensMain() {
        // With intro already 1, the launch finishes the setup screen at once and asks for main.
        db().setIntro(1);
        Activity intro = launch();
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), nextName(intro));
    }

    @Test
    public void infoPathShowsPartsSixToNineThenMain() {
        Activity main = main();
        // The info button reopens the setup screen at part six with its own heading, not at part
        // one.
        click(main, R.id.infoButton);
        Activity info = next(main);
        assertTrue(shown(info, R.id.intro_part_6));
        assertFalse(shown(info, R.id.intro_part_1));
        assertEquals(string(R.string.int0x), text(info, R.id.int0));
        int[][] steps = {{R.id.cont6, R.id.intro_part_7}, {R.id.cont7, R.id.intro_part_8}, {R.id.cont8, R.id.intro_part_9}};
        for (int[] step : steps) {
            click(info, step[0]);
            assertTrue(shown(info, step[1]));
        }
        click(info, R.id.cont9);
        assertEquals(1, readInt("player", "intro"));
        assertEquals(MainActivity.class.getName(), nextName(info));

        // With intro stored as 2, back is accepted: intro reads 1 afterwards and main is asked
        // for, unlike the refusal during a first run.
        db().setIntro(2);
        Activity again = launch();
        again.onBackPressed();
        assertEquals(1, readInt("player", "intro"));
        assertEquals(MainActivity.class.getName(), nextName(again));
    }

    @Test
    public void settingsRunTheFullSetupAndReplaceChoices() {
        // Earlier choices are stored first so that the test can see them replaced.
        db().setName("Sam");
        db().setGender(1);
        Activity main = main();
        click(main, R.id.settingsButton);
        Activity settings = next(main);
        assertTrue(shown(settings, R.id.intro_part_1));
        // The settings path starts the whole setup at part one with a different heading, and each
        // choice is written as soon as it is made, before the setup ends.
        assertEquals(string(R.string.int1x), text(settings, R.id.int1));
        type(settings, R.id.setName, "Alex");
        click(settings, R.id.setNameButton);
        click(settings, R.id.setFemale);
        assertEquals("Alex", read("player", "name"));
        assertEquals(0, readInt("player", "gender"));
    }

    @Test
    public void backDuringSetupIsRefused() {
        Activity intro = launch();
        // On a first run, back shows an error toast, does not finish the screen and starts
        // nothing.
        intro.onBackPressed();
        assertEquals(string(R.string.backButtonError), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        assertNull(nextName(intro));
    }
}
