/*
 * Screen listing the articles of one theme. The theme key and an optional title arrive as intent
 * extras, and optional preloaded articles and a category name are shown at once. loadData fetches
 * the theme's categories, joins their origin ids and requests the articles for them, sorting the
 * result newest first into ArticlesAdapter. When no title was passed, it also fetches the theme
 * and shows its name. Both requests are held in a CompositeDisposable that onDestroy clears, and
 * errors offer a retry that runs refresh.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.parceler.Parcels;

public class SingleArticleCategoryActivity extends HomeUpActivity implements Refreshable {

  /**
   * Extra keys; onCreate reads categoryKeyExtra and articlesExtra, but neither start nor
   * createIntent puts them.
   */
  public static String categoryKeyExtra = "ARTICLE_CATEGORY_KEY";
  public static String articlesExtra = "ARTICLES_KEY";
  public static String themeKeyExtra = "ARTICLE_THEME_KEY";
  public static String titleExtra = "ARTICLES_TITLE";
  private RecyclerView recyclerView;
  private ArticlesAdapter adapter;
  private ProgressBar progressBar;
  private CompositeDisposable disposables;
  /**
   * Theme key from the intent; without it, loadData only logs an error.
   */
  private String themeKey;
  /**
   * Title from the intent or, failing that, the fetched theme name; null means the name still has
   * to be fetched.
   */
  private String title;

  /**
   * The adapter is created here so it exists before onCreate attaches it and sets any preloaded
   * articles.
   */
  public SingleArticleCategoryActivity() {
    disposables = new CompositeDisposable();
    adapter = new ArticlesAdapter(new ArrayList<>());
  }

  private void showResults() {
    progressBar.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Chains two requests: first the theme's categories, then the articles for their origin ids
   * joined by PagedRequests.joinIds. When this request ends, whether it succeeded or failed, the
   * progress bar is hidden and the list is shown.
   */
  private Disposable loadCategoryArticles() {
    final SingleArticleCategoryActivity activity = this;
    return ApiService.getInstance()
        .getArticleCategories(themeKey).flatMap(articleCategories -> {
          List<String> ids = new LinkedList<>();
          for (ArticleCategory category : StringUtils.nonNullList(articleCategories)) {
            ids.add(category.getOriginId());
          }
          return ApiService.getInstance().getArticlesByCategory(PagedRequests.joinIds(ids));
        })
        .compose(PagedRequests.ioToMain())
        .doOnTerminate(activity::showResults)
        .subscribe(this::showArticles, this::showArticlesError);
  }

  private Disposable loadThemeName() {
    return ApiService.getInstance().getArticleTheme(themeKey)
        .compose(PagedRequests.ioToMain())
        .subscribe(this::showThemeName, this::showThemeError);
  }

  /**
   * Sorts in place, then replaces the adapter's list; the whole list is redrawn, since old and new
   * contents are not compared.
   */
  private void showArticles(List<Article> articles) throws Exception {
    ArticleSorter.sortByCreationDate(articles);
    adapter.setArticles(articles);
    adapter.notifyDataSetChanged();
  }

  private void showArticlesError(Throwable throwable) throws Exception {
    ApiErrorUtils.handleGenericError(throwable, recyclerView, this::retryArticles);
  }

  private void showThemeName(NullableBox<ArticleTheme> articleCategoryName) throws Exception {
    // The box may hold no theme; the title changes only when a non-empty name comes back, and
    // otherwise the current title stays.
    if (articleCategoryName.value != null && !TextUtils
        .isEmpty(articleCategoryName.value.getName())) {
      title = articleCategoryName.value.getName();
      setTitleText(title);
    }
  }

  private void showThemeError(Throwable throwable) throws Exception {
    ApiErrorUtils.handleGenericError(throwable, recyclerView, this::retryTheme);
  }

  /**
   * Both retries run refresh, which reloads the articles and, while no title is known, the theme
   * name.
   */
  private void retryArticles(View v) {
    refresh();
  }

  private void retryTheme(View v) {
    refresh();
  }

  private void showLoading() {
    progressBar.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
  }

  /**
   * The key passed as categoryKey is stored under themeKeyExtra, so it becomes the theme key.
   */
  public static void start(Context context, String categoryKey, String title) {
    Intent intent = new Intent(context, SingleArticleCategoryActivity.class);
    intent.putExtra(themeKeyExtra, categoryKey);
    intent.putExtra(titleExtra, title);
    context.startActivity(intent);
  }

  /**
   * No title extra is set, so the screen fetches and shows the theme name.
   */
  public static Intent createIntent(Context context, String categoryKey) {
    Intent intent = new Intent(context, SingleArticleCategoryActivity.class);
    intent.putExtra(themeKeyExtra, categoryKey);
    return intent;
  }

  private void loadData() {
    // Returns before showLoading, so the progress bar and list keep their layout state.
    if (themeKey == null) {
      ErrorReporter.logError("SingleArticleCategoryActivity",
          "'categoriesThemeKey' should not be null");
      return;
    }
    showLoading();
    // The theme name is only fetched when no title was passed in
    if (title == null) {
      disposables.add(loadThemeName());
    }
    // New requests join the composite, which holds every request added since creation until
    // onDestroy clears it.
    disposables.add(loadCategoryArticles());
  }

  @Override
  protected int getTitleId() {
    return StringIds.articles_title;
  }

  @Override
  public void refresh() {
    loadData();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ViewGroup container = findViewById(ViewIds.content_container);

    getLayoutInflater().inflate(LayoutIds.single_article_categories_layout, container, true);

    recyclerView = findViewById(ViewIds.articles_list);
    progressBar = findViewById(ViewIds.progress_bar);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);

    Intent intent = getIntent();

    if (intent != null) {
      // The category name is shown first and is replaced below when a title extra is also present.
      String categoryName = intent.getStringExtra(categoryKeyExtra);
      if (categoryName != null) {
        setTitleText(categoryName);
      }

      Parcelable parcelArticles = intent.getParcelableExtra(articlesExtra);
      if (parcelArticles != null) {
        // Preloaded articles appear at once; the request started by loadData replaces them when it
        // succeeds.
        List<Article> articles = Parcels.unwrap(parcelArticles);
        if (articles != null) {
          adapter.setArticles(articles);
          adapter.notifyDataSetChanged();
        }
      }

      String title = intent.getStringExtra(titleExtra);
      this.title = title;

      if (title != null) {
        setTitleText(title);
      }

      themeKey = intent.getStringExtra(themeKeyExtra);

      // Runs only when the intent is present; the analytics event below is sent either way.
      loadData();
    }
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SINGLE_ARTICLE_CATEGORY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.single_article_category_screen_name)));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.refresh_menu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // clear disposes every added request, so no callback reaches the views after destruction.
    disposables.clear();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    }
    if (id == ViewIds.action_refresh) {
      refresh();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected int getDrawerPosition() {
    return 1;
  }

  /**
   * A raw RecyclerView.Adapter, so onBindViewHolder casts the holders made in onCreateViewHolder
   * back to ArticleCardViewHolder.
   */
  private class ArticlesAdapter extends RecyclerView.Adapter {

    private List<Article> articles;

    ArticlesAdapter(@NonNull List<Article> articles) {
      this.articles = articles;
    }

    @Override
    public int getItemCount() {
      return articles.size();
    }

    public void setArticles(List<Article> articles) {
      this.articles = articles;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final ArticleCardViewHolder articleCardViewHolder = (ArticleCardViewHolder) holder;
      Article article = articles.get(position);
      // The adapter position becomes part of the image tag, so rebinding at the same position
      // reuses the same tag.
      articleCardViewHolder.bind(article, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      ArticleCardViewHolder articleCardViewHolder = new ArticleCardViewHolder(
          layoutInflater.inflate(LayoutIds.article_card_item, parent, false),
          "ARTICLE_IMAGE_LOAD_TAG");
      // Compact mode puts each article's title into the category view and shows no category.
      articleCardViewHolder.setCompactMode();
      return articleCardViewHolder;
    }
  }
}
