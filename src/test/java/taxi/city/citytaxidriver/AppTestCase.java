/*
 * Base class for Robolectric tests that drive the app against a test backend. Before each test,
 * Host sets up a new process and the fake GPS clock is seeded from wall time; after each test,
 * Host stops the services. Helpers pump the main thread after each action so that posted work
 * runs. They also build GPS readings whose times climb with every call.
 */
package taxi.city.citytaxidriver;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new process with the backend laid anew before each test; the services end after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;
    /**
     * Time of the last fake reading in ms. Each call to location() moves it forward.
     */
    private long fixTime;

    @Before
    public void startProcess() throws Exception {
        Host.newProcess();
        backend = Host.backend();
        fixTime = System.currentTimeMillis();
    }

    @After
    public void endProcess() throws Exception {
        Host.stopServices();
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        assertTrue("condition not reached", Host.await(condition));
    }

    protected static void click(View view) throws Exception {
        view.performClick();
        Host.pump(100);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A GPS fix ten seconds after the one before. */
    protected void fix(double latitude, double longitude) throws Exception {
        fix(latitude, longitude, 10);
    }

    protected void fix(double latitude, double longitude, int secondsLater) throws Exception {
        LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // The shadow manager passes the reading to the registered listeners, and the pump then
        // lets the app react.
        shadowOf(manager).simulateLocation(location(latitude, longitude, secondsLater));
        Host.pump(100);
    }

    /** A GPS reading, accurate to 5 m, this many seconds after the one before. */
    protected Location location(double latitude, double longitude, int secondsLater) {
        // Times add up: starting from T, two readings at the default gap get T+10000 and T+20000
        // ms. The 1000L keeps the product in long arithmetic.
        fixTime += secondsLater * 1000L;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(fixTime);
        // Elapsed realtime is set in ns from the same ms value (times 1,000,000), so both clocks
        // agree.
        location.setElapsedRealtimeNanos(fixTime * 1000000L);
        return location;
    }

    protected String orderField(int id, String field) {
        return backend.getOrder(id).path(field).asText();
    }
}
