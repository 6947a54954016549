package com.zenrador.ebtedge.api;

import android.os.AsyncTask;

import com.zenrador.ebtedge.api.model.LocationRequest;

/**
 * Searches for store locations in the background. Its result is the search's
 * {@code c.k<LocationResponse>}, typed Object so that callers override
 * {@code onPostExecute(Object)} to take it.
 */
public class LocationSearchTask extends AsyncTask<Void, Void, Object> {

    private final LocationRequest locationRequest;

    public LocationSearchTask(LocationRequest request) {
        this.locationRequest = request;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return EbtServices.getInstance().searchLocations(locationRequest);
    }
}
