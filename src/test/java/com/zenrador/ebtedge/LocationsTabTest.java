/*
 * Robolectric tests of the locations tab: each test starts a local portal API server, points the
 * app at it through the ebt.api.url system property, runs AsyncTask work inline and launches the
 * tabbed screen. Tests drive the bottom navigation, permission results, the shadow location
 * manager and the search view. They then check the selected tab, the shown fragment, toasts, alert
 * dialogs, map markers and the camera. Helpers idle the main looper after each action so that
 * posted work has run before anything is asserted.
 */
package com.zenrador.ebtedge;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.SearchView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.zenrador.ebtedge.ui.activity.BottomNavigationTabbedActivity;
import com.zenrador.ebtedge.ui.fragments.LocationsFragment;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;
import com.zenrador.ebtedge.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import portalapi.PortalApiServer;

@RunWith(RobolectricTestRunner.class)
public class LocationsTabTest {

    /**
     * Expected markers as assertMarkers formats them: the title, a bar, then the snippet.
     */
    private static final String DOWNTOWN = "Fresh Mart Downtown|301 E Adams St Springfield IL 62701";
    private static final String CAPITOL = "Fresh Mart Capitol|520 S 2nd St Springfield IL 62701";
    private static final String LINCOLN = "Lincoln Corner Grocery|815 E Washington St Springfield IL 62701";

