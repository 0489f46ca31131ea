package com.ralrovex.alowaslny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import com.ralrovex.alowaslny.Retrofit.InitializeRetrofit;
import com.ralrovex.alowaslny.Retrofit.RequestListener;
import com.ralrovex.alowaslny.Retrofit.RequestListenerList;

import backend.BackendStub;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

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

    /**
     * Stops the polling timers, then lets every call and task still on its way hand in its answer:
     * one posted to the main looper after the test would run in the next test's set-up, before
     * its application exists.
     */
    @After
    public void stopPolling() throws Exception {
        for (Object owner : polling) {
            Timer timer = timer(owner);
            // runs after a poll in progress, as the timer's last task
            CountDownLatch stopped = new CountDownLatch(1);
            try {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        stopped.countDown();
                    }
                }, 0);
            } catch (IllegalStateException cancelled) {
                continue; // its screen or service stopped it
            }
            stopped.await();
        }
        Object api = Proxy.getInvocationHandler(InitializeRetrofit.getInstance().getJsonPlaceHolder());
        Field retrofit = api.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(api)).callFactory()).dispatcher();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> calls.runningCallsCount() == 0 && tasks.getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static Timer timer(Object owner) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField("subscriptionTimer");
        field.setAccessible(true);
        return (Timer) field.get(owner);
    }

    /** Whether the owner's polling timer was cancelled: such a timer takes no more tasks. */
    protected static boolean cancelled(Object owner) throws ReflectiveOperationException {
        try {
            timer(owner).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** Runs the step with the backend out of reach, as when the network fails, then brings it back. */
    protected static void offline(Runnable step) throws IOException {
        int port = backend.port();
        backend.stop();
        try {
            step.run();
        } finally {
            backend = BackendStub.start(port);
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
