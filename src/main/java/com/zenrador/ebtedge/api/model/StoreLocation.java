/*
 * Holds one store found by a location search; Gson fills its private fields from the search
 * response's JSON by matching names, and the getters only read them back.
 */
package com.zenrador.ebtedge.api.model;

/**
 * A store that accepts EBT cards.
 */
public class StoreLocation {

    private String locationName;
    private String address;
    private String city;
    private String state;
    private String zipCode;
    /**
     * A coordinate missing from the JSON stays 0.0 rather than reading as absent.
     */
    private double latitude;
    private double longitude;

    public String getLocationName() {
        return locationName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
