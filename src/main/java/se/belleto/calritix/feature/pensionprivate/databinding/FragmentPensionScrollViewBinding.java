/*
 * Binds the layout of the pension page drawn in a scroll view. inflate loads the layout and hands
 * the view to bind, which finds the content column by its id and wraps both views in the binding.
 * getRoot returns the scroll view.
 */
package se.belleto.calritix.feature.pensionprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/**
 * View binding for a pension page drawn in a scroll view: the column its rows are drawn into.
 */
public final class FragmentPensionScrollViewBinding implements ViewBinding {
    public final ScrollView root;
    public final LinearLayout linearLayoutContent;

    public FragmentPensionScrollViewBinding(ScrollView root, LinearLayout linearLayoutContent) {
        this.root = root;
        this.linearLayoutContent = linearLayoutContent;
    }

    public static FragmentPensionScrollViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false, so the view is added to the parent only once: by the
        // addView below, and only when the caller asks for it.
        View view = inflater.inflate(R.layout.fragment_pension_scroll_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentPensionScrollViewBinding bind(View view) {
        int id = R.id.linear_layout_content;
        LinearLayout linearLayoutContent = ViewBindings.findChildViewById(view, id);
        if (linearLayoutContent != null) {
            return new FragmentPensionScrollViewBinding((ScrollView) view, linearLayoutContent);
        }
        // A layout without the content column fails here with that id's resource name, so no
        // binding is ever built with a null column.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }
}
