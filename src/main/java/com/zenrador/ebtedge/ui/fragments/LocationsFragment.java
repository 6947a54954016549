/*
 * Shows a map of store locations around the device and lets the user search for stores by text.
 * When the map is ready it seeds lastLocation from the providers' last known fixes. With a fix it
 * marks that spot and searches nearby at once; otherwise it parks the camera on a wide default
 * view and starts live updates. The update listener marks the first fix and searches again after
 * moves of more than 20 metres. Each search runs on its own LocationSearchTask, whose result fills
 * the shared locations list, sets hasResults and is drawn as markers that the camera then frames.
 * Lifecycle callbacks are forwarded to the MapView, and a running search is cancelled in onStop.
 */
package com.zenrador.ebtedge.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import c.k;

import com.zenrador.ebtedge.FisEbtApp;
import com.zenrador.ebtedge.R;
import com.zenrador.ebtedge.api.LocationSearchTask;
import com.zenrador.ebtedge.api.model.LocationRequest;
import com.zenrador.ebtedge.api.model.LocationResponse;
import com.zenrador.ebtedge.api.model.StoreLocation;
import com.zenrador.ebtedge.util.LocationPermissionUtils;
import com.zenrador.ebtedge.util.NetworkUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbetia.toolkit.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the SearchView query listener and as the map-ready callback registered in
 * onViewCreated.
 */
public class LocationsFragment extends Fragment implements SearchView.OnQueryTextListener, OnMapReadyCallback {

  public static final String TAG = "b";

  private View rootView;
  private MapView mapView;
  private GoogleMap map;

  /**
   * Origin for every search; set from the last known fixes or the first live fix, and replaced
   * only after a move of more than 20 metres.
   */
  private Location lastLocation;
  /**
   * Results shared by all search callbacks; searchNearby appends to it, while onQueryTextSubmit
   * clears and refills it.
   */
  private List<StoreLocation> locations = new ArrayList<>();

  private SearchView searchView;
  private ProgressBar progressBar;
  private LocationManager locationManager;
  /**
   * Set true by initializeLocation before live updates start; while it is false, the listener
   * stores its first fix and returns without drawing or searching.
   */
  private boolean permissionGranted;
  private LocationSearchTask searchTask;
  /**
   * Gate read by showSearchResults; this class's code only ever sets it to true, once a search
   * delivers a location list.
   */
  private boolean hasResults;
  /**
   * Built by searchNearby and reused by onQueryTextSubmit, which gives it new coordinates and a
   * search term.
   */
  private LocationRequest searchRequest;

