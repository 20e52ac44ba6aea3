/*
 * Starts SearchActivity through create, start and resume, and passes as long as nothing throws and
 * the activity has not finished itself.
 */
package com.selberio.filetransfer.activity;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void opens() {
        assertFalse(Robolectric.buildActivity(SearchActivity.class).setup().get().isFinishing());
    }
}
