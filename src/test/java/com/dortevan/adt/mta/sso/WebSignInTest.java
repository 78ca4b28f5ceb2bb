/*
 * Drives sign-in through the panel that the authenticating callback hands over, and checks the
 * callbacks and AaaStatus for failure, cancel, landing page fallback, session loss, server outage
 * and logout. Callbacks.await drops earlier callbacks, so a sequence of awaits also checks that
 * the callbacks come in that order.
 */
package com.dortevan.adt.mta.sso;

import static com.dortevan.adt.mta.sso.Callbacks.details;
import static com.dortevan.adt.mta.sso.Callbacks.runJs;
import static com.dortevan.adt.mta.sso.Callbacks.submit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.ServerSocket;
import java.net.URI;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** The web sign-in and session jobs of IAccessProtocol, through the login panel, against the stand-in. */
class WebSignInTest extends StandInCase {

    private JComponent showForm() throws Exception {
        sso.login();
        // The authenticating callback's first argument is the login panel, a JFXPanel that runJs
        // and submit script.
        return (JComponent) callbacks.await("authenticating")[1];
    }

    @Test
    void initialiseWithoutLandingPageIsAnInternalError() throws Exception {
        // details() with no landing pages gives an empty list, which initialise reports as
        // internalError.
        sso.initialise(details(), null);
        callbacks.await("internalError");
    }

    @Test
    void wrongPasswordKeepsTheFormAndTheRightOneSignsIn() throws Exception {
        final JComponent panel = showForm();
        submit(panel, "alice", "wrong");
        // A wrong password must bring no authenticated within 2 s; the same panel is then reused,
        // so it must still show the form.
        callbacks.assertNone("authenticated", 2000);

        submit(panel, "alice", "secret");
        assertEquals(URI.create(server.getBase() + "/sso/landing"), callbacks.await("authenticated")[1]);
        callbacks.await("storeRequest");
        callbacks.await("loginPass");
        assertEquals(AaaStatus.AUTHENTICATED, sso.getAaaStatus());

        sso.logout();
        callbacks.await("logoutPass");
        assertEquals(AaaStatus.UNAUTHENTICATED, sso.getAaaStatus());

        // the threads of the session's HTTP requests end with it
        final long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, since the threads may still be ending after logoutPass.
        while (requestThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, requestThreads());
    }

    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("HttpRequest-scheduler")).count();
    }

    @Test
    void loginCancelAndThePagesCancelButtonCancel() throws Exception {
        showForm();
        sso.loginCancel();
        callbacks.await("loginCancelled");

        // The page's own cancel button, found as the button of type button, must cancel just as
        // loginCancel does.
        runJs(showForm(), "document.querySelector('button[type=button]').click()");
        callbacks.await("loginCancelled");
    }

    @Test
    void blankTargetLinkIsABrowseRequest() throws Exception {
        runJs(showForm(), "document.querySelector('a[target=_blank]').click()");
        // A link with target _blank yields browseRequest with the link's help URI; loginCancel
        // then ends the open login.
        assertEquals(URI.create(server.getBase() + "/sso/help"), callbacks.await("browseRequest")[1]);

        sso.loginCancel();
        callbacks.await("loginCancelled");
    }

    @Test
    void deadLandingPageIsReportedAndTheNextOneIsTried() throws Exception {
        final int deadPort;
        // A port bound and released again gives a local address with no listener, so the first
        // landing page is dead.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        final String dead = "http://127.0.0.1:" + deadPort + "/sso/landing";
        sso.initialise(details(dead, server.getBase() + "/sso/landing"), null);

        sso.login();
        final Object[] error = callbacks.await("landingPageError");
        assertEquals(URI.create(dead), error[1]);
        // landingPageError names the dead URI and carries a cause; the form then comes from the
        // second landing page.
        assertNotNull(error[2]);

        submit((JComponent) callbacks.await("authenticating")[1], "alice", "secret");
        callbacks.await("loginPass");
        sso.logout();
        callbacks.await("logoutPass");
    }

    @Test
    void sessionEndedOnTheServerIsLostAndAStoppedServerIsUnavailable() throws Exception {
        callbacks.login(sso);
        server.endSession("alice");
        callbacks.await("authenticationLost");
        assertEquals(AaaStatus.UNAUTHENTICATED, sso.getAaaStatus());

        callbacks.login(sso);
        server.stop();
        try {
            // Stopping the server makes the status check fail, reported as unavailable with status
            // UNKNOWN; after the restart the session is still known and the status is
            // AUTHENTICATED again.
            callbacks.await("authenticationStatusUnavailable");
            assertEquals(AaaStatus.UNKNOWN, sso.getAaaStatus());
        }
        finally {
            server.start();
        }
        callbacks.await("authenticationStatusAvailable");
        assertEquals(AaaStatus.AUTHENTICATED, sso.getAaaStatus());

        sso.logout();
        callbacks.await("logoutPass");
    }

    @Test
    void logoutWhileTheServerIsDownFailsAndLoginWorksAgain() throws Exception {
        callbacks.login(sso);
        server.stop();
        try {
            sso.logout();
            assertNotNull(callbacks.await("logoutFail")[1]);
        }
        finally {
            server.start();
        }

        callbacks.login(sso);
        sso.logout();
        callbacks.await("logoutPass");
    }
}
