/*
 * Gives every request instance its own HashMap. Implementations of putParams() fill that map with
 * the request's fields.
 */
package com.zenlelix.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose subclasses copy their fields into params in putParams().
 */
public abstract class MapParamsRequest extends BaseRequest {

    /**
     * transient, so Gson serialises only the subclass fields and not this map.
     */
    protected transient Map<String, Object> params = new HashMap<>();

    public abstract void putParams();
}
