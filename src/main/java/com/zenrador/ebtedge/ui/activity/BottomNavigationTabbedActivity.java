/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments in one shared container: a
 * web view page under the account tab and a locations page under the locate tab. Tab selection
 * drives everything. onResume, onComplete and onBackPressed select the account tab, and its
 * listener call opens the web view fragment. The locate tab first checks location services,
 * network and permission before it opens the locations page. A permissionPending flag links the
 * permission request to the next onResume, so returning from the system dialog after a grant
 * reopens the locations page instead of the account tab.
 */
package com.zenrador.ebtedge.ui.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zenrador.ebtedge.R;
import com.zenrador.ebtedge.ui.base.BaseActivity;
import com.zenrador.ebtedge.ui.fragments.BaseFragment;
import com.zenrador.ebtedge.ui.fragments.LocationsFragment;
import com.zenrador.ebtedge.ui.fragments.LoginPinFragment;
import com.zenrador.ebtedge.ui.fragments.WebViewFragment;
import com.zenrador.ebtedge.util.BottomNavLayoutHelper;
import com.zenrador.ebtedge.util.DialogHelper;
import com.zenrador.ebtedge.util.LocationPermissionUtils;
import com.zenrador.ebtedge.util.NetworkUtils;
import com.zenrador.ebtedge.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own navigation listener, back stack listener and BaseFragment.Listener, so
 * fragments can ask isReady and call onComplete to return to the account tab.
 */
