package com.dortevan.adt.mta.sso;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import stubs.SsoStandIn;

/** One stand-in for the class; each test starts with the library initialised for it and its own callbacks. */
abstract class StandInCase {

    static SsoStandIn server;
    Callbacks callbacks;
    IAccessProtocol sso;

    @BeforeAll
    static void startServer() throws Exception {
        server = Callbacks.standIn(300000, false);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void start() throws Exception {
        callbacks = new Callbacks();
        sso = callbacks.start(server);
    }

    @AfterEach
    void unsubscribe() {
        sso.unsubscribe(callbacks.listener);
    }
}
