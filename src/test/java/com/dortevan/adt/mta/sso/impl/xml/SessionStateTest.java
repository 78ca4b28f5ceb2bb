package com.dortevan.adt.mta.sso.impl.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SessionStateTest {

    @Test
    void statusReplyStatesAndAnythingElse() {
        assertEquals(SessionState.State.VALID, SessionState.parse("<SessionState state=\"VALID\"/>").getState());
        assertEquals(SessionState.State.INVALID, SessionState.parse("<SessionState state=\"INVALID\"/>").getState());
        assertEquals(SessionState.State.UNKNOWN, SessionState.parse("<SessionState state=\"DESTROYED\"/>").getState());
        assertThrows(IllegalArgumentException.class, () -> SessionState.parse("<html>maintenance</html>"));
    }
}
