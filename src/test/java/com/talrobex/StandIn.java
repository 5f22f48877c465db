/*
 * Starts one StubServer per JVM on first use and lets tests block on a condition while driving
 * Robolectric's main looper.
 */
package com.talrobex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The stand-in server for the whole test run, and a wait that runs the main looper meanwhile.
 */
public class StandIn {

    private static StubServer server;

    /**
     * Synchronized so that two first callers still start only one server.
     */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.startForThisJvm();
        }
        return server;
    }

    /**
     * Polls every 5 ms, idling the main looper each round, and fails after ten seconds; the final
     * idle runs work posted by whatever made the condition true.
     */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
