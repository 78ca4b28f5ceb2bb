/*
 * A small Swing program that signs a user in through the security access protocol and then uses
 * the session. The protocol listener prints every callback and shows the login panel when asked. A
 * latch released by loginPass lets the main thread go on to the calls made after sign-in. The lost
 * flag and the latch together decide what closing the window does. The program ends through
 * System.exit in the listener callbacks or in the close handler, not when main returns.
 */
package com.dortevan.adt.mta.sso.example;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.dortevan.adt.mta.sso.AccessProtocolFactory;
import com.dortevan.adt.mta.sso.AccessProtocolListenerAdapter;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.SSOSystemException;
import com.dortevan.adt.mta.sso.ServiceDetails;
import com.dortevan.adt.mta.sso.ServiceType;

/**
 * The application's part, and no more: signs a user in through the login panel in a window, then prints the user,
 * one preference read back and one resolved cpurl; closing the window logs out (or cancels the sign-in, or after
 * authenticationLost does neither) and ends the program. Run by the README's "Example" command with the landing page
 * URL as its argument.
 */
public final class SignInExample {

    /**
     * Needs the landing page URI as args[0]; without it, the array access in the initialise call
     * throws after startup has already run.
     */
    public static void main(final String[] args) throws Exception {
        final IAccessProtocol sso = AccessProtocolFactory.getInstance();
        // Released once, by loginPass; it also tells the close handler whether sign-in has
        // finished.
        final CountDownLatch signedIn = new CountDownLatch(1);
        // Set by authenticationLost so that closing the window afterwards exits at once instead of
        // logging out or cancelling.
        final AtomicBoolean lost = new AtomicBoolean();
        final JFrame frame = new JFrame("Security sign-in example");

        sso.subscribe(new AccessProtocolListenerAdapter() {
            @Override public void authenticating(final JComponent panel) {
                System.out.println("authenticating");
                // The callback may come off the Swing thread, so the frame is changed through
                // invokeLater on the event dispatch thread.
                SwingUtilities.invokeLater(() -> {
                    // Clearing first means a repeated authenticating call replaces the panel
                    // rather than adding a second one.
                    frame.getContentPane().removeAll();
                    frame.getContentPane().add(panel);
                    frame.setSize(640, 480);
                    frame.setVisible(true);
                });
            }
            @Override public void authenticated(final URI challengeUri) { System.out.println("authenticated " + challengeUri); }
            @Override public void storeRequest(final Serializable memento) { System.out.println("storeRequest"); }
            @Override public void loginPass(final ILoginProfile profile) { System.out.println("loginPass"); signedIn.countDown(); }
            // A failed login exits with status 1, which also ends the main thread still waiting on
            // the latch.
            @Override public void loginFail(final String cause) { System.out.println("loginFail " + cause); System.exit(1); }
            @Override public void loginCancelled() { System.out.println("loginCancelled"); System.exit(0); }
            @Override public void landingPageError(final URI page, final String description) { System.out.println("landingPageError " + page + " " + description); }
            @Override public void browseRequest(final URI uri) { System.out.println("browseRequest " + uri); }
            @Override public void internalError(final SSOSystemException e) { System.out.println("internalError " + e); }
            @Override public void authenticationLost() { System.out.println("authenticationLost"); lost.set(true); }
            @Override public void authenticationStatusUnavailable() { System.out.println("authenticationStatusUnavailable"); }
            @Override public void authenticationStatusAvailable() { System.out.println("authenticationStatusAvailable"); }
            @Override public void updateProfilePass(final ServiceType type, final ILoginProfile profile) { System.out.println("updateProfilePass " + type); }
            @Override public void updateProfileFail(final ServiceType type, final String message) { System.out.println("updateProfileFail " + type + " " + message); }
            @Override public void logoutPass() { System.out.println("logoutPass"); System.exit(0); }
            @Override public void logoutFail(final String message) { System.out.println("logoutFail " + message); System.exit(1); }
        });

        // Closing only hides nothing by itself; the listener below chooses between exit, logout
        // and cancel, and the exit comes from the matching callback.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(final WindowEvent e) {
                frame.dispose();
                if (lost.get()) {
                    System.exit(0);
                }
                else if (signedIn.getCount() == 0) {
                    // Signed in (latch at zero), so the logoutPass or logoutFail callback exits
                    // with 0 or 1.
                    sso.logout();
                }
                else {
                    // Not yet signed in, so the login is cancelled and loginCancelled exits with
                    // 0.
                    sso.loginCancel();
                }
            }
        });

        // Order matters: startup, then initialise with the single landing page, then login.
        sso.startup();
        sso.initialise(new ServiceDetails.ServiceDetailsBuilder().landingPages(List.of(URI.create(args[0]))).build(), null);
        sso.login();

        // the preference and cpurl calls block: make them here, not on the callback thread
        signedIn.await();
        // Runs only after loginPass has released the latch, so the user info belongs to a
        // completed sign-in.
        System.out.println("user " + sso.getUserInfo().getUser());
        sso.setPreference("colour", "dark blue");
        System.out.println("preference colour = " + sso.getPreference("colour"));
        System.out.println("cpurl http://apps/sso/page -> " + sso.resolveCpurl("http://apps/sso/page"));
    }
}
