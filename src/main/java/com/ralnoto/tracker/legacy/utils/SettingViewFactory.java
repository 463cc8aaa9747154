/*
 * Builds a data-bound settings view for one Parameter, picking the layout and view model from the
 * parameter's type string. The three text-like types share one EditText layout and differ only in
 * input type. Select and boolean each get their own layout. Views are inflated without a parent,
 * so the caller attaches the returned root, and unknown types yield null.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.databinding.SelectSettingBinding;
import com.ralnoto.tracker.legacy.databinding.SwitchSettingBinding;
import com.ralnoto.tracker.legacy.databinding.TextSettingBinding;
import com.ralnoto.tracker.legacy.model.beans.Parameter;
import com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel;
import com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel;
import com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel;

public class SettingViewFactory {

    private LayoutInflater inflater;

    public SettingViewFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public View createView(Parameter parameter, Fragment owner) {

        // A null type makes the string switch throw NullPointerException, and matching is
        // case-sensitive.
        switch (parameter.getType()) {

            case "number":
            case "text":
            case "email":
                // create text setting

                int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

                // The email input type set above is a fallback that only the "email" case keeps.
                // "text" and "number" replace it here.
                if ("text".equals(parameter.getType())) {

                    inputType = InputType.TYPE_CLASS_TEXT;

                } else if ("number".equals(parameter.getType())) {

                    // The decimal flag allows a fractional part. Without the signed flag no minus
                    // sign can be entered.
                    inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }

                TextSettingViewModel textViewModel = new TextSettingViewModel(parameter);
                TextSettingBinding textBinding = DataBindingUtil.inflate(inflater, ResourceIds3.textSettingLayout, null, false);
                textBinding.setViewModel(textViewModel);

                // This cast only works if the text layout's root view is an EditText.
                EditText editText = (EditText) textBinding.getRoot();
                editText.setInputType(inputType);

                return textBinding.getRoot();

            case "select":
                // create selection dropdown

                SelectSettingViewModel selectViewModel = new SelectSettingViewModel(parameter, owner);
                SelectSettingBinding selectBinding = DataBindingUtil.inflate(inflater, ResourceIds3.selectSettingLayout, null, false);
                selectBinding.setModel(selectViewModel);
                // The view model is also stored as the root's tag, so code that holds only the
                // view can reach it.
                selectBinding.getRoot().setTag(selectViewModel);

                return selectBinding.getRoot();

            case "boolean":
                // create boolean switch

                BooleanSettingViewModel booleanViewModel = new BooleanSettingViewModel(parameter);
                SwitchSettingBinding booleanBinding = DataBindingUtil.inflate(inflater, ResourceIds3.booleanSettingLayout, null, false);
                booleanBinding.setViewModel(booleanViewModel);

                return booleanBinding.getRoot();

        }

        // Reached for any type string not listed above, such as "Text" or "date".
        return null;
    }
}
