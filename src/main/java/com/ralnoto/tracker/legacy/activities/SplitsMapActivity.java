/*
 * Shows a workout track on a map with one marker per split, each split covering a fixed distance.
 * initViews works out the split length in metres from the activity key. onStart either loads the
 * map directly or, in track mode, starts a 10-second timer and registers with TrackService as a
 * location listener; both paths call refreshSplits and redraw. refreshSplits loads trackpoints
 * from a one-shot static holder filled by startWithSplitData, or else from the current workout in
 * the database, and then takes splits from the intent or builds them. The UI thread, the timer
 * thread and location callbacks all share splits, trackpoints and accuracy.
 */
package com.ralnoto.tracker.legacy.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.model.Marker;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.MapTypeDialog;
import com.ralnoto.tracker.legacy.databinding.FrameBinding;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MoveSplitHelper;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.TrackMapFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import org.parceler.Parcels;

public class SplitsMapActivity extends BindingActivity<FrameBinding> implements OnLocationUpdatedListener
{
    private final DateFormat timeFormat = DateUtil.newLocaleFormat("HH:mm:ss");
    /**
     * Either the splits passed in the intent or the result of buildSplits; replaced on each
     * refresh and indexed by marker snippets in SplitInfoWindowAdapter.
     */
    private List<Split> splits;
    private List<Trackpoints> trackpoints = new ArrayList<>();
    /**
     * Read from IS_TRACKMODE_EXTRA in onStart; decides whether the timer and location listener run
     * and whether trackpoints keep being reloaded from the database.
     */
    private boolean trackMode = false;
    /**
     * Set once pending trackpoints have been taken; outside track mode it stops later refreshes
     * from replacing them with database trackpoints.
     */
    private boolean handedOver = false;
    /**
     * Only non-null between onStart and onStop while in track mode.
     */
    private Timer timer;

    private MapDelegate map;
    private TrackMapFragment mapFragment;

    /**
     * Split length in metres, computed in initViews; buildSplits closes a split each time the
     * cumulative distance reaches another multiple of it.
     */
    private double splitDistance;
    /**
     * Last location accuracy from onLocationUpdated, passed to drawSplitsScaled; stays 0 until the
     * first update.
     */
    private float accuracy = 0.0f;
    /**
     * Created in onMapReady, so it is null until the map has been delivered.
     */
    private MapTypeDialog mapController;

    /**
     * The map loads only when PermissionManager.requestLocation returns true;
     * onRequestPermissionsResult calls this again after a permission answer.
     */
    private void initMapIfPermitted()
    {
        if (PermissionManager.requestLocation(this))
            loadMap();
    }

