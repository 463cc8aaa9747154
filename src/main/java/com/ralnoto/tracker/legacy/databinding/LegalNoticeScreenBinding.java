/*
 * Exposes the views of a legal notice screen as public final fields: fourteen LegalNoticeView
 * panels, fifteen FenveriaTextView labels and two plain View dividers. The class is abstract and
 * declares no binding variables or setters, so it carries only view references. A concrete
 * subclass maps the layout and passes each view into the protected constructor. That constructor
 * forwards the component, root and local field count to ViewDataBinding, then stores the
 * thirty-one references. Because the fields are final and assigned once, the set of reachable
 * views is fixed when the binding is built.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LegalNoticeScreenBinding extends ViewDataBinding {
    // views
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView termsNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView privacyNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView refundNotice;
    /**
     * No binding expression in this class writes to these text views, so their content is whatever
     * the layout or code holding the binding puts there.
     */
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView titleText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView descriptionText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView priceText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView currencyText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView discountText;
    /**
     * Typed as plain View, so callers get only View methods on it and the subclass may pass any
     * view class for this slot.
     */
    @NonNull
    public final android.view.View topDivider;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView totalText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView taxNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView feeText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView discountLabelText;
    /**
     * The notice panels share one type with the other LegalNoticeView fields, so which panel a
     * field refers to depends only on the argument position the subclass uses.
     */
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView helpNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView supportNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView contactNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView faqNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView safetyNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView warningNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView cautionNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView extraNotice;
    /**
     * Also a plain View, like topDivider, so no widget-specific methods are reachable through it.
     */
    @NonNull
    public final android.view.View separator;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView summaryText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView detailText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView infoNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.LegalNoticeView footnoteNotice;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView hintText;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView captionText;
    /**
     * These two text views come last in both the field list and the constructor parameters, so
     * adding a view after them means extending both lists in the same position.
     */
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView additionalInfoTitle;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView additionalInfoText;

    /**
     * Thirty-one view parameters follow the three fixed ones, and their order must match the
     * subclass's arguments exactly. Fifteen share FenveriaTextView and fourteen share
     * LegalNoticeView, so a swapped pair still compiles. For example, passing the privacy panel
     * first would leave termsNotice pointing at the privacy panel.
     */
    protected LegalNoticeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.ralnoto.tracker.legacy.view.LegalNoticeView termsNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView privacyNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView refundNotice
        , com.ralnoto.tracker.legacy.view.FenveriaTextView titleText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView descriptionText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView priceText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView currencyText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView discountText
        , android.view.View topDivider
        , com.ralnoto.tracker.legacy.view.FenveriaTextView totalText
        , com.ralnoto.tracker.legacy.view.LegalNoticeView taxNotice
        , com.ralnoto.tracker.legacy.view.FenveriaTextView feeText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView discountLabelText
        , com.ralnoto.tracker.legacy.view.LegalNoticeView helpNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView supportNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView contactNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView faqNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView safetyNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView warningNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView cautionNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView extraNotice
        , android.view.View separator
        , com.ralnoto.tracker.legacy.view.FenveriaTextView summaryText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView detailText
        , com.ralnoto.tracker.legacy.view.LegalNoticeView infoNotice
        , com.ralnoto.tracker.legacy.view.LegalNoticeView footnoteNotice
        , com.ralnoto.tracker.legacy.view.FenveriaTextView hintText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView captionText
        , com.ralnoto.tracker.legacy.view.FenveriaTextView additionalInfoTitle
        , com.ralnoto.tracker.legacy.view.FenveriaTextView additionalInfoText
        ) {
        // ViewDataBinding's constructor must run before the assignments. Each final field is then
        // set once and never changes for this binding's lifetime.
        super(_bindingComponent, _root, _localFieldCount);
        this.termsNotice = termsNotice;
        this.privacyNotice = privacyNotice;
        this.refundNotice = refundNotice;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.priceText = priceText;
        this.currencyText = currencyText;
        this.discountText = discountText;
        this.topDivider = topDivider;
        this.totalText = totalText;
        this.taxNotice = taxNotice;
        this.feeText = feeText;
        this.discountLabelText = discountLabelText;
        this.helpNotice = helpNotice;
        this.supportNotice = supportNotice;
        this.contactNotice = contactNotice;
        this.faqNotice = faqNotice;
        this.safetyNotice = safetyNotice;
        this.warningNotice = warningNotice;
        this.cautionNotice = cautionNotice;
        this.extraNotice = extraNotice;
        this.separator = separator;
        this.summaryText = summaryText;
        this.detailText = detailText;
        this.infoNotice = infoNotice;
        this.footnoteNotice = footnoteNotice;
        this.hintText = hintText;
        this.captionText = captionText;
        this.additionalInfoTitle = additionalInfoTitle;
        this.additionalInfoText = additionalInfoText;
    }
}