public class BottomNavigationTabbedActivity extends BaseActivity implements BottomNavigationView
        .OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener, BaseFragment.Listener {
    private static final String TAG = "BottomNavigationTabbedActivity";

    private BottomNavigationView bottomNavigation;

    private FragmentManager fragmentManager = getFragmentManager();
    private PrefsStore mPreferences;
    /**
     * Set when the locations page is first created for a logged-in user. showHomeFragment reads it
     * to decide whether to show the existing web view fragment before replacing it.
     */
    private boolean mShowingDetails;

    /**
     * True from the moment a location permission request starts until a denial is seen in
     * onRequestPermissionsResult or onResume consumes it.
     */
    private boolean permissionPending;

    /**
     * True only between onResume and onPause, and exposed to fragments through isReady.
     */
    private boolean resumed;
    private BottomNavLayoutHelper bottomNavLayoutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_tabbed);

        initBottomNavigation();
        mPreferences = new PrefsStore(this);

        // Built after initBottomNavigation so the helper gets the inflated view and not null. Its
        // listener is added in onResume, removed in onPause and released in onDestroy.
        bottomNavLayoutHelper = new BottomNavLayoutHelper(this, bottomNavigation);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bottomNavLayoutHelper.release();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_locate: {
                String titleMsg;
                int messageBodyResId;

                // The checks run in a fixed order: location services off wins over offline, and
                // permission is looked at only when both pass. For example, with GPS off and no
                // network the user sees only the GPS dialog.
                if (!NetworkUtils.isLocationEnabled(BottomNavigationTabbedActivity.this)) {
                    //gps is turned off...
                    titleMsg = getString(R.string.location_turned_off_title);
                    messageBodyResId = R.string.gps_turned_off;
                } else if (NetworkUtils.isOffline(BottomNavigationTabbedActivity.this)) {
                    titleMsg = getString(R.string.network_providers_not_detected);
                    messageBodyResId = R.string.network_providers_disabled;
                } else {
                    //are location permissions granted? if not spawn the permission dialog
                    if (LocationPermissionUtils.isLocationPermissionDenied(this)) {
                        requestLocationPermission();
                    } else {
                        //navigate to where all locations exist
                        showContentFragment();
                    }
                    // Returning true marks the locate tab as selected even when only the
                    // permission dialog was opened.
                    return true;
                }
                //show the error dialog
                DialogHelper.showAlert(
                        this,
                        titleMsg,
                        getString(messageBodyResId));
            }
            // Returning false after the alert leaves the previously selected tab highlighted.
            return false;
            case R.id.action_account:
                mPreferences.isLoggedIn();
                // Reached from user taps and also from the setSelectedItemId calls in onResume,
                // onComplete and onBackPressed, because BottomNavigationView calls the listener
                // for programmatic selection as well.
                showHomeFragment();
                break;
        }
        //return true to select this item
        return true;
    }

    private void initBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation_menu);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    public boolean isShowingDetails() {
        return mShowingDetails;
    }

    public void setShowingDetails(boolean showingDetails) {
        mShowingDetails = showingDetails;
    }


    @Override
    public void onBackStackChanged() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The helper listens only while the activity is resumed, and onPause removes what this
        // adds.
        if (bottomNavLayoutHelper != null) {
            bottomNavLayoutHelper.addListener();
        }

        resumed = true;
        // With no pending request, every resume returns to the account tab. With one, the flag is
        // cleared and the locations page opens instead. A denial in onRequestPermissionsResult has
        // already cleared the flag, so only a grant reaches the else branch.
        if (!isPermissionPending()) {
            bottomNavigation.setSelectedItemId(R.id.action_account);
        } else {
            setPermissionPending(false);
            //go back to the locations page if isPermissionPending
            showContentFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (bottomNavLayoutHelper != null) {
            bottomNavLayoutHelper.removeListener();
        }

        resumed = false;
        isPermissionPending();
    }

    @Override
    public boolean isReady() {
        return resumed;
    }

    @Override
    public void onComplete() {
        //return to home state.
        bottomNavigation.setSelectedItemId(R.id.action_account);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //check to see what codes were sent.

        switch (requestCode) {
            //location permission request
            case 1: {
                // Request code 1 matches the one sent by requestLocationPermission. A granted
                // fine-location entry is skipped, and every other entry clears the pending flag
                // and shows feedback. For example, one denied permission gives one toast or one
                // settings alert.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int result = grantResults[i];

                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PackageManager.PERMISSION_GRANTED) {
                        //permission granted
                        continue;
                    }

                    // The rationale flag is true after a plain denial, so a short toast is enough.
                    // When it is false, for instance after the user chose not to be asked again,
                    // the settings alert points the user to the system settings instead.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Toast.makeText(getApplicationContext(), R.string.permissions_warning, Toast.LENGTH_SHORT).show();
                        setPermissionPending(false);

                    } else {
                        setPermissionPending(false);

                        //show the dialog that signals permission is denied...
                        DialogHelper.showSettingsAlert(this,
                                getResources().getString(R.string.location_settings_description));
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        //ignore back while a tracked session runs or the pin fragment is shown
        if (!mPreferences.isTrackSession() && !((getFragmentManager().findFragmentById(R.id.container_all_fragments)) instanceof LoginPinFragment)) {
            //on the account tab let the back button leave the activity
            if (bottomNavigation.getSelectedItemId() == R.id.action_account) {
                super.onBackPressed();
            } else {
                // From any other tab, back first switches to the account tab, which opens the web
                // view through the listener. A second press then leaves the activity.
                bottomNavigation.setSelectedItemId(R.id.action_account);
            }
        }
    }

    /*****************************************************
     *
     * This is a utility method to request location permissions.
     *****************************************************/
    private void requestLocationPermission() {

        // The flag is set before the system call so it is already true when the activity pauses
        // for the permission dialog. If the permission is already granted, no request is sent and
        // the flag stays set until the next onResume.
        setPermissionPending(true);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Code 1 is the case handled in onRequestPermissionsResult. checkSelfPermission and
            // requestPermissions are the platform Activity methods, available from API 23.
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
    }

    /*****************************************************
     *
     * Convenience method to render the home fragment page which displays all things webview.
     *****************************************************/
    private void showHomeFragment() {

        // Looked up by tag so an existing instance is reused and its state kept, rather than a new
        // one created.
        WebViewFragment webViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.TAG);

        // Read before any transaction, so it describes the page being left. It is true when
        // switching from the locations tab.
        boolean isFromLocations = getFragmentManager().findFragmentById(R.id.container_all_fragments) instanceof LocationsFragment;

        //record whether the locations page is currently shown.
        mPreferences.setFromLocations(isFromLocations);

        // If the fragment is already visible there is nothing to do. Otherwise, in details mode
        // the fragment is first shown, and then, like every other non-null case, it is put back by
        // the replace below.
        if (webViewFragment != null && webViewFragment.isVisible()) {
            return;
        } else if (webViewFragment != null && isShowingDetails()) {
            //if we are already showing details
            fragmentManager.beginTransaction().setReorderingAllowed(false)
                    .show(webViewFragment)
                    .commit();
        }
        if (webViewFragment != null) {
            //show the existing web view fragment
            fragmentManager.beginTransaction().setReorderingAllowed(false)
                    .replace(R.id.container_all_fragments, webViewFragment, WebViewFragment.TAG)
                    .commit();
        } else {
            // On the first visit a new WebViewFragment is created and tagged so later calls find
            // it.
            fragmentManager.beginTransaction().setReorderingAllowed(false)
                    .replace(R.id.container_all_fragments, new WebViewFragment(), WebViewFragment.TAG)
                    .commit();
        }
    }

    /*****************************************************
     *
     * This method is used to show the locations page for the application
     *****************************************************/
    private void showContentFragment() {
        LocationsFragment locationsFragment = (LocationsFragment) fragmentManager.findFragmentByTag(LocationsFragment.TAG);

        WebViewFragment webViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(WebViewFragment.TAG);

        //set page is from locations...
        mPreferences.setFromLocations(true);

        // Both branches reuse a tagged LocationsFragment through showFragment. Only a logged-in
        // user's first visit sets details mode and hides the web view fragment in the same
        // transaction as the replace.
        if (mPreferences.isLoggedIn()) {
            if (locationsFragment != null) {
                showFragment(locationsFragment);
            } else {
                setShowingDetails(true);
                locationsFragment = new LocationsFragment();
                fragmentManager.beginTransaction().setReorderingAllowed(false)
                        .replace(R.id.container_all_fragments, locationsFragment, LocationsFragment.TAG)
                        .hide(webViewFragment)
                        .show(locationsFragment)
                        .commit();
            }
        } else {
            if (locationsFragment != null) {
                showFragment(locationsFragment);
            } else {
                fragmentManager.beginTransaction().setReorderingAllowed(false)
                        .replace(R.id.container_all_fragments, new LocationsFragment(), LocationsFragment.TAG)
                        .commit();
            }
        }
    }

    /**
     * Puts the given instance into the shared container under the locations tag, so repeated calls
     * keep a single tagged fragment.
     */
    private void showFragment(LocationsFragment locationsFragment) {
        fragmentManager.beginTransaction().setReorderingAllowed(false)
                .replace(R.id.container_all_fragments, locationsFragment, LocationsFragment.TAG)
                .commit();
    }

    public void setPermissionPending(boolean permissionPending) {
        this.permissionPending = permissionPending;
    }

    public boolean isPermissionPending() {
        return this.permissionPending;
    }
}
