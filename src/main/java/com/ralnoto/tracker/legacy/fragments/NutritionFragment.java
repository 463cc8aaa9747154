/*
 * Shows the user's nutrition health-score chart next to a list of recent nutrition answers that
 * can be edited in place. onCreateView attaches a bar-chart child and builds source by zipping a
 * nutrition query with a health-score query into one pair. It then calls refresh, which cancels
 * any earlier request and subscribes afresh. Each pair fills the chart, the last-entry summary and
 * the answer adapter on the main thread. An edited answer is saved locally as an unsynced
 * Nutrition record and an upload task is scheduled; a later UpdateNutritionEvent lets the adapter
 * fill in the returned result.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.adapters.NutritionAnswerAdapter;
import com.ralnoto.tracker.legacy.holders.HealthScoreNutritionPair;
import com.ralnoto.tracker.legacy.holders.NutritionAnswer;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.NutritionDatum;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateNutritionEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NutritionUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.view.CheckYourCoachView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NutritionFragment extends Fragment {

  private RecyclerView recyclerView;
  private TextView summaryView;
  private View summaryContainer;
  private CheckYourCoachView coachView;
  /**
   * Chart child whose query parameters shape the health-score request, so it is created before
   * source is built.
   */
  private BarChartFragment scoreFragment;
  /**
   * Null until a response carries nutrition data; the update handler does nothing while it is
   * null.
   */
  private NutritionAnswerAdapter adapter;
  private ProgressBar progressBar;
  /**
   * Latest request, removed and thereby disposed by refresh before a new one starts.
   */
  private Disposable nutritionSubscription;
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Receives edits from the answer list; both callbacks record the question tag, the value and the
   * current UTC time under the answer's url.
   */
  private NutritionAnswerAdapter.AnswerListener adapterListener = new NutritionAnswerAdapter.AnswerListener() {
    @Override
    public void onNumberAnswered(final String url, String tag, Double value) {
      save(url, builder -> {
        builder.q(tag, value);
        builder.time(DateUtil.formatNowUtc());
      });
    }

    @Override
    public void onBooleanAnswered(final String url, String tag, Boolean value) {
      save(url, builder -> {
        builder.q(tag, value);
        builder.time(DateUtil.formatNowUtc());
      });
    }

    // Builds and stores one record with self set to the answer's url and synced false, then
    // schedules the upload task.
    private void save(String self, @NonNull Consumer<Nutrition.Builder> consumer) {
      final Nutrition.Builder builder = new Nutrition.Builder();

      // Consumer.accept may throw a checked Exception; a failure is logged and the builder,
      // possibly only partly filled, is still saved.
      try {
        consumer.accept(builder);
      } catch (Exception e) {
        ErrorReporter.logException(e);
      }

      builder.self(self);
      builder.synced(false);
      LegacyDbUtils.saveModel(builder.build());
      // Scheduled after every save, so each answer leads to its own scheduling call.
      TaskManager.schedule(getActivity(), TaskFactory.createTask("UPLOAD_NUTRITION_TASK"));
    }
  };
  /**
   * Zipped nutrition and health-score requests built in onCreateView; each refresh subscribes to
   * it again.
   */
  private Observable<HealthScoreNutritionPair> source;

  /**
   * Runs the zipped requests on ApiManager's scheduler and handles results on the main thread; zip
   * emits a pair only once both requests have produced a value.
   */
  private Disposable fetchNutrition() {
    return source
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(
            new DisposableObserver<HealthScoreNutritionPair>() {
              @Override
              public void onNext(HealthScoreNutritionPair pair) {
                final List<DatumHealthScores> datums = pair.getHealthScore().getData();
                // Everything below depends on health-score data; without it the list stays hidden
                // even if nutrition data came back.
                if (StringUtils.hasItems(datums)) {
                  List<HealthScoreItem> items =
                      ChartDataFactory.fromHealthScores(datums, DatumHealthScores.Type.NUTRITION);

                  scoreFragment.setData(items);
                  recyclerView.setVisibility(View.VISIBLE);
                  final List<NutritionDatum> datumNutrition = pair.getNutrition().getData();
                  if (StringUtils.hasItems(datumNutrition)) {
                    // buildAnswers turns the nutrition records into list answers; the first
                    // answer's date becomes the last-entry summary.
                    List<NutritionAnswer> answers = NutritionUtils.buildAnswers(datumNutrition, 10);
                    NutritionAnswer answer =
                        StringUtils.firstOrDefault(
                            answers,
                            null);
                    // firstOrDefault yields null when there are no answers, leaving the summary
                    // hidden as refresh left it.
                    if (answer != null) {
                      summaryContainer.setVisibility(View.VISIBLE);
                      Activity activity = getActivity();
                      String summary =
                          DateUtil.formatLocalized(
                              activity.getString(StringIds.lastEntryDateFormat),
                              answer.getDate());
                      summaryView.setText(summary);
                    }
                    // The coach prompt is hidden once there are answers, and a new adapter
                    // replaces any earlier one.
                    coachView.setVisibility(View.GONE);
                    adapter = new NutritionAnswerAdapter(
                        answers,
                        getActivity().getString(StringIds.answerTitle),
                        getActivity().getString(StringIds.answerYes),
                        getActivity().getString(StringIds.answerNo),
                        adapterListener);
                    recyclerView.setAdapter(adapter);
                  }
                  // Also runs when nutrition data is empty, reattaching the adapter from an
                  // earlier load, or null on the first load.
                  recyclerView.setAdapter(adapter);
                } else {
                  // Without scores the recycler stays hidden from refresh and the summary is
                  // hidden again.
                  scoreFragment.showNoDataMessage(StringIds.noData);
                  summaryContainer.setVisibility(View.GONE);
                }
              }

              @Override
              public void onError(Throwable e) {
                // Hides the progress bar on failure as onComplete does on success; the retry
                // action reloads through refresh.
                progressBar.setVisibility(View.GONE);
                scoreFragment.showNoDataMessage(StringIds.noData);
                ApiErrorUtils.handleGenericError(e,
                    getView(),
                    view -> {
                      refresh();
                    });
              }

              @Override
              public void onComplete() {
                progressBar.setVisibility(View.GONE);
              }
            });
  }

  private void refresh() {
    // Shows loading and hides the summary and list, so stale content is not visible while the new
    // pair is awaited.
    scoreFragment.showNoDataMessage(StringIds.loading);
    summaryContainer.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
    if (nutritionSubscription != null) {
      // CompositeDisposable.remove disposes the old request, so its late response cannot overwrite
      // the new one.
      disposables.remove(nutritionSubscription);
    }
    nutritionSubscription = fetchNutrition();
    disposables.add(nutritionSubscription);
  }

  /**
   * Sets up views and the chart child, then builds source and loads; scoreFragment must exist
   * before source is built because its query parameters are read at that point.
   */
  @Nullable
  @Override
  @SuppressLint("CommitTransaction")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(ResourceIds3.fragmentNutrition, container, false);
    setHasOptionsMenu(true);
    // The data layout starts hidden when the inflated view has one.
    View chartView = view.findViewById(ViewIds.dataLayout);
    if (chartView != null) {
      chartView.setVisibility(View.GONE);
    }
    View summaryLayoutView = view.findViewById(ViewIds.summaryLayout);
    summaryView = summaryLayoutView.findViewById(ViewIds.summaryText);
    summaryContainer = summaryLayoutView.findViewById(ViewIds.summaryContainer);
    recyclerView = view.findViewById(ViewIds.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL,
        false));
    // Turns off nested scrolling, so the list does not scroll on its own inside an enclosing
    // scrolling parent.
    recyclerView.setNestedScrollingEnabled(false);
    coachView = view.findViewById(ViewIds.checkYourCoachView);
    progressBar = view.findViewById(ViewIds.progressBar);
    scoreFragment = BarChartFragment.newInstance();
    // onCreateView can run again on the same instance; disposing cancels requests tied to the old
    // views, and a fresh composite is needed because a disposed one disposes anything added later.
    disposables.dispose();
    disposables = new CompositeDisposable();
    FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction()
        .replace(ViewIds.scoreChartContainer,
            scoreFragment,
            BarChartFragment.class.getSimpleName()));
    Map<String, String> params = new HashMap<>();
    params.put("before", DateUtil.formatTomorrow());
    params.put("limit", String.valueOf(50));
    // zip pairs the nutrition result with the health-score result into one
    // HealthScoreNutritionPair; the lambda's first argument is the nutrition payload.
    source = Observable.zip(ApiService.getInstance().getNutritions(params),
        ApiService.getInstance().getCurrentHealthScores(scoreFragment.getQueryParams()),
        (payloadPagination, healthScoreResult) -> new HealthScoreNutritionPair(healthScoreResult,
            payloadPagination));

    // Drops any pending sticky nutrition update, since this load fetches fresh data anyway.
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(UpdateNutritionEvent.class);
    refresh();
    return view;
  }

  @Override
  public void onDestroy() {
    disposables.clear();
    disposables.dispose();
    super.onDestroy();
  }

  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.menuRefresh) {
      refresh();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    // Blocking descendant focus keeps an answer field from taking focus again while the screen is
    // paused.
    recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    final Activity activity = getActivity();
    // Whatever view has focus, inside the list or not, loses it and the keyboard is hidden.
    final View focusedView = activity.getCurrentFocus();
    if (focusedView != null) {
      ViewUtils.hideKeyboard(focusedView);
      focusedView.clearFocus();
    }
    super.onPause();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.findItem(ViewIds.menuExtraAction).setVisible(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
    // Lets the list's fields take focus again, undoing onPause.
    recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Events posted while stopped are not received; the sticky nutrition update is cleared in
    // onCreateView.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(UpdateNutritionEvent event) {
    // Ignored until an adapter exists, that is until a load returned nutrition data.
    if (adapter != null) {
      final PostNutritionResult result = event.getPostNutritionResult();
      try {
        // The result's self link is passed with the result to fillAnswer; without one nothing is
        // filled.
        String url = LinkUrl.findRelativeUrl(result.getLinks(), "self");
        if (url != null) {
          adapter.fillAnswer(url, result);
        }
      } catch (RuntimeException e) {
        ErrorReporter.logException(e);
      }
    }
  }
}
