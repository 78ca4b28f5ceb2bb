package com.dortevan.adt.mta.sso.impl.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dortevan.adt.mta.sso.ServiceType;

import java.io.IOException;

/**
 * Rebuilds deserialized {@link ServiceType} instances through {@link ServiceType#create}.
 */
public class ServiceTypeAdapter implements TypeAdapterFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // filter only T for ServiceType type
        if (!type.getRawType().equals(ServiceType.class)) {
            // Returning null tells Gson that this factory does not handle the type, so Gson tries
            // the next one.
            return null;
        }

        // the next adapter in the chain for this type
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);

        // wrap the delegate in the custom TypeAdapter
        return new SingleEntryServiceTypeAdapter<T>(delegateAdapter);
    }

    static class SingleEntryServiceTypeAdapter<T> extends TypeAdapter<T> {

        private final TypeAdapter<T> delegate;

        public SingleEntryServiceTypeAdapter(TypeAdapter<T> delegate) {
            this.delegate = delegate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // Bypass the custom de/serialization since it is only for reading, not for writing
            this.delegate.write(out, value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public T read(final JsonReader in) throws IOException {
            // The delegate parses the JSON, and its result is then passed to ServiceType.create.
            // The cast to T holds because this adapter exists only for ServiceType.
            final ServiceType serviceType = (ServiceType)this.delegate.read(in);
            // a JSON null stays null
            return null == serviceType ? null : (T)ServiceType.create(serviceType.getId(), serviceType.getType());
        }

    }
}
