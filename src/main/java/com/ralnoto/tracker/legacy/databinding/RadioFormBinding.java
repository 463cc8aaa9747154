/*
 * Holds the views of a form layout as public final fields: a scroll view and form container,
 * eleven card views, two icons, seventeen radio buttons, four radio groups, twelve text views and
 * a save button. The class keeps no state beyond these references and defines no binding logic.
 * The constructor hands the binding component, root and observable-slot count to ViewDataBinding,
 * then stores each view. Reading or changing the form therefore goes through these fields
 * directly.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * The class is abstract, so instances come from a subclass that finds the views and calls the
 * protected constructor.
 */
public abstract class RadioFormBinding extends ViewDataBinding {
  /**
   * This is the only button among the fields, and this class attaches no click handling to it, so
   * any listener must be set by callers.
   */
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaButton saveButton;
  /**
   * Six cards named only by position; this class does not tie them to any particular content.
   */
  @NonNull
  public final androidx.cardview.widget.CardView firstCard;
  @NonNull
  public final androidx.cardview.widget.CardView secondCard;
  @NonNull
  public final androidx.cardview.widget.CardView thirdCard;
  @NonNull
  public final androidx.cardview.widget.CardView fourthCard;
  @NonNull
  public final androidx.cardview.widget.CardView fifthCard;
  @NonNull
  public final androidx.cardview.widget.CardView sixthCard;
  /**
   * Value text views that this class never writes to, so their text is whatever callers set.
   */
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView smokingQuitValue;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView smokingStartValue;
  /**
   * Two image views that get no image or listener here.
   */
  @NonNull
  public final android.widget.ImageView leftIcon;
  @NonNull
  public final android.widget.ImageView rightIcon;
  @NonNull
  public final LinearLayout formContainer;
  /**
   * The seventeen radio buttons are stored in the order the constructor receives them. Which
   * RadioGroup each one belongs to is decided by the layout, not by this class.
   */
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton smokelessRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton cigaretteRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton cigarRadio;
  /**
   * The levels 0 to 4 exist only in the field names and carry no value in code here.
   */
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel0Radio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel1Radio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel2Radio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel3Radio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel4Radio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton quitSmokingRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton pescatarianRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton notSmokingRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton veganRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton pipeRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton neverSmokedRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton smokingRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton vegetarianRadio;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton noDietRadio;
  /**
   * Four radio groups; this class keeps no selection, so callers read or set the checked state on
   * the groups or the buttons themselves.
   */
  @NonNull
  public final android.widget.RadioGroup groupOne;
  @NonNull
  public final android.widget.RadioGroup groupTwo;
  @NonNull
  public final android.widget.RadioGroup smokingHistoryGroup;
  @NonNull
  public final android.widget.RadioGroup smokingProductGroup;
  /**
   * The scroll view is stored alongside the container, and neither is given any scroll or layout
   * settings here.
   */
  @NonNull
  public final ScrollView scrollView;
  /**
   * Five more CardViews declared with the imported short name. They have the same type as the
   * numbered cards, so mixing up arguments between the two sets still compiles.
   */
  @NonNull
  public final CardView smokingHistoryLayout;
  @NonNull
  public final CardView smokingQuitLayout;
  @NonNull
  public final CardView smokingQuantityLayout;
  @NonNull
  public final CardView smokingStartLayout;
  @NonNull
  public final CardView smokingProductLayout;
  /**
   * Ten further text views that mix values and labels; as with the other fields, only their
   * references are held.
   */
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView coffeeValue;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelTwo;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelThree;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelFour;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView smokingQuantityLabel;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView alcoholValue;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView nextUpdateLabel;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView lastUpdateLabel;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView smokingQuantityValue;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelTen;

