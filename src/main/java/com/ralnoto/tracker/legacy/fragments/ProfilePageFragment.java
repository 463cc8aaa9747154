/*
 * Base for profile page fragments that expose an optional header fragment, for which getHeader may
 * return null, and the fragments for their tabs.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class ProfilePageFragment extends Fragment {
    @Nullable public abstract UserHeaderFragment getHeader();
    public abstract List<Fragment> getTabFragments();
}
