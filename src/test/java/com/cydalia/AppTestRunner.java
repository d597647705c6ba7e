package com.cydalia;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Robolectric runner of the app's tests: unless -Dapi.baseUrl names a running server, it starts the
 * stub server once per JVM and points the app at it through that property, which WccApp reads.
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        if (System.getProperty("api.baseUrl") == null) {
            System.setProperty("api.baseUrl", StubServer.start(0).baseUrl());
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
