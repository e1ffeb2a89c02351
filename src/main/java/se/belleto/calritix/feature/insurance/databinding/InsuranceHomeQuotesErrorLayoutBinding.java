/*
 * Binds a layout made of a FrameLayout root and one OakBanner. inflate creates the tree and passes
 * its root to bind. bind looks the banner up by ID and either returns a binding holding both views
 * or throws naming the missing ID.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import se.belleto.calritix.ui.banner.OakBanner;

import se.sparbankerna.calritix.R;

/** Binding of {@code insurance_home_quotes_error_layout}: the error banner of the home insurance quote's edit screens. */
public final class InsuranceHomeQuotesErrorLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * Found by ID under the root; a binding is never created while it is null.
     */
    @NonNull
    public final OakBanner errorBanner;

    private InsuranceHomeQuotesErrorLayoutBinding(@NonNull FrameLayout rootView, @NonNull OakBanner errorBanner) {
        this.rootView = rootView;
        this.errorBanner = errorBanner;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InsuranceHomeQuotesErrorLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so root is the layout's FrameLayout, which bind then casts.
        View root = inflater.inflate(R.layout.insurance_home_quotes_error_layout, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InsuranceHomeQuotesErrorLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The only lookup, so a break always reports this ID.
            id = R.id.errorBanner;
            OakBanner errorBanner = ViewBindings.findChildViewById(rootView, id);
            if (errorBanner == null) {
                break missingId;
            }
            // Throws ClassCastException if the root is not a FrameLayout.
            return new InsuranceHomeQuotesErrorLayoutBinding((FrameLayout) rootView, errorBanner);
        }
        // Reached only when the banner lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
