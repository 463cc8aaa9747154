/*
 * Shows the details of one program session whose id comes from the launching intent. onCreate
 * injects dependencies, applies the brand theme and shows blinking placeholders, then asks
 * SessionDetailsViewModel to load the session. Each UI model emitted by the view model's LiveData
 * goes through bindSession, which swaps the placeholders for content and sets visibility, text,
 * colors, image and the button action. Error events stop the blinking and raise a snackbar whose
 * action retries the load with the same id. The Launcher companion writes the two intent extras
 * that onCreate and loadSessionFromIntent read back.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.startBlinking
import app.ui.util.ConsumableValue
import ui.error.ErrorMessageUiModel
import app.avatar.ImageLoader
import app.theme.ThemeAttrFactory
import app.theme.ThemeManager
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.ProgramSessionDateView
import com.ralnoto.tracker.text.TypefaceSizeSpan

import io.reactivex.disposables.Disposable

import javax.inject.Inject

/**
 * The view fields are assigned in bindViews during onCreate, so every lifecycle callback and
 * listener below runs after they exist.
 */
class ProgramSessionDetailsActivity : EventBusActivity() {

    @Inject
    lateinit var brandManager: ThemeManager
    @Inject
    lateinit var analytics: AnalyticsTracker
    @Inject
    lateinit var imageDownloadService: ImageLoader

    /**
     * Obtained from ViewModelProvider in onCreate, so it is scoped to this activity and kept
     * across configuration changes; it must not be read before onCreate.
     */
    lateinit var viewModel : SessionDetailsViewModel
    /**
     * The last error snackbar; showSnackbar replaces it only while it is not shown, and onResume
     * shows it again if it was never dismissed.
     */
    private var snackbar: CustomSnackbar? = null

    /**
     * The in-flight icon load; bindSession disposes the previous one before starting another, and
     * onDestroy disposes whatever remains.
     */
    private var imageSubscription: Disposable? = null

