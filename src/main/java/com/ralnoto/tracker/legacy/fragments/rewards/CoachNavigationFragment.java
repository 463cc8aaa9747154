/*
 * Builds the coach navigation screen: it inflates the layout, fills a child container with a list
 * of section entries, tints the header from the current theme and records a screen-open analytics
 * event. Each clickable entry is given this fragment as its listener, and onClick compares the
 * clicked view's id with the same string ids used to build the entries to pick the coach screen to
 * open.
 */
package com.ralnoto.tracker.legacy.fragments.rewards;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.CapsuleListFragment;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class CoachNavigationFragment extends Fragment implements View.OnClickListener {

  /**
   * A missing style attribute is logged, and the header keeps its layout colours.
   */
  private void applyHeaderStyle(@NonNull final View view) {
    final Context context = view.getContext();
    // A result of zero or below means the theme gives no header style, so the method returns
    // before reading attributes or touching any view.
    final int styled = ThemeManager.getAttrResId(context, ResourceIds.coachHeaderStyle);
    if (styled <= 0) {
      ErrorReporter.logDebug("Cannot find style");
      return;
    }
    final ContextWrapper wrapped = new ContextWrapper(context);
    // Reads the header style's attributes, from which the background and title colour resource ids
    // are then taken.
    final TypedArray a = wrapped.getTheme().obtainStyledAttributes(styled, StyleableIds.headerStyle);
    if (a != null) {
      final int headerBackground = ContextCompat.getColor(context, a.getResourceId(StyleableIds.headerStyle_background, -1));
      final int titleColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.headerStyle_titleColor, -1));
      // Both colours are read before recycle; the array must not be used after it.
      a.recycle();
      // Both views are looked up in this fragment's own view, so the header must be part of the
      // inflated coach layout.
      view.findViewById(ViewIds.coachHeader).setBackgroundColor(headerBackground);
      ((TextView) view.findViewById(ViewIds.coachHeaderTitle)).setTextColor(titleColor);
    }
  }

  public static CoachNavigationFragment newInstance() {
    // The bundle holds no values; setting it means getArguments returns a bundle rather than null.
    Bundle arguments = new Bundle();
    CoachNavigationFragment fragment = new CoachNavigationFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Lets this fragment take part in the host's options menu.
    setHasOptionsMenu(true);
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(ResourceIds3.fragmentCoachNavigation, container, false);
  }

  /**
   * Protected so a subclass can supply its own entries, as long as onClick still matches their
   * ids.
   */
  protected Fragment createSectionsFragment() {
    // The first entry is the section header. onClick matches on the same string ids, so entries
    // and branches must stay in step.
    NavigationSectionDataItem[] items = new NavigationSectionDataItem[]{
        new NavigationSectionDataItem(StringIds.coachSectionHeader, false, true),
        new NavigationSectionDataItem(StringIds.coachCockpit, 0, 0, false, this),
        new NavigationSectionDataItem(StringIds.coachChat, 0, 0, false, this),
        new NavigationSectionDataItem(StringIds.coachGoals, 0, 0, false, this)
    };
    return CapsuleListFragment.newInstance(items);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The host activity must be an AppCompatActivity or this cast fails.
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // The title is set only when the host activity actually has a support action bar.
    if (actionBar != null) {
      actionBar.setTitle(StringIds.coachTitle);
    }
    // replace swaps out whatever sits in the sections container, so recreating the view does not
    // stack a second list.
    FragmentTransactions.commitSafely(
        getChildFragmentManager().beginTransaction().replace(
            ViewIds.sectionsContainer,
            createSectionsFragment()
        )
    );
    // Runs after the child transaction is queued and uses only this fragment's own header views.
    applyHeaderStyle(view);
    // This class is passed as both tracking arguments.
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
        TrackingState.of(CoachNavigationFragment.class, CoachNavigationFragment.class)
    );
  }

  @Override
  public void onClick(View view) {
    // The clicked view's id is compared with string ids; an id matching no branch does nothing.
    int id = view.getId();
    if (id == StringIds.coachCockpit) {
      CockpitNavigator.getInstance().open(getActivity());
    } else if (id == StringIds.coachChat) {
      // Chat opens across all coach categories, with null as the last argument.
      CoachChatActivity.startWithTracking(getActivity(), Category.ALL_COACH_CATEGORIES, null);
    } else if (id == StringIds.coachGoals) {
      // The goals screen opens on the movement category.
      CoachGoalsUnifiedViewActivity.startForCategory(getActivity(), Category.MOVEMENT);
    } else if (id == StringIds.coachMore) {
      ActivityWithArrowBack.start(getActivity(), 43971);
    }
  }
}
