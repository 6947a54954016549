package com.zenrador.ebtedge.api.model;

import java.util.List;

/**
 * The store locations found by a location search.
 */
public class LocationResponse {

    private List<StoreLocation> locations;

    public List<StoreLocation> getLocations() {
        return locations;
    }
}
