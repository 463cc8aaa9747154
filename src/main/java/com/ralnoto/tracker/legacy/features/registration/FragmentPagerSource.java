package com.ralnoto.tracker.legacy.features.registration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Positions run from 0 to getFragmentCount() - 1; indexOfTitle looks up by fragment tag, as its
 * parameter says.
 */
public interface FragmentPagerSource {

    int getFragmentCount();

    /**
     * @param position the index of the fragment to get.
     * @return the fragment at the specified position
     */
    @NonNull
    Fragment getFragment(int position);

    /**
     * @return all fragments
     */
    Fragment[] getFragments();

    /**
     * @param tag the fragment's tag to look for
     * @return the fragment's index in this source
     */
    int indexOfTitle(String tag);
}
