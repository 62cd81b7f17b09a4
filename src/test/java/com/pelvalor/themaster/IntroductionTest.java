package com.pelvalor.themaster;

import static com.pelvalor.themaster.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    @Test
    public void newInstallShowsPartOne() {
        Activity intro = launch();
        assertTrue(intro instanceof Introduction);
        assertTrue(shown(intro, R.id.intro_part_1));
        assertFalse(shown(intro, R.id.intro_part_2));
        assertEquals(string(R.string.int1), text(intro, R.id.int1));
    }
}
