/*
 * Hosts one bulls-eye view inflated from a layout and lets callers push four directional values
 * into it. The values reach the view only after onCreateView has stored the inflated root; calls
 * made before that, or when the layout lacks the view, do nothing.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.BullsEyeView;

public class BullsEyeFragment extends Fragment {


    private View view;

    public BullsEyeFragment() {
        // Required empty public constructor
    }

    public static BullsEyeFragment newInstance() {
        Bundle args = new Bundle();
        BullsEyeFragment fragment = new BullsEyeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBullsEyeValues(int left, int top, int right, int bottom) {
        if (view != null) {
            BullsEyeView bullsEyeView = view.findViewById(ViewIds.bullsEye);
            if(bullsEyeView != null) {
                bullsEyeView.setValueLeft(left);
                bullsEyeView.setValueTop(top);
                bullsEyeView.setValueRight(right);
                bullsEyeView.setValueBottom(bottom);
                // Asks for one redraw after all four setters, so the view repaints with the new
                // values together.
                bullsEyeView.invalidate();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the root unattached so the fragment manager adds it to container
        // itself; the root is kept for later lookups by setBullsEyeValues.
        view = inflater.inflate(ResourceIds3.fragmentBullsEye, container, false);
        return view;
    }


}