  /**
   * Forty-nine view arguments follow the three base arguments, in the same order as the fields. A
   * caller must keep exactly this order, because the compiler cannot tell same-typed neighbours
   * apart (six cards, seventeen radio buttons, several text views).
   */
  protected RadioFormBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.ralnoto.tracker.legacy.view.FenveriaButton saveButton
      , androidx.cardview.widget.CardView firstCard
      , androidx.cardview.widget.CardView secondCard
      , androidx.cardview.widget.CardView thirdCard
      , androidx.cardview.widget.CardView fourthCard
      , androidx.cardview.widget.CardView fifthCard
      , androidx.cardview.widget.CardView sixthCard
      , com.ralnoto.tracker.legacy.view.FenveriaTextView smokingQuitValue
      , com.ralnoto.tracker.legacy.view.FenveriaTextView smokingStartValue
      , android.widget.ImageView leftIcon
      , android.widget.ImageView rightIcon
      , LinearLayout formContainer
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton smokelessRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton cigaretteRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton cigarRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel0Radio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel1Radio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel2Radio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel3Radio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton exerciseLevel4Radio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton quitSmokingRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton pescatarianRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton notSmokingRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton veganRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton pipeRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton neverSmokedRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton smokingRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton vegetarianRadio
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton noDietRadio
      , android.widget.RadioGroup groupOne
      , android.widget.RadioGroup groupTwo
      , android.widget.RadioGroup smokingHistoryGroup
      , android.widget.RadioGroup smokingProductGroup
      , ScrollView scrollView
      , CardView smokingHistoryLayout
      , CardView smokingQuitLayout
      , CardView smokingQuantityLayout
      , CardView smokingStartLayout
      , CardView smokingProductLayout
      , com.ralnoto.tracker.legacy.view.FenveriaTextView coffeeValue
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelTwo
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelThree
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelFour
      , com.ralnoto.tracker.legacy.view.FenveriaTextView smokingQuantityLabel
      , com.ralnoto.tracker.legacy.view.FenveriaTextView alcoholValue
      , com.ralnoto.tracker.legacy.view.FenveriaTextView nextUpdateLabel
      , com.ralnoto.tracker.legacy.view.FenveriaTextView lastUpdateLabel
      , com.ralnoto.tracker.legacy.view.FenveriaTextView smokingQuantityValue
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelTen
      ) {
    // The base constructor runs first, so ViewDataBinding is set up with the root and slot count
    // before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as passed, with no null check, so the @NonNull on the fields relies
    // on the caller supplying every view.
    this.saveButton = saveButton;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.fourthCard = fourthCard;
    this.fifthCard = fifthCard;
    this.sixthCard = sixthCard;
    this.smokingQuitValue = smokingQuitValue;
    this.smokingStartValue = smokingStartValue;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.formContainer = formContainer;
    this.smokelessRadio = smokelessRadio;
    this.cigaretteRadio = cigaretteRadio;
    this.cigarRadio = cigarRadio;
    this.exerciseLevel0Radio = exerciseLevel0Radio;
    this.exerciseLevel1Radio = exerciseLevel1Radio;
    this.exerciseLevel2Radio = exerciseLevel2Radio;
    this.exerciseLevel3Radio = exerciseLevel3Radio;
    this.exerciseLevel4Radio = exerciseLevel4Radio;
    this.quitSmokingRadio = quitSmokingRadio;
    this.pescatarianRadio = pescatarianRadio;
    this.notSmokingRadio = notSmokingRadio;
    this.veganRadio = veganRadio;
    this.pipeRadio = pipeRadio;
    this.neverSmokedRadio = neverSmokedRadio;
    this.smokingRadio = smokingRadio;
    this.vegetarianRadio = vegetarianRadio;
    this.noDietRadio = noDietRadio;
    this.groupOne = groupOne;
    this.groupTwo = groupTwo;
    this.smokingHistoryGroup = smokingHistoryGroup;
    this.smokingProductGroup = smokingProductGroup;
    this.scrollView = scrollView;
    this.smokingHistoryLayout = smokingHistoryLayout;
    this.smokingQuitLayout = smokingQuitLayout;
    this.smokingQuantityLayout = smokingQuantityLayout;
    this.smokingStartLayout = smokingStartLayout;
    this.smokingProductLayout = smokingProductLayout;
    this.coffeeValue = coffeeValue;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.smokingQuantityLabel = smokingQuantityLabel;
    this.alcoholValue = alcoholValue;
    this.nextUpdateLabel = nextUpdateLabel;
    this.lastUpdateLabel = lastUpdateLabel;
    this.smokingQuantityValue = smokingQuantityValue;
    this.labelTen = labelTen;
  }
}
