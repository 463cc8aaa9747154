/*
 * Shows the current user's pending follower requests. When the view is created it asks
 * FollowManager for the pending followers and records each follower's subject id and first link
 * href in userIds and userLinks, which are kept index-aligned. It then fetches those users'
 * profiles through ApiService and gives the profiles that survive filtering, together with their
 * links, to FriendRequestAdapter. The adapter calls back through AdapterListener to reload the
 * list or update the count text, and an EventBus event removes a single request. Network work is
 * held in a CompositeDisposable that is cleared when the view is destroyed.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.FriendRequestAdapter;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays a list of pending follower requests.
 */
public class FriendRequestsFragment extends BaseFragment {

	public interface AdapterListener {
		void onReload();

		void onCountChanged(int size);
	}

	public interface InviteListener {
		void onShareClicked();

		void onInviteClicked();
	}

	private ProgressBar progressBar;
	private FriendRequestAdapter adapter;
	private RecyclerView recyclerView;
	private TextView countText;
	private FollowManager friendManager;
	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Refilled on each successful pending-followers load; only used to build userIds and
	 * userLinks.
	 */
	private List<FollowerBody> followers = new ArrayList<>();
	/**
	 * userIds and userLinks must stay index-aligned with each other and with the adapter's items,
	 * so every removal below is applied to both lists at the same index.
	 */
	private List<String> userIds = new ArrayList<>();
	private List<String> userLinks = new ArrayList<>();
	private FollowManager.PendingFollowersCallback loadCallback = new FollowManager.PendingFollowersCallback() {
		@Override
		public void onFailure(Throwable error) {
			showList();
			// The failure case shows the list again so the spinner does not stay up, then reports
			// the error with a toast.
			ToastUtil.showToast(getContext(), getContext().getString(StringIds.follow_success_load_error));
		}

		@Override
		public void onSuccess(FollowerResult response) {
			// userIds and userLinks are not cleared here; onReload and onCreateView clear them before each load.
			followers.clear();
			if (response != null && StringUtils.hasItems(response.getData())) {
				followers.addAll(response.getData());
			}

			// With no requests the count text shows 0 and the adapter gets an empty profile list,
			// so no profile request is sent.
			if (StringUtils.isNullOrEmpty(followers) == true) {
				countText.setText(StringUtils.getFormattedString(getContext(), StringIds.friends_requests_number_of_requests, 0));
				adapter.setItems(new ArrayList<UserProfileResult>(), userLinks);
				adapter.notifyDataSetChanged();
				showList();
			} else {
				for (FollowerBody body : followers) {
					userIds.add(body.getSubject().getId());
					// Only the first link of each follower is kept, at the same index as its id.
					userLinks.add(body.getLinks().get(0).getHref());
				}
				loadProfiles();
			}
		}
	};
	private AdapterListener adapterListener = new AdapterListener() {

		@Override
		public void onReload() {
			// The list is reloaded only after onCreateView has set friendManager.
			if (friendManager != null) {
				showLoading();
				// Both lists are cleared first because onSuccess appends to them rather than
				// replacing them.
				userIds.clear();
				userLinks.clear();
				friendManager.loadPendingFollowers(loadCallback);
			}
		}

		@Override
		public void onCountChanged(int size) {
			countText.setText(StringUtils.getFormattedString(getContext(), StringIds.friends_requests_number_of_requests, size));
		}
	};
	private InviteListener inviteListener = new InviteListener() {

		@Override
		public void onInviteClicked() {
			// Invite shows the shared progress dialog and share dismisses it, so the two calls are
			// expected in that order.
			DialogHelper.getInstance().showProgress(getContext());
		}

		@Override
		public void onShareClicked() {
			DialogHelper.getInstance().dismissProgress();
		}
	};
	private Disposable subscription;

	/**
	 * Drops every id, and its link, whose profile is absent from users. For example, with userIds
	 * [a, b, c] and profiles for a and c, index 1 is collected and removed, leaving [a, c].
	 */
	private void removeMissingUsers(List<UserProfileResult> users) {
		List<String> idList = new ArrayList<>();
		for (UserProfileResult user : users) {
			idList.add(user.getId());
		}
		List<Integer> missingUsers = new ArrayList<>();
		for (int i = 0; i < userIds.size(); i++) {
			if (idList.contains(userIds.get(i)) == false) {
				missingUsers.add(i);
			}
		}
		for (int i = missingUsers.size() - 1; i >= 0; i--) {
			// intValue() selects List.remove(int) by index rather than remove(Object). Walking
			// from the last index down keeps the earlier indices valid.
			userIds.remove(missingUsers.get(i).intValue());
			userLinks.remove(missingUsers.get(i).intValue());
		}
	}

