/*
 * Shows the device's current position on a mapsforge map as one of two markers, fed by fused
 * location updates from Google Play services. After connectGoogleApiClient succeeds, onConnected
 * gives both markers the layer's display model, turns drawing on and asks for high-accuracy fixes.
 * Each fix in onLocationChanged stores the location, picks a marker by accuracy, may recenter the
 * map and requests a redraw. disconnectGoogleApiClient turns drawing off. Fix handling and the
 * centering flags are guarded by the object lock.
 */
package taxi.city.citytaxidriver.views.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.model.MapViewPosition;

import taxi.city.citytaxidriver.models.GlobalSingleton;

public class MyLocationOverlay extends Layer implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final Context mContext;
    private final MapViewPosition mapViewPosition;
    private final Marker goodMarker;
    private final Marker badMarker;
    private boolean centerAtNextFix;
    private Location lastLocation;
    private boolean snapToLocationEnabled;
    private GoogleApiClient mGoogleApiClient;
    private boolean myLocationEnabled;

    /**
     * @param context    the context for accessing system services.
     * @param position   the map position that should be observed.
     * @param goodBitmap a bitmap to display at an accurate current location.
     * @param badBitmap  a bitmap to display at an inaccurate current location.
     */
    public MyLocationOverlay(Context context, MapViewPosition position, Bitmap goodBitmap, Bitmap badBitmap) {
        super();
        this.mContext = context;
        this.mapViewPosition = position;
        // Both markers start with no position and zero offsets; the first fix sets the position of
        // one of them and toggles their visibility.
        goodMarker = new Marker(null, goodBitmap, 0, 0);
        badMarker = new Marker(null, badBitmap, 0, 0);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    public static LatLong locationToLatLong(Location location) {
        return new LatLong(location.getLatitude(), location.getLongitude(), true);
    }

    /**
     * Sets whether the view should snap to the provided location.
     */
    public synchronized void setSnapToLocationEnabled(boolean snapToLocationEnabled) {
        this.snapToLocationEnabled = snapToLocationEnabled;
    }

    @Override
    public void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        // Nothing is drawn before onConnected or after disconnectGoogleApiClient; once a fix has
        // arrived, onLocationChanged leaves exactly one marker visible.
        if(myLocationEnabled) {
            if (goodMarker.isVisible()) goodMarker.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
            if (badMarker.isVisible()) badMarker.draw(boundingBox, zoomLevel, canvas, topLeftPoint);
        }
    }

    /**
     * @return the latest received location (might be null).
     */
    public synchronized Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * @param centerAtNextFix whether the map should be centered to the next received location fix.
     */
    public synchronized void setCenterAtNextFix(boolean centerAtNextFix) {
        // onConnected also sets this flag, so the first fix after each connection centers the map.
        this.centerAtNextFix = centerAtNextFix;
    }

    @Override
    public void onDestroy() {
        goodMarker.onDestroy();
        badMarker.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (this) {
            lastLocation = location;
            LatLong latLong = locationToLatLong(location);
            // An accuracy of 0 means the fix reports no accuracy, so it counts as bad. For
            // example, a 30 m fix shows the good marker and updates the global current position,
            // while an 80 m fix shows the bad marker and leaves the global position unchanged.
            if(location.getAccuracy() == 0 || location.getAccuracy() > 50){
                badMarker.setLatLong(latLong);
                badMarker.setVisible(true);
                goodMarker.setVisible(false);
            } else {
                goodMarker.setLatLong(latLong);
                badMarker.setVisible(false);
                goodMarker.setVisible(true);
                GlobalSingleton.getInstance().setCurPosition(latLong);
            }

            // centerAtNextFix works once, because it is cleared here, while snapToLocationEnabled
            // recenters the map on every fix.
            if (this.centerAtNextFix || this.snapToLocationEnabled) {
                this.centerAtNextFix = false;
                this.mapViewPosition.setCenter(latLong);
            }

            // The redraw makes draw pick up the new marker position and visibility.
            requestRedraw();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The markers draw with the layer's display model, which is copied here before any fix can
        // make them visible.
        goodMarker.setDisplayModel(this.displayModel);
        badMarker.setDisplayModel(this.displayModel);
        myLocationEnabled = true;
        this.centerAtNextFix = true;

        // Updates are targeted every 10 seconds, but fixes may be delivered as often as every 5
        // seconds when they are available.
        LocationRequest locationRequest = new LocationRequest();
        // Устанавливаем интервал обновления
        locationRequest.setInterval(10000);
        // Устанавливаем самый быстрый интервал обновления
        locationRequest.setFastestInterval(5000);
        // Задаём приоритеты для запроса
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fixes are delivered to this object's onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }

    /**
     * Suspension is ignored, so myLocationEnabled keeps its current value.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so onConnected never runs and nothing is drawn.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void connectGoogleApiClient(){
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public void disconnectGoogleApiClient(){
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        // Only drawing is turned off here; the last location and the marker state are kept, so
        // getLastLocation still returns the old fix.
        myLocationEnabled = false;
    }
}
