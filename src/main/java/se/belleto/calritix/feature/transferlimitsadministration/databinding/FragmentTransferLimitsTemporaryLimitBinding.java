/*
 * Binds the temporary limit page's root, which must be a LinearLayout, to its toolbar layout, its
 * content layout and a circular ProgressBar. bind finds the two included layouts as plain views
 * and hands each to its own binding's bind, so a missing child inside them surfaces from that
 * nested call rather than from this one. There is no inflate method here, so the view must already
 * be inflated when bind is called.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The temporary limit page: the toolbar, a spinner until the limits are read, then the content. */
public final class FragmentTransferLimitsTemporaryLimitBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final LayoutToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator;

    public final LayoutTemporaryLimitContentBinding content;

    public final ProgressBar progressBarCircular;

    private FragmentTransferLimitsTemporaryLimitBinding(LinearLayout rootView,
            LayoutToolbarWithLoadingIndicatorBinding toolbarWithLoadingIndicator,
            LayoutTemporaryLimitContentBinding content, ProgressBar progressBarCircular) {
        this.rootView = rootView;
        this.toolbarWithLoadingIndicator = toolbarWithLoadingIndicator;
        this.content = content;
        this.progressBarCircular = progressBarCircular;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentTransferLimitsTemporaryLimitBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.toolbarWithLoadingIndicator;
            // Looked up as a plain View because it is the root of an included layout, which
            // LayoutToolbarWithLoadingIndicatorBinding binds below.
            View toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.content;
            View content = ViewBindings.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.progressBarCircular;
            ProgressBar progressBarCircular = ViewBindings.findChildViewById(view, id);
            if (progressBarCircular == null) {
                break missingId;
            }
            // The nested binds run only after all three ids were found here, so this class's own
            // message names one of its three ids.
            return new FragmentTransferLimitsTemporaryLimitBinding((LinearLayout) view,
                    LayoutToolbarWithLoadingIndicatorBinding.bind(toolbar),
                    LayoutTemporaryLimitContentBinding.bind(content), progressBarCircular);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
