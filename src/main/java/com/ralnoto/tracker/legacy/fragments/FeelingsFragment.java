/*
 * Shows the quality-of-life questions as a list with a header and a submit footer, and saves the
 * answers. The base class is handed a map from result type to callback, so a MeFeelingsResult
 * fills the adapter and a Feelings result confirms a save. The adapter's completion listener
 * enables the submit button. A click posts the adapter's current answers, and a successful save
 * stores them in preferences and closes the host activity.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.adapters.FeelingsAdapter;
import com.ralnoto.tracker.legacy.databinding.ScreenMeQualityOfLifeQuestionsBinding;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.Map;

public class FeelingsFragment extends BaseDataFragment<ScreenMeQualityOfLifeQuestionsBinding> {
    private ListView listView;
    private View footerView;

    private FeelingsAdapter feelingsAdapter;

    @Override
    protected int getLayoutId() {
        return ResourceIds3.list;
    }

    @Override
    protected void registerHandlers(Map<Class<?>, ResultCallback> handlers) {
        // Each key has to match the class passed to subscribeRequest, as the Feelings key does for
        // the post sent from submitClickListener.
        handlers.put(MeFeelingsResult.class, loadFeelingsCallback);
        handlers.put(Feelings.class, saveFeelingsCallback);
    }

    @Override
    protected void setupViews(View rootView) {
        // Assumes the host is an AppCompatActivity, since any other host makes this cast throw.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(StringIds.feelingsTitle);
        }
        listView = (ListView) rootView.findViewById(ViewIds.fragment_list_view);
        // The footer is kept in a field because the adapter listener and the save callback both
        // look up the submit button inside it.
        footerView = LayoutInflater.from(getActivity()).inflate(ResourceIds3.feelings_listview_footer, null);
        footerView.findViewById(ViewIds.submitButton).setOnClickListener(submitClickListener);
        listView.addHeaderView(LayoutInflater.from(getActivity()).inflate(ResourceIds3.feelings_listview_header, null));
        listView.addFooterView(footerView);
        feelingsAdapter = new FeelingsAdapter(getActivity(), adapterListener);
        listView.setAdapter(feelingsAdapter);
    }

    private View.OnClickListener submitClickListener = (view) -> {
        openSettings();
        // Sends whatever answers the adapter holds at click time, and the reply reaches
        // saveFeelingsCallback through the Feelings.class key.
        subscribeRequest(ApiService.getInstance().postFeelings(feelingsAdapter.getFeelings()), Feelings.class);
    };

    private FeelingsAdapter.OnCompleteListener adapterListener = new FeelingsAdapter.OnCompleteListener() {
        @Override
        public void onComplete() {
            // The submit button is enabled only here, and saveFeelingsCallback disables it again
            // after a save.
            footerView.findViewById(ViewIds.submitButton).setEnabled(true);
        }
    };

    private ResultCallback loadFeelingsCallback = new ResultCallback<MeFeelingsResult>() {
        @Override
        public void onResult(MeFeelingsResult result) {
            // Only the first element of the result's data is used, for both preferences and the
            // adapter, so the list must hold at least one entry or get(0) throws.
            new AppPreferences(getActivity()).saveQualityOfLifeAnswers(result.getData().get(0));
            resetState();
            feelingsAdapter.setFeelings(result.getData().get(0));
            feelingsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onComplete() {
        }
    };

    private ResultCallback<Feelings> saveFeelingsCallback = new ResultCallback<Feelings>() {
        @Override
        public void onResult(Feelings result) {
            resetState();
            showToast(StringIds.feelingsSaved);
            footerView.findViewById(ViewIds.submitButton).setEnabled(false);
            // The answers stored here are the ones returned in the save response, not read back
            // from the adapter.
            new AppPreferences(getActivity()).saveQualityOfLifeAnswers(result);
            feelingsAdapter.notifyDataSetChanged();
            // Finishing the host ends the screen right after the saved answers are written to
            // preferences.
            getActivity().finish();
        }

        @Override
        public void onComplete() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables options-menu callbacks for this fragment, and onPrepareOptionsMenu only passes
        // them on to the superclass.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
