/*
 * Loads groups by id through the groups rel of the API root. Each instance takes its REST client
 * and a root request once, in the constructor. Every public call flatMaps that root into the group
 * request, and getGroups hands its id list to PagedRequests.fetchByIds with fetchGroups as the
 * request function.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.network.service.rest.RestGroup;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupService {

    private final RestGroup restGroup;
    private Observable<RootResult> rootObservable;

    public GroupService() {
        restGroup = ApiManager.getInstance().getGroupService();
        // Built once per instance and reused by both public methods, which only subscribe to it.
        rootObservable = ApiManager.getInstance().getDefaultTokenService().fetchRootObservable(2);
    }

    private ObservableSource fetchGroup(String groupId, RootResult result) throws Exception {
        return restGroup.getGroup(LinkUrl.findRelativeUrl(result.getLinks(),
                "http://fenveria.com/rels#groups"), groupId);
    }

    private ObservableSource fetchGroupsPage(Map<String, String> args, List<String> groupIds, RootResult result) throws Exception {
        return PagedRequests.fetchByIds((url1, filters) -> fetchGroups(result, url1, filters),
                new GroupsResult(), args, groupIds);
    }

    /**
     * url1 is not used: the groups link is looked up again from the root result and sent with
     * whatever filters fetchByIds supplies.
     */
    private Observable fetchGroups(RootResult result, String url1, Map<String, String> filters) {
        return restGroup.getGroups(LinkUrl.findRelativeUrl(result.getLinks(),
                "http://fenveria.com/rels#groups"), filters);
    }

    public Observable<Group> getGroup(String groupId) {
        return rootObservable.flatMap(result -> fetchGroup(groupId, result));
    }

    public Observable<GroupsResult> getGroups(List<String> groupsIds) {
        // A fresh, empty map for each call, passed to fetchByIds as the starting filters.
        Map<String, String> args = new HashMap<>();
        return rootObservable.flatMap(result -> fetchGroupsPage(args, groupsIds, result));
    }

}
