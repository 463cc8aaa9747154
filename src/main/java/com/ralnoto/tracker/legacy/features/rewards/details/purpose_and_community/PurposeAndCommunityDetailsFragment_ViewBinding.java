/*
 * Binds and releases the seven container views of PurposeAndCommunityDetailsFragment. The
 * constructor looks up each one by id in the inflated layout and stores it in the matching field.
 * unbind clears all of them again. The fragment's row binder and header code only work between
 * these two calls, while the fields are set.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class PurposeAndCommunityDetailsFragment_ViewBinding implements Unbinder {
    private PurposeAndCommunityDetailsFragment target;

    @UiThread
    public PurposeAndCommunityDetailsFragment_ViewBinding(PurposeAndCommunityDetailsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks that id, and the quoted field name appears in the
        // error. Adding a bound field means adding a line here and a matching null assignment in
        // unbind.
        target.rootHeader = Utils.findRequiredView(source, ViewIds.root_header, "field 'rootHeader'");
        target.changePlanetFutureRoot = Utils.findRequiredView(source, ViewIds.change_planet_future_root, "field 'changePlanetFutureRoot'");
        target.leadByExampleRoot = Utils.findRequiredView(source, ViewIds.lead_by_example_root, "field 'leadByExampleRoot'");
        target.firstCommunityEventRoot = Utils.findRequiredView(source, ViewIds.first_community_event_root, "field 'firstCommunityEventRoot'");
        target.secondCommunityEventRoot = Utils.findRequiredView(source, ViewIds.second_community_event_root, "field 'secondCommunityEventRoot'");
        target.thirdCommunityEventRoot = Utils.findRequiredView(source, ViewIds.third_community_event_root, "field 'thirdCommunityEventRoot'");
        target.forestersCareGrantRoot = Utils.findRequiredView(source, ViewIds.foresters_care_grant_root, "field 'forestersCareGrantRoot'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PurposeAndCommunityDetailsFragment target = this.target;
        // Calling unbind a second time fails here, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootHeader = null;
        target.changePlanetFutureRoot = null;
        target.leadByExampleRoot = null;
        target.firstCommunityEventRoot = null;
        target.secondCommunityEventRoot = null;
        target.thirdCommunityEventRoot = null;
        target.forestersCareGrantRoot = null;
    }
}
