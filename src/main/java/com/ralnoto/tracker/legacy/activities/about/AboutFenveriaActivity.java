/*
 * Builds the About screen and routes taps on its link texts. `initViews` underlines the link texts
 * and picks the contact text from `AppSettings`. When the setting allows it, it also starts an
 * async load that may replace that text with the first email address. It then sets up the toolbar,
 * shows the version and hides the contact and additional-info sections the settings turn off. Taps
 * reach `onScreenTextViewPressed` through `AboutFenveriaActivity_ViewBinding`: website and info
 * links open in a custom tab, while the contact text opens a URL or loads an email message and
 * starts an email intent. Async loads are registered in `disposables`.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.activities.BindingActivity;
import com.ralnoto.tracker.legacy.common.AppCleanup;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.databinding.TextGridBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.EmailMessageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class AboutFenveriaActivity extends BindingActivity<TextGridBinding> {

    /**
     * Makes the layout's toolbar the support action bar with a custom up indicator; pressing it is
     * turned into back navigation in `onOptionsItemSelected`. The null check covers
     * `getSupportActionBar` returning no bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.aboutTitle);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Callback for `EmailMessageLoader` in the contact branch; `DataSources` turns the loaded
     * message into the intent that is started.
     */
    private void sendEmail(EmailMessage emailMessage) {
        startActivity(DataSources.createEmailIntent(emailMessage));
    }

    /**
     * Replaces the contact text with the first address. When the message is null, has no address
     * array or has an empty one, the resource text set in `initViews` stays.
     */
    private void showFirstEmail(EmailMessage emailMessage) {
        if (emailMessage != null && emailMessage.getEmails() != null && emailMessage.getEmails().length > 0) {
            binding.thirdText.setText(emailMessage.getEmails()[0]);
        }
    }

    /**
     * Exceptions from `CustomTabsHelper` are logged and swallowed, so a failed open leaves the
     * screen running.
     */
    private void openUrl(String url) {
        try {
            CustomTabsHelper.openUrl(this, url);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * For example, version name "2.3" gives the label, a space, then "2.3"; a null name shows "-"
     * instead.
     */
    private void showVersion() {
        String versionName = DataSources.getAppVersionName();
        if (versionName == null) {
            versionName = "-";
        }
        binding.eighthText.setText(getString(StringIds.versionLabel) + " " + versionName);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityAbout;
    }

    @Override
    protected void initViews() {
        // OR-ing `UNDERLINE_TEXT_FLAG` into the current flags adds underlining without dropping
        // flags already set on the view.
        binding.seventhText.setPaintFlags(binding.seventhText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.sixthText.setPaintFlags(binding.sixthText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The contact text shows either the URL or the email resource, matching the branch
        // `onScreenTextViewPressed` takes for the contact view. If the email is shown,
        // `showFirstEmail` may overwrite it later when the load completes.
        binding.thirdText.setText(AppSettings.isContactUrlEnabled() ? StringIds.contactUrl : StringIds.contactEmail);
        if (AppSettings.isContactEmailShown()) {
            disposables.add(EmailMessageLoader.loadEmailMessage(this, this::showFirstEmail));
        }
        binding.thirdText.setPaintFlags(binding.thirdText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setupToolbar();
        showVersion();

        // Contact heading and value are hidden together, so neither is left without the other.
        if (!AppSettings.isContactSectionEnabled()) {
            binding.secondText.setVisibility(View.GONE);
            binding.thirdText.setVisibility(View.GONE);
        }
        if (!AppSettings.isAdditionalInfoEnabled()) {
            binding.firstText.setVisibility(View.GONE);
            binding.headerText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the screen event after `super.onCreate`, passing this class as both arguments of
        // `TrackingState.of`.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.ABOUT_APP_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the `AppCleanup` singleton once the activity's own teardown in
        // `super.onDestroy` has run.
        AppCleanup.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button acts as back, but the call still falls through, so the returned value is
        // whatever `super` reports.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A single handler serves the website, info-link and contact views that the binding class
     * wires to it.
     */
    @OnClick({5904, 5900, 4429})
    public void onScreenTextViewPressed(View view) {
        int id = view.getId();
        // An id matching no branch leaves this empty, and the empty string is still passed to
        // `CustomTabsHelper` below.
        String urlToOpen = "";
        if (id == ViewIds.websiteText) {
            urlToOpen = AppInfo.prepareUrl(getString(StringIds.websiteUrl));
        } else if (id == ViewIds.infoLinkText) {
            // The info link opens the `aboutInfoUrl` string through `openUrl` and returns early,
            // so it skips `AppInfo.prepareUrl` and the shared open below.
            openUrl(getEmailSubject());
            return;
        } else if (id == ViewIds.contactText) {
            // With the contact URL off, the email message loads asynchronously and `sendEmail`
            // starts the email intent. The early return keeps the empty URL from being opened.
            if (!AppSettings.isContactUrlEnabled()) {
                disposables.add(EmailMessageLoader.loadEmailMessage(this, this::sendEmail));
                return;
            } else {
                urlToOpen = getString(StringIds.contactUrl);
            }
        }

        try {
            CustomTabsHelper.openUrl(this, urlToOpen);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Returns the `aboutInfoUrl` string resource, which `onScreenTextViewPressed` opens as the
     * info link.
     */
    private String getEmailSubject() {
        return getString(StringIds.aboutInfoUrl);
    }

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutFenveriaActivity.class));
    }
}