  /**
   * Receives live fixes on the main looper, as requested in startLocationUpdates.
   */
  private final LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      // First fix: adopt it, mark it on the map at zoom 12, then fall through to a search.
      if (lastLocation == null) {
        lastLocation = location;
        if(!isPermissionGranted()) return; // checking to make sure permission is still granted.
        progressBar.setVisibility(View.GONE);
        showLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 12f);
      } else {
        // distanceTo gives metres, so a later fix 15 m away returns early, while one 25 m away
        // becomes the new origin and triggers searchNearby.
        float distance = lastLocation.distanceTo(location);
        if (distance > 20f) {
          lastLocation = location;
        } else {
          return;
        }
      }
      searchNearby();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
  };

  /**
   * Called once getMapAsync has a map. It clears any old markers, seeds lastLocation, then lets
   * initializeLocation choose the start path.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    map = googleMap;
    if(getActivity() == null)
      return;

    if (map == null)
      return;

    map.clear();

    // Fetch user's last known location from the device.
    lastLocation = findLastKnownLocation();

    // Jump to the device's last known location if available.
    initializeLocation();
  }


  /** Creates a marker on the map at the specified <code>StoreLocation</code>. */
  private Marker addMarker(StoreLocation storeLocation) {
    LatLng latLng = new LatLng(storeLocation.getLatitude(), storeLocation.getLongitude());
    MarkerOptions markerOptions = new MarkerOptions()
      .position(latLng)
      .title(storeLocation.getLocationName())
      .snippet(buildAddress(storeLocation));
    // The marker is returned so showSearchResults can collect positions for zoomToMarkers.
    return map.addMarker(markerOptions);
  }

  /**
   * Composes the <code>StoreLocation</code> address fields into a single string.
   *
   * @param location A <code>StoreLocation</code> object.
   * @return A <code>String</code>.
   */
  private String buildAddress(StoreLocation location) {
    // Empty or null fields are skipped and the present ones are joined with single spaces; with no
    // street but a city and zip, the result is " Springfield 12345", with a leading space.
    StringBuilder builder = new StringBuilder();
    if (!TextUtils.isEmpty(location.getAddress()))
      builder.append(location.getAddress());
    if (!TextUtils.isEmpty(location.getCity()))
      builder.append(" ").append(location.getCity());
    if (!TextUtils.isEmpty(location.getState()))
      builder.append(" ").append(location.getState());
    if (!TextUtils.isEmpty(location.getZipCode()))
      builder.append(" ").append(location.getZipCode());
    return builder.toString();
  }

  /**
   * Points the map camera at a specific <code>LatLng</code> point.
   *
   * @param latitude The latitude of the desired point.
   * @param longitude The longitude of the desired point.
   * @param zoomLevel The zoom level.
   */
  private void animateCamera(double latitude, double longitude, float zoomLevel) {
    if (map == null)
      return;
    LatLng latLng = new LatLng(latitude, longitude);
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
    // Jumps to the point at once, with no animation.
    map.moveCamera(cameraUpdate);
  }

  /**
   * Points the map camera at a specific <code>LatLng</code> point
   * and marks it as the current location.
   *
   * @param latitude The latitude of the desired point.
   * @param longitude The longitude of the desired point.
   * @param zoomLevel The zoom level.
   */
  @SuppressWarnings("SameParameterValue")
  private void showLocation(double latitude, double longitude, float zoomLevel) {
    if (map == null)
      return;
    LatLng latLng = new LatLng(latitude, longitude);
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
    map.moveCamera(cameraUpdate);
    MarkerOptions markerOptions = new MarkerOptions()
      .position(latLng)
      .title(getString(R.string.current_location))
      .icon(BitmapDescriptorFactory.defaultMarker(330f));
    map.addMarker(markerOptions);
  }

  /**
   * Zooms and moves map camera to a point where
   * all map markers are visible on the screen.
   *
   * @param markers List of map markers.
   */
  private void zoomToMarkers(List<Marker> markers) {
    // build() needs at least one included point; showSearchResults calls this only with a
    // non-empty list.
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    for (Marker marker : markers)
      boundsBuilder.include(marker.getPosition());
    LatLngBounds bounds = boundsBuilder.build();
    // Padding in pixels kept between the bounds and the map edges.
    int padding = 150;
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
    map.animateCamera(cameraUpdate);
  }

  /**
   * Searches the device's location providers for last known locations
   * and returns the most accurate one.
   *
   * @return A <code>Location</code> object or null.
   */
  @SuppressLint("MissingPermission")
  private Location findLastKnownLocation() {
    // With no activity no system service can be queried, so the current value is returned
    // unchanged.
    if(getActivity() == null)
      return lastLocation;

    // All three gates must pass (location enabled, mobile data or Wi-Fi connected, permission not
    // denied); otherwise the stored lastLocation is returned as is.
    if (NetworkUtils.isLocationEnabled(getActivity())) {
      // Verify if there is network access:
      if ((NetworkUtils.isMobileDataConnected(getActivity()) || NetworkUtils.isWifiConnected(getActivity())))
        if (!LocationPermissionUtils.isLocationPermissionDenied(getActivity())) {
          LocationManager manager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
          if (manager != null) {
              // Only enabled providers are asked.
              List<String> providers = manager.getProviders(true);
              Location best = null;
              for (String provider : providers) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null) {
                  // Accuracy is a radius in metres, so lower is better. A fix replaces best unless
                  // it is strictly worse: fixes of 30 then 10 keep 10, fixes of 10 then 30 also
                  // keep 10, and a tie goes to the later provider.
                  if (best == null || !(l.getAccuracy() > best.getAccuracy()))
                    best = l;
                  // lastLocation follows best through the loop, so the method returns the best
                  // fix, or the earlier value if no provider has a fix.
                  lastLocation = best;
                }
              }
          }
        }
    }
    return lastLocation;
  }

  /** Starts listening for location updates. */
  @SuppressLint("MissingPermission")
  private void startLocationUpdates() {
    // The progress bar shown here is hidden by the listener's first fix.
    if (isPermissionGranted())
      progressBar.setVisibility(View.VISIBLE);
    try {
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
      // Asks for updates at most every 1000 ms and 1 m, delivered on the main looper so the
      // listener can touch views directly.
      locationManager.requestLocationUpdates(1000, 1f, criteria, locationListener, Looper.getMainLooper());
    } catch (SecurityException e) {
      Logger.warn(TAG, "Could not request location updates.");
    }
  }

  /** Searches the server for locations near the last known location. */
  @SuppressLint("StaticFieldLeak") private void searchNearby() {

    if (lastLocation == null && getActivity() != null) {
      Toast.makeText(getActivity(),getString(R.string.error_location),Toast.LENGTH_SHORT).show();
      Logger.warn("mPreviousKnownLocation is null");
    }

    // A fresh request that only gets coordinates here; no search term is set for nearby searches.
    searchRequest = new LocationRequest();
    searchRequest.setLatitude(lastLocation.getLatitude());
    searchRequest.setLongitude(lastLocation.getLongitude());

    // The task's result reaches onPostExecute on the main thread and is passed on to handleResult.
    searchTask = new LocationSearchTask(searchRequest) {
      protected void handleResult(k<LocationResponse> result) {
        progressBar.setVisibility(View.GONE);
        if (result != null && result.b() && result.c() != null && result.c().getLocations() != null) {
          // Appends to the shared list, so markers are drawn for every location held so far.
          locations.addAll(result.c().getLocations());
          setHasResults(true);
          showSearchResults();
        } else {
          if (getActivity() != null) {
            Toast
              .makeText(getActivity(), LocationsFragment.this.getString(R.string.error_loading_locations), Toast.LENGTH_SHORT)
              .show();
            Logger
              .error("Response is:: " + result);
          }
        }
      }

      @Override
      protected void onPostExecute(Object result) {
        handleResult((k) result);
      }
    };
    searchTask.execute(new Void[0]);
    // Whichever way the result turns out, handleResult hides this progress bar again.
    progressBar.setVisibility(View.VISIBLE);
    Toast.makeText(FisEbtApp.getInstance(), getString(R.string.performing_location_search), Toast.LENGTH_SHORT).show();
  }

  /** Displays the searched locations as markers on the map. */
  private void showSearchResults() {
    // Needs a map, the hasResults flag and an attached activity; an empty list only produces a
    // toast.
    if (map == null)
      return;

    if(getHasResults()&& getActivity() != null) {
      if (locations.isEmpty()) {
        Toast.makeText(FisEbtApp.getInstance(), getString(R.string.no_locations_found), Toast.LENGTH_SHORT).show();
        Logger.warn("Number of locations returned from server:: " + locations.size());
      } else {
        List<Marker> markers = new ArrayList<>();
        for (StoreLocation location : locations) {
          Marker marker = addMarker(location);
          markers.add(marker);
        }
        zoomToMarkers(markers);
      }
    }
  }

  /** Performs first-time map initialization. */
  private void initializeLocation() {
    if (lastLocation == null) {
      // Point map to US if last known location is not available.
      animateCamera(35.00D, -93.00D, 3f);
      // Marks permission as granted so the listener will draw and search on its first fix.
      setPermissionGranted(true);
      startLocationUpdates();
    } else {
      // Map to the last known location.
      showLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 12f);
      searchNearby();
    }
  }

  /** Disables the locate action button. */
  private void disableLocateButton() {
    if (getActivity() == null)
      return;
    // Looks the action up in the activity's view tree, not in the fragment's.
    View item = getActivity().findViewById(R.id.action_locate);
    item.setEnabled(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_locations, container, false);
    return rootView;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Views are found through rootView, which onCreateView set.
    mapView = rootView.findViewById(R.id.map_view);
    searchView = rootView.findViewById(R.id.view_search);
    searchView.setOnQueryTextListener(this);
    searchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping anywhere on the collapsed search view expands it.
        searchView.setIconified(false);
      }
    });
    progressBar = rootView.findViewById(R.id.location_progress_bar);
    if (mapView != null && getActivity() != null) {
      // The map arrives later through onMapReady. mapView.onCreate receives null, so no saved map
      // state is restored.
      mapView.getMapAsync(this);
      mapView.onCreate(null);
      // Initializes the Maps factories such as CameraUpdateFactory and BitmapDescriptorFactory
      // before they are used.
      MapsInitializer.initialize(getActivity());
    }
    disableLocateButton();
  }

  public void setHasResults(boolean hasResults) {
    this.hasResults = hasResults;
  }

  /** Performs a fresh search for a user query. */
  @SuppressLint("StaticFieldLeak") @Override
  public boolean onQueryTextSubmit(final String query) {
    // Returning false on an empty query leaves the SearchView to handle it.
    if (query.isEmpty())
      return false;
    if (map != null)
      map.clear(); // Clear the previous markers on the current map instance.

    if (lastLocation == null && getActivity() != null) {
      Toast.makeText(FisEbtApp.getInstance(), getString(R.string.error_location), Toast.LENGTH_SHORT).show();
      Logger.warn("mPreviousKnownLocation is null");
      return false;
    }

    // Reuses the request built by searchNearby, now with the query as its term.
    searchRequest.setLatitude(lastLocation.getLatitude());
    searchRequest.setLongitude(lastLocation.getLongitude());
    searchRequest.setSearchTerm(query);

    searchTask = new LocationSearchTask(searchRequest) {
      protected void handleResult(k<LocationResponse> result) {
        progressBar.setVisibility(View.GONE);
        if (result != null && result.b()
          && result.c() != null && result.c().getLocations() != null) {
          // Replaces rather than appends, so only this query's results are drawn.
          if (locations != null && !locations.isEmpty())
            locations.clear();
          Logger.error("Response is:: " + result.c());
          if(result.c().getLocations() != null)
            locations.addAll(result.c().getLocations());
          // Unless the reply is a single entry with no name, it is drawn as store results.
          if(locations.size() != 1 || locations.get(0).getLocationName() != null) {
            setHasResults(true);
            showSearchResults();
          }else if
          (locations != null && !locations.isEmpty() && locations.size() == 1 && locations.get(0).getLocationName() == null ) {
            // A single unnamed entry becomes a new origin: the same query is sent again from that
            // entry's coordinates.
            searchRequest.setLatitude(locations.get(0).getLatitude());
            searchRequest.setLongitude(locations.get(0).getLongitude());
            searchRequest.setSearchTerm(query);
            searchTask = new LocationSearchTask(searchRequest) {
              protected void handleResult(k<LocationResponse> result) {
                progressBar.setVisibility(View.GONE);
                if (result != null && result.b() && result.c() != null && result.c().getLocations() != null) {
                  if (locations != null && !locations.isEmpty())
                    locations.clear();
                  locations.addAll(result.c().getLocations());
                  // The second reply follows the same rule; if it is again a single unnamed entry,
                  // nothing is drawn, though the progress bar is still hidden.
                  if (locations.size() != 1 || locations.get(0).getLocationName() != null) {
                    setHasResults(true);
                    showSearchResults();
                  }
                }
              }

              @Override
              protected void onPostExecute(Object result) {
                handleResult((k) result);
              }
            };
            searchTask.execute(new Void[0]);
            progressBar.setVisibility(View.VISIBLE);
            searchView.clearFocus();
          }
        } else {
          if (getActivity() != null) {
            Toast.makeText(getActivity(), LocationsFragment.this.getString(R.string.error_loading_locations), Toast.LENGTH_SHORT).show();
            Logger.error("Response is:: " + result);
          }
        }
      }

      @Override
      protected void onPostExecute(Object result) {
        handleResult((k) result);
      }
    };
    searchTask.execute(new Void[0]);
    progressBar.setVisibility(View.VISIBLE);
    // clearFocus takes focus off the search field; returning true marks the submit as handled.
    searchView.clearFocus();
    return true;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    // Typing alone never searches; searches run only on submit.
    return false;
  }

  public void setPermissionGranted(boolean permissionGranted) {
    this.permissionGranted = permissionGranted;
  }

  public boolean getHasResults() {
    return this.hasResults;
  }

  public boolean isPermissionGranted() {
    return this.permissionGranted;
  }

  @Override
  public void onStart() {
    super.onStart();
    // MapView needs each of these lifecycle calls forwarded for the map to work.
    mapView.onStart();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancelling a still-running search means AsyncTask skips onPostExecute, so its handler does
    // not touch views after the fragment stops.
    if(searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
      searchTask.cancel(true);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The listener is registered only if startLocationUpdates ran.
    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
    }
    mapView.onDestroy();
  }
}
