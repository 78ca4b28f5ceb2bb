/*
 * A desk identified by id, listing the services it offers.
 */
package com.dortevan.adt.mta.sso;

import java.util.List;

public interface IDeskWithServices {

    List<IDeskService> getServices();
    String getId();
}
