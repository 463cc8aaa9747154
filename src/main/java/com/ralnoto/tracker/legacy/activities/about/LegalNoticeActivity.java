/*
 * Builds the legal notice screen. It fills many notice views from heading and body string pairs
 * and shows contact and website values. It hides sections by `AppSettings` flags, and hides
 * summary and detail when both are empty. Two text views get a `ClickableLinkMovementMethod` that
 * reports to this activity; those link taps arrive in `onLinkClicked`, pass through
 * `AppInfo.prepareUrl` and open in a custom tab. A tap on the contact view, wired by
 * `LegalNoticeActivity_ViewBinding`, either opens the contact URL or loads an email message and
 * starts an email intent.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.activities.BindingActivity;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.databinding.LegalNoticeScreenBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.EmailMessageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class LegalNoticeActivity extends BindingActivity<LegalNoticeScreenBinding> implements ClickableLinkMovementMethod.OnLinkClickListener {

    /**
     * Same toolbar setup as the About screen, with the legal notice title; the up press is handled
     * in `onOptionsItemSelected`.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.legalNoticeTitle);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void initViews() {
        setupToolbar();

        // Each view gets its own movement method with this activity as listener, so link taps in
        // either view end in `onLinkClicked`.
        binding.currencyText.setMovementMethod(new ClickableLinkMovementMethod(this));
        binding.captionText.setMovementMethod(new ClickableLinkMovementMethod(this));

        // `Html.fromHtml` turns anchors in the caption resource into `URLSpan`s, which
        // `ClickableLinkMovementMethod` looks up under the touch.
        binding.captionText.setText(Html.fromHtml(getResources().getString(StringIds.legalNoticeCaption)));

        // Each notice view receives a heading resource id and a body resource id through
        // `setLibraryAndLicence`.
        binding.cautionNotice.setLibraryAndLicence(StringIds.cautionNoticeHeading, StringIds.cautionNoticeBody);
        binding.extraNotice.setLibraryAndLicence(StringIds.extraNoticeHeading, StringIds.extraNoticeBody);
        binding.faqNotice.setLibraryAndLicence(StringIds.faqNoticeHeading, StringIds.faqNoticeBody);
        binding.warningNotice.setLibraryAndLicence(StringIds.warningNoticeHeading, StringIds.warningNoticeBody);
        binding.supportNotice.setLibraryAndLicence(StringIds.supportNoticeHeading, StringIds.supportNoticeBody);
        binding.helpNotice.setLibraryAndLicence(StringIds.helpNoticeHeading, StringIds.helpNoticeBody);
        binding.refundNotice.setLibraryAndLicence(StringIds.refundNoticeHeading, StringIds.refundNoticeBody);
        binding.taxNotice.setLibraryAndLicence(StringIds.taxNoticeHeading, StringIds.taxNoticeBody);
        binding.privacyNotice.setLibraryAndLicence(StringIds.privacyNoticeHeading, StringIds.privacyNoticeBody);
        binding.safetyNotice.setLibraryAndLicence(StringIds.safetyNoticeHeading, StringIds.safetyNoticeBody);
        binding.footnoteNotice.setLibraryAndLicence(StringIds.footnoteNoticeHeading, StringIds.footnoteNoticeBody);
        binding.infoNotice.setLibraryAndLicence(StringIds.infoNoticeHeading, StringIds.infoNoticeBody);
        binding.termsNotice.setLibraryAndLicence(StringIds.termsNoticeHeading, StringIds.termsNoticeBody);
        binding.contactNotice.setLibraryAndLicence(StringIds.contactNoticeHeading, StringIds.contactNoticeBody);
        binding.descriptionText.setText(StringIds.contactLabel);
        // Shows the URL or the email resource, matching the branch `onScreenTextViewPressed` takes
        // when the contact view is tapped.
        binding.priceText.setText(AppSettings.isContactUrlEnabled() ? StringIds.contactUrl : StringIds.contactEmail);
        // The website text has no `URLSpan`, so a tap opens it only if the whole text passes the
        // movement method's web-URL check.
        binding.currencyText.setText(StringIds.websiteUrl);
        binding.priceText.setPaintFlags(binding.priceText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (!AppSettings.isExtendedLegalInfoEnabled()) {
            binding.totalText.setVisibility(View.GONE);
            binding.discountText.setVisibility(View.GONE);
            binding.topDivider.setVisibility(View.GONE);
        }

        if (!AppSettings.isContactSectionEnabled()) {
            binding.descriptionText.setVisibility(View.GONE);
            binding.priceText.setVisibility(View.GONE);
        }

        // Summary and detail text are not set in this method, so this tests what the layout
        // supplied. All three views hide only when both are empty.
        if (TextUtils.isEmpty(binding.summaryText.getText()) && TextUtils.isEmpty(binding.detailText.getText())) {
            binding.detailText.setVisibility(View.GONE);
            binding.summaryText.setVisibility(View.GONE);
            binding.separator.setVisibility(View.GONE);
        }
        if (!AppSettings.isAdditionalInfoEnabled()) {
            binding.additionalInfoText.setVisibility(View.GONE);
            binding.additionalInfoTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityLegalNotice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LEGAL_NOTICE_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    /**
     * Wired to the contact view by `LegalNoticeActivity_ViewBinding`; taps on any other id do
     * nothing here.
     */
    @OnClick(4429)
    public void onScreenTextViewPressed(View view) {
        int id = view.getId();
        // With the URL enabled, the open runs in a try that logs failures; otherwise the email
        // message loads asynchronously and `sendEmail` starts the intent.
        if (id == ViewIds.contactText) {
            if (AppSettings.isContactUrlEnabled()) {
                String urlToOpen = getString(StringIds.contactUrl);
                try {
                    CustomTabsHelper.openUrl(this, urlToOpen);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            } else {
                disposables.add(EmailMessageLoader.loadEmailMessage(this, this::sendEmail));
            }
        }
    }

    /**
     * Callback for `EmailMessageLoader`; `DataSources` turns the loaded message into the email
     * intent that is started.
     */
    private void sendEmail(EmailMessage emailMessage) {
        startActivity(DataSources.createEmailIntent(emailMessage));
    }

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LegalNoticeActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button acts as back, yet the result still comes from `super`.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onLinkClicked(@Nullable String link) {
        if (link != null) {
            link = AppInfo.prepareUrl(link);
        }
        CustomTabsHelper.openUrl(this, link);
        return true;
    }
}
