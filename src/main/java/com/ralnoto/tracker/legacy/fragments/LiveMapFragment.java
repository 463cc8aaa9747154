/*
 * Shows other users' current workouts as markers on a map and refreshes them once a minute while
 * the fragment is started. startRefresh polls the live-map endpoint, drops the current user's
 * entries, fetches profile images for creators that lack one, and passes the result on the main
 * thread to showMapData, which clears the old markers and redraws. Each marker's snippet is parsed
 * as a position that indexes both the user list and the move list of mapData, so the info window
 * and the click handler can find the marker's data again. A catalog cursor from a LoaderManager
 * supplies activity names and icons for the info window, and the map itself arrives asynchronously
 * through getMapAsync.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.content.ContentProvider;
import com.fenveria.mapwrapper.api.CameraUpdateFactory;
import com.fenveria.mapwrapper.api.CameraUpdateWrapper;
import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.MapFragment;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.model.LatLngBounds;
import com.fenveria.mapwrapper.api.model.Marker;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.DimenIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.MapTypeDialog;
import com.ralnoto.tracker.legacy.databinding.RecyclerChildBinding;
import com.ralnoto.tracker.legacy.holders.MapMarkerTarget;
import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.beans.RefreshMap;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passes itself to every MapMarkerTarget it creates, so each target reaches the map through getMap
 * and sees null until the map is ready.
 */
public class LiveMapFragment extends BaseDataFragment<RecyclerChildBinding> implements MapMarkerTarget.MapProvider {

    /**
     * Created only once the map is ready; until then the map-type menu item does nothing.
     */
    private MapTypeDialog mapHelper;
    /**
     * Created in setupViews and refilled on every redraw; moves without samples get no marker, so
     * a marker's place in this list can differ from its data position.
     */
    private List<MapMarkerTarget> markers;
    @Nullable
    private Disposable refreshSubscription;
    /**
     * Set only when the catalog loader delivers a non-empty cursor and stays null otherwise.
     */
    private Cursor activityCursor;

    /**
     * Builds the info window contents from the user's name, distance and duration, plus the
     * activity name and icon when the catalog knows the move's activity.
     */
    public class MarkerInfoAdapter implements MapDelegate.InfoWindowAdapter {

        private final View infoView;

        public MarkerInfoAdapter(Context context) {
            infoView = LayoutInflater.from(context).inflate(ResourceIds3.markerInfoView, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView titleView = infoView.findViewById(ViewIds.markerTitle);
            TextView subTextView = infoView.findViewById(ViewIds.markerSnippet);
            ActivityTypeIconView iconView = infoView.findViewById(ViewIds.markerTypeIcon);
            String activitiesData = "";
            // The snippet must be numeric; a non-numeric snippet throws NumberFormatException, and
            // a stale index can fall outside mapData's lists.
            int userPosition = Integer.parseInt(marker.getSnippet());
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(2);
            double userDist;
            Double aDouble = mapData.getUserMoveList().get(userPosition).getDistance();

            if (aDouble == null) {
                userDist = 0d;
            } else {
                // Divides by 1000 and allows at most two fraction digits, so a distance of 5250 is
                // shown as 5.25; a missing distance is shown as 0.
                userDist = aDouble / 1000.0;
            }
            String formattedDistance = formatter.format(userDist);
            long userDuration = 0L;
            Double aDouble1 = mapData.getUserMoveList().get(userPosition).getDuration();
            if (aDouble1 != null) {
                // The fraction is dropped before formatting, so 3725.9 becomes 3725.
                userDuration = aDouble1.intValue();

            }
            String formattedTime = DateUtil.formatDurationHm(userDuration, " " + LiveMapFragment.this.getString(StringIds.timeUnitSuffix));
            titleView.setText(mapData.getUserList().get(userPosition).getDisplayName());

            // infoView is inflated once and shared by all markers, so the subtitle is reset to
            // distance and time and the icon is hidden first. Both are replaced only when a
            // catalog row matches the move's activity and has a non-empty "Icon".
            // activityCursor stays null until the catalog loader delivers at least one row.
            subTextView.setText(formattedDistance + " " + LiveMapFragment.this.getString(StringIds.distanceUnit) + " " +
                    LiveMapFragment.this.getString(StringIds.inPreposition) + " " + formattedTime);
            iconView.setVisibility(View.INVISIBLE);
            if (activityCursor != null) {
                // Rewound on each call because the shared cursor was left at the previous match or
                // past the last row.
                activityCursor.moveToFirst();
                for (; !activityCursor.isAfterLast(); activityCursor.moveToNext()) {
                    // The first row whose Key equals the move's activity and whose Icon is
                    // non-empty wins; a matching row with an empty Icon is skipped and the scan
                    // goes on.
                    if (mapData.getUserMoveList().get(userPosition).getActivity().equals(activityCursor.getString(activityCursor.getColumnIndexOrThrow("Key"))) &&
                            !TextUtils.isEmpty(activityCursor.getString(activityCursor.getColumnIndexOrThrow("Icon")))) {
                        iconView.setIconCode(activityCursor.getString(activityCursor.getColumnIndexOrThrow("Icon")));
                        iconView.setVisibility(View.VISIBLE);
                        activitiesData = activityCursor.getString(activityCursor.getColumnIndexOrThrow("Name"));
                        subTextView.setText(activitiesData + " " + formattedDistance + " " + LiveMapFragment.this.getString(StringIds.distanceUnit) + " " +
                                LiveMapFragment.this.getString(StringIds.inPreposition) + " " + formattedTime);
                        ErrorReporter.logInfo("activitiesData=CHOOSE-->" + activityCursor.getString(activityCursor.getColumnIndexOrThrow("Key")));
                        break;
                    }
                }
            }
            return infoView;
        }
    }

