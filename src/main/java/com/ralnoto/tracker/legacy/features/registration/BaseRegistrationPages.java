/*
 * Keeps a registration pager's pages in an array that is sized once from getFragmentCount when the
 * object is built, with every slot null at first. Callers can look up a page by its position or by
 * the tag it was added under.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class BaseRegistrationPages implements FragmentPagerSource {

    protected Fragment[] fragments;

    public BaseRegistrationPages() {
        fragments = new Fragment[getFragmentCount()];
    }

    @Override
    public int indexOfTitle(String pageTitle) {
        // Null slots are skipped and only the fragment's tag is compared, so the first tagged
        // match wins and -1 means no match.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (fragments[i].getTag() != null && fragments[i].getTag().equals(pageTitle)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    @NonNull
    public Fragment[] getFragments() {
        return fragments;
    }

    @Override
    @NonNull
    public Fragment getFragment(int index) {
        // Bounds come from getFragmentCount, not the array length. A slot that is still empty
        // comes back as null.
        if (index < 0 || index >= getFragmentCount()) {
            throw new IllegalArgumentException("Wrong position");
        }
        return fragments[index];
    }
}
