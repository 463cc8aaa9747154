/*
 * Hosts NutritionFragment inside the home drawer layout, with the nutrition title returned by
 * getTitleId. On creation it applies the theme, installs the toolbar with a back arrow, schedules
 * a nutrition sync task and records the screen event. The home button goes back instead of
 * reaching the superclass.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.NutritionFragment;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;

public class NutritionActivity extends HomeDrawerActivity
{

   /**
    * Runs after super.onCreate, so the toolbar view must already be in the layout; the found view
    * is cast and installed as the action bar.
    */
   protected void setupToolbar7()
   {
      setSupportActionBar((Toolbar)findViewById(ViewIds.toolbar));
      if (getSupportActionBar() != null) {
         getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.ic_back);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setHomeButtonEnabled(true);
      }
   }

   @Override
   protected Fragment getInitialFragment() {
      return new NutritionFragment();
   }

   @Override
   protected int getTitleId() {
      return StringIds.nutrition_title;
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      //set theme
      ThemeManager.getInstance(this);
      ThemeManager.applyTheme(this);
      setupToolbar7();
      // A sync task is scheduled on every creation of this activity, including recreations.
      TaskManager.schedule(this, TaskFactory.createTask("SYNC_NUTRITION_TASK"));
      TrackerApplication.getInstance().getAnalytics()
            .trackScreenEvent(ScreenEvent.ME_NUTRITION_SCREEN_CREATED,
                  TrackingState.of(getClass(), getClass()));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item){
      // Home is consumed here by returning true, so the superclass never receives it; every other
      // item goes to super.
      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
         return true;
      }
      else {
         return super.onOptionsItemSelected(item);
      }
   }
}
