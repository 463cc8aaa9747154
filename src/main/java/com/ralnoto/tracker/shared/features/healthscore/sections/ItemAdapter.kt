/*
 * Shows a mixed list of section items in a RecyclerView, choosing a view holder by each item's
 * runtime type. getItemViewType turns an item into an integer key with classHash().
 * onCreateViewHolder maps that key back to a type by finding a matching item in the current list.
 * onBindViewHolder then casts the holder and passes the item's data, plus any shared theme, link
 * or image service, to it. The list and both click callbacks are plain mutable properties that the
 * caller sets, and the callbacks must be set before holders are created.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.core.classHash
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.browse.adapter.ProgramsSectionViewHolder
import com.ralnoto.tracker.shared.features.browse.model.ProgramsCollectionUiModel
import com.ralnoto.tracker.shared.features.articles.model.ArticleList
import com.ralnoto.tracker.shared.features.articles.section.presentation.ArticleViewHolder
import com.ralnoto.tracker.shared.features.videoprograms.ui.FeedItem
import com.ralnoto.tracker.shared.features.videoprograms.ui.VideoProgramsViewHolder
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardUiModel
import com.ralnoto.tracker.shared.features.dashboard.list.DashboardViewHolder
import com.ralnoto.tracker.shared.features.goals.section.EmptyGoalViewHolder
import com.ralnoto.tracker.shared.features.goals.section.GoalViewHolder
import com.ralnoto.tracker.shared.features.revelation.action.CallbackAction
import com.ralnoto.tracker.shared.features.revelation.action.LinkAction
import com.ralnoto.tracker.shared.features.trackers.ui.TrackerConnectionViewHolder
import com.ralnoto.tracker.shared.features.trackers.ui.TrackersWarningViewHolder
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackerConnectionUiModel
import com.ralnoto.tracker.shared.features.trackerconnection.ui.TrackersWarningUiModel
import com.ralnoto.tracker.shared.features.body.models.BodyTitleUiModel
import com.ralnoto.tracker.shared.features.body.models.BodyValueUiModel
import com.ralnoto.tracker.shared.features.body.viewholders.BodyTitleViewHolder
import com.ralnoto.tracker.shared.features.body.viewholders.BodyValueViewHolder
import com.ralnoto.tracker.shared.features.diet.options.card.DietOptionsUiModel
import com.ralnoto.tracker.shared.features.diet.options.card.DietOptionsViewHolder
import com.ralnoto.tracker.shared.features.smokinghabits.ui.SmokingHabitsCardUiModel
import com.ralnoto.tracker.shared.features.smokinghabits.ui.SmokingHabitsCardViewHolder
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryUiModel
import com.ralnoto.tracker.shared.features.subscore.ui.SubcategorySummaryViewHolder
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.SleepSummaryViewHolder
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.TitleWithButtonViewHolder
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary.SleepSummaryUiModel
import com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary.TitleWithButtonUiModel
import sections.model.ActionItem
import sections.model.IconItem
import sections.model.LinkItem
import sections.model.MessageItem
import sections.model.SectionItem
import sections.model.TitleItem
import sections.viewholder.ActionSectionViewHolder
import sections.viewholder.LinkSectionViewHolder
import sections.viewholder.ProgressViewHolder
import sections.viewholder.SpannableViewHolder
import sections.viewholder.TitleViewHolder

/**
 * The three constructor services are held only so they can be passed on to holders: the theme
 * manager goes to the subcategory summary. The resolver goes to link and goal holders. The image
 * loader goes to the goal, article, video programs and programs section holders.
 */
