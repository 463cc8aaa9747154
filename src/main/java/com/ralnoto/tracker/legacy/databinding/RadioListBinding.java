/*
 * Declares the handles of a form built from radio buttons, text views, list views, containers and
 * a BlueCirclesView. The generated subclass passes each view once, and each is stored in a public
 * final field. The class adds no bindable variables, so callers read and configure these views
 * directly rather than through binding expressions.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.NonScrollExpandableListView;
import com.ralnoto.tracker.legacy.view.NonScrollListView;

public abstract class RadioListBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaTextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final NonScrollExpandableListView expandableList;

  @NonNull
  public final NonScrollListView itemList;

  @NonNull
  public final FenveriaRadioButton firstRadio;

  @NonNull
  public final FenveriaRadioButton secondRadio;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final FenveriaTextView summaryText;

  /**
   * This is the same BlueCirclesView type that the edit-image layout binding exposes.
   */
  @NonNull
  public final BlueCirclesView blueCircles;

  @NonNull
  public final FenveriaRadioButton thirdRadio;

  @NonNull
  public final FenveriaRadioButton fourthRadio;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final FenveriaTextView footerText;

  @NonNull
  public final LinearLayout thirdContainer;

  @NonNull
  public final FenveriaTextView bottomText;

  /**
   * The fifteen views arrive in a fixed positional order that the generated subclass must match
   * argument by argument. Swapping two views of the same type, such as thirdRadio and fourthRadio,
   * still compiles but wires the wrong view.
   */
  protected RadioListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaTextView titleText, ImageView iconImage, NonScrollExpandableListView expandableList,
      NonScrollListView itemList, FenveriaRadioButton firstRadio, FenveriaRadioButton secondRadio,
      LinearLayout firstContainer, FenveriaTextView summaryText, BlueCirclesView blueCircles,
      FenveriaRadioButton thirdRadio, FenveriaRadioButton fourthRadio, LinearLayout secondContainer,
      FenveriaTextView footerText, LinearLayout thirdContainer, FenveriaTextView bottomText) {
    // The superclass receives the binding component, root and local field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.expandableList = expandableList;
    this.itemList = itemList;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.firstContainer = firstContainer;
    this.summaryText = summaryText;
    this.blueCircles = blueCircles;
    this.thirdRadio = thirdRadio;
    this.fourthRadio = fourthRadio;
    this.secondContainer = secondContainer;
    this.footerText = footerText;
    this.thirdContainer = thirdContainer;
    this.bottomText = bottomText;
  }
}
