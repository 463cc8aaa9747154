/*
 * Gives the code a fixed set of int style-resource ids, each taken unchanged from R.style of the
 * com.mitefen package under the same name. Several names come in near pairs that are still
 * separate styles, such as PopupAnimation and popup_animation, alertDialog and alertDialogStyle,
 * or timePickerTheme and time_picker_dialog_theme. So pick the exact field the layout or dialog
 * expects. The date picker dialog style is kept in Styles rather than here.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Style resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class StyleIds {
    /**
     * Only constants live here, so the private constructor keeps anyone from making an instance.
     */
    private StyleIds() {
    }

    public static final int AppBackground = R.style.AppBackground;
    public static final int PopupAnimation = R.style.PopupAnimation;
    public static final int SecondaryText = R.style.SecondaryText;
    public static final int alertDialog = R.style.alertDialog;
    public static final int alertDialogStyle = R.style.alertDialogStyle;
    public static final int appTheme = R.style.appTheme;
    public static final int circleBackgroundColor = R.style.circleBackgroundColor;
    public static final int commentInput = R.style.commentInput;
    public static final int datePickerStyle = R.style.datePickerStyle;
    public static final int datePickerTheme = R.style.datePickerTheme;
    public static final int dialogStyle = R.style.dialogStyle;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int extra_text_style = R.style.extra_text_style;
    public static final int helpItem = R.style.helpItem;
    /**
     * Despite a name like an icon's, ic_footswoosh is a style id from R.style;
     * circleBackgroundColor and likesTextColor are style ids too, not colours.
     */
    public static final int ic_footswoosh = R.style.ic_footswoosh;
    public static final int iconBadge = R.style.iconBadge;
    public static final int iconTextStyle = R.style.iconTextStyle;
    public static final int likesTextColor = R.style.likesTextColor;
    public static final int map_type_dialog = R.style.map_type_dialog;
    public static final int messageStyle = R.style.messageStyle;
    public static final int navigationItemDefault = R.style.navigationItemDefault;
    public static final int navigationItemHighlighted = R.style.navigationItemHighlighted;
    public static final int navigationItemStyle = R.style.navigationItemStyle;
    public static final int notificationIconStyle = R.style.notificationIconStyle;
    /**
     * popup_animation is a different R.style entry from PopupAnimation above.
     */
    public static final int popup_animation = R.style.popup_animation;
    public static final int progressBarStyle = R.style.progressBarStyle;
    public static final int progressButtonTextAppearance = R.style.progressButtonTextAppearance;
    public static final int smallIconStyle = R.style.smallIconStyle;
    public static final int timePickerStyle = R.style.timePickerStyle;
    public static final int timePickerTheme = R.style.timePickerTheme;
    public static final int time_picker_dialog_theme = R.style.time_picker_dialog_theme;
    public static final int twoButtonAlertStyle = R.style.twoButtonAlertStyle;
}
