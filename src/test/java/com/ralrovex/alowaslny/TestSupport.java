package com.ralrovex.alowaslny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;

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

    private final List<Object> polling = new ArrayList<>();

    @Before
    public void resetBackend() {
        backend.reset();
    }

    /** Keeps a screen or service whose subscriptionTimer polls the backend, to stop it after the test. */
    protected <T> T polled(T owner) {
        polling.add(owner);
        return owner;
    }

    @After
    public void stopPolling() throws Exception {
        for (Object owner : polling) {
            Field timer = owner.getClass().getDeclaredField("subscriptionTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(owner)).cancel();
        }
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

    /** Makes one API call as the app does and waits for the answer it hands its listener, null included. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<RequestListener<T>> call) {
        AtomicReference<Object[]> box = new AtomicReference<>();
        call.accept(result -> box.set(new Object[]{result}));
        waitFor(() -> box.get() != null);
        return (T) box.get()[0];
    }

    /** The same for a call that answers a list. */
    public static <T> List<T> answerList(Consumer<RequestListenerList<T>> call) {
        return answer(l -> call.accept(l::onSuccess));
    }
}
