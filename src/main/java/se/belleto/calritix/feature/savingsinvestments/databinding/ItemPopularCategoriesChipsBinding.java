/*
 * Wraps the single ChipGroup of item_popular_categories_chips, made either by inflating that
 * layout or by binding an existing root. With only one view there is no labeled block: bind checks
 * the one id and throws at once when it is absent.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;

import se.sparbankerna.calritix.R;

/** Binding of item_popular_categories_chips: the chips of the funds page's popular categories. */
public final class ItemPopularCategoriesChipsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ChipGroup chipGroup;

    private ItemPopularCategoriesChipsBinding(LinearLayout rootView, ChipGroup chipGroup) {
        this.rootView = rootView;
        this.chipGroup = chipGroup;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the root keeps layout parameters from parent, adds it to
     * parent only when attachToParent is true, then binds it; parent may be null only when that
     * flag is false.
     */
    public static ItemPopularCategoriesChipsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_popular_categories_chips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemPopularCategoriesChipsBinding bind(View rootView) {
        int id = R.id.chipGroup;
        ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
        if (chipGroup == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root must be a LinearLayout; any other class throws ClassCastException here, after
        // the chip group has already been found.
        return new ItemPopularCategoriesChipsBinding((LinearLayout) rootView, chipGroup);
    }
}
