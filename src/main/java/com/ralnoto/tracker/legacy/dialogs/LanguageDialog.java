package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.common.Language;

import org.parceler.Parcels;

public class LanguageDialog extends BaseDialogFragment {
  private Language language;

  public static LanguageDialog newInstance(@Nullable Language initialLanguage) {
    LanguageDialog fragment = newInstanceFromRes(LanguageDialog.class, StringIds.languageTitle, ResourceIds3.pickerDialogLayout);
    // Argument and result share the key "bundle_key_current_language". Parceler wraps the model so
    // it can be stored in a Bundle.
    fragment.getArguments().putParcelable("bundle_key_current_language", Parcels.wrap(initialLanguage));
    return fragment;
  }

  @Override
  protected Intent buildResult() {
    Intent result = new Intent();
    // The result wraps whatever the language field holds when the dialog is confirmed.
    result.putExtra("bundle_key_current_language", Parcels.wrap(language));
    return result;
  }

  @Override
  protected void bindContent(View view, Bundle arguments) {
  }
}