    /**
     * Iterates over a copy, because the timer thread and location callbacks replace
     * this.trackpoints. Returns an empty list when there are no trackpoints or splits are
     * disabled. getDst is compared as a cumulative distance in metres against splitSize, which
     * moves forward by splitDistance each time a split closes.
     */
    private ArrayList<Split> buildSplits()
    {
        ArrayList<Split> splits = new ArrayList<>();
        List<Trackpoints> trackpoints = new ArrayList<>(this.trackpoints);

        if (!StringUtils.hasItems(trackpoints)) {
            return splits;
        }

        if (TrackerApplication.getInstance().getSettings().getShowSplitsOnMap()) {
            int trackpointCount = trackpoints.size();

            Trackpoints prevTrackpoint = trackpoints.get(0);

            Trackpoints curTrackpoint = null;
            double accumulatedSpeed = 0; // (m/s)
            int numSpeeds = 0;

            long splitDuration = 0; // (s)
            int splitCount = 1;

            // Boundary of the current split as a cumulative distance; it starts at one split
            // length.
            double splitSize = splitDistance; // (m)

            for (int i = 1; i < trackpointCount; i++) {
                curTrackpoint = trackpoints.get(i);

                // A point still short of the boundary only adds its segment's speed and duration
                // to the running split.
                if (curTrackpoint.getDst() < splitSize) {
                    long trackDuration = (DateUtil.parseIsoOrNull(curTrackpoint.getTime()).getTime() - DateUtil.parseIsoOrNull(prevTrackpoint.getTime()).getTime()) / 1000;

                    // A segment with zero whole seconds adds neither speed nor duration, which
                    // keeps the division below from dividing by zero.
                    if (trackDuration != 0) {
                        accumulatedSpeed += (curTrackpoint.getDst() - prevTrackpoint.getDst()) / (double) trackDuration;
                        numSpeeds++;
                        splitDuration += trackDuration;
                    }

                    prevTrackpoint = curTrackpoint;
                } else {
                    long trackDuration = (DateUtil.parseIsoOrNull(curTrackpoint.getTime()).getTime() - DateUtil.parseIsoOrNull(prevTrackpoint.getTime()).getTime()) / 1000;

                    if (trackDuration != 0) {
                        accumulatedSpeed += (curTrackpoint.getDst() - prevTrackpoint.getDst()) / (double) trackDuration;
                        numSpeeds++;
                        splitDuration += trackDuration;
                    }

                    // Worked example with splitDistance 1000: points at 0 m and 0 s, 600 m and 60
                    // s, 1200 m and 120 s. At the third point, splitDuration is 120 and both
                    // segment speeds are 10 m/s, so the fraction is (1000-600)/(1200-600) ≈ 0.667.
                    double trackPercentageToSplit = (splitSize - prevTrackpoint.getDst()) / (curTrackpoint.getDst() - prevTrackpoint.getDst());

                    // when the split point lies inside the last segment, only the part up to it counts for this split
                    long bonusSplitDuration = 0;
                    long currentSplitDuration = splitDuration;
                    if (curTrackpoint.getDst() > splitSize) {
                        // In the example, 60 s × 0.667 rounds to 40, so currentSplitDuration = 120
                        // - 60 + 40 = 100 s. A point landing exactly on the boundary counts its
                        // whole duration.
                        bonusSplitDuration = Math.round(trackDuration * trackPercentageToSplit);

                        currentSplitDuration = splitDuration - trackDuration + bonusSplitDuration;
                    }

                    // The boundary moves by one split length for each closed split, however long
                    // the segment that crossed it.
                    splitSize += this.splitDistance;

                    // Mean of the per-segment speeds, not split distance over split time; in the
                    // example, (10 + 10) / 2 = 10 m/s before msToKmh.
                    double averageSpeed = UnitConverter.msToKmh(accumulatedSpeed / numSpeeds);

                    String speedStr = UnitFormatter.formatSpeed(averageSpeed);

                    // The marker is placed on the first trackpoint at or past the boundary, not on
                    // an interpolated point.
                    Split split = (new Split.Builder())
                            .index(splitCount)
                            .time(DateUtil.formatDurationShort(currentSplitDuration))
                            .speed(speedStr)
                            .lat(curTrackpoint.getLat())
                            .lng(curTrackpoint.getLng())
                            .build();
                    splits.add(split);

                    accumulatedSpeed = 0;
                    numSpeeds = 0;
                    splitCount++;
                    // The time past the boundary (20 s in the example) carries over into the next
                    // split.
                    splitDuration -= currentSplitDuration;

                    prevTrackpoint = curTrackpoint;
                }
            }

        }
        return splits;
    }

    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(ViewIds.toolbar);

