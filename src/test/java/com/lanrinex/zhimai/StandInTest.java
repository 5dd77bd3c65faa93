/*
 * Starts StandInServer once before a subclass's tests and stops it after all of them, keeping the
 * started instance in sServer for those tests.
 */
package com.lanrinex.zhimai;

import com.lanrinex.zhimai.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the test classes that run against the backend stand-in: it is up for the class's tests, stopped after them. */
public abstract class StandInTest {
    protected static StandInServer sServer;

    @BeforeClass
    public static void startBackend() throws Exception {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StandInServer.stop();
    }
}
