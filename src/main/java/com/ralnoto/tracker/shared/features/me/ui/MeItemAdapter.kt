/*
 * Turns the items of the Me screen into RecyclerView rows, with one holder class for each item
 * class. The holder is chosen by `onCreateViewHolder`, which maps a view type back to the first
 * item whose `classHash` matches it. `onBindViewHolder` then tests the item's type again and casts
 * the holder with `as?`, so a holder of the wrong class is left unbound rather than crashing. The
 * click callbacks are set from outside, as is `parentActivity`, which must be assigned before any
 * item that uses it is bound.
 */
package com.ralnoto.tracker.shared.features.me.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.core.classHash
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.LatestAchievementUiModel
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.LatestAchievementViewHolder
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.UpcomingAchievementsUiModel
import com.ralnoto.tracker.shared.features.sections.achievements.presentation.UpcomingAchievementsViewHolder
import com.ralnoto.tracker.shared.features.articles.model.ArticleList
import com.ralnoto.tracker.shared.features.articles.section.presentation.ArticleViewHolder
import com.ralnoto.tracker.shared.features.browse.model.BrowseProgramsUiModel
import com.ralnoto.tracker.shared.features.challenge.section.EmptyChallengeSectionViewHolder
import com.ralnoto.tracker.shared.features.challenge.section.JoinedChallengeSectionItemUiModel
import com.ralnoto.tracker.shared.features.challenge.section.JoinedChallengeSectionViewHolder
import com.ralnoto.tracker.shared.features.challenge.section.NavigationSectionItemUiModel
import com.ralnoto.tracker.shared.features.dashboard.list.DashboardViewHolder
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardUiModel
import com.ralnoto.tracker.shared.features.goals.section.EmptyGoalViewHolder
import com.ralnoto.tracker.shared.features.goals.section.GoalViewHolder
import com.ralnoto.tracker.shared.features.healthscore.ui.HealthscoreComponentsViewHolder
import com.ralnoto.tracker.shared.features.healthscore.ui.HealthscoreMeViewHolder
import com.ralnoto.tracker.shared.features.healthscore.ui.model.HealthscoreComponentsUiModel
import com.ralnoto.tracker.shared.features.healthscore.ui.model.HealthscoreMeUiModel
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeUiModel
import com.ralnoto.tracker.shared.features.lastsynctime.LastSyncTimeViewHolder
import com.ralnoto.tracker.shared.features.dashboard.messages.ui.model.MessagesCardUiModel
import com.ralnoto.tracker.shared.features.messages.section.ui.MessagesViewPagerViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders.ProgramSessionsEmptyViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramEmptyUiModel
import com.ralnoto.tracker.shared.features.revelation.action.CallbackAction
import com.ralnoto.tracker.shared.features.revelation.action.LinkAction
import com.ralnoto.tracker.shared.features.sections.wheel.ui.FoldableWheelViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.LockedWheelViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelErrorViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelDividerUiModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelSpacerUiModel
import com.ralnoto.tracker.shared.features.sessions.model.EmptySessionsItemUiModel
import com.ralnoto.tracker.shared.features.sessions.model.SessionsSectionUiModel
import com.ralnoto.tracker.shared.features.sessions.viewholders.EmptySessionsViewHolder
import com.ralnoto.tracker.shared.features.sessions.viewholders.ProgramSessionsViewHolder
import sections.model.ActionItem
import sections.model.IconItem
import sections.model.LinkItem
import sections.model.TitleItem
import sections.viewholder.ActionSectionViewHolder
import sections.viewholder.LinkSectionViewHolder
import sections.viewholder.ProgressViewHolder
import sections.viewholder.TitleViewHolder

/**
 * Subclasses `MeSectionsAdapter`, which holds `items`. The constructor arguments are only passed
 * through to holders. The image loader goes to rows that show pictures, the intent resolver to
 * rows that open links, and the theme manager to the wheel, divider, spacer and sessions rows.
 */
open class MeItemAdapter(private val imageDownloadService: ImageLoader, private val deeplinkingResolver: IntentResolver, private val brandManager: ThemeManager) : MeSectionsAdapter() {
  /**
   * Passed only to the messages card holder on each bind, and passed as-is when null. A new value
   * reaches a row the next time that row is bound.
   */
  var onTagClick: ((String) -> Unit)? = null
  /**
   * Like `onTagClick`, this is handed only to `MessagesViewPagerViewHolder.bind`.
   */
  var onLinkClick: ((String) -> Unit)? = null
  /**
   * Read once, when a health score holder is created, and replaced by an empty lambda when null. A
   * holder that already exists keeps the action it was created with, so this should be set before
   * the list is first laid out.
   */
  var backAction: (() -> Unit)? = null

  /**
   * Reading this before it is assigned throws. It is read when binding wheel divider, wheel
   * screen, sessions and empty sessions items, and when a browse programs row is clicked.
   */
  lateinit var parentActivity: Activity

