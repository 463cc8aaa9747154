/*
 * Runs the welcome screen: a looping pager whose page changes crossfade a two-layer background,
 * move the selected dot among the indicators and fade an overlay image near the ends. onCreate
 * injects and applies the theme, then builds the pager, which loads backgroundImages. It then
 * creates one indicator per background image, so setupPager must run before populateIndicators. A
 * Timer fake-drags the pager one page every 6 seconds while it is idle; the timer restarts after
 * each manual scroll and stops in onPause. Intent extras can open a feedback dialog or start web
 * logout, and a new intent can register an account from a code.
 */
package com.ralnoto.tracker.shared.features.welcome.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.ralnoto.tracker.legacy.Settings
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.vendor.WelcomeStepFactory
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.pager.LoopPageChangeListener
import app.theme.ThemeManager
import app.di.factory.AppComponent

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

open class WolWelcomeActivity : BaseAuthActivity() {
	companion object

	/**
	 * Weak references, so a stored dot does not keep its view alive; a cleared reference makes
	 * setIndicatorSelected do nothing.
	 */
	private val pagerIndicators = ArrayList<WeakReference<ImageView>>()
	private var carousel: LoopPageChangeListener? = null
	private var autoScrollTimer: Timer? = null
	/**
	 * One drawable per page; its size sets both the page count and the indicator count.
	 */
	private var backgroundImages: List<Drawable?> = emptyList()
	/**
	 * Reused for every auto-scroll; animateFakeDrag clears its old listeners before each run.
	 */
	private val scrollAnimator = ValueAnimator()

	@Inject
	lateinit var brandManager: ThemeManager

	private fun hideSystemUi() {
		val currentVisibility = window.decorView.systemUiVisibility
		// ORs the flags into the current visibility so earlier flags stay set; the layout then
		// extends behind the system bars.
		window.decorView.systemUiVisibility = currentVisibility or
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	}

	private fun setIndicatorSelected(position: Int, selected: Boolean) {
		// position must be below pagerIndicators' size, which populateIndicators sets to the
		// background image count.
		pagerIndicators[position].get()?.isSelected = selected
	}

