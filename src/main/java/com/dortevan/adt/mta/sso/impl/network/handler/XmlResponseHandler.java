/*
 * Turns an HTTP response body into a value: the body is unmarshalled as XML with JAXB into a fixed
 * type, then a subclass checks and converts it. The body is read through a StAX reader built on
 * each call, and try-with-resources closes the stream whether handleResponse returns or throws.
 * JAXB and stream errors become IOExceptions, while null-check and validation failures propagate
 * as the runtime exceptions Validate throws.
 */
package com.dortevan.adt.mta.sso.impl.network.handler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang.Validate;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public abstract class XmlResponseHandler<V, T> implements ResponseHandler<V> {

    private final Class<T> responseType;

    public XmlResponseHandler(Class<T> responseType) {
        this.responseType = responseType;
    }

    @Override
    public V handleResponse(HttpResponse httpResponse) throws IOException {
        try {

            try (InputStream content = httpResponse.getEntity().getContent()) {
                // A new JAXBContext for the subclass's response type is created on every call.
                JAXBContext jaxbContext = JAXBContext.newInstance(responseType);
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                // DTDs and external entities are disabled so the response cannot pull in outside content
                XMLInputFactory inputFactory = XMLInputFactory.newFactory();
                inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                T parsed = (T) unmarshaller.unmarshal(inputFactory.createXMLStreamReader(content));
                Validate.notNull(parsed, "serialised XML object cannot be null");
                validate(parsed);
                return convert(parsed);
            }
        } catch (JAXBException e) {
            throw new IOException("Error handling HTTP response", e);
        } catch (XMLStreamException e) {
            throw new IOException("Error handling HTTP response", e);
        }
    }

    protected abstract void validate(T response);

    /**
     * Unlike the JSON variant, convert may throw IOException, which passes to the caller
     * unwrapped.
     */
    protected abstract V convert(T response) throws IOException;
}