  /**
   * Binding goes by the item's type, not by the holder. Each branch casts the holder with `as?`
   * and does nothing if the cast fails. If the chain has no branch for an item's class, its holder
   * is shown without being bound.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // `position` comes from RecyclerView and is expected to be within the current `items`.
    val item = items[position]

    // The first matching branch wins. If an item's class matches more than one of these types,
    // moving branches changes which holder binding runs.
    if (item is HealthscoreMeUiModel)
      (holder as? HealthscoreMeViewHolder)?.bind(item, imageDownloadService)
    else if (item is HealthscoreComponentsUiModel)
      (holder as? HealthscoreComponentsViewHolder)?.bind(item)
    else if (item is MessagesCardUiModel)
      (holder as? MessagesViewPagerViewHolder)?.bind(item, imageDownloadService, onLinkClick, onTagClick)
    else if (item is IconItem)
      (holder as? ProgressViewHolder)?.bind(item.firstDrawableRes, item.secondDrawableRes, item.centered)
    else if (item is LinkAction)
      (holder as? GoalViewHolder)?.bind(item, imageDownloadService, deeplinkingResolver)
    else if (item is CallbackAction)
      (holder as? EmptyGoalViewHolder)?.bind(item)
    else if (item is ArticleList)
      (holder as? ArticleViewHolder)?.bind(item, imageDownloadService)
    else if (item is DashboardUiModel)
      (holder as? DashboardViewHolder)?.bind(item)
    else if (item is LinkItem)
      (holder as? LinkSectionViewHolder)?.bind(item.title, item.link, deeplinkingResolver)
    else if (item is JoinedChallengeSectionItemUiModel)
      (holder as? JoinedChallengeSectionViewHolder)?.bind(item, imageDownloadService, deeplinkingResolver)
    else if (item is NavigationSectionItemUiModel)
      (holder as? EmptyChallengeSectionViewHolder)?.bind(item, imageDownloadService)
    else if (item is ActionItem)
      (holder as? ActionSectionViewHolder)?.bind(item.title, item.action)
    else if (item is LatestAchievementUiModel) {
      (holder as? LatestAchievementViewHolder)?.bind(item)
    } else if (item is UpcomingAchievementsUiModel) {
      (holder as? UpcomingAchievementsViewHolder)?.bind(item)
    } else if (item is WheelDividerUiModel) {
      (holder as? LockedWheelViewHolder)?.bind(parentActivity, brandManager)
    } else if (item is WheelScreenUiModel) {
      (holder as? FoldableWheelViewHolder)?.bind(parentActivity, item, brandManager, imageDownloadService)
    } else if (item is WheelSpacerUiModel) {
      (holder as? WheelErrorViewHolder)?.bindBrandColors(brandManager)
    } else if (item is SessionsSectionUiModel) {
      (holder as? ProgramSessionsViewHolder)?.bind(item, brandManager, imageDownloadService, parentActivity)
    } else if (item is BrowseProgramsUiModel) {
      (holder as? ActionSectionViewHolder)?.bind(item.title) {
        // The lambda reads `parentActivity` at click time, not at bind time, so the activity
        // current when the row is tapped is used.
        item.openProgramsList(parentActivity)
      }
    } else if (item is TitleItem) {
      (holder as? TitleViewHolder)?.titleView?.text = item.title
    } else if (item is EmptySessionsItemUiModel) {
      (holder as? EmptySessionsViewHolder)?.bind(parentActivity, item)
    } else if (item is LastSyncTimeUiModel) {
      (holder as? LastSyncTimeViewHolder)?.bind(item)
    }
  }

  /**
   * Holders are made by finding an item that produced this view type and switching on its class.
   * The view type carries no other information.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Items of the same class share a `classHash`, so any one of them can stand for the type. For
    // example, with two `ArticleList` entries, the first is found and both rows get an
    // `ArticleViewHolder`. This returns null if no current item has that hash.
    val item = items.firstOrNull {
      (it.classHash) == viewType
    }

    // A null item, or a class with no branch here, falls through to `else` and gets a title row.
    // For example, a `TitleItem` is created here as a `TitleViewHolder` and then filled by its
    // bind branch. `BrowseProgramsUiModel` reuses the action row holder and gets its own click
    // lambda in bind.
    return when (item) {
      is HealthscoreMeUiModel -> HealthscoreMeViewHolder.create(parent, backAction ?: {})
      is HealthscoreComponentsUiModel -> HealthscoreComponentsViewHolder.create(parent)
      is MessagesCardUiModel -> MessagesViewPagerViewHolder.create(parent)
      is IconItem -> ProgressViewHolder.create(parent)
      is LinkAction -> GoalViewHolder.create(parent)
      is CallbackAction -> EmptyGoalViewHolder.create(parent)
      is ArticleList -> ArticleViewHolder.FACTORY.create(parent)
      is DashboardUiModel -> DashboardViewHolder.create(parent)
      is LinkItem -> LinkSectionViewHolder.create(parent)
      is JoinedChallengeSectionItemUiModel -> JoinedChallengeSectionViewHolder.create(parent)
      is NavigationSectionItemUiModel -> EmptyChallengeSectionViewHolder.create(parent)
      is ActionItem -> ActionSectionViewHolder.create(parent)
      is LatestAchievementUiModel -> LatestAchievementViewHolder.create(parent)
      is UpcomingAchievementsUiModel -> UpcomingAchievementsViewHolder.create(parent)
      is WheelScreenUiModel -> FoldableWheelViewHolder.create(parent)
      is WheelDividerUiModel -> LockedWheelViewHolder.create(parent)
      is WheelSpacerUiModel -> WheelErrorViewHolder.create(parent)
      is SessionsSectionUiModel -> ProgramSessionsViewHolder.create(parent)
      is ProgramEmptyUiModel -> ProgramSessionsEmptyViewHolder.create(parent)
      is BrowseProgramsUiModel -> ActionSectionViewHolder.create(parent)
      is EmptySessionsItemUiModel -> EmptySessionsViewHolder.create(parent)
      is LastSyncTimeUiModel -> LastSyncTimeViewHolder.create(parent)
      else -> {
        // Unknown view types fall back to a title row
        TitleViewHolder.create(parent)
      }
    }
  }
}
