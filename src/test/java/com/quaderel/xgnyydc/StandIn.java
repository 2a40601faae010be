package com.quaderel.xgnyydc;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Runs the backend stand-in for a test and waits for the app's answers, which xUtils delivers
 * to the main looper from its own threads.
 */
public class StandIn {
    public static BackendServer start() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
