package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.DialogFactory;

/**
 * Fills the package-private field of CommentsFragment (written by hand in the form Dagger
 * generates); the comment list adapter receives it.
 */
public final class CommentsFragment_MembersInjector {
  public static void injectDialogFactory(CommentsFragment instance, DialogFactory dialogFactory) {
    instance.adapterFactory = dialogFactory;
  }
}