    private lateinit var toolbar: Toolbar
    private lateinit var rootScrollView: ScrollView
    private lateinit var iconImage: ImageView
    private lateinit var dateView: ProgramSessionDateView
    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var timeText: TextView
    private lateinit var dateText: TextView
    private lateinit var participantsText: TextView
    private lateinit var partOfText: TextView
    private lateinit var actionButton: Button
    private lateinit var divider1: View
    private lateinit var divider2: View
    private lateinit var placeholderImage: ImageView
    private lateinit var placeholder1: ImageView
    private lateinit var placeholder2: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var containerLayout: ConstraintLayout
    private lateinit var progressPlaceholdersContainer: ConstraintLayout
    private lateinit var bannerLayout: LinearLayout
    private lateinit var bannerText: TextView
    private lateinit var bannerImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent).injector().injectProgramSessionDetails(this)
        // The brand theme is applied before setContentView so the inflated views resolve the
        // brand's theme attributes.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_program_session_details)
        bindViews()
        // The screen starts with content hidden and placeholders visible; bindVisibility reverses
        // this once a UI model arrives.
        showPlaceholders()
        startPlaceholderAnimations()
        viewModel = ViewModelProvider(this).get(SessionDetailsViewModel::class.java)
        // A missing extra counts as true and gives the back arrow; false gives the close icon.
        // Both icons call finish().
        toolbar.setNavigationIcon(when (intent.getBooleanExtra("SHOW_BACK_BUTTON_ID_KEY", true)) {
            true -> R.drawable.ic_arrow_back
            else -> R.drawable.ic_close
        })
        // Must follow setNavigationIcon, otherwise navigationIcon is still null and nothing gets
        // tinted.
        toolbar.navigationIcon?.setTint(brandManager.getColorForAttr(this, R.attr.toolbarIconColor))
        toolbar.setNavigationOnClickListener { finish() }
        viewModel.uiModelLiveData.observe(this) { bindSession(it) }
        // Errors only stop the blinking; the placeholder container stays visible, because only
        // bindSession hides it.
        viewModel.messages.errorEvents.observe(this) {
            stopPlaceholderAnimations()
            showSnackbar(it)
        }
        loadSessionFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels an icon load that is still running, so its callback cannot set a drawable on
        // this destroyed activity's views.
        imageSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (snackbar?.isDismissed() == false && snackbar?.isShown == false) {
            snackbar?.show()
        }
    }

    /**
     * Without an id nothing loads and no screen event is tracked: the placeholders stay visible
     * but stop blinking, and only a debug log is written, with no snackbar.
     */
    private fun loadSessionFromIntent() {
        val programSessionId = intent.getStringExtra("PROGRAM_SESSION_ID_KEY")
        if (programSessionId != null) {
            viewModel.loadSessionDetails(programSessionId)
            trackScreenCreated(programSessionId)
        } else {
            stopPlaceholderAnimations()
            ErrorReporter.logDebug("ProgramSessionDetailsActivity: Missing program session id")
        }
    }

    /**
     * Runs on every emission, so it rebuilds the whole screen from the given model. The image load
     * and the click listener are replaced rather than added to, so only the latest model takes
     * effect.
     */
    private fun bindSession(uiModel: ProgramSessionDetailsUiModel) {
        bindVisibility(uiModel)
        bindText(uiModel)
        applyColors(uiModel)
        uiModel.dateUiModel?.let { dateView.bind(brandManager, it) }
        partOfText.isEnabled = uiModel.areLinksEnabled
        descriptionText.isEnabled = uiModel.areLinksEnabled
        actionButton.isEnabled = uiModel.isActionButtonEnabled
        iconImage.alpha = uiModel.imageAlpha
        // For example, two quick emissions dispose the first load before the second subscribes, so
        // the older image can never overwrite the newer one. Load failures are only logged.
        imageSubscription?.dispose()
        imageSubscription = imageDownloadService.loadImage(this, uiModel.image, placeholderRes = R.drawable.image_placeholder)
            .subscribe({ iconImage.setImageDrawable(it) },
                { ErrorReporter.logException(it) })
        // The lambda captures this uiModel; the next bindSession replaces the listener with one
        // for the newer model.
        actionButton.setOnClickListener { uiModel.handleAction(this, viewModel) }
    }

    private fun bindVisibility(uiModel: ProgramSessionDetailsUiModel) {
        containerLayout.visibility = View.VISIBLE
        progressPlaceholdersContainer.visibility = View.GONE
        bannerLayout.isVisible = uiModel.showBanner
        // Each optional row is hidden when its text is null or empty, so a row never shows with
        // empty content.
        descriptionText.isVisible = !uiModel.description.isNullOrEmpty()
        dateView.isVisible = uiModel.dateUiModel != null
        dateText.isVisible = !uiModel.durationLabel.isNullOrEmpty()
        timeText.isVisible = !uiModel.time.isNullOrEmpty()
        participantsText.isVisible = !uiModel.participants.isNullOrEmpty()
        partOfText.isVisible = !uiModel.programName.isNullOrEmpty()
        // For example, participants "", time null and durationLabel "45 min" give true and both
        // dividers show; if all three are null or empty, both dividers are hidden.
        val shouldShowDivider = uiModel.participants.isNullOrEmpty().not() ||
                uiModel.time.isNullOrEmpty().not() ||
                uiModel.durationLabel.isNullOrEmpty().not()
        divider1.isVisible = shouldShowDivider
        divider2.isVisible = shouldShowDivider
        progressBar.isVisible = uiModel.showLoading
    }

    private fun bindText(uiModel: ProgramSessionDetailsUiModel) {
        bannerText.text = uiModel.bannerText
        titleText.text = uiModel.title
        timeText.text = uiModel.time
        dateText.text = uiModel.durationLabel
        participantsText.text = uiModel.participants
        partOfText.text = buildPartOfText(uiModel)
        actionButton.text = uiModel.actionButtonText
        // A null description leaves the old text in place, but bindVisibility has already hidden
        // the view. Links in the markdown take the color from linksColor.
        uiModel.description?.let {
            MarkdownMessage.setMarkdownTextWithSpan(
                descriptionText,
                it,
                ThemeAttrFactory.createAttrHolder(this, uiModel.linksColor)
            )
        }
        // Without a movement method the TextView does not send taps to the ClickableSpan that
        // buildPartOfText adds.
        partOfText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Each color field of the model is a theme attribute resolved through brandManager. When a
     * nullable one is null, the view keeps its current color or background.
     */
    private fun applyColors(uiModel: ProgramSessionDetailsUiModel) {
        val primaryColor = brandManager.getColorForAttr(this, uiModel.primaryTextColor)
        val programTextColor = brandManager.getColorForAttr(this, uiModel.programTextColor)
        val bannerTextColorRes = uiModel.bannerTextColor?.let { brandManager.getColorForAttr(this, it) }
        val bannerBackgroundColorRes = uiModel.bannerBackgroundColor?.let { brandManager.getColorForAttr(this, it) }
        val actionButtonTextColorRes = uiModel.actionButtonTextColor?.let { brandManager.getColorForAttr(this, it) }
        // The banner icon is tinted with the banner text color only when both are present;
        // otherwise it keeps its own tint.
        val bannerIcon = uiModel.bannerIcon?.let { ContextCompat.getDrawable(this, it) }
            ?.also { drawable ->
                bannerTextColorRes?.let { drawable.setTint(it) }
            }
        val actionButtonIcon = uiModel.actionButtonIcon?.let { ContextCompat.getDrawable(this, it) }
            ?.also { drawable ->
                actionButtonTextColorRes?.let { drawable.setTint(it) }
            }

        titleText.setTextColor(primaryColor)
        descriptionText.setTextColor(primaryColor)
        timeText.setTextColor(primaryColor)
        // Tints the row's compound icons to match its text color; null drawable slots are skipped.
        timeText.compoundDrawables.filterNotNull().forEach { it.setTint(primaryColor) }
        dateText.setTextColor(primaryColor)
        dateText.compoundDrawables.filterNotNull().forEach { it.setTint(primaryColor) }
        participantsText.setTextColor(primaryColor)
        participantsText.compoundDrawables.filterNotNull().forEach { it.setTint(primaryColor) }
        partOfText.setTextColor(programTextColor)
        bannerTextColorRes?.let { bannerText.setTextColor(it) }
        bannerBackgroundColorRes?.let { bannerLayout.setBackgroundColor(it) }
        // Unlike the colors, this is set every time, so a null bannerIcon clears any earlier
        // image.
        bannerImage.setImageDrawable(bannerIcon)

        actionButtonTextColorRes?.let { color -> actionButton.setTextColor(color) }
        uiModel.actionButtonBackground?.let { actionButton.setBackgroundResource(it) }
        // Also set every time, in the end slot: a null actionButtonIcon removes an earlier icon.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, actionButtonIcon, null)
    }

    /**
     * Builds the "part of" text, styling the program name with the links color and the brand font
     * and making it open the parent program.
     *
     * @return Null if the program name is not available.
     */
    private fun buildPartOfText(uiModel: ProgramSessionDetailsUiModel): Spannable? {
        // With no program name the text is null; bindVisibility hides partOfText in that case
        // anyway.
        val clickableText = uiModel.programName ?: return null
        val sb = SpannableString(uiModel.programText)
        // The span covers the text from the first occurrence of the name to the end of
        // programText. For example, "Part of Yoga Basics" with the name "Yoga Basics" gives the
        // range 8 to 19.
        val programStartPosition = sb.indexOf(clickableText)
        val programEndPosition = sb.length
        val clickableColor = brandManager.getColorForAttr(this, uiModel.linksColor)
        // The brand font family comes from the theme's fontFamily attribute. It is recreated below
        // with normal style and sized to partOfText's current text size.
        val typeface = ResourcesCompat.getFont(this, brandManager.getAnyResForAttr(this, R.attr.fontFamily))
        val clickableSpan = ParentProgramLinkSpan(uiModel, this)
        applySpan(sb, programStartPosition, programEndPosition, ForegroundColorSpan(clickableColor))
        applySpan(sb, programStartPosition, programEndPosition,
            TypefaceSizeSpan(Typeface.create(typeface, Typeface.NORMAL), partOfText.textSize)
        )
        // All three spans share one range, so the colored, brand-font text is exactly the
        // clickable part.
        applySpan(sb, programStartPosition, programEndPosition, clickableSpan)
        return sb
    }

    private fun applySpan(spannable: SpannableString, startPos: Int, endPos: Int, span: CharacterStyle) {
        // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the range is not covered
        // by the span.
        spannable.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Shows error snackbar for error messages.
     */
    private fun showSnackbar(messages: ConsumableValue<ErrorMessageUiModel>) {
        // Only one error snackbar shows at a time; events that arrive while it is visible are not
        // consumed here.
        if (snackbar?.isShown != true) {
            messages.consume()?.let { msg ->
                snackbar = CustomSnackbar.createSnackbar(rootScrollView, msg.stringId, msg.snackbarLength)?.apply {
                    msg.actionStringId?.let { id ->
                        setActionLink(id) {
                            // The retry reads the session id from the intent again and reloads,
                            // then dismisses the snackbar, which triggers onDismissed below.
                            intent.getStringExtra("PROGRAM_SESSION_ID_KEY")?.let {
                                viewModel.loadSessionDetails(it)
                            }
                            dismiss()
                        }
                    }
                    addCallback(object : BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                        override fun onDismissed(transientBottomBar: CustomSnackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                            // Hands the message just dismissed back to the view model's message
                            // holder through loadNextErrorEvent.
                            viewModel.messages.loadNextErrorEvent(msg)
                        }
                    })
                    show()
                }
            }
        }
    }

    /**
     * clearAnimation only stops the blinking; the placeholder views keep their current visibility.
     */
    private fun stopPlaceholderAnimations() {
        placeholderImage.clearAnimation()
        placeholder1.clearAnimation()
        placeholder2.clearAnimation()
    }

    private fun startPlaceholderAnimations() {
        placeholderImage.startBlinking()
        placeholder1.startBlinking()
        placeholder2.startBlinking()
    }

    /**
     * The screen name is a string resource with its "id" token replaced by the session id. The
     * same name is used as both the root activity name and the screen title.
     */
    private fun trackScreenCreated(programSessionId: String) {
        with(TrackingState()) {
            val screenName = TextTemplate.replaceTokens(
                getString(R.string.program_session_details_analytics_title),
                "id" to programSessionId)
            setRootActivityName(screenName)
            setScreenTitle(screenName)
            analytics.trackScreenEvent(ScreenEvent.WOL_PROGRAM_SESSION_DETAILS_SCREEN_CREATED, this)
        }
    }

    /**
     * Called only from onCreate; nothing in this activity shows the placeholders again after
     * content has been bound.
     */
    private fun showPlaceholders() {
        containerLayout.visibility = View.GONE
        progressPlaceholdersContainer.visibility = View.VISIBLE
    }

    /**
     * Must run after setContentView; the ids belong to activity_program_session_details.
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.programSessionDetailsToolbar)
        rootScrollView = findViewById(R.id.programSessionDetailsRootSv)
        iconImage = findViewById(R.id.programSessionDetailsIv)
        dateView = findViewById(R.id.programSessionDateView)
        titleText = findViewById(R.id.programSessionDetailsTitleTv)
        descriptionText = findViewById(R.id.programSessionDetailsDescriptionTv)
        timeText = findViewById(R.id.programSessionDetailsTimeTv)
        dateText = findViewById(R.id.programSessionDetailsDateTv)
        participantsText = findViewById(R.id.programSessionDetailsParticipantsTv)
        partOfText = findViewById(R.id.programSessionDetailsPartOfTv)
        actionButton = findViewById(R.id.programSessionDetailsActionBtn)
        divider1 = findViewById(R.id.programSessionDetailsDivider1)
        divider2 = findViewById(R.id.programSessionDetailsDivider2)
        placeholderImage = findViewById(R.id.progressPlaceholderImage)
        placeholder1 = findViewById(R.id.progressPlaceholder1)
        placeholder2 = findViewById(R.id.progressPlaceholder2)
        progressBar = findViewById(R.id.programSessionDetailsPb)
        containerLayout = findViewById(R.id.programSessionDetailsContainerCl)
        progressPlaceholdersContainer = findViewById(R.id.progressPlaceholdersContainerCl)
        bannerLayout = findViewById(R.id.programSessionDetailsBannerLl)
        bannerText = findViewById(R.id.programSessionDetailsBannerTv)
        bannerImage = findViewById(R.id.programSessionDetailsBannerIv)
    }

    /**
     * Keeps the UI model it was built with and this activity; a tap uses that model's programId,
     * even if a newer model has been bound since.
     */
    class ParentProgramLinkSpan(
        private val uiModel: ProgramSessionDetailsUiModel,
        private val activity: ProgramSessionDetailsActivity
    ) : ClickableSpan() {
        override fun onClick(view: View) {
            val parentProgramId = uiModel.programId
            if (parentProgramId != null) {
                ProgramDetailsActivity.start(activity, parentProgramId)
            } else {
                ErrorReporter.logDebug("ProgramSessionDetailsActivity: parentProgramId is null")
            }
        }

        /**
         * Does not call super, so ClickableSpan's default link color and underline are not
         * applied. The ForegroundColorSpan color set in buildPartOfText is what shows.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    companion object Launcher {
        /**
         * Returns the intent without starting it. Here showBackButton defaults to false, which
         * gives the close icon.
         */
        fun createIntent(context: Context, programSessionId: String, showBackButton: Boolean = false): Intent {
            val intent = Intent(context, ProgramSessionDetailsActivity::class.java)
            intent.putExtra("PROGRAM_SESSION_ID_KEY", programSessionId)
            intent.putExtra("SHOW_BACK_BUTTON_ID_KEY", showBackButton)
            return intent
        }

        /** Displays a program session details screen.
         * @param activity Source activity.
         * @param programSessionId Program session id.
         * @param showBackButton Whether the toolbar shows a back button (true) or a close button (false).
         * Tapping either one closes the screen.
         */
        fun launch(activity : Activity, programSessionId: String, showBackButton: Boolean = true) {
            // Writes the same two extras as createIntent and starts the activity at once; here
            // showBackButton defaults to true.
            val intent = Intent(activity, ProgramSessionDetailsActivity::class.java)
            intent.putExtra("PROGRAM_SESSION_ID_KEY", programSessionId)
            intent.putExtra("SHOW_BACK_BUTTON_ID_KEY", showBackButton)
            activity.startActivity(intent)
        }
    }
}
