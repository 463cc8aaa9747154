/*
 * Hosts the map and draws a recorded track with its splits through RouteMapRenderer, using the map
 * delegate, the bounds and a flag telling whether the user has touched the map. onCreateView wraps
 * the map's view in a TouchInterceptFrameLayout. Its touch-down events come back through EventBus
 * to onEventMainThread, which stores the flag and notifies the optional touch listener. The
 * delegate and bounds must be set before drawing, and events arrive only between onResume and
 * onPause.
 */
package com.ralnoto.tracker.legacy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.MapFragment;
import com.fenveria.mapwrapper.api.MapOptions;
import com.ralnoto.tracker.legacy.callbacks.MapTouchListener;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.events.MapTouchedEvent;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.RouteMapRenderer;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

public class TrackMapFragment extends MapFragment implements MapTouchListener {

    private View contentView;
    private Bounds bounds;
    private MapDelegate mapDelegate;
    private View.OnTouchListener touchListener;
    private boolean mapTouched = false;

    /**
     * Both draw helpers pass the current mapTouched flag; drawTrack makes the same call with
     * position 0.
     */
    private void drawTrackAt(List splits, List trackpoints, float position, View view) throws Exception {
        RouteMapRenderer.drawTrackWithSplits(view, mapDelegate, splits, trackpoints, bounds, position, mapTouched);
    }

    private void drawTrack(List splits, List trackpoints, View view) throws Exception {
        RouteMapRenderer.drawTrackWithSplits(view, mapDelegate, splits, trackpoints, bounds, 0f, mapTouched);
    }

    /**
     * Returns the fragment already in the container if there is one; otherwise it adds a new one
     * and commits through FragmentTransactions.commitSafely. The cast throws if a different
     * fragment type occupies the container.
     */
    public static TrackMapFragment getOrAdd(FragmentManager manager, int id) {
        TrackMapFragment mapFragment = (TrackMapFragment) manager.findFragmentById(id);
        if (mapFragment != null) {
            return mapFragment;
        }
        mapFragment = new TrackMapFragment();
        final FragmentTransaction tx = manager.beginTransaction();
        tx.replace(id, mapFragment);
        FragmentTransactions.commitSafely(tx);
        return mapFragment;
    }

    /**
     * Like getOrAdd, but a new fragment gets the arguments of a static-mode MapFragment and is
     * committed with a plain commit. An existing fragment is returned as it is, without those
     * options.
     */
    public static TrackMapFragment getOrAddWithArgs(FragmentManager manager, int id) {
        TrackMapFragment mapFragment = (TrackMapFragment) manager.findFragmentById(id);
        if (mapFragment != null) {
            return mapFragment;
        }
        mapFragment = new TrackMapFragment();
        mapFragment.setArguments(MapFragment.newInstanceWithOptions(new MapOptions().setStaticMode(true)).getArguments());
        final FragmentTransaction tx = manager.beginTransaction();
        tx.replace(id, mapFragment);
        tx.commit();
        return mapFragment;
    }

    public void drawSplits(List<Split> splits, @NonNull List<Trackpoints> trackpoints) {
        // Drawing goes through StringUtils.tryAcceptView with the inner map view from getView at
        // position 0; drawSplitsScaled passes a caller-given position instead.
        StringUtils.tryAcceptView(getView(), v -> this.drawTrack(splits, trackpoints, v));
    }

    public void drawSplitsScaled(List<Split> splits, @NonNull List<Trackpoints> trackpoints, float position) {
        StringUtils.tryAcceptView(getView(), v -> this.drawTrackAt(splits, trackpoints, position, v));
    }

    public void setBounds(@Nullable Bounds bounds) {
        this.bounds = bounds;
    }

    public void setMapDelegate(@NonNull MapDelegate mapDelegate) {
        this.mapDelegate = mapDelegate;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    /**
     * Returns the map's own view saved in onCreateView rather than the wrapper layout used as the
     * fragment's root; it is null until onCreateView runs.
     */
    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Passing this as the listener turns on the wrapper's touch-down posting.
        TouchInterceptFrameLayout layout = new TouchInterceptFrameLayout(getActivity(), this);
        layout.addView(contentView);
        return layout;
    }

    /**
     * Called on the main thread when a {@link MapTouchedEvent} is posted.
     */
    public void onEventMainThread(@NonNull MapTouchedEvent event) {
        // The next draw call reads the stored flag. The touch listener is then invoked with a null
        // view and a null event, so it must not rely on either.
        mapTouched = event.isMapTouched();
        StringUtils.tryAccept(touchListener, t -> t.onTouch(null, null));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops touch events from arriving while the fragment is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard avoids a second registration; registerSticky also delivers the most recent
        // MapTouchedEvent that was posted as sticky, if there is one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }
}
