/*
 * Base class for settings screens, each of which must return its UserHeaderFragment navigator from
 * getNavigator.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;

public abstract class SettingsBaseFragment extends BaseFragment {

  public abstract UserHeaderFragment getNavigator();
}
