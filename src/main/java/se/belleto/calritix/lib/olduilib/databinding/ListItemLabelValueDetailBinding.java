/*
 * View binding for a list-item layout whose root is a ConstraintLayout. bind looks up each
 * required child by resource id in a fixed order and stops at the first one it cannot find,
 * throwing with that id's resource name. When every lookup succeeds, the found views go to the
 * constructor, and the label, value, detail texts, badge and icon holder become non-null public
 * fields. getRoot returns the same view that was bound.
 */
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

public final class ListItemLabelValueDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final BelletoTextView detail1;
    @NonNull
    public final BelletoTextView detail3;
    @NonNull
    public final BelletoTextView detail4;
    /**
     * The container used for the item's icon.
     */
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
     * Assigns the given views to the public fields; bind passes only views that already passed its
     * null checks.
     */
    public ListItemLabelValueDetailBinding(@NonNull ConstraintLayout rootView, @NonNull OakBadge badge, @NonNull AppCompatCheckBox checkbox, @NonNull BelletoTextView detail1, @NonNull BelletoTextView detail2, @NonNull BelletoTextView detail3, @NonNull BelletoTextView detail3Blue, @NonNull BelletoTextView detail4, @NonNull FrameLayout iconHolder, @NonNull BelletoTextView label, @NonNull AppCompatImageView rootCategoryIcon, @NonNull ConstraintLayout contentLayout, @NonNull BelletoTextView value) {
        this.rootView = rootView;
        this.badge = badge;
        this.detail1 = detail1;
        this.detail3 = detail3;
        this.detail4 = detail4;
        this.iconHolder = iconHolder;
        this.label = label;
        this.contentLayout = contentLayout;
        this.value = value;
    }

    @NonNull
    public static ListItemLabelValueDetailBinding bind(@NonNull View view) {
        int id = R.id.list_item_label_value_detail_badge;
        // findChildViewById searches the descendants of view for the id; a view of another class
        // under this id fails the cast with ClassCastException instead of reaching the null check.
        OakBadge badge = (OakBadge) ViewBindings.findChildViewById(view, id);
        if (badge != null) {
            id = R.id.list_item_label_value_detail_bullet_icon;
            ImageView bulletIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (bulletIcon != null) {
                id = R.id.list_item_label_value_detail_checkbox;
                AppCompatCheckBox checkbox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, id);
                if (checkbox != null) {
                    id = R.id.list_item_label_value_detail_detail_1;
                    BelletoTextView detail1 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                    if (detail1 != null) {
                        id = R.id.list_item_label_value_detail_detail_2;
                        BelletoTextView detail2 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                        if (detail2 != null) {
                            id = R.id.list_item_label_value_detail_detail_3;
                            BelletoTextView detail3 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                            if (detail3 != null) {
                                id = R.id.list_item_label_value_detail_detail_3_blue;
                                BelletoTextView detail3Blue = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                if (detail3Blue != null) {
                                    id = R.id.list_item_label_value_detail_detail_4;
                                    BelletoTextView detail4 = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                    if (detail4 != null) {
                                        id = R.id.list_item_label_value_detail_guideline_end;
                                        // The guidelines and both columns are checked like the
                                        // other views, so a layout variant without them fails to
                                        // bind.
                                        Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(view, id);
                                        if (guidelineEnd != null) {
                                            id = R.id.list_item_label_value_detail_guideline_start;
                                            Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(view, id);
                                            if (guidelineStart != null) {
                                                id = R.id.list_item_label_value_detail_icon_holder;
                                                FrameLayout iconHolder = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                                if (iconHolder != null) {
                                                    id = R.id.list_item_label_value_detail_label;
                                                    BelletoTextView label = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                                    if (label != null) {
                                                        id = R.id.list_item_label_value_detail_left_column;
                                                        LinearLayout leftColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (leftColumn != null) {
                                                            id = R.id.list_item_label_value_detail_right_column;
                                                            LinearLayout rightColumn = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (rightColumn != null) {
                                                                id = R.id.list_item_label_value_detail_root_category_icon;
                                                                AppCompatImageView rootCategoryIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
                                                                if (rootCategoryIcon != null) {
                                                                    // The root itself serves as the content layout; this
                                                                    // cast, like the one in the return, throws
                                                                    // ClassCastException if the bound view is not a
                                                                    // ConstraintLayout.
                                                                    ConstraintLayout contentLayout = (ConstraintLayout) view;
                                                                    id = R.id.list_item_label_value_detail_value;
                                                                    BelletoTextView value = (BelletoTextView) ViewBindings.findChildViewById(view, id);
                                                                    if (value != null) {
                                                                        // Reached only when all sixteen lookups found a
                                                                        // view.
                                                                        return new ListItemLabelValueDetailBinding((ConstraintLayout) view, badge, checkbox, detail1, detail2, detail3, detail3Blue, detail4, iconHolder, label, rootCategoryIcon, contentLayout, value);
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
        // Reached only through a failed check; getResourceName turns id into its full
        // package:type/entry name, and would itself throw Resources.NotFoundException for an id
        // unknown to the resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Returns the view passed to bind, already cast to ConstraintLayout.
        return this.rootView;
    }
}
