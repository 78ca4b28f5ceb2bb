package com.dortevan.adt.mta.sso.impl.auth;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javafx.embed.swing.JFXPanel;

/**
 * Key event dispatcher WebAuthenticator registers for its login panel. It re-dispatches no event itself, so every
 * key event takes the normal AWT path to the focused JFXPanel and its WebView (enough for filling in the login form).
 */
public class KeypressRemapper implements KeyEventDispatcher {

    public KeypressRemapper(final JFXPanel panel) {
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent e) {
        return false;
    }
}
