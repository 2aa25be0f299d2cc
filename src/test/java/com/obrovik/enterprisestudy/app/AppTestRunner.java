package com.obrovik.enterprisestudy.app;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import network.RequestManager;

/**
 * Robolectric's runner. After each test, Glide's process-wide instance is dropped (it holds the
 * application of the test that made it, which is gone by the next test), and the requests still in
 * the app's Volley queue are cancelled, so that no answer reaches the next test's main looper.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Robolectric makes an instance of this class for each test.
        return GlideReset.class;
    }

    public static class GlideReset extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            Glide.tearDown();
            try {
                // The fields are private, so they are reached by name; renaming instance or queue
                // in RequestManager fails every test through the AssertionError below.
                Field instance = RequestManager.class.getDeclaredField("instance");
                instance.setAccessible(true);
                Object manager = instance.get(null);
                // Null when the test never touched the network.
                if (manager != null) {
                    Field queue = RequestManager.class.getDeclaredField("queue");
                    queue.setAccessible(true);
                    ((RequestQueue) queue.get(manager)).cancelAll(request -> true);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Robolectric's own cleanup runs after ours.
            super.afterTest(method);
        }
    }
}
