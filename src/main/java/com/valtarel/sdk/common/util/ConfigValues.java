package com.valtarel.sdk.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The values an app sets on one of the SDK's config objects. APMS stores only the values that were
 * set, so each config tells a value left unset from one set to false, 0 or null.
 */
abstract class ConfigValues<T extends ConfigValues<T>> {

    private final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    T put(String name, Object value) {
        values.put(name, value);
        return (T) this;
    }

    boolean has(String name) {
        return values.containsKey(name);
    }

    boolean bool(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    int num(String name) {
        Object value = values.get(name);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    String str(String name) {
        return (String) values.get(name);
    }

    Object obj(String name) {
        return values.get(name);
    }
}
