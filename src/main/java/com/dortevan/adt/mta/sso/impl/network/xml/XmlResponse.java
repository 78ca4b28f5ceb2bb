/*
 * JAXB mapping of the Response element, bound field by field. Its Heartbeat child carries the url
 * attribute that NetworkDefinitionHandler requires and converts.
 */
package com.dortevan.adt.mta.sso.impl.network.xml;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Response")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlResponse implements Serializable {

    @XmlElement(name = "Heartbeat")
    private XmlHeartbeat heartbeat;

    public XmlHeartbeat getHeartbeat() {
        return heartbeat;
    }

}
