/*
 * Binds a layout whose root is a LinearLayout holding a content LinearLayout and a nested scroll
 * view. bind checks that both children exist, then keeps the root and the content layout in public
 * final fields. getRoot returns that root.
 */
package se.belleto.calritix.feature.tradliv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentTradlivScrollViewBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final LinearLayout linearLayoutContent;

    public FragmentTradlivScrollViewBinding(LinearLayout rootView, LinearLayout linearLayoutContent) {
        this.rootView = rootView;
        this.linearLayoutContent = linearLayoutContent;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The content layout is checked first, so if both children are missing, the exception names
     * linear_layout_content. The scroll view must be present, but only the content layout is
     * passed on.
     */
    public static FragmentTradlivScrollViewBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.linear_layout_content;
            LinearLayout linearLayout_content = ViewBindings.findChildViewById(view, id);
            if (linearLayout_content == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
            if (scrollView == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a LinearLayout.
            return new FragmentTradlivScrollViewBinding((LinearLayout) view, linearLayout_content);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
