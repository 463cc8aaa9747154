/*
 * Exposes the pager view of a challenge layout as a final field, assigned once from the view a
 * subclass passes to the constructor.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.CreateChallengeViewPager;

public abstract class ChallengePagerBinding extends ViewDataBinding {
  @NonNull
  public final CreateChallengeViewPager viewPager;

  protected ChallengePagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CreateChallengeViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
  }
}