        // Uses the title passed to startWithSplitData when there is one, and the default splits
        // title otherwise.
        if (getIntent() != null && getIntent().hasExtra("toolbar_header_data")) {
            toolbar.setTitle(getIntent().getStringExtra("toolbar_header_data"));
        } else {
            toolbar.setTitle(getString(StringIds.splitsTitle));
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.icBack);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void disableMyLocation()
    {
        // With trackpoints to draw and either location permission held, the my-location layer is
        // turned off; map stays null until onMapReady.
        if (!trackpoints.isEmpty() && ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            if (map != null) {
                map.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * Shows the map type dialog built in onMapReady.
     */
    private void shareSplits(TrackMapFragment mapFragment) throws Exception
    {
        mapController.show();
    }

    /**
     * Runs once the fragment's map is ready. It wires the map into the fragment, creates the map
     * type dialog and the info window adapter, and then computes and draws the splits for the
     * first time.
     */
    private void onMapReady(MapDelegate googleMap)
    {
        this.map = googleMap;

        // The my-location layer is enabled here; refreshSplits below turns it off again once
        // trackpoints exist.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        }

        mapFragment.setMapDelegate(googleMap);

        mapController = new MapTypeDialog(this, googleMap);

        if (googleMap.getUiSettings() != null) {
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }

        googleMap.setInfoWindowAdapter(new SplitInfoWindowAdapter(this));

        refreshSplits();

        mapFragment.drawSplitsScaled(splits, trackpoints, accuracy);
    }

    private void disableMyLocationOnUi()
    {
        // refreshSplits also runs on the timer thread, so the map call is posted to the UI thread.
        runOnUiThread(this::disableMyLocation);
    }

    private void loadTrackpoints()
    {
        // Pending trackpoints from startWithSplitData win over the database and are consumed once;
        // outside track mode this screen keeps them on later refreshes. If loading from the
        // database fails, the previous list is kept and only the error is logged.
        if (PendingTrackpointHolder.hasPending()) {
            trackpoints = (List<Trackpoints>) PendingTrackpointHolder.take();
            PendingTrackpointHolder.setPending(null);
            handedOver = true;
        } else if (trackMode || !handedOver) {
            try {
                List<Trackpoints> dbTrackpoints = WorkoutUtils.currentTrackpoints();
                if (trackpoints != null) {
                    trackpoints = dbTrackpoints;
                }
            } catch (WorkoutUtils.NoCurrentWorkoutException | WorkoutUtils.NoTrackpointsException e) {
                ErrorReporter.logException(e);
            }
        }
    }

    private void refreshSplits()
    {
        loadTrackpoints();
        // Splits handed in through the intent are used as given; buildSplits runs only when the
        // intent carries none.
        if(getIntent() != null && getIntent().hasExtra("split_data")) {
            splits = getIntent().getParcelableArrayListExtra("split_data");
        } else {
            splits = buildSplits();
        }
        disableMyLocationOnUi();
    }

    /**
     * Packs splits, optional bounds, the activity key, the title and the track-mode flag into the
     * intent. Trackpoints go through PendingTrackpointHolder instead, and only when the list is
     * non-empty.
     */
    public static void startWithSplitData(Context context, ArrayList<Split> splits, List<Trackpoints> currentRunTrackpoints, String key, String activityTitle, @Nullable Bounds bounds, boolean trackModeOn)
    {
        Intent intent = new Intent(context, SplitsMapActivity.class);
        intent.putExtra("split_data", splits);

        if(bounds != null) {
            intent.putExtra("key_bounds", Parcels.wrap(bounds));
        }

        if(!StringUtils.isNullOrEmpty(currentRunTrackpoints)) {
            PendingTrackpointHolder.setPending(currentRunTrackpoints);
        }

        intent.putExtra("key_data", key);
        intent.putExtra("toolbar_header_data", activityTitle);
        intent.putExtra(SplitsMapActivity.IS_TRACKMODE_EXTRA, trackModeOn);

        context.startActivity(intent);
    }

    /**
     * Boolean extra read in onStart; when it is absent, track mode is off.
     */
    public static final String IS_TRACKMODE_EXTRA = "SplitsMapActivity:IS_TRACK_MODE";

    /**
     * Starts the screen without split data or a key, so splits are built from database trackpoints
     * and the split length comes from the last workout activity in settings.
     */
    public static void startTrackMode(Context context, boolean trackModeOn)
    {
        Intent intent = new Intent(context, SplitsMapActivity.class);
        intent.putExtra(SplitsMapActivity.IS_TRACKMODE_EXTRA, trackModeOn);
        context.startActivity(intent);
    }

    @Override
    protected void initViews()
    {
        setupToolbar();

        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String key;

        // The activity key selects the split length from MoveSplitHelper's catalog; without a key
        // extra, the last workout activity from settings is used.
        if(getIntent() != null && getIntent().hasExtra("key_data")) {
            key = getIntent().getStringExtra("key_data");
        } else {
            key = TrackerApplication.getInstance().getSettings().getLastWorkoutActivity();
        }

        try {
            double splitInMiles = StringUtils.doubleOr((Double) MoveSplitHelper.getCatalogSplitMiles().get(key), MoveSplitHelper.unitScale);

            splitDistance = splitInMiles;
        } catch(Exception e) {
            ErrorReporter.logException(e);
            splitDistance = MoveSplitHelper.unitScale;
        }

        if(TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            // For example, 5 becomes 8.0467, and later 8046.7 m.
            splitDistance = 1.60934 * splitDistance;
        }

        // m is the base unit
        splitDistance *= 1000.0;

        mapFragment = TrackMapFragment.getOrAdd(getSupportFragmentManager(), ViewIds.mapContainer);

        // The bounds extra is only present when startWithSplitData was given non-null bounds.
        if(getIntent() != null && getIntent().hasExtra("key_bounds")) {
            applyBounds();
        }
    }

    @Override
    public void onLocationUpdated(@NonNull Location location)
    {
        // Updates that arrive before the fragment is attached are dropped. Otherwise the new
        // accuracy is stored and the screen refreshes and redraws directly, whereas the timer
        // posts its redraw to the UI thread.
        if(mapFragment != null && mapFragment.isAdded()) {
            accuracy = location.getAccuracy();
            refreshSplits();
            mapFragment.drawSplitsScaled(splits, trackpoints, accuracy);
        }
    }

    public void loadMap()
    {
        mapFragment.getMapAsync((googleMap) -> onMapReady(googleMap));
    }

    public void applyBounds()
    {
        Bounds bounds = Parcels.unwrap(getIntent().getParcelableExtra("key_bounds"));

        if(bounds != null) {
            mapFragment.setBounds(bounds);
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.splitsMapLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.splitsMapMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
        } else if(id == ViewIds.actionMapType) {
            // shareSplits declares Exception, so it is called through StringUtils.tryAccept with
            // the fragment as its argument.
            StringUtils.tryAccept(mapFragment, this::shareSplits);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The pending-request flag is cleared and the denial recorded from grantResults before the
        // map load is retried through initMapIfPermitted.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);

        PermissionManager.markLocationDenied(grantResults);

        initMapIfPermitted();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if(getIntent() != null) {
            // Track mode is re-read on each start, so onStop knows whether there is a timer and
            // listener to tear down.
            trackMode = getIntent().getBooleanExtra(SplitsMapActivity.IS_TRACKMODE_EXTRA, false);
        }

        if(trackMode) {
            timer = new Timer();
            PeriodicRefreshTask task = new PeriodicRefreshTask();
            // The first refresh runs at once and then every 10,000 ms on the timer's own thread.
            timer.schedule(task, 0, 10000);
            TrackService.addLimitListener(this);

            initMapIfPermitted();
        } else {
            // Outside track mode the map loads without a location permission request.
            loadMap();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if(trackMode) {
            TrackService.removeLimitListener(this);
            // A cancelled java.util.Timer cannot schedule again, so onStart creates a fresh one
            // each time.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Refreshes on the timer thread, which covers the database read and the split build, and then
     * hands the redraw to the UI thread.
     */
    private class PeriodicRefreshTask extends TimerTask
    {
        private void updateFragment(TrackMapFragment mapFragment) throws Exception
        {
            mapFragment.drawSplitsScaled(splits, trackpoints, accuracy);
        }

        private void updateFragmentOnUi()
        {
            StringUtils.tryAccept(mapFragment, this::updateFragment);
        }

        @Override
        public void run() {
            refreshSplits();
            runOnUiThread(this::updateFragmentOnUi);
        }
    }

    /**
     * One inflated view is reused for every marker. Markers without a snippet get a hidden, empty
     * window; for the others getInfoWindow returns null and getInfoContents fills in the text.
     */
    public class SplitInfoWindowAdapter implements MapDelegate.InfoWindowAdapter
    {
        private final View infoView;

        public SplitInfoWindowAdapter(Context context)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            infoView = inflater.inflate(ResourceIds3.splitInfoWindowLayout, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView info = infoView.findViewById(ViewIds.splitInfoText);

            if(TextUtils.isEmpty(marker.getSnippet())) {
                info.setText("");
            } else {
                // The snippet is a zero-based index into splits, shown one-based: snippet "2"
                // reads the third split and is labelled 3.
                int n = Integer.parseInt(marker.getSnippet());

                String split = getString(StringIds.splitLabel) + " " + String.valueOf(n + 1) + ": " + getString(StringIds.timeLabel) + " " + splits.get(n).getTime();

                info.setText(split);
            }

            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            if(TextUtils.isEmpty(marker.getSnippet())) {
                infoView.setVisibility(View.GONE);
                TextView info = infoView.findViewById(ViewIds.splitInfoText);
                info.setText("");
                return infoView;
            }

            infoView.setVisibility(View.VISIBLE);
            return null;
        }
    }

    // hands trackpoints to the next started instance without putting them into the intent
    private enum PendingTrackpointHolder  {
        /**
         * State on the enum constant lives for the whole process rather than one activity, so a
         * hand-over survives the new instance being created.
         */
        INSTANCE;

        private Collection pending;

        /**
         * Returns the pending collection and clears it, so each hand-over is consumed at most
         * once.
         */
        public static Collection take()
        {
            Collection current = INSTANCE.pending;
            INSTANCE.pending = null;
            return current;
        }

        public static boolean hasPending()
        {
            return INSTANCE.pending != null;
        }

        public static void setPending(List<?> pending)
        {
            INSTANCE.pending = pending;
        }
    }
}
