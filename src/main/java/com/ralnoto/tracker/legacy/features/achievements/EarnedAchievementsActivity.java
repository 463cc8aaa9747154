/*
 * Completed-achievements screen built on BaseAchievementsActivity. It supplies a
 * CompletedAchievementsAdapter, fetches completed achievements for the app's achievement
 * categories, and sorts them newest earned first before handing them to the adapter. Each time the
 * screen resumes, a one-shot timer waits one second and then sends a profile update that stamps
 * both achievement times with the current UTC time. Pausing within that second cancels the update.
 * DatumWrapper is a Datum that forwards its fields to a wrapped Datum and also carries a list of
 * children.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.BaseAchievementsAdapter;
import com.ralnoto.tracker.legacy.adapters.CompletedAchievementsAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.UpdateFenveriaAchievementTime;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import de.greenrobot.event.EventBus;
import io.reactivex.observers.DisposableObserver;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class EarnedAchievementsActivity extends BaseAchievementsActivity {

  /// data
  private Timer refreshTimer;

  @Override
  protected BaseAchievementsAdapter createAdapter() {
    return new CompletedAchievementsAdapter(this);
  }

  /** logFetchEvent method */
  @Override
  protected void logFetchEvent() {
    // Expires the cached completed-list entry. The base calls this on a manual refresh, before
    // reloading.
    CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
  }

  /** fetchData method */
  @Override
  protected void fetchData() {
    onShareFailed();
    // The class passed with the request matches the key the base registers achievementsObserver
    // under, so the result reaches bindItems.
    subscribeAndDispatch(
        CoachMessageRepository.getInstance()
            .fetchCompletedAchievements(AchievementUtils.getAchievementCategories()),
        AchievementsList.class);
  }

  /**
   * Both achievement times get the current UTC time. On success the returned profile is saved
   * locally and an UpdateFenveriaAchievementTime is handed to c_2.c(). Failures are only logged.
   */
  private void syncAchievementTime() {
    Custom custom = new Custom();
    custom.setFenveriaAchievementTime(DateUtil.formatNowUtc());
    custom.setMovementAchievementTime(DateUtil.formatNowUtc());
    UserProfileRequest userProfileRequest = new UserProfileRequest();
    userProfileRequest.setCustom(custom);

    disposables.add(
        ApiService.getInstance()
            .updateProfile(userProfileRequest)
            .compose(PagedRequests.ioToMain())
            .subscribeWith(
                new DisposableObserver<UserProfileResult>() {
                  @Override
                  public void onNext(UserProfileResult userProfileResult) {
                    // The returned profile is stored locally before the event is posted. Posting
                    // it as sticky keeps the last event for subscribers that register later.
                    LegacyDbUtils.saveBatch(LegacyDbUtils.buildUserProfileSave(userProfileResult));
                    EventBus.getDefault().postSticky(new UpdateFenveriaAchievementTime());
                  }

                  @Override
                  public void onError(Throwable t) {
                    // Failures are not retried here. The next onResume schedules another attempt.
                    ErrorReporter.logException(t);
                  }

                  @Override
                  public void onComplete() {}
                }));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Creates a new Timer on every resume and also keeps it in a local, so the task cancels its
    // own timer even after refreshTimer has been cleared or replaced.
    final Timer timer = new Timer();
    refreshTimer = timer;
    // Runs once after a one-second delay. syncAchievementTime then executes on the timer's own
    // thread.
    refreshTimer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            // sync achievement time with server
            syncAchievementTime();
            // Once the task has run, its own timer is cancelled so the timer thread ends.
            timer.cancel();
          }
        },
        TimeUnit.SECONDS.toMillis(1));
  }

  /** Cancel the timer execution that we scheduled in <code>onResume</code> method. */
  @Override
  public void onPause() {
    super.onPause();
    // This is null if no resume set the timer since the last pause.
    if (refreshTimer != null) {
      // Cancelling drops the sync if it has not run yet. If the task already ran, it has cancelled
      // this timer itself, and Timer.cancel may be called again without effect.
      refreshTimer.cancel();
      refreshTimer.purge();
      refreshTimer = null;
    }
  }

  @Override
  protected void bindItems(
      @NonNull BaseAchievementsAdapter adapter, @NonNull List<AchievementsList.Datum> datumList) {
    // Sorts in place, newest earned first. Rows with no earned time, or one that cannot be parsed,
    // count as ties.
    Collections.sort(datumList, new EarnedTimeComparator());
    adapter.replaceAll(datumList);
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TrackerApplication.getInstance()
        .getAnalytics()
        .trackScreenEvent(ScreenEvent.COMPLETED_ACHIEVEMENTS_SCREEN_CREATED,
            TrackingState.ofRootActivityName(getString(StringIds.achievements_root_screen)));

    setTitle(StringIds.completed_achievements_title);
  }

  /**
   * The overridden getters and setters forward to datum, which must be non-null. children is
   * stored only on the wrapper and stays null until setChildren is called.
   */
  public static class DatumWrapper extends AchievementsList.Datum {

    private List<AchievementsList.Datum> children;

    private AchievementsList.Datum datum;

    public DatumWrapper(AchievementsList.Datum datum) {
      this.datum = datum;
    }

    public List<AchievementsList.Datum> getChildren() {
      return children;
    }

    public void setChildren(List<AchievementsList.Datum> children) {
      this.children = children;
    }

    @Override
    public String getAchievement() {
      return datum.getAchievement();
    }

    @Override
    public String getEarnedTime() {
      return datum.getEarnedTime();
    }

    @Override
    public String getIcon() {
      return datum.getIcon();
    }

    @Override
    public String getId() {
      return datum.getId();
    }

    @Override
    public Integer getTier() {
      return datum.getTier();
    }

    @Override
    public Double getValue() {
      return datum.getValue();
    }

    @Override
    public void setAchievement(String achievement) {
      datum.setAchievement(achievement);
    }

    @Override
    public void setEarnedTime(String earnedTime) {
      datum.setEarnedTime(earnedTime);
    }

    @Override
    public void setIcon(String icon) {
      datum.setIcon(icon);
    }

    @Override
    public void setTier(Integer tier) {
      datum.setTier(tier);
    }

    @Override
    public void setValue(Double value) {
      datum.setValue(value);
    }
  }
}
