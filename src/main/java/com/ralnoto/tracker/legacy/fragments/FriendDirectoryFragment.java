/*
 * User directory search screen. An editor search action or a friend update event resets paging and
 * runs searchFor, and onLoadMore then fetches each page of profiles through ScrollPaginator. Every
 * profile page is paired with the follower relation list, which is fetched once and cached in
 * `followers`, before both go to FollowersAdapter. Tapping a user opens FriendActivity for a
 * result, and a RESULT_OK drops the cache and refetches relations. Requests are tracked in
 * `disposables` and cancelled when the view is destroyed.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.adapters.FollowersAdapter;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.List;

import org.parceler.Parcels;

public class FriendDirectoryFragment extends RecyclerListFragment
    implements View.OnClickListener, TextView.OnEditorActionListener, ScrollPaginator.PaginatorCallbacks,
    FollowersAdapter.FollowerStateListener, FollowersAdapter.FollowerActionListener {

  private TextView emptyMessageView;
  private TextView emptyHintView;
  private EditText searchInput;

  private FollowersAdapter adapter;
  /**
   * Set only from the search key; an UpdateFriendEvent repeats this query, while onLoadMore reads
   * `currentQuery` instead.
   */
  private String lastQuery;
  /**
   * Holds only the most recently loaded page, which is the page passed to the adapter together
   * with the follower relations.
   */
  private List<UserProfileResult> profiles;
  /**
   * Null means the relations must be fetched; a non-null list is reused and kept current by the
   * relation-change callbacks.
   */
  private List<FollowerBodyMappingWrapper> followers;
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Kept so that the previous request can be removed from `disposables`.
   * CompositeDisposable.remove also disposes it, which cancels that request.
   */
  private Disposable followersDisposable;
  private Disposable searchDisposable;
  private ProgressDialog progressDialog;
  private String currentQuery;
  private ScrollPaginator paginator;

  @Override public void onClick(View v) {
    if (v.getId() == ViewIds.clearSearchButton) {
      searchInput.getText().clear();
    }
  }

  @Override public void onDestroyView() {
    // Cancels the search and follower requests, so their callbacks cannot touch views that no
    // longer exist.
    disposables.clear();
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = null;
    super.onDestroyView();
  }

  /**
   * Keeps the last search input so that the search can be repeated when a friend update event
   * arrives.
   */
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      adapter.clearItems();
      String query = StringUtils.nullToEmpty(v.getText().toString());
      lastQuery = query;
      searchFor(query);
      return true;
    }
    // Other editor actions are left to the default handling.
    return false;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.emptyMessageView = view.findViewById(ViewIds.emptyMessage);
    this.emptyHintView = view.findViewById(ViewIds.emptyHint);
    view.findViewById(ViewIds.clearSearchButton).setOnClickListener(this);
    searchInput = view.findViewById(ViewIds.searchInput);

    searchInput.setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
      String src = source != null ? source.toString() : "";
      String dst = dest != null ? dest.toString() : "";
      boolean validInput = true;

      // Returning "" drops the inserted text and null keeps it. Typing a space after text that
      // already ends in a space is rejected, for example "ann " plus " ", and so is any text that
      // fails VALID_TEXT_PATTERN.
      if (src.endsWith(" ") && dst.endsWith(" ")) {
        validInput = false;
      } else if (!InputValidators.VALID_TEXT_PATTERN.matcher(src).matches()) {
        validInput = false;
      }

      return (validInput ? null : "");
    }});

    searchInput.setOnEditorActionListener(this);

    setToolbarTitle(StringIds.userDirectoryTitle);

    paginator = ScrollPaginator.attach(getRecyclerView(), this);

    DBUserProfile currentUser = LegacyDbUtils.getCurrentUserProfile();
    // Only set when a local profile exists; without one the adapter gets no current user id.
    if (currentUser != null) {
      adapter.setCurrentUserId(currentUser.getFenveriaId());
    }
  }

  @Override public void onStart() {
    super.onStart();
    // The guard avoids registering twice, which EventBus rejects.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
  }

  @Override public void onStop() {
    super.onStop();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
    TrackerApplication.getInstance().getAnalytics()
        .trackScreenEvent(ScreenEvent.SOCIAL_FRIENDS_USER_DIRECTORY_SCREEN_CREATED,
            TrackingState.ofRootActivityName(getString(StringIds.friendsScreenTitle)));
  }

  @Override protected int getLayoutId() {
    return ResourceIds3.fragmentFriendDirectory;
  }

  @Override protected RecyclerView.Adapter createAdapter() {
    adapter = new FollowersAdapter(getContext(), this, this);
    return adapter;
  }

  @Override protected void onItemCountChanged(int itemCount) {
    emptyMessageView.setVisibility(itemCount);
    emptyHintView.setVisibility(itemCount);
  }

  /**
   * Loads a page of users for the current query and then combines it with the follower
   * relations.
   */
  @Override public void onLoadMore(String nextPageUrl, int totalItemCount) {
    hideKeyboard();
    Observable<UserProfilesResult> observable = null;
    if (InputValidators.isValidEmail(currentQuery)) {
      observable = ApiService.getInstance().getUserProfilesByEmail(nextPageUrl, currentQuery);
    } else if (Settings2.isSimpleUserSearchEnabled()) {
      observable = ApiService.getInstance().getUserProfilesByName(nextPageUrl, currentQuery);
    } else {
      observable = ApiService.getInstance()
          .searchUserProfiles(nextPageUrl, totalItemCount, currentQuery);
    }
    // Removing the old search also disposes it, so a late response from an earlier query cannot
    // overwrite this one.
    if (this.searchDisposable != null) {
      disposables.remove(searchDisposable);
    }
    // searchFor resets the next URL to null, so the loading footer appears only for later pages.
    if (paginator.getNextUrl() != null) {
      adapter.showFooter();
    }
    this.searchDisposable =
        observable
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<UserProfilesResult>() {

              @Override public void onNext(UserProfilesResult profilesResult) {
                // An empty page shows the no-users message and toast but still continues, so
                // `profiles` and the adapter are updated with the empty list.
                if (StringUtils.isNullOrEmpty(profilesResult.getData())) {
                  emptyHintView.setText("");
                  emptyMessageView.setText(StringIds.noUsersFoundMessage);
                  Toast.makeText(getActivity(), StringIds.noUsersFoundToast, Toast.LENGTH_SHORT).show();
                }
                FriendDirectoryFragment.this.profiles = profilesResult.getData();
                loadFollowers();
                // The "next" link of this response drives the next onLoadMore; the paginator
                // receives whatever that lookup returns.
                paginator.setNextUrl(
                    LinkUrl.findRelativeUrlOptionalDecode(profilesResult.getLinks(), "next", false));
              }

              @Override public void onError(Throwable e) {
                adapter.hideFooter();
                paginator.finishLoading();
                // Both onError and onComplete end the footer, the paging state and the progress
                // dialog, so a search leaves none of them running whichever way it ends.
                if (progressDialog != null && progressDialog.isShowing()) {
                  progressDialog.dismiss();
                  progressDialog = null;
                }
                View view = getView();
                if (view != null) {
                  ApiErrorUtils.handleGenericError(e, view, null);
                }
              }

              @Override public void onComplete() {
                adapter.hideFooter();
                paginator.finishLoading();
                if (progressDialog != null && progressDialog.isShowing()) {
                  progressDialog.dismiss();
                  progressDialog = null;
                }
              }
            });
    disposables.add(searchDisposable);
  }

  public void onEventMainThread(UpdateFriendEvent event) {
    // The event is removed as sticky so that registering again in onStart does not redeliver it
    // and rerun the search.
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    if (this.lastQuery != null) {
      searchFor(this.lastQuery);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 comes from onFollowerAction.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      // friend data has changed, clear followers and reload
      this.followers = null;
      adapter.clearItems();
      loadFollowers();
    }
  }

  private void loadFollowers() {
    if (followers != null) {
      // With relations cached, the adapter is updated synchronously from the current page.
      adapter.updateFollowers(profiles, followers);
    } else {
      if (followersDisposable != null) {
        disposables.remove(followersDisposable);
      }

      // Relations are fetched once per cache reset. The response is merged with whatever
      // `profiles` holds when it arrives, not when the request was made.
      followersDisposable =
          ApiService.getInstance().getFollowerBodyWrappers()
              .subscribeOn(ApiManager.getScheduler())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeWith(new DisposableObserver<List<FollowerBodyMappingWrapper>>() {

                @Override
                public void onNext(List<FollowerBodyMappingWrapper> followerWrappers) {
                  followers = followerWrappers;
                  adapter.updateFollowers(profiles, followerWrappers);
                }

                @Override
                public void onError(Throwable e) {
                  View view = getView();
                  if (view != null) {
                    ApiErrorUtils.handleGenericError(e, view, null);
                  }
                }

                @Override
                public void onComplete() {

                }
              });
      disposables.add(followersDisposable);
    }
  }

  private void hideKeyboard() {
    if (getView() != null) {
      ViewUtils.hideKeyboard(getView());
    }
  }

  @Override public void onRelationChanging(FollowerBodyMappingWrapper followerWrapper) {
    // Keeps the cached relation list in step while the adapter changes a relation: the old wrapper
    // is removed here, and onRelationChanged adds the new one.
    if (StringUtils.hasItems(followers)) {
      followers.remove(followerWrapper);
    }
  }

  @Override public void onRelationChanged(FollowerBodyMappingWrapper followerWrapper) {
    // With no cache yet, the change is skipped, because the next fetch brings the current state.
    if (followers != null) {
      followers.add(followerWrapper);
    }
  }

  @Override public void onFollowerAction(String followerId, int position, FollowerBodyMappingWrapper wrapper) {
    Intent intent = new Intent(getContext(), FriendActivity.class);
    intent.putExtra(FriendActivity.EXTRA_USER_ID, followerId);
    intent.putExtra(FriendActivity.EXTRA_USER_ADAPTER_POSITION, position);
    intent.putExtra(FriendActivity.EXTRA_USER_INITIAL_RELATION, Parcels.wrap(wrapper));
    TrackingState state = new TrackingState();
    state.setRefer(FriendDirectoryFragment.class);
    intent.putExtra("tracking state", Parcels.wrap(state));
    // Request code 1 routes the result to the follower reload in onActivityResult.
    startActivityForResult(intent, 1);
  }

  private void searchFor(String query) {
    hideKeyboard();
    this.currentQuery = query;
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    progressDialog = ProgressDialog.show(getActivity(), getString(StringIds.searchProgressTitle), "");
    adapter.clearItems();

    // Clearing the next URL makes onLoadMore fetch the first page of the new query.
    paginator.setNextUrl(null);
    onLoadMore(paginator.getNextUrl(), paginator.getTotalItemCount());
  }
}
