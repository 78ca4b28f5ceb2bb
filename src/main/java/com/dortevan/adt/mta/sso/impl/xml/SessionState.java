package com.dortevan.adt.mta.sso.impl.xml;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The AAA session status reply, {@code <SessionState state="VALID"/>}.
 */
@XmlRootElement(name = "SessionState")
@XmlAccessorType(XmlAccessType.FIELD)
public class SessionState implements Serializable {

    public enum State { VALID, INVALID, UNKNOWN }

    @XmlAttribute(name = "state")
    private State state;

    public State getState() {
        return state == null ? State.UNKNOWN : state;
    }

    /**
     * Parses a status reply.
     * @throws IllegalArgumentException when the reply is not a session state
     */
    public static SessionState parse(final String xml) {
        // JAXB finds its implementation through the context class loader, which is the system one on pool threads
        final Thread thread = Thread.currentThread();
        final ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(SessionState.class.getClassLoader());
        try {
            return (SessionState) JAXBContext.newInstance(SessionState.class).createUnmarshaller()
                .unmarshal(new StringReader(xml));
        }
        catch (JAXBException | ClassCastException ex) {
            throw new IllegalArgumentException("Invalid session state: " + xml, ex);
        }
        finally {
            thread.setContextClassLoader(loader);
        }
    }
}
