/*
 * Pairs a desk id with a list of its services. The nested builder collects an id and services and
 * can copy another instance, rebuilding each service through DeskServiceBuilder. On build it wraps
 * a snapshot of its list, so built instances cannot be changed through the builder or through
 * getServices.
 */
package com.dortevan.adt.mta.sso.impl.model;

import com.dortevan.adt.mta.sso.IDeskService;
import com.dortevan.adt.mta.sso.IDeskWithServices;
import com.dortevan.adt.mta.sso.impl.util.Builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeskWithService implements IDeskWithServices
{
    private String  id;

    private List<IDeskService> services;

    @Override
    public List<IDeskService> getServices()
    {
        return this.services;
    }

    @Override
    public String getId()
    {
        return this.id;
    }

    public static final class DeskWithServiceBuilder implements Builder<DeskWithService>
    {
        private String  id;
        private final List<IDeskService> services = new ArrayList<>();


        public DeskWithServiceBuilder id(final String anId)
        {
            this.id = anId;
            return this;
        }

        public DeskWithServiceBuilder service(final IDeskService aService)
        {
            this.services.add(aService);
            return this;
        }

        public DeskWithServiceBuilder copy(final DeskWithService aDeskWithService)
        {
            this.id = aDeskWithService.id;
            this.services.clear();
            // An instance created without the builder has a null services field, and copying it
            // throws NullPointerException here.
            for(final IDeskService s : aDeskWithService.services)
            {
                // The cast needs each service to be a DeskService. Another IDeskService
                // implementation added through service() throws ClassCastException when copied.
                this.services.add(new DeskService.DeskServiceBuilder().copy((DeskService)s).build());
            }
            return this;
        }

        @Override
        public DeskWithService build()
        {
            final DeskWithService aDeskWithService = new DeskWithService();
            aDeskWithService.id = this.id;
            // Copying into a new list means later service() calls on the same builder do not
            // appear in instances already built. The unmodifiable wrapper makes any change through
            // getServices throw UnsupportedOperationException.
            aDeskWithService.services = Collections.unmodifiableList(new ArrayList<>(this.services));
            return aDeskWithService;
        }
    }
}
