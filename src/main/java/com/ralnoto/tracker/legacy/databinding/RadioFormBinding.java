package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for a form inside a ScrollView: eleven cards, four radio groups, seventeen radio buttons,
 * ten labels, two icons and a submit button. It declares no bindable variables.
 */
public abstract class RadioFormBinding extends ViewDataBinding {
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaButton submitButton;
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
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView titleText;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText;
  @NonNull
  public final android.widget.ImageView leftIcon;
  @NonNull
  public final android.widget.ImageView rightIcon;
  @NonNull
  public final LinearLayout optionsLayout;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionOne;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionTwo;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionThree;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFour;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFive;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSix;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSeven;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionEight;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionNine;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionTen;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionEleven;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionTwelve;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionThirteen;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFourteen;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFifteen;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSixteen;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSeventeen;
  /**
   * This class records no link between the options and these groups. Which option belongs to which
   * group is decided only by the layout.
   */
  @NonNull
  public final android.widget.RadioGroup groupOne;
  @NonNull
  public final android.widget.RadioGroup groupTwo;
  @NonNull
  public final android.widget.RadioGroup groupThree;
  @NonNull
  public final android.widget.RadioGroup groupFour;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final CardView extraCardOne;
  @NonNull
  public final CardView extraCardTwo;
  @NonNull
  public final CardView extraCardThree;
  @NonNull
  public final CardView extraCardFour;
  @NonNull
  public final CardView extraCardFive;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelOne;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelTwo;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelThree;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelFour;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelFive;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelSix;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelSeven;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelEight;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelNine;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView labelTen;

  /**
   * The parameter order is the contract with subclasses. Forty-nine views are passed by position,
   * many of the same type. A swapped pair of radio button, card or label arguments compiles and
   * silently binds the wrong view.
   */
  protected RadioFormBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.ralnoto.tracker.legacy.view.FenveriaButton submitButton
      , androidx.cardview.widget.CardView firstCard
      , androidx.cardview.widget.CardView secondCard
      , androidx.cardview.widget.CardView thirdCard
      , androidx.cardview.widget.CardView fourthCard
      , androidx.cardview.widget.CardView fifthCard
      , androidx.cardview.widget.CardView sixthCard
      , com.ralnoto.tracker.legacy.view.FenveriaTextView titleText
      , com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText
      , android.widget.ImageView leftIcon
      , android.widget.ImageView rightIcon
      , LinearLayout optionsLayout
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionOne
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionTwo
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionThree
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFour
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFive
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSix
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSeven
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionEight
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionNine
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionTen
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionEleven
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionTwelve
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionThirteen
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFourteen
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionFifteen
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSixteen
      , com.ralnoto.tracker.legacy.view.FenveriaRadioButton optionSeventeen
      , android.widget.RadioGroup groupOne
      , android.widget.RadioGroup groupTwo
      , android.widget.RadioGroup groupThree
      , android.widget.RadioGroup groupFour
      , ScrollView scrollView
      , CardView extraCardOne
      , CardView extraCardTwo
      , CardView extraCardThree
      , CardView extraCardFour
      , CardView extraCardFive
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelOne
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelTwo
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelThree
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelFour
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelFive
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelSix
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelSeven
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelEight
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelNine
      , com.ralnoto.tracker.legacy.view.FenveriaTextView labelTen
      ) {
    // _localFieldCount sizes the base class's table of observed fields. With no bindable variables
    // declared here, only subclass registrations count toward it.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no null checks. @NonNull holds only if every listed view exists in
    // the inflated layout.
    this.submitButton = submitButton;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
    this.fourthCard = fourthCard;
    this.fifthCard = fifthCard;
    this.sixthCard = sixthCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.optionsLayout = optionsLayout;
    // The ordinal names follow declaration order, which is also the parameter order. A new option
    // inserted mid-sequence shifts every later argument.
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.optionFour = optionFour;
    this.optionFive = optionFive;
    this.optionSix = optionSix;
    this.optionSeven = optionSeven;
    this.optionEight = optionEight;
    this.optionNine = optionNine;
    this.optionTen = optionTen;
    this.optionEleven = optionEleven;
    this.optionTwelve = optionTwelve;
    this.optionThirteen = optionThirteen;
    this.optionFourteen = optionFourteen;
    this.optionFifteen = optionFifteen;
    this.optionSixteen = optionSixteen;
    this.optionSeventeen = optionSeventeen;
    this.groupOne = groupOne;
    this.groupTwo = groupTwo;
    this.groupThree = groupThree;
    this.groupFour = groupFour;
    this.scrollView = scrollView;
    // CardView here is the same androidx class written out in full for firstCard to sixthCard.
    this.extraCardOne = extraCardOne;
    this.extraCardTwo = extraCardTwo;
    this.extraCardThree = extraCardThree;
    this.extraCardFour = extraCardFour;
    this.extraCardFive = extraCardFive;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
  }
}
