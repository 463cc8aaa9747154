/*
 * A coach card with a question, a category caption, a font icon inside an accent-tinted circle and
 * an optional reward badge. The content is either markdown that showReward lays out in the
 * question container, or a WebView that showWebContent moves into that container. The reward
 * methods hide the badge when rewards are disabled in Settings2, and applyRewardState styles only
 * a badge that setRewardQuantity has already made visible.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.utils.IconCodes;
import com.ralnoto.tracker.legacy.utils.MessageHelper;
import com.ralnoto.tracker.legacy.utils.RoundedTransformation;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

public class CoachQuestionView extends LinearLayout {

    private TextView questionText;
    private TextView categoryCaption;
    private ActivityTypeIconView iconView;
    private View rewardBlock;
    private ImageView rewardIcon;
    private TextView rewardText;
    private LinearLayout questionContainer;

    public CoachQuestionView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachQuestionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor nothing is inflated, so every field, and every getter, stays null
        // there.
        if (isInEditMode()) {
            return;
        }
        inflate(context, R.layout.coach_card_question, this);

        questionText = findViewById(R.id.card_question_text);
        rewardBlock = findViewById(R.id.card_question_reward);
        rewardIcon = findViewById(R.id.card_question_reward_icon);
        rewardText = findViewById(R.id.card_question_reward_text);
        questionContainer = findViewById(R.id.card_question_content);
        categoryCaption = findViewById(R.id.card_question_category);
        iconView = findViewById(R.id.card_question_icon);

        int accentColor = ThemeManager.getColorResId(context, R.attr.tracker_base_accent);
        // The circle behind the icon is tinted with the theme's base accent colour.
        iconView.setBackground(ViewUtils.wrapAndTintDrawable(context, R.drawable.activity_type_circle, accentColor));
    }

    public TextView getCategoryCaption() {
        return categoryCaption;
    }

    public View getIcon() {
        return iconView;
    }

    public LinearLayout getQuestionContainerLayout() {
        return questionContainer;
    }

    public TextView getQuestionTextView() {
        return questionText;
    }

    public View getRewardBlock() {
        return rewardBlock;
    }


    /**
     * Standalone icons are drawn without the circle, and each code gets its own size multiplier. A
     * null or empty code clears the icon and makes it INVISIBLE, which keeps its space in the
     * layout.
     */
    public void setIcon(String iconCode) {
        if (!TextUtils.isEmpty(iconCode)) {
            if (IconCodes.isStandaloneIcon(getContext(), iconCode)) {
                iconView.setFontIconEmbedInCircle(false);
            }
            iconView.setFontSizeMultiplier(IconCodes.getSizeMultiplier(getContext(), iconCode));
            iconView.setIconCode(iconCode);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setFontIcon("");
            iconView.setVisibility(INVISIBLE);
        }
    }

    public void setRewardQuantity(@Nullable String rewardQuantity) {
        if (!Settings2.areRewardsEnabled()) {
            rewardBlock.setVisibility(GONE);
            return;
        }
        // A null or empty quantity hides the badge and sets its text to empty.
        rewardBlock.setVisibility(!TextUtils.isEmpty(rewardQuantity) ? VISIBLE : GONE);
        rewardText.setText(StringUtils.firstNonNull(rewardQuantity, ""));
    }

    public void applyRewardState(boolean rewardOnCompletion, boolean completed) {
        if (!Settings2.areRewardsEnabled()) {
            rewardBlock.setVisibility(GONE);
            return;
        }
        // mutate() gives this view its own drawable state, so tinting here does not change other
        // drawables from the same resource.
        Drawable icon = rewardIcon.getDrawable().mutate();
        // Meant to run after setRewardQuantity; a hidden badge is left unstyled.
        if (rewardBlock.getVisibility() != VISIBLE) {
            return;
        }
        // A reward that is still pending on completion looks inactive: the icon is tinted with the
        // text colour, the badge has no background and the text is disabled. Otherwise the icon is
        // white on an accent-tinted badge and the text is enabled.
        if (rewardOnCompletion && !completed) {
            int textColor = ThemeManager.getAttrResId(getContext(), R.attr.tracker_text_color);
            // When getAttrResId gives -1, the icon's colour filter is cleared instead of tinted.
            if (textColor != -1) {
                rewardIcon.setImageDrawable(ViewUtils.tintWrappedDrawable(icon, ThemeManager.getAttrColor(getContext(), textColor)));
            } else {
                icon.setColorFilter(null);
            }
            rewardBlock.setBackground(null);
            rewardText.setEnabled(false);
        } else {
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            rewardBlock.setBackground(ViewUtils.wrapAndTintDrawable(
                    getContext(),
                    R.drawable.bg_reward_block,
                    ThemeManager.getAttrResId(getContext(), R.attr.tracker_accent)
            ));
            rewardText.setEnabled(true);
        }
    }

    /**
     * Images inside the markdown load with rounded corners. The text is laid out within the
     * activity's content height using the problem and multiple-choice holder layouts, and then the
     * reward badge is updated.
     */
    public void showReward(@NonNull Activity activity, @NonNull String rText, String rewardQuantity) {
        ImageMarkdown.setPicasso(new RoundedTransformation(activity, R.dimen.default_image_radius, 0, false));
        MarkdownHelper.showLayout(questionContainer, questionText, rText, null,
                MessageHelper.getContentHeight(activity), R.layout.holder_problem, R.layout.holder_multiple_choice);
        setRewardQuantity(rewardQuantity);
    }

    /**
     * Replaces the card content with the given WebView and hides the icon, the reward badge and
     * the question text.
     */
    public void showWebContent(@NonNull Activity activity, @NonNull WebView webView) {
        setIcon("");
        rewardBlock.setVisibility(GONE);
        questionText.setVisibility(GONE);
        questionContainer.removeAllViews();

        ViewParent viewParent = webView.getParent();
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the WebView is first removed from any previous container.
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(webView);
        }

        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int webPadding = ViewUtils.getDimensionOffset(activity, R.dimen.default_spacing);

        // Padding is vertical only, taken from the default spacing, and scroll bars are turned off
        // on both axes.
        webView.setPadding(0, webPadding, 0, webPadding);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        questionContainer.addView(webView);
    }
}
