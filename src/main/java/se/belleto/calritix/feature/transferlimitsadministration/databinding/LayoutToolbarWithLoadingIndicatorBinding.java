/*
 * Binds a toolbar layout with a loading indicator, rooted at a LinearLayout. bind finds the
 * loading indicator and the toolbar among the root's descendants and stores them with the root in
 * public final fields. If either view is absent, it throws a NullPointerException naming the
 * missing view's resource. getRoot returns the root.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class LayoutToolbarWithLoadingIndicatorBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final FrameLayout loadingIndicator;

    public final Toolbar toolbar;

    public LayoutToolbarWithLoadingIndicatorBinding(LinearLayout rootView, FrameLayout loadingIndicator, Toolbar toolbar) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Lookups stop at the first miss. With the loading indicator absent, id stays
     * R.id.loadingIndicator and the toolbar is never searched.
     */
    public static LayoutToolbarWithLoadingIndicatorBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast happens only after both lookups succeed, so a root of the wrong type
            // surfaces as ClassCastException, not as a missing-view error.
            return new LayoutToolbarWithLoadingIndicatorBinding((LinearLayout) view,
                    loadingIndicator, toolbar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
