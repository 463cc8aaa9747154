/*
 * Support screen with links to help, terms and privacy pages, the tutorial, app rating, legal and
 * about screens, and contacting support. onCreateView connects each row to onClick and shows or
 * hides the optional rows according to feature flags. onClick then sends each click, by view id,
 * to a browser tab, an activity or the tutorial dialog. Contact support opens a URL when its flag
 * is on; otherwise it loads an email message in the background and starts an email intent from it.
 * onStart runs the same email path when the launching intent asks for it.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.about.AboutFenveriaActivity;
import com.ralnoto.tracker.legacy.activities.about.LegalNoticeActivity;
import com.ralnoto.tracker.legacy.common.AppCleanup;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.tutorial.TutorialDialog;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.EmailMessageLoader;

import io.reactivex.disposables.Disposable;

public class SupportFragment extends SettingsBaseFragment implements View.OnClickListener {
  /**
   * Holds the latest email-message load so that onDestroy can dispose it. A second load disposes
   * the first before replacing the reference.
   */
  private Disposable emailDisposable;

  /**
   * Callback for EmailMessageLoader; it builds an email intent from the loaded message and starts
   * it.
   */
  private void startEmailActivity(EmailMessage emailMessage) {
    getContext().startActivity(DataSources.createEmailIntent(emailMessage));
  }

  /**
   * The support page URL comes from string resources and opens in a custom tab.
   */
  private void openSupportPage() {
    CustomTabsHelper.openUrl(getContext(),
            getString(StringIds.supportPageUrl));
  }

  /**
   * Nothing happens when the fragment is detached. An earlier load is disposed before a new one
   * starts, so only the newest request is meant to start the email screen, for example after two
   * quick taps.
   */
  private void sendSupportEmail() {
    if (getContext() != null) {
      if (emailDisposable != null) {
        emailDisposable.dispose();
      }
      emailDisposable = EmailMessageLoader.loadEmailMessage(getContext(), this::startEmailActivity);
    }
  }

  @Override
  protected int getLayoutId() {
    return ResourceIds3.fragmentSupport;
  }

  @Override
  public void onClick(View v) {
    // Clicks that arrive while the fragment has no activity are ignored, because several branches
    // need the activity.
    if (getActivity() == null) {
      return;
    }
    int id = v.getId();
    if (id == ViewIds.supportPageButton) {
      openSupportPage();
    } else if (id == ViewIds.tutorialButton) {
      // The tutorial event is logged before the dialog opens, on the activity's support fragment
      // manager.
      TrackerApplication.getInstance().getAnalytics()
              .trackScreenEvent(ScreenEvent.SETTINGS_TUTORIAL_DIALOG_CREATED,
                      TrackingState.ofRootActivityName(getString(StringIds.tutorialDialogScreenName)));
      TutorialDialog.newInstance().show(getActivity().getSupportFragmentManager(), TutorialDialog.class.getSimpleName());
    } else if (id == ViewIds.contactSupportButton) {
      // Contact support opens a URL when that flag is on; otherwise it falls back to the email
      // path.
      if (Settings2.isContactSupportUrlEnabled()) {
        CustomTabsHelper.openUrl(getContext(), getString(StringIds.contactSupportUrl));
      } else {
        sendSupportEmail();
      }
    } else if (id == ViewIds.aboutButton) {
      AboutFenveriaActivity.start(getActivity());
    } else if (id == ViewIds.helpButton) {
      CustomTabsHelper.openUrl(getContext(),
              getString(StringIds.helpUrl));
    } else if (id == ViewIds.rateAppButton) {
      DataSources.openAppInStore(getActivity());
    } else if (id == ViewIds.legalNoticeButton) {
      LegalNoticeActivity.start(getActivity());
    } else if (id == ViewIds.termsButton) {
      CustomTabsHelper.openUrl(getContext(), getString(StringIds.termsUrl));
    } else if (id == ViewIds.privacyPolicyButton) {
      String url = getString(StringIds.privacyPolicyUrl);
      // Each privacy URL opens only if URLUtil accepts it as valid; otherwise the click does
      // nothing.
      if (URLUtil.isValidUrl(url)) {
        CustomTabsHelper.openUrl(getContext(), url);
      }
    } else if (id == ViewIds.californiaPrivacyButton) {
      String url = getString(StringIds.californiaPrivacyUrl);
      if (URLUtil.isValidUrl(url)) {
        CustomTabsHelper.openUrl(v.getContext(), url);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers this fragment for options menu callbacks.
    setHasOptionsMenu(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView != null) {
      int id = ViewIds.supportPageButton;
      rootView.findViewById(id).setOnClickListener(this);
      rootView.findViewById(id = ViewIds.tutorialButton).setOnClickListener(this);
      rootView.findViewById(id = ViewIds.contactSupportButton).setOnClickListener(this);
      rootView.findViewById(id = ViewIds.aboutButton).setOnClickListener(this);

      // Help, terms and tutorial rows are set VISIBLE or GONE explicitly by their flags and get a
      // listener only when shown.
      if (Settings2.isHelpLinkEnabled()) {
        rootView.findViewById(id = ViewIds.helpButton).setVisibility(View.VISIBLE);
        rootView.findViewById(id).setOnClickListener(this);
      } else {
        rootView.findViewById(id = ViewIds.helpButton).setVisibility(View.GONE);
      }

      rootView.findViewById(id  = ViewIds.rateAppButton).setOnClickListener(this);
      rootView.findViewById(id = ViewIds.legalNoticeButton).setOnClickListener(this);

      if (Settings2.isTermsLinkEnabled()) {
        rootView.findViewById(id = ViewIds.termsButton).setVisibility(View.VISIBLE);
        rootView.findViewById(id).setOnClickListener(this);
      } else {
        rootView.findViewById(id = ViewIds.termsButton).setVisibility(View.GONE);
      }

      // The tutorial row already got a listener above; this block sets its visibility and re-sets
      // the listener when tutorials are on.
      if (TutorialPrefs.isTutorialsEnabled()) {
        rootView.findViewById(id = ViewIds.tutorialButton).setVisibility(View.VISIBLE);
        rootView.findViewById(id).setOnClickListener(this);
      } else {
        rootView.findViewById(id = ViewIds.tutorialButton).setVisibility(View.GONE);
      }

      // The privacy rows are only ever made visible here, never hidden, so when their flag is off
      // the layout's own visibility applies.
      View tapPrivacyButtonView = rootView.findViewById(id = ViewIds.privacyPolicyButton);
      if (Settings2.isPrivacyPolicyLinkEnabled()) {
        tapPrivacyButtonView.setVisibility(View.VISIBLE);
        tapPrivacyButtonView.setOnClickListener(this);
      }

      View tapCaliforniaButtonView = rootView.findViewById(id = ViewIds.californiaPrivacyButton);
      if (Settings2.isCaliforniaPrivacyLinkEnabled()) {
        tapCaliforniaButtonView.setVisibility(View.VISIBLE);
        tapCaliforniaButtonView.setOnClickListener(this);
      }

      // The privacy notice is a plain view with no click handling; it is only made visible when
      // enabled.
      if (Settings2.isPrivacyNoticeEnabled()) {
          rootView.findViewById(id  = ViewIds.privacyNoticeView).setVisibility(View.VISIBLE);
      }
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Cancels any email load still running, then releases AppCleanup before the base teardown.
    if (emailDisposable != null) {
      emailDisposable.dispose();
    }
    AppCleanup.getInstance().release();
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Another screen can open this one with this extra to start the support email right away. It
    // fires once, since the extra is removed from the intent after it is handled.
    if (getActivity().getIntent().hasExtra("open support mail")) {
      getActivity().getIntent().removeExtra("open support mail");
      sendSupportEmail();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SUPPORT_SCREEN_CREATED,
          TrackingState.ofRootActivityName(
              TrackerApplication.getInstance().getString(StringIds.supportScreenName)));
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public UserHeaderFragment getNavigator() {
    return null;
  }
}
