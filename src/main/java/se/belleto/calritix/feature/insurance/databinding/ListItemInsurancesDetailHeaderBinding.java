/*
 * Binds an already inflated insurance detail header layout to typed view references. The static
 * bind method looks up each required child by resource id in a fixed order and stops at the first
 * one that is absent, throwing with the resource name of that id. When every view is found, it
 * casts the root to ConstraintLayout and passes all the views to the constructor. The resulting
 * object only holds those references and returns the root through getRoot, so callers read and
 * change the views directly through its public fields.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakBodyHeader;

/**
 * An instance only fits a view tree whose root is a ConstraintLayout holding every id that bind
 * checks. The fields are final and set once.
 */
public final class ListItemInsurancesDetailHeaderBinding implements ViewBinding {

    /**
     * The discount section and the offer section each pair a bullet list with a header view.
     */
    public final OakBulletList discountsBullets;

    public final OakBodyHeader discountsHeader;

    public final OakLink helpLink;

    /**
     * Three highlight slots numbered 0 to 2, each made of a subtitle, a title and a value text
     * view. The number in each field name matches the number in the id it was found by.
     */
    public final AppCompatTextView highlight0Subtitle;

    public final AppCompatTextView highlight0Title;

    public final AppCompatTextView highlight0Value;

    public final AppCompatTextView highlight1Subtitle;

    public final AppCompatTextView highlight1Title;

    public final AppCompatTextView highlight1Value;

    public final AppCompatTextView highlight2Subtitle;

    public final AppCompatTextView highlight2Title;

    public final AppCompatTextView highlight2Value;

    public final AppCompatTextView insuranceTitle;

    /**
     * Returned by getRoot; it is the same object that bind received, cast to ConstraintLayout.
     */
    public final ConstraintLayout rootView;

    public final OakBulletList offerBullets;

    public final OakBodyHeader offerHeader;

    /**
     * Parameters come in a different order from the field declarations. A new view must go in at
     * the same position here and in the bind call, or two views of the same type can be swapped
     * without any compile error.
     */
    public ListItemInsurancesDetailHeaderBinding(
            ConstraintLayout rootView,
            OakBulletList discountsBullets,
            OakBodyHeader discountsHeader,
            OakLink helpLink,
            OakBulletList offerBullets,
            OakBodyHeader offerHeader,
            AppCompatTextView insuranceTitle,
            AppCompatTextView highlight0Subtitle,
            AppCompatTextView highlight0Title,
            AppCompatTextView highlight0Value,
            AppCompatTextView highlight1Subtitle,
            AppCompatTextView highlight1Title,
            AppCompatTextView highlight1Value,
            AppCompatTextView highlight2Subtitle,
            AppCompatTextView highlight2Title,
            AppCompatTextView highlight2Value) {
        this.rootView = rootView;
        this.discountsBullets = discountsBullets;
        this.discountsHeader = discountsHeader;
        this.helpLink = helpLink;
        this.offerBullets = offerBullets;
        this.offerHeader = offerHeader;
        this.insuranceTitle = insuranceTitle;
        this.highlight0Subtitle = highlight0Subtitle;
        this.highlight0Title = highlight0Title;
        this.highlight0Value = highlight0Value;
        this.highlight1Subtitle = highlight1Subtitle;
        this.highlight1Title = highlight1Title;
        this.highlight1Value = highlight1Value;
        this.highlight2Subtitle = highlight2Subtitle;
        this.highlight2Title = highlight2Title;
        this.highlight2Value = highlight2Value;
    }

