/*
 * Binds six nullable strings to six text views in a RelativeLayout-rooted stack built on
 * TextListBinding, which holds the string fields and labels. Each setter stores its string, sets
 * one dirty bit, notifies observers of that property and requests a rebind. executeBindings then
 * takes and clears the flags under the lock and pushes only the strings whose bits are set.
 * setVariable routes a BindingVariables id to the matching setter.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RelativeTextStackBinding extends TextListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Indices 1 to 6 are absent from this map, so mapBindings fills them from the views' binding
   * tags.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.textStackContainer, 7);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.textStackLabelText, 8);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.textStackHeaderText, 9);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.textStackFooterText, 10);
    sViewsWithIds.put(com.ralnoto.tracker.legacy.ViewIds.textStackTitleText, 11);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Bits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20 belong to the six setters, and 0x40 to invalidateAll.
   * The initial -1 keeps every bit set until the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public RelativeTextStackBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  @Override
  public void setFirstText(@Nullable String FirstText) {
    // The value goes into secondText under bit 0x1, and executeBindings sends it to secondLabel
    // through mask 0x41.
    this.secondText = FirstText;
    synchronized(this) {
      // OR keeps bits from earlier setters that the pending pass has not yet consumed.
      mDirtyFlags |= 0x1L;
    }
    // Observers hear of the change at once, while the label itself only updates in the pass that
    // requestRebind schedules.
    notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.firstText);
    super.requestRebind();
  }

  @Override
  public void setSecondText(@Nullable String SecondText) {
    // Stored in thirdText under bit 0x2, shown in sixthLabel through mask 0x42.
    this.thirdText = SecondText;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.secondText);
    super.requestRebind();
  }

  @Override
  public void setThirdText(@Nullable String ThirdText) {
    // Stored in fourthText under bit 0x10, shown in tenthLabel through mask 0x50.
    this.fourthText = ThirdText;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.thirdText);
    super.requestRebind();
  }

  @Override
  public void setFourthText(@Nullable String FourthText) {
    // Stored in firstText under bit 0x8, shown in eighthLabel through mask 0x48.
    this.firstText = FourthText;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.fourthText);
    super.requestRebind();
  }

  @Override
  public void setFifthText(@Nullable String FifthText) {
    // Bit 0x20 feeds ninthLabel through mask 0x60.
    this.fifthText = FifthText;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.fifthText);
    super.requestRebind();
  }

  @Override
  public void setSixthText(@Nullable String SixthText) {
    // Bit 0x4 feeds seventhLabel through mask 0x44.
    this.sixthText = SixthText;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(com.ralnoto.tracker.legacy.BindingVariables.sixthText);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and zeroing in one locked step means a setter that runs after this point sets a
        // fresh bit for the next pass instead of having it wiped.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // All six strings are read even when only one bit is set; only the guarded setText calls below
    // depend on the flags.
    java.lang.String textListViewModelSecondText = this.secondText;
    java.lang.String textListViewModelThirdText = this.thirdText;
    java.lang.String textListViewModelSixthText = this.sixthText;
    java.lang.String textListViewModelFirstText = this.firstText;
    java.lang.String textListViewModelFourthText = this.fourthText;
    java.lang.String textListViewModelFifthText = this.fifthText;

    // Each mask is one setter's bit plus 0x40. For example, after setFourthText alone dirtyFlags
    // is 0x8, so only this test passes and only eighthLabel changes.
    if ((dirtyFlags & 0x48L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eighthLabel, textListViewModelFirstText);
    }
    if ((dirtyFlags & 0x60L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ninthLabel, textListViewModelFifthText);
    }
    if ((dirtyFlags & 0x44L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seventhLabel, textListViewModelSixthText);
    }
    if ((dirtyFlags & 0x41L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondLabel, textListViewModelSecondText);
    }
    if ((dirtyFlags & 0x50L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tenthLabel, textListViewModelFourthText);
    }
    if ((dirtyFlags & 0x42L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sixthLabel, textListViewModelThirdText);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment suffices: 0x40 alone matches every mask below, so any pending setter
        // bits add nothing.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // Each known id goes to exactly one setter, with the value cast to String, so a non-String
      // value throws ClassCastException. Any other id leaves everything untouched and returns
      // false.
      if (com.ralnoto.tracker.legacy.BindingVariables.firstText == variableId) {
          setFirstText((java.lang.String) variable);
      }
      else if (com.ralnoto.tracker.legacy.BindingVariables.secondText == variableId) {
          setSecondText((java.lang.String) variable);
      }
      else if (com.ralnoto.tracker.legacy.BindingVariables.sixthText == variableId) {
          setSixthText((java.lang.String) variable);
      }
      else if (com.ralnoto.tracker.legacy.BindingVariables.fourthText == variableId) {
          setFourthText((java.lang.String) variable);
      }
      else if (com.ralnoto.tracker.legacy.BindingVariables.thirdText == variableId) {
          setThirdText((java.lang.String) variable);
      }
      else if (com.ralnoto.tracker.legacy.BindingVariables.fifthText == variableId) {
          setFifthText((java.lang.String) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

  private RelativeTextStackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[7]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[11]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[1]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[9]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[8]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[10]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[5]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[6]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[3]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[2]
        , (com.ralnoto.tracker.legacy.view.FenveriaTextView) bindings[4]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The six labels written by executeBindings lose their mapping tags once located.
    this.secondLabel.setTag(null);
    this.sixthLabel.setTag(null);
    this.seventhLabel.setTag(null);
    this.eighthLabel.setTag(null);
    this.ninthLabel.setTag(null);
    this.tenthLabel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
