/*
 * Root JAXB type for the XML network definition: a ResponseSet element wrapping one Response
 * child. NetworkDefinitionHandler checks that child before converting its heartbeat url.
 */
package com.dortevan.adt.mta.sso.impl.network.xml;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ResponseSet")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlResponseSet implements Serializable {

    @XmlElement(name = "Response")
    private XmlResponse networkResponse;

    public XmlResponse getNetworkResponse() {
        return networkResponse;
    }
}