	private fun crossfadeBackground(frontImage: ImageView, backImage: ImageView, previous: Int, current: Int) {
		// Equal drawables mean no visible change, so no fade runs.
		if (backgroundImages.getOrNull(previous) == backgroundImages.getOrNull(current)) return
		// The next image goes on the back layer at alpha 0 and fades in over 1000 ms. At the end
		// it is copied to the front layer and the back is hidden again, ready for the next
		// crossfade.
		backgroundImages.getOrNull(current)?.let { backImage.setImageDrawable(it); backImage.alpha = 0f }
		backImage.animate()
			.setDuration(1000)
			.alpha(1f)
			.setListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					backgroundImages.getOrNull(current)?.let { frontImage.setImageDrawable(it) }
					backImage.alpha = 0f
				}
			})
	}

	private fun setupPager() {
		val frontBackground = findViewById<ImageView>(R.id.welcomeBackgroundFirstIv)
		val backBackground = findViewById<ImageView>(R.id.welcomeBackgroundSecondIv)
		backgroundImages = ViewUtils.getDrawableArray(this, R.array.welcome_background_image_array).asList()
		val container = findViewById<ViewGroup>(R.id.welcomeContentLayout)
		val pagerAdapter = WelcomePagerAdapter(this, container, backgroundImages.size)
		val pager = findViewById<ViewPager>(R.id.welcomeViewPager)
		pager.adapter = pagerAdapter
		// Keeps every page alive, so the pager does not destroy and recreate pages as it moves.
		pager.offscreenPageLimit = pagerAdapter.count
		val carouselListener = LoopPageChangeListener(findViewById(R.id.welcomeViewPager))
		pager.addOnPageChangeListener(carouselListener)
		carousel = carouselListener

		// The front layer starts on page 0's image, matching lastSelectedPage = 0 and the first
		// selected indicator.
		backgroundImages.getOrNull(0)?.let { drawable ->
			frontBackground.setImageDrawable(drawable)
		}

		carousel?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			private var lastSelectedPage = 0

			// Scales and fades the overlay image while scrolling from the first page or towards the last one
			private fun applyPageFade(position: Int, positionOffset: Float) {
				val pagePosition = pagerAdapter.getRealPosition(position)
				val v = findViewById<ImageView>(R.id.welcomeFadingIv)
				// Example: halfway off page 0 (offset 0.5), the overlay is at half scale and half
				// opacity. On the page that getRealPosition(-1) maps to, it shrinks and fades as
				// the offset grows.
				when (pagePosition) {
					0 -> {
						v.scaleX = positionOffset
						v.scaleY = positionOffset
						v.alpha = positionOffset
					}
					pagerAdapter.getRealPosition(-1) -> {
						v.scaleX = 1 - positionOffset
						v.scaleY = 1 - positionOffset
						v.alpha = 1 - positionOffset
					}
				}
			}

			override fun onPageScrollStateChanged(state: Int) {
				// Any drag or settle cancels the timer and idle starts a fresh one, so auto-scroll
				// waits a full 6 seconds after each page move.
				when (state) {
					ViewPager.SCROLL_STATE_IDLE -> startAutoScroll(pager)
					else -> stopAutoScroll()
				}
			}

			override fun onPageScrolled(
				position: Int,
				positionOffset: Float,
				positionOffsetPixels: Int
			) {
				applyPageFade(position, positionOffset)
			}

			override fun onPageSelected(position: Int) {
				// Positions are mapped through getRealPosition before the comparison; a result
				// equal to the last page returns here without a crossfade or indicator change.
				val newPage = pagerAdapter.getRealPosition(position)

				if (lastSelectedPage == newPage) {
					return
				}
				crossfadeBackground(frontBackground, backBackground, lastSelectedPage, newPage)

				setIndicatorSelected(lastSelectedPage, false)
				setIndicatorSelected(newPage, true)

				lastSelectedPage = newPage
			}
		})
	}

	private fun startAutoScroll(pager: ViewPager) {
		if (!Settings.isAutoScrollDisabled()) {
			// Any earlier timer is cancelled first, so repeated idle events never leave two timers
			// running.
			autoScrollTimer?.cancel()
			autoScrollTimer = Timer()
			// First tick after 6000 ms, then every 6000 ms.
			autoScrollTimer?.scheduleAtFixedRate(object : TimerTask() {
				override fun run() {
					// TimerTask runs on the timer's background thread, so the drag is posted to
					// the UI thread.
					runOnUiThread { animateFakeDrag(pager) }
				}
			}, 6000, 6000)
		}
	}

	private fun stopAutoScroll() {
		if (!Settings.isAutoScrollDisabled()) {
			// The cancelled Timer stays in the field; startAutoScroll replaces it with a new one.
			autoScrollTimer?.cancel()
		}
	}

	private fun trackScreenCreated() {
		TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.WOL_WELCOME_SCREEN_CREATED, TrackingState().apply {
			setScreenTitle(getString(R.string.welcome_screen_name))
			setRootActivityName(getString(R.string.welcome_screen_name))
		})
	}

	// Moves the pager one page forward by fake-dragging it over its full width
	private fun animateFakeDrag(pager: ViewPager) {
		// A tick that arrives while a drag is still animating is ignored.
		if (!scrollAnimator.isRunning) {
			scrollAnimator.removeAllUpdateListeners()
			scrollAnimator.removeAllListeners()

			// Animates from 0 to minus the pager width over 500 ms. For a 1080 px pager, updates
			// of 0, -300, -700 and -1080 drag by 0, -300, -400 and -380, so the total drag is one
			// page width toward the next page.
			scrollAnimator.setIntValues(0, -pager.width)
			scrollAnimator.duration = 500

			scrollAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
				// Lives in this listener, which is created anew for each run, so every run starts
				// from 0.
				private var previousValue = 0

				override fun onAnimationUpdate(animation: ValueAnimator) {
					try {
						val currentValue = animation.animatedValue as Int
						// The fake drag begins on the first update.
						if (!pager.isFakeDragging) {
							pager.beginFakeDrag()
						}
						val dragOffset = (currentValue - previousValue).toFloat()
						previousValue = currentValue
						pager.fakeDragBy(dragOffset)
					} catch (e: Exception) {
						ErrorReporter.logException(e)
					}
				}
			})

			scrollAnimator.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					try {
						if (pager.isFakeDragging) {
							// Ending the fake drag lets the pager settle on a page.
							pager.endFakeDrag()
						}
					} catch (e: Exception) {
						ErrorReporter.logException(e)
					}
				}
			})

			scrollAnimator.start()
		}
	}

	private fun handleDeactivatedIntent() {
		if (intent != null && intent.getBooleanExtra("IS_DEACTIVATED", false)) {
			DialogHelper.getInstance().showFeedbackDialog(this)
		}
	}

	private fun handleRegistrationCode(intent: Intent) {
		if (Settings.isRegistrationCodeSupported() && !AuthHelper.isLoggedIn()) {
			val authCode = intent.getStringExtra("WelcomeActivity:REGISTRATION_CODE_KEY")
			if (!authCode.isNullOrEmpty()) {
				// The code is removed before registering, so handling this intent again finds no
				// code.
				intent.removeExtra("WelcomeActivity:REGISTRATION_CODE_KEY")
				DialogHelper.getInstance().showProgress(this)
				// authCode is non-empty here, so the !! cannot throw.
				registerNewAccount(authCode!!, AuthHelper.getRedirectUri(this))
			}
		}
	}

	private fun handleWebLogout() {
		if (intent != null && intent.getBooleanExtra("WelcomeActivity:HANDLE_WEB_LOGOUT", false)) {
			val webLogoutStep = WelcomeStepFactory.create()
			webLogoutStep.handleWebLogout(this, disposables, getRootView())
		}
	}

	private fun populateIndicators(size: Int) {
		if (size > 0) {
			var i = 0
			// i++ < size compares before incrementing, so the body runs exactly size times; for
			// size 3 it checks 0, 1 and 2 and stops at 3.
			while (i++ < size) {
				val indicatorsContainer = findViewById<ViewGroup>(R.id.welcomeIndicatorLayout)
				val indicator = layoutInflater.inflate(R.layout.item_welcome_indicator, indicatorsContainer, false) as ImageView
				pagerIndicators.add(WeakReference(indicator))
				indicatorsContainer.addView(indicator)
			}
		}
		// Selects the first dot to match the pager's initial page.
		setIndicatorSelected(0, true)
	}

	override fun updateLoginState(isLoggedIn: Boolean) {
		// The login flag is not used; only the branding is refreshed.
		refreshBranding()
	}

	/**
	 * This screen supplies no email or password to BaseAuthActivity.
	 */
	override fun getEmail(): String? { return null }
	override fun getPassword(): String? { return null }
	override fun getRootView(): View { return findViewById<ViewPager>(R.id.welcomeViewPager) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		((applicationContext as AppComponent).injector()).injectWolWelcome(this)
		brandManager.resetPreferences()
		brandManager.applyBrandTheme(this)
		this.brandManager.setStatusBarColor(this)
		this.setContentView(R.layout.activity_wol_welcome)

		if (Settings.isFullscreenLayoutEnabled()) { hideSystemUi() }
		if (Settings.isLoginHidden()) { findViewById<View>(R.id.welcomeLoginButton).visibility = View.GONE }

		setupPager()

		findViewById<View>(R.id.welcomeRegisterButton).setOnClickListener {
			this@WolWelcomeActivity.onRegisterClicked(findViewById(R.id.welcomeViewPager))
		}

		findViewById<View>(R.id.welcomeLoginButton).setOnClickListener {
			this@WolWelcomeActivity.openAuthFlow()
		}

		populateIndicators(backgroundImages.size)
		handleDeactivatedIntent()
		handleWebLogout()
		trackScreenCreated()
	}

	override fun onDestroy() {
		super.onDestroy()
		carousel?.cancelPendingWrap()
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		// Registration codes are checked only on new intents; onCreate does not call
		// handleRegistrationCode.
		intent?.let { handleRegistrationCode(it) }
	}

	override fun onPause() {
		super.onPause()
		stopAutoScroll()
	}

	override fun onResume() {
		super.onResume()
		// Restarts the 6 second auto-scroll that onPause stopped.
		startAutoScroll(findViewById(R.id.welcomeViewPager))
	}
}
