/*
 * Shows unseen announcement messages one at a time, each with an image, a title and a markdown
 * body, and closes when they are done. onCreate injects dependencies, applies the theme before
 * inflating the layout, binds views, observes the view model's list and only then asks it to load.
 * The activity holds the loaded list and the current position. Each Next press marks the current
 * message seen through the view model, then either advances or, on the last message, clears the
 * preference flag and finishes.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.ralnoto.tracker.legacy.activities.EventBusActivity
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.mitefen.R
import app.theme.ThemeAttrFactory
import app.theme.ThemeManager
import app.di.factory.AppComponent

class WhatsNewActivity : EventBusActivity() {
    /**
     * These three fields are set by the injector call in onCreate, which runs before
     * applyBrandTheme uses brandManager.
     */
    lateinit var brandManager: ThemeManager
    lateinit var preferencesManager: AppPreferences
    lateinit var analyticsTracker: AnalyticsTracker

    private lateinit var viewModel: WhatsNewViewModel
    private lateinit var assetImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var bodyTextView: TextView
    private lateinit var nextButton: Button

    private var messages: List<WhatsNewMessageUiModel> = emptyList()
    /**
     * Stays -1 until a non-empty list arrives, so showCurrentMessage and onNextClicked return
     * early through getOrNull until then.
     */
    private var currentIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as AppComponent).injector().injectWhatsNew(this)
        // Called before setContentView so the inflated views pick up the brand theme.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_whats_new)

        viewModel = ViewModelProvider(this)[WhatsNewViewModel::class.java]

        assetImageView = findViewById(R.id.whatsNewAssetIv)
        titleTextView = findViewById(R.id.whatsNewTitleTv)
        bodyTextView = findViewById(R.id.whatsNewBodyTv)
        nextButton = findViewById(R.id.whatsNewNextBtn)

        // Registered before loadMessages is called, so the list the view model publishes on the
        // main thread reaches onMessagesLoaded.
        viewModel.messagesLiveData.observe(this) { onMessagesLoaded(it) }

        nextButton.setOnClickListener { view -> onNextClicked(view) }

        viewModel.loadMessages()
    }

    override fun onBackPressed() {
        // Prevent backward navigation for whats new feature.
    }

    /**
     * An empty list means nothing unseen remains, or the load failed, so the flag is turned off and
     * the screen closes without showing anything.
     */
    private fun onMessagesLoaded(messages: List<WhatsNewMessageUiModel>) {
        if (messages.isEmpty()) {
            preferencesManager.setShowWhatsNewMessage(false)
            finish()
        } else {
            this.messages = messages
            currentIndex = 0
            showCurrentMessage()
        }
    }

    private fun showCurrentMessage() {
        val message = messages.getOrNull(currentIndex) ?: return
        val context = bodyTextView.context
        MarkdownMessage.setMarkdownTextWithSpan(
            bodyTextView,
            message.bodyText,
            ThemeAttrFactory.Companion.createAttrHolder(context)
        )
        titleTextView.text = message.title

        val drawableId = message.drawableId
        // Keys with no mapped image get the default picture instead.
        if (drawableId != null) {
            Glide.with(this).load(drawableId).into(assetImageView)
        } else {
            Glide.with(this).load(R.drawable.img_whats_new_default).into(assetImageView)
        }

        // Example: with 3 messages, indices 0 and 1 show Next and index 2 shows Done.
        nextButton.text = getString(
            if (currentIndex < messages.size - 1) {
                R.string.next
            } else {
                R.string.done
            }
        )
    }

    private fun onNextClicked(view: View) {
        val message = messages.getOrNull(currentIndex) ?: return
        // The message is marked seen before the index moves, so the last one is also marked when
        // the screen finishes.
        viewModel.markShown(message.key, true)

        // Uses the same last-index test as the button label, so the press on Done is the one that
        // clears the flag and finishes.
        if (currentIndex < messages.lastIndex) {
            currentIndex++
            showCurrentMessage()
        } else {
            preferencesManager.setShowWhatsNewMessage(false)
            finish()
        }
    }
}
