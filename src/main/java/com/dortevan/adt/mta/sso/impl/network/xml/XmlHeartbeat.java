/*
 * JAXB mapping of the heartbeat element. Its url attribute is the base that
 * NetworkDefinitionHandler extends into the heartbeat poll URI.
 */
package com.dortevan.adt.mta.sso.impl.network.xml;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Heartbeat ")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlHeartbeat implements Serializable {

    @XmlAttribute(name = "url")
    private String url;

    public String getUrl() {
        return url;
    }
}
