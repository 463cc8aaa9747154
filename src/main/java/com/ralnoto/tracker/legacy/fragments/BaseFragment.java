package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Base of the plain legacy fragments: inflates the layout the subclass names in getLayoutId().
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Shows the title on the host screen's toolbar.
     */
    protected void setToolbarTitle(@StringRes int titleId) {
        getActivity().setTitle(titleId);
    }

    /**
     * Shows the given text as the title on the host screen's toolbar.
     */
    protected void setToolbarTitle(String title) {
        getActivity().setTitle(title);
    }
}
