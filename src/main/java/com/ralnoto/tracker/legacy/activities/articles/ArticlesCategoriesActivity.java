/*
 * Screen listing article categories and articles grouped by theme. loadCategories fetches the
 * categories and builds a comma-separated list of distinct origin ids for those with a theme key.
 * It requests articles for those ids and pairs the result with the theme list. Both lists are
 * sorted before showCategories puts them into an ArticlesCategoriesAdapter. Loading runs on
 * onResume and on refresh, with any earlier request disposed first, and the scroll position saved
 * in onStop is handed to the next adapter. Errors go to ApiErrorUtils with a retry that calls
 * refresh.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.HomeUpActivity;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.model.beans.ArticleTheme;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ArticlesCategoriesActivity extends HomeUpActivity implements Refreshable {

  private RecyclerView recyclerView;
  private ProgressBar progressBar;
  private View emptyView;
  /**
   * The current category request; it is disposed before a new one starts and when the activity
   * stops.
   */
  private Disposable requestDisposable;

  /**
   * Static, so the saved position outlives this instance and is passed to the adapter built by any
   * later instance in the same process.
   */
  private static long savedScrollId;

  public static void start(Context context) {
    Intent intent = new Intent(context, ArticlesCategoriesActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getTitleId() {
    return StringIds.articles_title;
  }

  private void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void refresh() {
    // Marks articles as seen through ApiService before reloading the list.
    refreshRemote();
    loadCategories();
  }

  private void onRetryClicked(View view) {
    refresh();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ViewGroup container = findViewById(ViewIds.content_container);

    getLayoutInflater().inflate(LayoutIds.articles_categories_layout, container, true);

    recyclerView = findViewById(ViewIds.articles_categories_list);
    progressBar = findViewById(ViewIds.progress_bar);
    emptyView = findViewById(ViewIds.empty_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    TrackerApplication.getInstance().getAnalytics()
        .trackScreenEvent(ScreenEvent.ARTICLES_CATEGORIES_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.articles_categories_screen_name)));
    // Only the seen time is updated here; the list itself loads in onResume, which follows
    // onCreate.
    refreshRemote();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.refresh_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Neither branch returns early, so super still receives the item in both cases.
    if (id == android.R.id.home) {
      onBackPressed();
    }
    if (id == ViewIds.action_refresh) {
      refresh();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    loadCategories();
  }

  @Override
  protected void onStop() {
    // No adapter exists until a load returns articles, so nothing is saved before that.
    ArticlesCategoriesAdapter adapter = (ArticlesCategoriesAdapter) recyclerView.getAdapter();
    if (adapter != null) {
      savedScrollId = adapter.getSavedPosition();
    }
    super.onStop();
    // Disposing here stops a pending result from reaching the views once the screen is stopped.
    StringUtils.tryAccept(requestDisposable, Disposable::dispose);
  }

  private void loadCategories() {
    showLoading();
    // Disposing the previous request keeps two loads from writing into the views at once.
    StringUtils.tryAccept(requestDisposable, Disposable::dispose);

    final ArticlesCategoriesActivity activity = this;
    requestDisposable =
        CatalogService.getInstance().getArticleCategories(new HashMap<>())
            .flatMap(articleCategories -> {
              // Comma-separated list of distinct origin ids of categories that belong to a theme
              StringBuilder idsBuilder = new StringBuilder();
              for (ArticleCategory articleCategory : articleCategories) {
                String originId = articleCategory.getOriginId();
                // Checks the ids already added by splitting the builder's text, so each origin id
                // appears once. Example: categories with origin ids 7, 9, 7, all with theme keys,
                // give "7,9"; a category without a theme key is skipped.
                if (!Arrays.asList(idsBuilder.toString().split(",")).contains(originId) && !TextUtils
                    .isEmpty(articleCategory.getThemeKey())) {
                  if (!TextUtils.isEmpty(idsBuilder)) {
                    idsBuilder.append(",");
                  }
                  idsBuilder.append(originId);
                }
              }
              // Requests articles with the literal 5 and the joined id string.
              return ApiService.getInstance().getArticles(5, idsBuilder.toString());
            })
            .zipWith(CatalogService.getInstance().getArticleThemes(new HashMap<>()),
                this::buildCategoryData)
            .defaultIfEmpty(new CategoriesResult())
            .compose(PagedRequests.ioToMain())
            .doOnTerminate(activity::hideProgress)
            .subscribe(activity::showCategories,
                activity::showError);
  }

  private CategoriesResult buildCategoryData(List<Article> articles,
      List<ArticleTheme> articleThemes) throws Exception {
    CategoriesResult result = new CategoriesResult();
    // Puts the articles newest first and the themes in their natural order, both sorted in place
    // on the received lists.
    ArticleSorter.sortByCreationDate(articles);
    result.setArticles(articles);
    Collections.sort(articleThemes);
    result.setThemes(articleThemes);
    return result;
  }

  private void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
  }

  private void showCategories(CategoriesResult categoriesResult) {
    // With no articles the list stays hidden from showLoading and only the empty view shows, even
    // when themes were received.
    if (!categoriesResult.getArticles().isEmpty()) {
      recyclerView.setAdapter(
          new ArticlesCategoriesAdapter(categoriesResult.getArticles(), categoriesResult.getThemes(),
              savedScrollId));
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private void showError(Throwable throwable) throws Exception {
    ApiErrorUtils
        .handleGenericError(throwable, recyclerView, this::onRetryClicked);
  }

  @Override
  protected int getDrawerPosition() {
    return 1;
  }

  private void refreshRemote() {
    ApiService.getInstance().updateArticleSeenTimeNow();
  }

  /**
   * Holds the zipped articles and themes; it starts with empty lists, so the default result leads
   * to the empty view.
   */
  private class CategoriesResult {

    private List<ArticleTheme> themes;
    private List<Article> articles;

    private CategoriesResult() {
      themes = new ArrayList<>();
      articles = new ArrayList<>();
    }

    List<ArticleTheme> getThemes() {
      return StringUtils.nonNullList(themes);
    }

    List<Article> getArticles() {
      return StringUtils.nonNullList(articles);
    }

    void setThemes(List<ArticleTheme> themes) {
      this.themes = themes;
    }

    void setArticles(List<Article> articles) {
      this.articles = articles;
    }
  }
}