    /**
     * Does not inflate or attach anything; rootView must already hold the children. The checks
     * nest, so each lookup runs only after the previous view was found. The search order is
     * barrier, the two guidelines, the discount views, the help link, the offer views, the title,
     * then highlights 0 to 2.
     */
    public static ListItemInsurancesDetailHeaderBinding bind(View rootView) {
        // Always holds the id of the latest lookup, so when a check fails it still names the view
        // that was not found. For example, if the help link is absent, id is the help link id when
        // control reaches the throw.
        int id;
        id = R.ViewIds.barrier;
        // The barrier and both guidelines must be present for bind to succeed, but they are not
        // kept in the binding, so no field exposes them.
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrier != null) {
            id = R.ViewIds.guideline_left_column_start;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guideline != null) {
                id = R.ViewIds.guideline_right_column_start;
                Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (guideline2 != null) {
                    id = R.ViewIds.list_item_insurances_detail_header_discounts_bullets;
                    OakBulletList discountsBullets = (OakBulletList) ViewBindings.findChildViewById(rootView, id);
                    if (discountsBullets != null) {
                        id = R.ViewIds.list_item_insurances_detail_header_discounts_header;
                        OakBodyHeader discountsHeader = (OakBodyHeader) ViewBindings.findChildViewById(rootView, id);
                        if (discountsHeader != null) {
                            id = R.ViewIds.list_item_insurances_detail_header_help_link;
                            OakLink helpLink = (OakLink) ViewBindings.findChildViewById(rootView, id);
                            if (helpLink != null) {
                                id = R.ViewIds.list_item_insurances_detail_header_offer_bullets;
                                OakBulletList offerBullets = (OakBulletList) ViewBindings.findChildViewById(rootView, id);
                                if (offerBullets != null) {
                                    id = R.ViewIds.list_item_insurances_detail_header_offer_header;
                                    OakBodyHeader offerHeader = (OakBodyHeader) ViewBindings.findChildViewById(rootView, id);
                                    if (offerHeader != null) {
                                        // The cast happens only after the offer header check. A
                                        // root that is not a ConstraintLayout raises
                                        // ClassCastException here instead of the missing-view
                                        // exception.
                                        ConstraintLayout rootView2 = (ConstraintLayout) rootView;
                                        id = R.ViewIds.list_item_insurances_detail_item_header_insurance_title;
                                        AppCompatTextView insuranceTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (insuranceTitle != null) {
                                            id = R.ViewIds.list_item_insurances_highlight_0_subtitle;
                                            AppCompatTextView highlight0Subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (highlight0Subtitle != null) {
                                                id = R.ViewIds.list_item_insurances_highlight_0_title;
                                                AppCompatTextView highlight0Title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (highlight0Title != null) {
                                                    id = R.ViewIds.list_item_insurances_highlight_0_value;
                                                    AppCompatTextView highlight0Value = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (highlight0Value != null) {
                                                        id = R.ViewIds.list_item_insurances_highlight_1_subtitle;
                                                        AppCompatTextView highlight1Subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (highlight1Subtitle != null) {
                                                            id = R.ViewIds.list_item_insurances_highlight_1_title;
                                                            AppCompatTextView highlight1Title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (highlight1Title != null) {
                                                                id = R.ViewIds.list_item_insurances_highlight_1_value;
                                                                AppCompatTextView highlight1Value = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (highlight1Value != null) {
                                                                    id = R.ViewIds.list_item_insurances_highlight_2_subtitle;
                                                                    AppCompatTextView highlight2Subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (highlight2Subtitle != null) {
                                                                        id = R.ViewIds.list_item_insurances_highlight_2_title;
                                                                        AppCompatTextView highlight2Title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (highlight2Title != null) {
                                                                            id = R.ViewIds.list_item_insurances_highlight_2_value;
                                                                            AppCompatTextView highlight2Value = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (highlight2Value != null) {
                                                                                // Reached only when all eighteen lookups returned a
                                                                                // view. The arguments follow the constructor's
                                                                                // parameter order, not the field order.
                                                                                return new ListItemInsurancesDetailHeaderBinding(rootView2, discountsBullets, discountsHeader, helpLink, offerBullets, offerHeader, insuranceTitle, highlight0Subtitle, highlight0Title, highlight0Value, highlight1Subtitle, highlight1Title, highlight1Value, highlight2Subtitle, highlight2Title, highlight2Value);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through the nested blocks to here. getResourceName turns the
        // numeric id into its full resource name for the message. Because the method throws a
        // NullPointerException instead of returning null, callers never receive a partly filled
        // binding.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // Satisfies ViewBinding by returning the root stored at construction.
        return rootView;
    }
}
