/*
 * Turns goal domain models into items for the goals section list, choosing the item by the model's
 * runtime type. The navigation listener passed to createSection is wrapped in small private
 * function classes that report a GoalsDestination when an item is tapped. The active goal's
 * progress text is built later, when a Context is supplied at display time. Models of any other
 * type are logged and give null, so callers must handle a missing item.
 */
package com.ralnoto.tracker.shared.features.goals.section

import android.content.Context
import android.net.Uri
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.goals.active.GoalsFullDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.ActiveGoalDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.GoalAddDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.GoalTitleDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.SeeAllGoalsDomainModel
import com.ralnoto.tracker.shared.features.goals.section.GoalsNavigator.GoalsDestination
import com.ralnoto.tracker.shared.features.revelation.action.CallbackAction
import com.ralnoto.tracker.shared.features.revelation.action.LinkAction
import com.mitefen.R
import app.domain.model.DomainModel
import sections.model.ActionItem
import sections.model.MessageItem
import sections.model.SectionItem
import sections.model.TitleItem

class GoalSectionMapper(private val appContext: Context) {

    /**
     * Title, link and message strings are resolved now from appContext. The progress label is
     * resolved only when ProgressLabelFormatter is invoked with a Context.
     */
    fun createSection(domainModel: DomainModel, goalsDestinationListener: (GoalsDestination) -> Unit): SectionItem? =
            when (domainModel) {
                is GoalTitleDomainModel -> TitleItem(title = appContext.getString(R.string.me_overview_goals_section_title))
                is SeeAllGoalsDomainModel -> ActionItem(
                        title = appContext.getString(R.string.goal_card_all_goals_link_text),
                        action = CategoryClickListener(goalsDestinationListener, domainModel)
                )
                is ActiveGoalDomainModel -> LinkAction(
                        uri = domainModel.imageUri?.let { Uri.parse(it) },
                        label = domainModel.title,
                        progress = ProgressLabelFormatter(domainModel),
                        link = domainModel.link
                )
                is GoalAddDomainModel -> CallbackAction(GoalClickListener(goalsDestinationListener, domainModel))
                is GoalsFullDomainModel -> MessageItem(
                        messageFull = appContext.getString(R.string.goal_card_limited_state_label) + " " + appContext.getString(R.string.goal_card_limited_state_link_text),
                        messageActionPart = appContext.getString(R.string.goal_card_limited_state_link_text),
                        action = AllGoalsClickListener(goalsDestinationListener)
                )
                else -> {
                    ErrorReporter.logDebug("Invalid goal domain model $domainModel")
                    null
                }
            }

    /**
     * Acts as a (Context) -> Unit click action. The cast below holds only because createSection
     * builds it with a SeeAllGoalsDomainModel; with any other model, the click would throw.
     */
    private class CategoryClickListener(private val goalsDestinationListener: (GoalsDestination) -> Unit,
                                        private val domainModel: DomainModel?) : (Context) -> Unit {
        override fun invoke(context: Context) = onCategoryClick(context)

        fun onCategoryClick(context: Context) = goalsDestinationListener(GoalsDestination.CategoryDestination(
                goalsCategory = (domainModel as SeeAllGoalsDomainModel).goalsCategory)
        )
    }

    /**
     * Fills the template's progress and target tokens with the goal's lower and upper progress
     * bounds. For example, bounds 3 and 10 give "3" and "10".
     */
    private class ProgressLabelFormatter(private val domainModel: DomainModel?)
        : (Context) -> String {

        override fun invoke(context: Context): String =
                TextTemplate.replaceTokens(context.getString(R.string.goal_card_active_progress_label_format),
                        "progress" to (domainModel as ActiveGoalDomainModel).progress.lower.toString(),
                        "target" to domainModel.progress.upper.toString()
                )
    }

    /**
     * No-argument callback for the add-goal row. It sends the GoalAddDomainModel's goalCategory as
     * a CategoryDestination and relies on createSection to pass that model type.
     */
    private class GoalClickListener(private val goalsDestinationListener: (GoalsDestination) -> Unit,
                                    private val domainModel: DomainModel?) : () -> Unit {
        override fun invoke() = onGoalClick()

        fun onGoalClick() = goalsDestinationListener(GoalsDestination.CategoryDestination(
                goalsCategory = (domainModel as GoalAddDomainModel).goalCategory)
        )
    }

    /**
     * Holds no model and ignores the Context, so every call asks for AllGoalsDestination.
     */
    private class AllGoalsClickListener(private val goalsDestinationListener: (GoalsDestination) -> Unit)
        : (Context) -> Unit {

        override fun invoke(context: Context) = onAllGoalsClick(context)

        fun onAllGoalsClick(context: Context) = goalsDestinationListener(GoalsDestination.AllGoalsDestination())
    }
}
