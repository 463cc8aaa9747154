/*
 * Shows a recorded route on a wrapped map view, forwarding the fragment's lifecycle calls to the
 * MapView and asking for the map again on every resume. onMapReady draws the stored route, or when
 * none is stored it follows live positions from TrackService. drawRoute may be called before the
 * map is ready; it then only stores points and bounds, and a later onMapReady draws them if the
 * fragment is visible. The public autoZoom flag stops drawRoute from fitting the camera to the
 * route bounds.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenveria.mapwrapper.api.CameraUpdateFactory;
import com.fenveria.mapwrapper.api.CameraUpdateWrapper;
import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.MapInitializer;
import com.fenveria.mapwrapper.api.OnMapReadyCallback;
import com.fenveria.mapwrapper.api.model.BitmapDescriptorFactory;
import com.fenveria.mapwrapper.api.model.CameraPosition;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.model.LatLngBounds;
import com.fenveria.mapwrapper.api.model.MarkerOptions;
import com.fenveria.mapwrapper.api.model.PolylineOptions;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.MapTypeDialog;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.fenveria.mapwrapper.api.MapView;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback {

    private MapView mapView;
    /**
     * Null until onMapReady delivers a map; each onResume requests the map again, so it can be
     * replaced.
     */
    @Nullable
    private MapDelegate map;
    private LatLngBounds routeBounds;
    private ArrayList<LatLng> routePoints;
    /**
     * When true, drawRoute leaves the camera where it is instead of fitting it to the bounds.
     */
    public boolean autoZoom = false;

    /**
     * Set once a non-null map arrives and not reset anywhere in this class, even after
     * onDestroyView.
     */
    private boolean mapReady = false;

    @Override
    public void onMapReady(MapDelegate map) {
        this.map = map;
        // A null map leaves map null, so later drawRoute calls only store their data.
        if (map == null) {
            return;
        }

        // The my-location layer is turned on when either fine or coarse location permission is
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        if (map.getUiSettings() != null) {
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
        }
        mapReady = true;
        // A hidden fragment stops after setup; its stored route is drawn on a later onMapReady,
        // such as the one requested in onResume.
        if (!isVisible())
            return;

        map.clear();
        // Draws the stored route when there is one; otherwise the camera follows each location
        // update reported by TrackService.
        if (!StringUtils.isNullOrEmpty(routePoints)) {
            drawRoute(routePoints, routeBounds);
        } else {
            TrackService.addLocationListener(locationListener);
        }
    }

    /**
     * With a ready map, routePoints must hold at least one point, since the first and last are
     * read for markers; a single point puts both markers on the same spot.
     */
    public void drawRoute(ArrayList<LatLng> routePoints, LatLngBounds bounds) {
        if (mapReady) {
            if (map != null) {
                if (map.isMyLocationEnabled()) {
                    // Because && binds tighter than ||, this reads as (enabled and fine granted)
                    // or coarse granted; inside the outer check it comes out true when either
                    // permission is granted.
                    if (map.isMyLocationEnabled() && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(false);
                    }
                }

                if (map.getUiSettings() != null) {
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                }
                PolylineOptions path = new PolylineOptions();
                path.setColor(ThemeManager.getPrimaryColor(getActivity()));
                path.setPoints(routePoints);
                path.setGeodesic(true);

                // Clearing first removes the polyline and markers of any earlier drawRoute, and
                // anything else on the map, before the new route is added.
                map.clear();
                map.addPolyline(path);

                MarkerOptions end = new MarkerOptions();
                end.setPosition(routePoints.get(routePoints.size() - 1));
                // Hue is in degrees on the colour wheel: 120 (green) marks the end and 240 (blue)
                // marks the start.
                end.setIcon(BitmapDescriptorFactory.fromHue(120));
                map.addMarker(end);

                MarkerOptions start = new MarkerOptions();
                start.setPosition(routePoints.get(0));
                start.setIcon(BitmapDescriptorFactory.fromHue(240));
                map.addMarker(start);

                if (!autoZoom) {
                    CameraUpdateWrapper cu = CameraUpdateFactory.newLatLngBoundsWithSize(bounds, 500, 500, 0);
                    // A null update from the factory is skipped, leaving the camera unchanged.
                    if (cu != null)
                        map.animateCamera(cu);
                }
            }
        }

        // Points and bounds are stored even when nothing was drawn, so onMapReady can draw them
        // once the map arrives.
        this.routePoints = routePoints;
        this.routeBounds = bounds;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // Inflated without a parent, so layout parameters on the root element are not resolved
        // against a container.
        rootView = inflater.inflate(ResourceIds3.fragmentRouteMap, null);
        setHasOptionsMenu(true);

        MapInitializer.initialize(getActivity());

        mapView = (MapView) rootView.findViewById(ViewIds.mapView);
        // The MapView must get onCreate with the saved state before the pause, resume, save and
        // destroy calls forwarded below.
        mapView.onCreate(savedInstanceState);

        // Returning false leaves every touch to the map's own handling.
        mapView.setOnTouchListener((v, event) -> false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Exceptions from the map's teardown are logged, not rethrown, and mapView is cleared so
        // later lifecycle forwards skip it.
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (RuntimeException e) {
                ErrorReporter.logException(e);
            }

            mapView = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == ViewIds.menuMapType) {
            // The dialog gets the current map, which is null before onMapReady has delivered one.
            MapTypeDialog mapTypeDialog = new MapTypeDialog(getActivity(), map);
            mapTypeDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (menu.findItem(ViewIds.menuMapType) != null) {
            menu.findItem(ViewIds.menuMapType).setVisible(true);
        }
    }

    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            // Requesting the map on each resume makes onMapReady run again, which redraws the
            // stored route or re-adds the location listener.
            mapView.getMapAsync(this);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Moves the camera to each reported location at the default zoom; any failure is recorded only
     * as a trace string.
     */
    private OnLocationUpdatedListener locationListener = new OnLocationUpdatedListener() {
        @Override
        public void onLocationUpdated(Location location) {
            if (map != null) {
                try {
                    CameraPosition cameraPosition = new CameraPosition.CameraPositionBuilder().setTarget(new LatLng(location.getLatitude(), location.getLongitude())).setZoom(LocationUtils.defaultZoom).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } catch (Throwable t) {
                    ErrorReporter.logTrace(t.toString());
                }
            }
        }
    };

    private static final DateFormat timeFormat = DateUtil.newLocaleFormat("HH:mm:ss");

    static {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
