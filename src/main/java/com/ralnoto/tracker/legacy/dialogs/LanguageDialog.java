/*
 * Shows the configured languages in a single-value picker and returns the chosen one, wrapped with
 * Parcels, under the same key it was passed in. bindContent builds the language list and labels,
 * restores the starting choice and keeps the language field in step with the picker; buildResult
 * reads that field.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.Language;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;

import org.parceler.Parcels;

public class LanguageDialog extends BaseDialogFragment {
  /**
   * Current selection, set in bindContent and changed by the picker listener; buildResult wraps
   * whatever it holds.
   */
  private Language language;

  public static LanguageDialog newInstance(@Nullable Language initialLanguage) {
    LanguageDialog fragment = newInstanceFromRes(LanguageDialog.class, StringIds.languageTitle, ResourceIds3.pickerDialogLayout);
    // A null language can be wrapped here; bindContent then falls back to the first language.
    fragment.getArguments().putParcelable("bundle_key_current_language", Parcels.wrap(initialLanguage));
    return fragment;
  }

  @Override
  protected Intent buildResult() {
    Intent result = new Intent();
    result.putExtra("bundle_key_current_language", Parcels.wrap(language));
    return result;
  }

  @Override
  protected void bindContent(View view, Bundle arguments) {
    // One choice per configured language code, named by the translation at the same index.
    final String[] codes = AppConfig.getLanguageCodes(view.getContext());
    final TypedArray names = view.getResources().obtainTypedArray(ArrayIds.language_translations);
    final Language[] languages = new Language[codes.length];
    final String[] labels = new String[codes.length];
    for (int i = 0; i < codes.length; i++) {
      // getResourceId returns 0 when the translation array has no resource at index i.
      languages[i] = new Language(codes[i], names.getResourceId(i, 0));
      labels[i] = languages[i].getLocalizedName(view.getContext());
    }
    // The TypedArray is recycled once every name id has been read.
    names.recycle();

    // Without a passed language the first one is chosen, as the picker shows it first.
    final Language initial = Parcels.unwrap(arguments.getParcelable("bundle_key_current_language"));
    // With no language codes and no passed language, languages[0] throws.
    language = initial != null ? initial : languages[0];
    NumberPicker picker = view.findViewById(ViewIds.valuePicker);
    NumberPickerHelper.selectPickerValue(picker, labels, language.getLocalizedName(view.getContext()));
    // newVal indexes languages, so labels and languages must keep the same order.
    picker.setOnValueChangedListener((p, oldVal, newVal) -> language = languages[newVal]);
  }
}