	/**
	 * profiles, links and userIds must be index-aligned on entry; each invalid entry is removed from all three.
	 */
	private void removeInvalidProfiles(List<UserProfileResult> profiles, List<String> links) {
		List<Integer> remove = new ArrayList<>();
		for (int i = 0; i < profiles.size(); i++) {
			if (profiles.get(i).getValid() == false) {
				remove.add(i);
			}
		}
		// remove from the end so that the remaining indices stay valid
		for (int i = remove.size() - 1; i >= 0; i--) {
			profiles.remove(remove.get(i).intValue());
			links.remove(remove.get(i).intValue());
			userIds.remove(remove.get(i).intValue());
		}
	}

	/**
	 * Builds the result in the order of userIds, not the order of users, so it lines up with
	 * userLinks. Each matching profile is added, and ids without a profile add nothing.
	 */
	private List<UserProfileResult> filterProfilesById(List<String> userIds, List<UserProfileResult> users) {
		List<UserProfileResult> filteredList = new ArrayList<UserProfileResult>(userIds.size());
		for (String userId : userIds) {
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getId().equals(userId)) {
					filteredList.add(users.get(i));
				}
			}
		}
		return filteredList;
	}

	private void showList() {
		progressBar.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	private void loadProfiles() {
		// Removing the previous subscription from the composite also disposes it, so a retry
		// cancels any request still running.
		if (subscription != null) {
			disposables.remove(subscription);
		}
		// The request runs on ApiManager's scheduler and the results are delivered on the main
		// thread, where the views are updated.
		subscription = ApiService.getInstance().getProfilesByIds(userIds, new HashMap<>())
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<UserProfilesResult>() {

					private void retry(View view) {
						showLoading();
						loadProfiles();
					}

					@Override
					public void onNext(UserProfilesResult response) {
						showList();
						List<UserProfileResult> users = response.getData();
						// The profiles are ordered by id, then ids without a profile are removed,
						// then invalid profiles are removed from all three lists. This keeps the
						// profiles, links and ids aligned before they reach the adapter.
						List<UserProfileResult> filteredList = filterProfilesById(userIds, users);
						removeMissingUsers(filteredList);
						removeInvalidProfiles(filteredList, userLinks);
						adapter.setItems(filteredList, userLinks);
						adapter.notifyDataSetChanged();
						countText.setText(StringUtils.getFormattedString(getContext(), StringIds.friends_requests_number_of_requests, filteredList.size()));
					}

					@Override
					public void onError(Throwable e) {
						View view = getView();
						// Errors are ignored once the view is gone. Otherwise the generic handler
						// is given a retry action that shows the spinner and requests the profiles
						// again.
						if (view != null) {
							showList();
							ApiErrorUtils.handleGenericError(e, view, v -> retry(v));
						}
					}

					@Override
					public void onComplete() {

					}
				});
		// Tracking the subscription here lets onDestroyView cancel it.
		disposables.add(subscription);
	}

	public static FriendRequestsFragment newInstance() {
		FriendRequestsFragment fragment = new FriendRequestsFragment();
		return fragment;
	}

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds3.fragment_friend_requests;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackerApplication.getInstance().getAnalytics()
				.trackScreenEvent(ScreenEvent.SOCIAL_FRIENDS_PENDING_REQUEST_SCREEN_CREATED,
						TrackingState.ofRootActivityName(getString(StringIds.font_profile)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		countText = view.findViewById(ViewIds.request_count_text);
		recyclerView = view.findViewById(ViewIds.request_list);
		progressBar = view.findViewById(ViewIds.request_progress);

		setHasOptionsMenu(false);

		// The lists are cleared before loading because the callback appends to them.
		friendManager = FollowManager.getInstance();
		userIds.clear();
		userLinks.clear();
		friendManager.loadPendingFollowers(loadCallback);
		showLoading();
		adapter = new FriendRequestAdapter(this, adapterListener, inviteListener);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setStackFromEnd(true);
		layoutManager.setReverseLayout(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		// clear() disposes every pending request so no callback touches the views after they are
		// gone, and the composite stays usable if the view is created again.
		disposables.clear();
		adapter.release();
		super.onDestroyView();
	}

	public void onEventMainThread(UpdatePendingFriendRequestListEvent event) {
		// The sticky event is removed so it is not delivered again on the next registration.
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		String id = event.getUserID();
		if (id != null) {
			int removePosition = -1;
			// If the id occurs more than once, the loop keeps the last matching index.
			for (int i = 0; i < userIds.size(); i++) {
				if (event.getUserID().equals(userIds.get(i))) {
					removePosition = i;
				}
			}
			if (removePosition != -1) {
				// The same index is removed from both lists and from the adapter to keep them
				// aligned.
				userIds.remove(removePosition);
				userLinks.remove(removePosition);
				adapter.removeItem(removePosition);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is checked first because onStart can run again while this fragment is
		// already registered.
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this) == false) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setToolbarTitle(StringIds.friend_requests_title);
	}
}
