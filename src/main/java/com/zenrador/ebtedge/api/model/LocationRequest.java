package com.zenrador.ebtedge.api.model;

/**
 * A search for store locations near a point, optionally narrowed by a search term.
 */
public class LocationRequest {

    private double latitude;
    private double longitude;
    private String searchTerm;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }
}
