/*
 * A singleton that opens a remotely configured link, either in an in-app tab or in the external
 * browser. openLink fetches the link and opens it at once. bindLink makes a view's click do the
 * same and also prefetches once, so the caller can react to whether the link is usable. When the
 * static-link setting is on, both skip the fetch and open a URL from resources. Live subscriptions
 * sit in a shared CompositeDisposable until they finish or dispose clears them.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.common.AppCleanup;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

public final class LinkOpener {
  private static final LinkOpener INSTANCE = new LinkOpener();

  public static LinkOpener getInstance() {
    return INSTANCE;
  }

  private final CompositeDisposable disposables = new CompositeDisposable();

  private LinkOpener() {

  }

  @NonNull
  public Observable<NullableBox<String>> fetchLink() {
    // The setting picks which catalog key is requested. The result is fetched on the API scheduler
    // and delivered on the main thread, where dialogs and toasts are shown.
    String target = Settings2.isWellbeingLinkEnabled() ? "wellbeing_link" : "rewardshop";
    return CatalogService.getInstance().getUri(target).subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread());
  }

  public void openLink(final @NonNull FragmentActivity activity, final @NonNull View container) {
    if (Settings2.useStaticLink()) {
      openHelp(container);
    } else {
      disposables.add(subscribeAndShow(activity, container, null, null));
    }
  }

  public void bindLink(final @NonNull FragmentActivity activity, final @NonNull View view, final @Nullable Action onLinkValid, final @Nullable Action onLinkInvalid) {
    if (Settings2.useStaticLink()) {
      view.setOnClickListener(clicked -> openHelp(clicked));
    } else {
      view.setOnClickListener(v -> {
        disposables.add(subscribeAndShow(activity, view, onLinkValid, onLinkInvalid));
      });
      // The background check runs with runAction false: it shows no progress dialog and opens
      // nothing, and only the valid or invalid callback runs.
      disposables.add(subscribeToLink(false, activity, view, onLinkValid, onLinkInvalid));
    }
  }

  private void openHelp(View container) {
    openUri(container.getContext(), container, Uri.parse(container.getContext().getString(StringIds.static_link_url)));
  }

  public void dispose() {
    // clear disposes every pending fetch but, unlike CompositeDisposable.dispose, leaves the
    // container usable for later calls.
    disposables.clear();
    AppCleanup.getInstance().release();
  }

  @NonNull
  private Disposable subscribeAndShow(@NonNull FragmentActivity activity, @NonNull View container, @Nullable Action onLinkValid, @Nullable Action onLinkInvalid) {
    return subscribeToLink(true, activity, container, onLinkValid, onLinkInvalid);
  }

  private Disposable subscribeToLink(final boolean runAction, final @NonNull FragmentActivity activity, final @NonNull View container, final @Nullable Action onLinkValid, final @Nullable Action onLinkInvalid) {
    final Context context = container.getContext();
    // Progress shows only for fetches the user triggers, but both terminal callbacks dismiss it
    // either way.
    if (runAction) {
      DialogHelper.getInstance().showProgress(context);
    }
    return fetchLink().subscribeWith(new DisposableObserver<NullableBox<String>>() {
      @Override
      public void onComplete() {
        DialogHelper.getInstance().dismissProgress();
        // delete takes the finished observer out of the set without disposing it again, so the set
        // doesn't grow with each click.
        disposables.delete(this);
      }

      @Override
      public void onError(@NonNull Throwable e) {
        DialogHelper.getInstance().dismissProgress();
        ErrorReporter.logException(e);
        ApiErrorUtils.showErrorSnackbar(e, container);
        disposables.delete(this);
      }

      @Override
      public void onNext(@NonNull NullableBox<String> linkResult) {
        String link = linkResult.value;
        if (runAction) {
          // An empty link and a prepared URL that fails validation both end in the same
          // invalid-link toast.
          if (!StringUtils.isEmptyText(link)) {
            String resolvedLink = AppInfo.prepareUrl(link);
            if (InputValidators.isValidUrl(resolvedLink)) {
              Uri uri = Uri.parse(resolvedLink);
              try {
                openUri(activity, container, uri);
              } catch (Exception e) {
                ErrorReporter.logException(e);
              }
            } else {
              ToastUtil.showToast(context, context.getString(StringIds.error_invalid_link));
            }
          } else {
            ToastUtil.showToast(context, context.getString(StringIds.error_invalid_link));
          }
        } else {
          // isLinkValid applies the same checks as the user path. An exception thrown by either
          // callback is logged, not passed on.
          if (isLinkValid(link)) {
            if (onLinkValid != null) {
              try {
                onLinkValid.run();
              } catch (Exception e) {
                ErrorReporter.logException(e);
              }
            }
          } else if (onLinkInvalid != null) {
            try {
              onLinkInvalid.run();
            } catch (Exception e) {
              ErrorReporter.logException(e);
            }
          }
        }
      }
    });
  }

  private void openUri(@NonNull Context context, @NonNull View container, @NonNull Uri uri) {
    try {
      // The Uri is parsed again from its string for the view intent. Any failure to launch, such
      // as having no handler, is logged and swallowed.
      if (Settings2.useExternalBrowser()) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())));
      } else {
        CustomTabsHelper.openUrl(context, uri.toString());
      }
    } catch (Exception e) {
      ErrorReporter.logException(e);
    }
  }

  private boolean isLinkValid(@Nullable String link) {
    return !StringUtils.isEmptyText(link) && InputValidators.isValidUrl(AppInfo.prepareUrl(link));
  }
}
