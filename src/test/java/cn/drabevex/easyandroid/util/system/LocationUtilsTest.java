/*
 * Gives the shadowed LocationManager a last-known network fix and checks the two LocationUtils
 * lookups. getLastKnownLocation returns that fix when it is the only one set. getNetworkLocation
 * returns it when only coarse location permission has been granted.
 */
package cn.drabevex.easyandroid.util.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    @Test
    public void lastKnownLocationFallsBackToTheNetworkFix() {
        Application app = RuntimeEnvironment.getApplication();
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(30.25);
        network.setLongitude(120.16);
        // Only the network provider has a fix, so getting it back shows the lookup falls back to
        // that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        assertEquals(network, LocationUtils.getLastKnownLocation(app));
    }

    @Test
    public void coarsePermissionAloneGivesTheNetworkFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is never granted here, so the network fix must be reachable with coarse
        // permission alone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        assertEquals(network, LocationUtils.getNetworkLocation(app));
    }
}
