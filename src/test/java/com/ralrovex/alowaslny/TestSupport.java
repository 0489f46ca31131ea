package com.ralrovex.alowaslny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Starts the backend stand-in once on 127.0.0.1, points the app at it and reseeds it before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    protected static BackendStub backend;

    // Set before any app class reads the addresses
    static {
        try {
            backend = BackendStub.start(0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String root = "http://127.0.0.1:" + backend.port() + "/";
        System.setProperty("alowaslny.api", root + "api/");
        System.setProperty("alowaslny.directions", root + "maps/api/directions/");
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    /** Runs the main looper until the condition holds: the app's HTTP answers arrive there. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