open class ItemAdapter(
  private val brandManager: ThemeManager,
  private val deeplinkingResolver: IntentResolver,
  private val imageDownloadService: ImageLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Positions index straight into this list, and onCreateViewHolder searches it by view type. The
   * setter has no custom logic, so RecyclerView picks up a new list only after one of the
   * adapter's notify methods is called.
   */
  var items = listOf<SectionItem>()
  /**
   * The current value is passed into ProgramsSectionViewHolder.create, so reassigning this later
   * does not change holders that already exist.
   */
  var onTextClick: (text: String) -> Unit = NoOpTextHandler
  /**
   * Passed into SubcategorySummaryViewHolder.create at creation time, so it must be set before the
   * list is first laid out to reach those holders.
   */
  var onCategoryClick: (category: Category) -> Unit = NoOpCategoryHandler

  override fun getItemCount(): Int = items.size

  override fun getItemViewType(position: Int): Int {
    // The key is whatever classHash() returns for the item. onCreateViewHolder must be able to
    // find an item in items that returns the same value.
    return items[position].classHash()
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    // This when is a statement, so an item of a type not listed here is left unbound without
    // error. Each safe cast means a holder of an unexpected class is also skipped rather than
    // throwing.
    when (item) {
      is TitleItem -> (holder as? TitleViewHolder)?.titleView?.text = item.title
      is LinkItem -> (holder as? LinkSectionViewHolder)?.bind(
        item.title,
        item.link,
        deeplinkingResolver
      )
      is ActionItem -> (holder as? ActionSectionViewHolder)?.bind(item.title, item.action)
      is MessageItem -> (holder as? SpannableViewHolder)?.bind(
        item.messageFull,
        item.messageActionPart,
        item.action
      )
      is SubcategorySummaryUiModel -> (holder as? SubcategorySummaryViewHolder)?.bind(
        item,
        brandManager
      )
      is LinkAction -> (holder as? GoalViewHolder)?.bind(
        item,
        imageDownloadService,
        deeplinkingResolver
      )
      is CallbackAction -> (holder as? EmptyGoalViewHolder)?.bind(item)
      is ArticleList -> (holder as? ArticleViewHolder)?.bind(item, imageDownloadService)
      is TrackerConnectionUiModel -> (holder as? TrackerConnectionViewHolder)?.bind(item)
      is TrackersWarningUiModel -> (holder as? TrackersWarningViewHolder)?.bind(item)
      is IconItem -> (holder as? ProgressViewHolder)?.bind(
        item.firstDrawableRes,
        item.secondDrawableRes,
        item.centered
      )
      is BodyValueUiModel -> (holder as? BodyValueViewHolder)?.bind(item)
      is BodyTitleUiModel -> (holder as? BodyTitleViewHolder)?.bind(item)
      is DashboardUiModel -> (holder as? DashboardViewHolder)?.bind(item)
      is TitleWithButtonUiModel -> (holder as? TitleWithButtonViewHolder)?.bind(item)
      is SleepSummaryUiModel -> (holder as? SleepSummaryViewHolder)?.bind(item)
      is SmokingHabitsCardUiModel -> (holder as? SmokingHabitsCardViewHolder)?.bind(item)
      is DietOptionsUiModel -> (holder as? DietOptionsViewHolder)?.bind(item)
      is FeedItem -> (holder as? VideoProgramsViewHolder)?.bind(item, imageDownloadService)
      is ProgramsCollectionUiModel -> (holder as? ProgramsSectionViewHolder)?.bind(item)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // This is a linear scan that returns the first item with this key. For example, with items
    // [TitleItem, LinkItem, TitleItem] and the TitleItem key, it finds element 0 and creates a
    // TitleViewHolder. If the list changed so that no item has the key, the result is null and the
    // else branch throws.
    val item = items.firstOrNull { it.classHash() == viewType }
    // Branches are tested top to bottom, so an item that is an instance of several listed types
    // takes the first match. The branch order here mirrors onBindViewHolder, so the created holder
    // is the one that bind expects.
    return when (item) {
      is TitleItem -> TitleViewHolder.create(parent)
      is LinkItem -> LinkSectionViewHolder.create(parent)
      is ActionItem -> ActionSectionViewHolder.create(parent)
      is MessageItem -> SpannableViewHolder.create(parent)
      is SubcategorySummaryUiModel -> SubcategorySummaryViewHolder.create(
        parent,
        onCategoryClick
      )
      is LinkAction -> GoalViewHolder.create(parent)
      is CallbackAction -> EmptyGoalViewHolder.create(parent)
      is ArticleList -> ArticleViewHolder.create(parent)
      is TrackerConnectionUiModel -> TrackerConnectionViewHolder.create(parent)
      is TrackersWarningUiModel -> TrackersWarningViewHolder.create(parent)
      is IconItem -> ProgressViewHolder.create(parent)
      is BodyValueUiModel -> BodyValueViewHolder.create(parent)
      is BodyTitleUiModel -> BodyTitleViewHolder.create(parent)
      is DashboardUiModel -> DashboardViewHolder.create(parent)
      is TitleWithButtonUiModel -> TitleWithButtonViewHolder.create(parent)
      is SleepSummaryUiModel -> SleepSummaryViewHolder.create(parent)
      is SmokingHabitsCardUiModel -> SmokingHabitsCardViewHolder.create(parent)
      is DietOptionsUiModel -> DietOptionsViewHolder.create(parent)
      is FeedItem -> VideoProgramsViewHolder.create(parent)
      is ProgramsCollectionUiModel -> ProgramsSectionViewHolder.create(
        parent,
        imageDownloadService,
        onTextClick
      )
      // No item of the requested view type is present
      else -> throw NoWhenBranchMatchedException()
    }
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    // Once the base recycling work is done, any holder that implements Action gets onAction()
    // called; other holders are untouched.
    super.onViewRecycled(holder)
    (holder as? Action)?.onAction()
  }

  /**
   * A default that does nothing, so onTextClick always holds a callable value even if the caller
   * never sets one.
   */
  private object NoOpTextHandler : (String) -> Unit {
    private fun ignoreText(text: String) {}
    override fun invoke(p1: String) = ignoreText(p1)
  }

  /**
   * The same do-nothing default for onCategoryClick. Invoking it ignores the category it receives.
   */
  private object NoOpCategoryHandler : (Category) -> Unit {
    private fun ignoreCategory(text: Category) {}
    override fun invoke(p1: Category) = ignoreCategory(p1)
  }
}
