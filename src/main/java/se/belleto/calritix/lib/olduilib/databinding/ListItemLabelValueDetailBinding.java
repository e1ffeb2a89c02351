package se.belleto.calritix.lib.olduilib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.badge.OakBadge;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * Holds only the views callers use; others are looked up in bind solely to check they exist.
 */
public final class ListItemLabelValueDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final BelletoTextView detail1;
    @NonNull
    public final BelletoTextView detail3;
    @NonNull
    public final BelletoTextView detail4;
    @NonNull
    public final FrameLayout iconHolder;
    @NonNull
    public final BelletoTextView label;
    @NonNull
    public final OakBadge badge;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final BelletoTextView value;

    /**
     * The checkbox, detail 2, detail 3 blue and the root category icon are taken as arguments but
     * not stored, so they cannot be reached through this binding.
     */
    public ListItemLabelValueDetailBinding(@NonNull ConstraintLayout rootView, @NonNull OakBadge badge, @NonNull AppCompatCheckBox appCompatCheckBox, @NonNull BelletoTextView detail1, @NonNull BelletoTextView belletoTextView2, @NonNull BelletoTextView detail3, @NonNull BelletoTextView belletoTextView4, @NonNull BelletoTextView detail4, @NonNull FrameLayout iconHolder, @NonNull BelletoTextView label, @NonNull AppCompatImageView appCompatImageView, @NonNull ConstraintLayout contentLayout, @NonNull BelletoTextView value) {
        this.rootView = rootView;
        this.badge = badge;
        this.detail1 = detail1;
        // detail3 is the third text view argument and detail4 the fifth; the second and fourth are
        // skipped.
        this.detail3 = detail3;
        this.detail4 = detail4;
        this.iconHolder = iconHolder;
        this.label = label;
        // contentLayout is the same root view cast a second time, so it equals rootView.
        this.contentLayout = contentLayout;
        this.value = value;
    }

    /**
     * Every listed child id must resolve under view, or bind throws; the check order decides which
     * id the error names.
     */
    @NonNull
    public static ListItemLabelValueDetailBinding bind(@NonNull View view) {
        // id is updated before each lookup so the exception can name the first missing view.
        int id = R.id.list_item_label_value_detail_badge;
        OakBadge badge = (OakBadge) ViewBindings.findChildViewById(view, id);
        if (badge != null) {
            id = R.id.list_item_label_value_detail_bullet_icon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.list_item_label_value_detail_checkbox;
                AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, id);
                if (appCompatCheckBox != null) {
                    id = R.id.list_item_label_value_detail_detail_1;
                    BelletoTextView detail1 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                    if (detail1 != null) {
                        id = R.id.list_item_label_value_detail_detail_2;
                        BelletoTextView belletoTextView2 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                        if (belletoTextView2 != null) {
                            id = R.id.list_item_label_value_detail_detail_3;
                            BelletoTextView detail3 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                            if (detail3 != null) {
                                id = R.id.list_item_label_value_detail_detail_3_blue;
                                BelletoTextView belletoTextView4 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                if (belletoTextView4 != null) {
                                    id = R.id.list_item_label_value_detail_detail_4;
                                    BelletoTextView detail4 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                    if (detail4 != null) {
                                        id = R.id.list_item_label_value_detail_guideline_end;
                                        // Both guidelines and both columns are required to exist
                                        // even though none are kept.
                                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
                                        if (guideline != null) {
                                            id = R.id.list_item_label_value_detail_guideline_start;
                                            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(view, id);
                                            if (guideline2 != null) {
                                                id = R.id.list_item_label_value_detail_icon_holder;
                                                FrameLayout iconHolder = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                                if (iconHolder != null) {
                                                    id = R.id.list_item_label_value_detail_label;
                                                    BelletoTextView label = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                                    if (label != null) {
                                                        id = R.id.list_item_label_value_detail_left_column;
                                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (linearLayout != null) {
                                                            id = R.id.list_item_label_value_detail_right_column;
                                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (linearLayout2 != null) {
                                                                id = R.id.list_item_label_value_detail_root_category_icon;
                                                                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                if (appCompatImageView != null) {
                                                                    // The root itself is cast to ConstraintLayout; a
                                                                    // root of another type throws ClassCastException
                                                                    // rather than the missing view error.
                                                                    ConstraintLayout contentLayout = (ConstraintLayout) view;
                                                                    id = R.id.list_item_label_value_detail_value;
                                                                    BelletoTextView value = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                                                    if (value != null) {
                                                                        return new ListItemLabelValueDetailBinding((ConstraintLayout) view, badge, appCompatCheckBox, detail1, belletoTextView2, detail3, belletoTextView4, detail4, iconHolder, label, appCompatImageView, contentLayout, value);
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
        // Reached only when a lookup returned null; the message holds the resource name of that
        // id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
