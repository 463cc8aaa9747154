/*
 * A text dialog with one, two or three buttons and no result extras. Plain text set through
 * setText lives in the arguments. Styled text with an optional MovementMethod can be set through
 * setSpannableMessage and wins over the plain text when the content is bound.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class MessageDialog extends BaseDialogFragment {
  /**
   * Held only in fields, not in the arguments, so after the system recreates the fragment they are
   * null and the plain text is shown.
   */
  private SpannableString spannableText;
  private MovementMethod movementMethod;

  public static MessageDialog newSingleButtonInstance(String title, String text, int positive) {
    // The negative and neutral buttons are left out in this variant.
    MessageDialog dialog = newInstanceWithButtons(MessageDialog.class, title, positive, 0, 0, ResourceIds3.messageDialogLayout);
    dialog.setText(text);
    return dialog;
  }

  public static MessageDialog newInstance(String title, String text, int positive, int negative) {
    MessageDialog dialog = newInstanceWithButtons(MessageDialog.class, title, positive, negative, 0, ResourceIds3.messageDialogLayout);
    dialog.setText(text);
    return dialog;
  }

  public static MessageDialog newThreeButtonInstance(String title, String text, int positive, int negative, int neutral) {
    MessageDialog dialog = newInstanceWithButtons(MessageDialog.class, title, positive, negative, neutral, ResourceIds3.messageDialogLayout);
    dialog.setText(text);
    return dialog;
  }

  @Override
  protected Intent buildResult() {
    return null;
  }

  @Override
  protected void bindContent(View view, Bundle bundle) {
    TextView textView = (TextView) view.findViewById(ViewIds.messageText);
    textView.setText(spannableText != null ? spannableText : bundle.getString("bundle_key_text"));

    // A movement method such as LinkMovementMethod is needed for clickable spans to react to
    // touches; without one the view's default is kept.
    if (movementMethod != null) {
      textView.setMovementMethod(movementMethod);
    }
  }

  public void setSpannableMessage(SpannableString text, @Nullable MovementMethod movementMethod) {
    this.spannableText = text;
    this.movementMethod = movementMethod;
  }

  /**
   * A null text goes through Values.nullToEmpty. Kept in the arguments, so a recreated dialog shows it
   * again.
   */
  public void setText(@Nullable CharSequence text) {
    // toString keeps only the characters, so any spans on the given text are lost; styled text has
    // to go through setSpannableMessage.
    getArguments().putString("bundle_key_text", StringUtils.nullToEmpty(text != null ? text.toString() : null));
  }
}