    /**
     * The child fragment hosting the map, found or created in ensureMapFragment; requestMap needs
     * it set.
     */
    private MapFragment mapFragment;
    @Nullable
    private MapDelegate map;

    /**
     * Loads every CatalogActivity row through the ActiveAndroid content provider, sorted by Name
     * ascending.
     */
    private LoaderManager.LoaderCallbacks<Cursor> catalogLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(CatalogActivity.class, null), null, null, null, String.format("%s ASC", "Name"));
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor data) {
            // A null result shows a load-error toast and keeps whatever cursor was held before.
            if (data == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.loadError);
                return;
            }
            if (data.getCount() == 0) {
                // An empty catalog is not kept, so info windows show no icon; the two sync tasks
                // are scheduled only when a connection is available.
                NetworkUtils.runIfConnected(getActivity(), this::scheduleCatalogSync, null);
            } else {
                activityCursor = data;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        private void scheduleCatalogSync() {
            TaskManager.scheduleAll(getActivity(),
                    TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"));
        }
    };

    /**
     * Reuses a map fragment that the child FragmentManager already holds in the container, for
     * example after recreation, so only one map is added.
     */
    private void ensureMapFragment() {
        //check if the map fragment exists, otherwise create a new one.
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(ViewIds.mapContainer);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewIds.mapContainer, mapFragment);
            FragmentTransactions.commitSafely(transaction);
        }
    }

    /**
     * Resolves the marker through openWorkoutDetails, which uses the same snippet position as the
     * info window.
     */
    public Unit onMarkerClick(Marker marker) {
        openWorkoutDetails(marker);
        return null;
    }

    private Unit openWorkoutDetails(Marker marker) {
        // One position selects both the move id and the user id, so both lists must still line up
        // with the markers drawn from them.
        int userPosition = Integer.parseInt(marker.getSnippet());
        WorkoutDetailsActivity.start(getActivity(),
                String.valueOf(mapData.getUserMoveList().get(userPosition).getId()),
                String.valueOf(mapData.getUserList().get(userPosition).getId()), false);

        return null;
    }

    /**
     * The wrapper view is made visible here. The location layer is turned on only when both fine
     * and coarse location are granted; otherwise a later RefreshMap event turns it on.
     */
    private void onMapReady(MapDelegate googleMap) {
        map = googleMap;
        if (map != null) {
            mapHelper = new MapTypeDialog(getActivity(), map);
            binding.childWrapper.setVisibility(View.VISIBLE);
            map.setInfoWindowAdapter(new MarkerInfoAdapter(getActivity()));
            if (map.getUiSettings() != null) {
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setCompassEnabled(true);
            }

            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            map.setOnInfoWindowClickListener(new LiveMapMarkerCallback(LiveMapFragment.this));
        }
    }

    /**
     * Skips the profile request when no creator lacks a profile image, and emits the data
     * unchanged.
     */
    private ObservableSource<LiveMapData> enrichWithProfiles(LiveMapData liveMapData) throws Exception {
        List<String> creatorIds = collectCreatorIds(liveMapData);
        if (creatorIds.isEmpty()) {
            return Observable.just(liveMapData);
        } else {
            return fetchMoves(liveMapData, creatorIds);
        }
    }

    /**
     * Without a map the new data is dropped and mapData keeps its old value; the next poll tries
     * again. Each marker is removed before the map is cleared and the list emptied, and only then
     * is mapData replaced and redrawn.
     */
    private void showMapData(LiveMapData liveMapData) throws Exception {
        if (map == null) {
            return;
        }

        for (MapMarkerTarget markerTarget : markers) {
            markerTarget.getMarker().remove();
        }

        map.clear();
        markers.clear();

        this.mapData = liveMapData;
        drawMarkers();
    }

    @NonNull
    private LiveMapData removeCurrentUser(LiveMapData liveMapData) {
        if (liveMapData.getUserMoveList() != null) {
            for (int i = liveMapData.getUserMoveList().size() - 1; i >= 0; i--) {
                if (liveMapData.getUserList().get(i).getId().equals(liveMapData.getCurrentUser().getId())) {
                    liveMapData.getUserList().remove(i);
                    liveMapData.getUserMoveList().remove(i);
                }
            }
        }
        return liveMapData;
    }

    /**
     * The data last drawn; the info window and click handler read it by marker position.
     */
    private LiveMapData mapData;

    private void drawMarkers() {
        // With no data, an empty list or lists of unequal length, no marker is drawn and the
        // camera goes to the last network location at the default zoom, or else to the stored
        // geolocation with its own zoom.
        if (mapData == null || StringUtils.isNullOrEmpty(mapData.getUserMoveList()) || StringUtils.isNullOrEmpty(mapData.getUserList()) || mapData.getUserMoveList().size() != mapData.getUserList().size()) {
            if (map != null) {
                Location location = LocationUtils.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    Settings2.GeoLocation geoLocation = Settings2.getGeoLocation();

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(geoLocation.getLatitude(), geoLocation.getLongitude()),
                            geoLocation.getZoom()
                    ));
                } else {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            LocationUtils.defaultZoom));
                }
            }
            return;
        }
        LatLng lastSample;
        List<UserMove> userMoves = mapData.getUserMoveList();
        for (int i = 0; i < userMoves.size(); i++) {
            UserMove move = userMoves.get(i);
            if (move != null) {

                String imageUrl = StringUtils.nullToEmpty(DataSources.getProfileImageHref(move));
                List<MoveSample> samples = move.getSamples();
                if (!StringUtils.isNullOrEmpty(samples)) {
                    // The last sample is taken as the user's current position.
                    MoveSample sample = samples.get(samples.size() - 1);

                    // The data index i is passed, not the marker count, so the snippet still
                    // points at the right move after skipped entries.
                    MapMarkerTarget markerTarget = new MapMarkerTarget(getActivity(), i,
                            new LatLng(sample.getLat(), sample.getLng()), imageUrl, this);
                    markers.add(markerTarget);
                    markerTarget.showMarker();
                }
            }
        }

        // Counts moves, not markers: with exactly one move the camera centres on its last sample
        // at zoom 15, and if that move has no samples the camera stays put.
        if (userMoves.size() == 1) {
            if (map == null || userMoves.get(0) == null) {
                return;
            }

            List<MoveSample> samples = userMoves.get(0).getSamples();

            if (!StringUtils.isNullOrEmpty(samples)) {
                MoveSample sample = samples.get(samples.size() - 1);
                CameraUpdateWrapper cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(sample.getLat(), sample.getLng()), 15f);
                map.animateCamera(cameraUpdate);
            }
        } else if (!markers.isEmpty()) {
            LatLngBounds.LatLngBoundsBuilder boundsBuilder = new LatLngBounds.LatLngBoundsBuilder();

            for (int i = 0; i < markers.size(); i++) {
                lastSample = markers.get(i).getMarker().getPosition();
                if (lastSample != null) boundsBuilder.include(lastSample);
            }

            lastSample = markers.get(0).getMarker().getPosition();
            if (lastSample != null && lastSample.getLatitude() != null && lastSample.getLongitude() != null) {
                boundsBuilder.include(new LatLng(lastSample.getLatitude() + 1d, lastSample.getLongitude())); //extends the bounds one degree of latitude past the first marker
            }

            LatLngBounds bounds = boundsBuilder.build();

            if (bounds != null) {
                // The padding comes from a dimension resource, converted to pixels.
                int padding = getResources().getDimensionPixelSize(DimenIds2.mapPadding);
                CameraUpdateWrapper newLatLngBounds = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                if (map != null && newLatLngBounds != null) {
                    map.moveCamera(newLatLngBounds);
                }
            }
        }
    }

    @NonNull
    private List<String> collectCreatorIds(@NonNull LiveMapData mapData) {
        List<String> creatorIds = new ArrayList<>();
        if (mapData.getUserMoveList() != null) {
            for (UserMove move : mapData.getUserMoveList()) {
                if (move != null && move.getCreator() != null) {
                    if (StringUtils.isEmptyText(DataSources.getProfileImageHref(move))) {
                        //no profile image yet -> the creator's profile has to be fetched
                        creatorIds.add(move.getCreator().getId());
                    }
                }
            }
        }

        return creatorIds;
    }

    @NonNull
    private Observable<LiveMapData> fetchMoves(@NonNull LiveMapData mapData, @NonNull List<String> creatorIds) {
        // All ids are joined into a single request, and the response is merged into the same
        // LiveMapData object.
        String ids = PagedRequests.joinIds(creatorIds);
        return ApiService.getInstance().getUserProfilesByIds(ids)
                .map(result -> addProfileMedia(mapData, result));
    }

    // attaches the fetched profile images to the moves of the matching creators
    static LiveMapData addProfileMedia(LiveMapData mapData, UserProfilesResult result) throws Exception {
        // Profiles with no image link are skipped. Only moves whose creator id equals the profile
        // id and whose media list is non-null get a "profile" medium holding one image format, and
        // the data is changed in place.
        if (StringUtils.hasItems(result.getData())) {
            for (UserProfileResult profile : result.getData()) {
                String href = DataSources.getProfileImageHref(profile);
                if (!StringUtils.isEmptyText(href) && mapData.getUserMoveList() != null) {
                    for (UserMove move : mapData.getUserMoveList()) {
                        if (move != null && move.getCreator() != null && move.getMedia() != null && move.getCreator().getId().equals(profile.getId())) {
                            Format format = new Format.FormatBuilder().href(href).type(Format.Type.IMAGE.getType()).build();
                            Medium medium = new Medium.MediumBuilder().formats(Collections.singletonList(format))
                                    .type("profile").build();
                            move.getMedia().add(medium);
                        }
                    }
                }
            }
        }
        return mapData;
    }

    private void requestMap() {
        mapFragment.getMapAsync(googleMap -> onMapReady(googleMap));
    }

    /**
     * The interval fires at once and then every minute; flatMap lets a slow request overlap the
     * next one. An error ends the stream after it is logged, and polling then stays stopped until
     * startRefresh runs again.
     */
    private void startRefresh() {
        stopRefresh();

        refreshSubscription = Observable.interval(0, 1, TimeUnit.MINUTES)
                .flatMap(aLong -> ApiService.getInstance().getLiveMapData())
                .map(liveMapData -> removeCurrentUser(liveMapData))
                .flatMap(liveMapData -> enrichWithProfiles(liveMapData))
                .compose(PagedRequests.ioToMain())
                .subscribe(
                        liveMapData -> showMapData(liveMapData),
                        ErrorReporter::logException
                );
    }

    /**
     * Safe to call repeatedly; a disposed or missing subscription is left alone.
     */
    private void stopRefresh() {
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentLiveMap;
    }

    @Override
    protected void setupViews(View view) {
        ensureMapFragment();
        markers = new ArrayList<>();
        getActivity().getSupportLoaderManager().initLoader(
                getResources().getInteger(DimenIds.loaderId), null, catalogLoaderCallbacks);
        if (getArguments() != null) {
            int titleResId = getArguments().getInt("TITLE_RES_ID", -1);
            if (titleResId != -1) {
                setTitleRes(titleResId);
            }
        }
    }

    @Nullable
    @Override
    public MapDelegate getMap() {
        return map;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        PermissionManager.requestLocationPermissions(getActivity(), true);
    }

    /**
     * Called on the main thread when a RefreshMap event is posted; it turns on the location layer
     * and restarts polling at once.
     */
    public void onEventMainThread(RefreshMap event) {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
        startRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.menuMapType) {
            if (mapHelper != null) mapHelper.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        StringUtils.tryAccept(menu.findItem(ViewIds.menuRoute), (item) -> item.setVisible(false));
        menu.findItem(ViewIds.menuSettings).setVisible(false);
        menu.findItem(ViewIds.menuMapType).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRefresh();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestMap();
    }
}
