/*
 * Checks a condition up to 1000 times, running the main looper's queued work and sleeping 10 ms
 * between checks, so roughly ten seconds in all. It then idles once more and fails the test if the
 * condition still doesn't hold.
 */
package com.brinora;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the app has handled a server reply. */
public final class Waits {

    private Waits() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("the app did not handle the reply in time", done.getAsBoolean());
    }
}
