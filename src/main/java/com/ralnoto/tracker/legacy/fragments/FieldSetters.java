/*
 * Assigns the given DialogFactory directly to the itemListener field of a SocialFragment from
 * outside that class.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.ralnoto.tracker.legacy.DialogFactory;

public final class FieldSetters {

  public static void setItemListener(SocialFragment fragment, DialogFactory listener) {
    fragment.itemListener = listener;
  }
}
