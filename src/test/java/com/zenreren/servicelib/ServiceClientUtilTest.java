/*
 * Calls each ServiceClientUtil check once with a valid argument and once with an invalid one,
 * asserting which exception type each throws. The context and value checks throw
 * InvalidParameterException, and the event check throws IllegalArgumentException. A valid call has
 * no assert of its own, because the test fails if it throws.
 */
package com.zenreren.servicelib;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.util.UUID;

/** The argument checks that every analytics entry point runs first. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contextCheckThrowsOnlyOnNull() {
        ServiceClientUtil.throwIfContextIsNull(context, "context");
        assertThrows(InvalidParameterException.class, () -> ServiceClientUtil.throwIfContextIsNull(null, "context"));
    }

    @Test
    public void eventCheckThrowsOnANullEventOrANullOrBlankName() {
        ServiceClientUtil.throwIfEventIsNullOrWithoutName("event", new Event("open", false, false, UUID.randomUUID().toString()));

        // A new Event() has no name, so it is the first failing case; the same event with a
        // two-space name comes next, then null itself.
        Event blank = new Event();
        // InvalidParameterException extends IllegalArgumentException, so this assert would also
        // pass if the event check threw the subclass.
        assertThrows(IllegalArgumentException.class, () -> ServiceClientUtil.throwIfEventIsNullOrWithoutName("event", blank));
        blank.setEventName("  ");
        assertThrows(IllegalArgumentException.class, () -> ServiceClientUtil.throwIfEventIsNullOrWithoutName("event", blank));
        assertThrows(IllegalArgumentException.class, () -> ServiceClientUtil.throwIfEventIsNullOrWithoutName("event", null));
    }

    @Test
    public void valueCheckThrowsOnlyOnNull() {
        ServiceClientUtil.throwIfNull("value", new Object());
        assertThrows(InvalidParameterException.class, () -> ServiceClientUtil.throwIfNull("value", null));
    }
}