    private PortalApiServer server;
    private ActivityController<BottomNavigationTabbedActivity> controller;
    private BottomNavigationTabbedActivity tabs;
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        // EbtServices reads this property on every call, so the server's address holds for the
        // whole test; tearDown clears it again.
        server = PortalApiServer.start();
        System.setProperty("ebt.api.url", server.url());
        // Background work runs on the thread that executes the task, so a location search finishes
        // within the idle that follows a tap or a search.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Shared by the helpers and tests to switch location on or off, set the last known fix and
        // simulate new fixes.
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        controller = AppTestSupport.launchTabs();
        tabs = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Without clearing, a later test would still send its calls to this stopped server.
        System.clearProperty("ebt.api.url");
    }

    /**
     * Clicks a bottom navigation item, then idles so that fragment changes and dialogs posted to
     * the main thread are done.
     */
    private void tap(int itemId) {
        tabs.findViewById(itemId).performClick();
        AppTestSupport.idle();
    }

    /**
     * Pausing then resuming exercises what the screen does only at its next resume, such as
     * opening locations after a permission grant.
     */
    private void resume() {
        controller.pause().resume();
        AppTestSupport.idle();
    }

    /**
     * Checks both the selected item and the fragment in the container, since a refused locate tap
     * leaves the account item and its page in place.
     */
    private void assertTab(int itemId, Class<?> page) {
        assertEquals(itemId, ((BottomNavigationView) tabs.findViewById(R.id.bottom_navigation_menu)).getSelectedItemId());
        Fragment shown = tabs.getFragmentManager().findFragmentById(R.id.container_all_fragments);
        assertEquals(page, shown.getClass());
    }

    /**
     * Without a granted permission the tap asks for it; the result then arrives with request code
     * 1 and -1, the denied value, and askAgain decides whether a rationale should be shown.
     */
    private void refuse(boolean askAgain) {
        tap(R.id.action_locate);
        shadowOf(tabs.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, askAgain);
        tabs.onRequestPermissionsResult(1, new String[] {ACCESS_FINE_LOCATION}, new int[] {-1});
    }

    /**
     * Granting the permission and setting a last known fix before the tap lets the page draw
     * without waiting for a location update.
     */
    private void openAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        gps.setLastKnownLocation(GPS_PROVIDER, at(lat, lng));
        tap(R.id.action_locate);
    }

    private void search(String query) {
        ((SearchView) tabs.findViewById(R.id.view_search)).setQuery(query, true);
        AppTestSupport.idle();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private GoogleMap map() {
        return ((MapView) tabs.findViewById(R.id.map_view)).getMap();
    }

    /**
     * Text of the last camera update: the bounds' two corners when it has bounds, else the target
     * and zoom, such as "lat/lng: (35.0,-93.0) 3.0".
     */
    private String camera() {
        CameraUpdate update = map().getCameraUpdate();
        return update.getBounds() == null ? update.getTarget() + " " + update.getZoom()
                : update.getBounds().southwest + " " + update.getBounds().northeast;
    }

    /**
     * A marker without a snippet, the device's own, shows its position instead; with no expected
     * values this asserts that the map has no markers.
     */
    private void assertMarkers(String... expected) {
        List<String> markers = new ArrayList<>();
        for (Marker m : map().getMarkers()) {
            markers.add(m.getTitle() + (m.getSnippet() == null ? " " + m.getPosition() : "|" + m.getSnippet()));
        }
        assertEquals(List.of(expected), markers);
    }

    @Test
    public void locateTabAlertsAndStaysOnAccountWhenLocationIsOffOrOffline() {
        gps.setLocationEnabled(false);
        tap(R.id.action_locate);
        assertEquals("Location turned off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTab(R.id.action_account, WebViewFragment.class);

        gps.setLocationEnabled(true);
        // A null active network makes NetworkUtils.isOffline true.
        shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.action_locate);
        assertEquals("Network providers not detected",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTab(R.id.action_account, WebViewFragment.class);
    }

    @Test
    public void locateTabAsksForPermissionAndOpensLocationsAtNextResumeOnlyWhenGranted() {
        // First refusal with a rationale gives a toast, the second without one gives the settings
        // alert; neither opens locations at resume.
        refuse(true);
        PermissionsRequest request = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals("Location permission is needed to show stores near you.", ShadowToast.getTextOfLatestToast());
        resume();
        assertTab(R.id.action_account, WebViewFragment.class);

        refuse(false);
        assertEquals("Location permission was denied. Allow it in the app's settings to find stores near you.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        resume();
        assertTab(R.id.action_account, WebViewFragment.class);

        tap(R.id.action_locate);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // 0 is the granted value; the locations page appears only after the following resume.
        tabs.onRequestPermissionsResult(1, new String[] {ACCESS_FINE_LOCATION}, new int[] {0});
        resume();
        assertTab(R.id.action_locate, LocationsFragment.class);
    }

    @Test
    public void locationsPageMarksTheDeviceAndDrawsTheStoresNearIt() {
        openAt(39.7993, -89.6467);
        assertTab(R.id.action_locate, LocationsFragment.class);
        // The locate item stays disabled while its page is shown.
        assertFalse(tabs.findViewById(R.id.action_locate).isEnabled());
        assertMarkers("Current location lat/lng: (39.7993,-89.6467)", DOWNTOWN, CAPITOL, LINCOLN);
        // Bounds enclose the device and the three stores.
        assertEquals("lat/lng: (39.796,-89.653) lat/lng: (39.8015,-89.639)", camera());

        new PrefsStore(tabs).setLoggedIn(true);
        tap(R.id.action_account);
        tap(R.id.action_locate);
        // Coming back to the tab, the container shows the fragment registered under
        // LocationsFragment.TAG.
        assertSame(tabs.getFragmentManager().findFragmentById(R.id.container_all_fragments),
                tabs.getFragmentManager().findFragmentByTag(LocationsFragment.TAG));
    }

    @Test
    public void aSearchBeforeTheMapIsReadyAsksForTheLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        tabs.findViewById(R.id.action_locate).performClick();
        // Runs one task at a time until the search view exists, so the search is submitted before
        // the rest of the page's setup has run; a full idle would finish that setup first.
        while (tabs.findViewById(R.id.view_search) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        search("fresh mart");
        assertEquals(tabs.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutALastLocationTheMapShowsTheUsUntilTheFirstLocationUpdate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        tap(R.id.action_locate);
        // With no last known fix the camera shows the default point at zoom 3, and exactly one GPS
        // update request is made.
        assertEquals("lat/lng: (35.0,-93.0) 3.0", camera());
        assertMarkers();
        assertEquals(1, gps.getLocationRequests(GPS_PROVIDER).size());

        gps.simulateLocation(at(39.7993, -89.6467));
        AppTestSupport.idle();
        // The first fix draws the same markers and bounds as when a last known fix was present.
        assertMarkers("Current location lat/lng: (39.7993,-89.6467)", DOWNTOWN, CAPITOL, LINCOLN);
        assertEquals("lat/lng: (39.796,-89.653) lat/lng: (39.8015,-89.639)", camera());
    }

    @Test
    public void aLocationFixAfterLeavingTheLocationsPageIsNotDeliveredToIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        tap(R.id.action_locate);
        tap(R.id.action_account);
        assertTab(R.id.action_account, WebViewFragment.class);

        // Only the tab is checked here: the fix must not bring back the locations page.
        gps.simulateLocation(at(39.7993, -89.6467));
        AppTestSupport.idle();
        assertTab(R.id.action_account, WebViewFragment.class);
    }

    @Test
    public void searchDrawsStoresMatchingTheTermOrAroundTheCityNamed() {
        openAt(39.7993, -89.6467);
        // Searches match store names, or draw stores around a named city; the device marker is no
        // longer drawn after a search.
        search("fresh mart");
        assertMarkers(DOWNTOWN, CAPITOL);
        search("lincoln");
        assertMarkers(LINCOLN);
        search("Urbana");
        assertMarkers("Prairie Harvest Co-op|110 W Main St Urbana IL 61801");
        // A search with no results toasts and clears the map.
        search("nowhere");
        assertEquals("No locations found.", ShadowToast.getTextOfLatestToast());
        assertMarkers();

        search("Chicago");
        assertMarkers("Loop Market & Deli|200 E Randolph St Chicago IL 60601",
                "Lakeshore Foods|150 N Michigan Ave Chicago IL 60601");
        assertEquals("lat/lng: (41.8847,-87.6247) lat/lng: (41.8855,-87.621)", camera());

        LocationsFragment page = (LocationsFragment) tabs.getFragmentManager().findFragmentByTag(LocationsFragment.TAG);
        // An empty query is not handled and leaves the two Chicago markers in place.
        assertFalse(page.onQueryTextSubmit(""));
        assertEquals(2, map().getMarkers().size());
    }

    @Test
    public void searchesToastWhenNoStoreIsNearOrTheServerFails() {
        // No store near (0, 0): the toast comes from the opening search and only the device marker
        // is drawn.
        openAt(0, 0);
        assertEquals("No locations found.", ShadowToast.getTextOfLatestToast());
        assertMarkers("Current location lat/lng: (0.0,0.0)");

        // With the server stopped the call fails with status 0, which gives the failure toast and
        // an empty map.
        server.stop();
        search("fresh mart");
        assertEquals("Store locations could not be loaded. Please try again.", ShadowToast.getTextOfLatestToast());
        assertMarkers();

        tap(R.id.action_account);
        // Returning to the tab while the server is still down shows the same failure toast again.
        tap(R.id.action_locate);
        assertTrue(tabs.getFragmentManager().findFragmentById(R.id.container_all_fragments) instanceof LocationsFragment);
        assertEquals("Store locations could not be loaded. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
