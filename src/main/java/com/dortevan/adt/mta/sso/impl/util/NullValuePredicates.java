package com.dortevan.adt.mta.sso.impl.util;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Contains various predicates that deal with null values.
 */
public class NullValuePredicates
{
    /**
     * True for entries whose value is null. The entry itself must not be null.
     */
    public static final Predicate<Map.Entry<?, ?>> nullValuePredicate = e -> null == e.getValue();
}
