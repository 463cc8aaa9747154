/*
 * Shows the locally stored challenge templates and lets the user refresh them from the catalog.
 * Views are bound in onCreateView, and onViewCreated creates the subscription container and
 * adapter, then fills the list from ChallengeTemplateHelper. The create action in the options menu
 * runs a catalog sync; when it finishes, the list is reloaded from the helper. Loading and error
 * states switch which of the list, progress bar and error text is visible. Subscriptions live in
 * one container that is disposed with the view.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.sync.SyncCatalogChallengeTemplateTask;
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CreateChallengeTemplatesFragment extends Fragment {
    @BindView(ViewIds.templatesList)
    RecyclerView templatesList;
    @BindView(ViewIds.progressBar)
    ProgressBar progressBar;
    @BindView(ViewIds.errorTextView)
    TextView errorTextView;

    private Unbinder unbinder;
    /**
     * Created in onViewCreated and disposed in onDestroyView, so it is usable only while the view
     * exists.
     */
    private CompositeDisposable disposables;
    /**
     * The latest sync subscription, kept so that a repeated tap can cancel it.
     */
    private Disposable templatesRequest;
    private ChallengeTemplateAdapter adapter;

    private void setActionBarTitle() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.challengeTemplatesTitle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.menuCreate, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is not invoked and the menu never appears.
        setHasOptionsMenu(true);
        View view = inflater.inflate(LayoutIds.fragmentCreateChallengeTemplates, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing cancels a sync that is still running, so its callbacks do not touch views that
        // are about to be unbound.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.submitAction) {
            errorTextView.setVisibility(View.GONE);
            // Drop a request that is still running before starting a new one
            if (templatesRequest != null) {
                // Removing from the composite also disposes the old subscription, so none of its
                // callbacks run afterwards, including hideLoading. The new request's showLoading
                // covers that state.
                disposables.remove(templatesRequest);
            }
            templatesRequest = new SyncCatalogChallengeTemplateTask().syncThenEmpty()
                    .compose(PagedRequests.ioToMain())
                    .doOnSubscribe(this::showLoading)
                    .doOnTerminate(this::hideLoading)
                    .defaultIfEmpty(new CatalogChallengeTemplateResult())
                    .subscribe(this::onTemplatesReceived, this::showLoadError);
            disposables.add(templatesRequest);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle();
        disposables = new CompositeDisposable();
        templatesList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        // updateTemplateList calls adapter.setTemplates, so the adapter must exist before the
        // first load below.
        adapter = new ChallengeTemplateAdapter();
        templatesList.setAdapter(adapter);
        updateTemplateList();
    }

    private void showLoading(Disposable e) throws Exception {
        templatesList.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() throws Exception {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The emitted value is ignored; the list is always re-read through ChallengeTemplateHelper.
     */
    private void onTemplatesReceived(Object s) throws Exception {
        updateTemplateList();
    }

    private void showLoadError(Throwable e) throws Exception {
        // After a failed sync the list stays hidden, even if it showed templates before.
        templatesList.setVisibility(View.GONE);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(StringIds.loadErrorMessage);
        ErrorReporter.logException(e);
    }

    private void updateTemplateList() {
        List<ChallengeTemplate> templates = ChallengeTemplateHelper.loadTemplates();
        // An empty result reuses the error text view for the empty message. The adapter keeps its
        // previous templates, but the list is hidden.
        if (templates.isEmpty()) {
            errorTextView.setVisibility(View.VISIBLE);
            templatesList.setVisibility(View.GONE);
            errorTextView.setText(StringIds.emptyTemplatesMessage);
        } else {
            errorTextView.setVisibility(View.GONE);
            templatesList.setVisibility(View.VISIBLE);
            adapter.setTemplates(templates);
        }
    }
}
