/*
 * Exercises the branches screen opened from the home menu. With location granted, it lists
 * branches nearest first and opens one on the map. The call-us entry shows the contact page, and
 * with location denied the screen falls back to that same page. setUp and tearDown start and stop
 * the API server for each test. deviceInMadurai must run before the screen is built, so the
 * permissions and last fix are in place when the screen asks for them.
 */
package com.brinora.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinora.R;
import com.brinora.StubServers;
import com.brinora.Waits;
import com.brinora.config.Constants;
import com.brinora.data.parser.BranchList;
import com.brinora.stubs.ApiStubServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OurBranchesTest {

    /**
     * Both location permissions are granted together in deviceInMadurai and denied together in the
     * denial test. The grant-result array passed there must follow this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private ApiStubServer api;

    @Before
    public void setUp() throws Exception {
        api = StubServers.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** The device's last fix is in Madurai, and the app may read it. */
    private static void deviceInMadurai() {
        // Granting both permissions up front means the screen's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.93);
        fix.setLongitude(78.12);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix becomes the location manager's last known GPS location. It lies near
        // the Madurai branch, which the list must show first.
        shadowOf(manager).simulateLocation(fix);
    }

    /** Opens the screen from the home menu entry. */
    private static OurBranches openFromHomeMenu(int entry) {
        // Home is only created, not started or shown, because the test needs just its menu
        // handling and the intent it starts.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).create().get();
        shadowOf(home).clickMenuItem(entry);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(OurBranches.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(OurBranches.class, opened).setup().visible().get();
    }

    /**
     * Reads the address text from the rows currently laid out, in on-screen order. Rows that are
     * not laid out are missing from the result, which is why the third branch is read from the
     * adapter instead.
     */
    private static List<String> addresses(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAddress)).getText().toString());
        }
        return shown;
    }

    /** The contact page shows, from the API stand-in, with the branches and their phone numbers. */
    private static void assertContactPage(OurBranches screen) throws Exception {
        WebView page = screen.findViewById(R.id.WebviewBranch);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layBranchList).getVisibility());
        // The URL is checked on the WebView and the page is fetched separately, because
        // Robolectric's WebView does not render content.
        assertEquals(Constants.CONTACT_US_URL, shadowOf(page).getLastLoadedUrl());
        String shown = StubServers.fetch(Constants.CONTACT_US_URL);
        assertTrue(shown, shown.contains("Anna Nagar, Madurai: ") && shown.contains("044-4000 1100"));
    }

    @Test
    public void theNearestBranchesComeFirstAndOneOpensOnTheMap() throws Exception {
        deviceInMadurai();
        OurBranches screen = openFromHomeMenu(R.id.menu_our_branches);
        ListView list = screen.findViewById(R.id.lvBranchList);
        // More than one laid-out row means the branch request has been answered and the list is
        // bound.
        Waits.until(() -> list.getChildCount() > 1);
        List<String> shown = addresses(list);
        // Ordered by distance from the fix, Madurai must come first and Coimbatore second. The
        // message prints the whole list if the check fails.
        assertTrue(shown.toString(), shown.get(0).endsWith("Madurai 625020") && shown.get(1).endsWith("Coimbatore 641002"));
        assertTrue(((BranchList) list.getAdapter().getItem(2)).getAddress().endsWith("Bengaluru 560011"));

        list.getChildAt(0).findViewById(R.id.tvShowMap).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        ActivityController<BranchMap> opening = Robolectric.buildActivity(BranchMap.class, opened).create();
        // The later lifecycle steps run only after this point, so this tap must not crash the
        // half-built activity.
        opening.get().findViewById(R.id.ivNext).performClick(); // before the map is ready: no step
        BranchMap map = opening.start().postCreate(null).resume().visible().get();
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        Waits.until(() -> ready[0] != null);
        List<Marker> markers = ready[0].getMarkers();
        // The last marker added is taken as the selected branch. Its position, title, info window
        // and the camera target must all match the first branch in the list.
        Marker shownMarker = markers.get(markers.size() - 1);
        assertEquals(new LatLng(9.9195, 78.1463), shownMarker.getPosition());
        assertEquals("Anna Nagar, Madurai", shownMarker.getTitle());
        assertTrue(shownMarker.isInfoWindowShown());
        assertEquals(shownMarker.getPosition(), ready[0].getCameraTarget());
        assertEquals("Anna Nagar", ((TextView) map.findViewById(R.id.tvLocality)).getText().toString());
    }

    @Test
    public void callUsOpensTheContactPage() throws Exception {
        OurBranches screen = openFromHomeMenu(R.id.menu_call_us);
        // The same screen class opens from a different menu entry, and the action bar title tells
        // the two apart.
        assertEquals("Call us", screen.getSupportActionBar().getTitle().toString());
        assertContactPage(screen);
    }

    @Test
    public void withLocationDeniedTheContactPageShows() throws Exception {
        OurBranches screen = openFromHomeMenu(R.id.menu_our_branches);
        // Uses the request code the screen itself asked with, so the denial is matched to that
        // request.
        int request = shadowOf(screen).getLastRequestedPermission().requestCode;
        screen.onRequestPermissionsResult(request, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Waits.until(() -> screen.findViewById(R.id.WebviewBranch).getVisibility() == View.VISIBLE);
        assertContactPage(screen);
        // The branches request is still sent even though the denied permission leads to the
        // contact page.
        assertTrue(api.received().contains(ApiStubServer.BRANCHES));
    }
}
