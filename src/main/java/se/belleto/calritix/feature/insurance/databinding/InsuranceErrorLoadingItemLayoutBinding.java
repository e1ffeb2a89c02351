/*
 * Wraps a layout whose FrameLayout root holds one OakBanner. inflate creates the tree and hands
 * its root to bind. bind finds the banner by ID and either returns a binding holding the root and
 * the banner or throws naming the missing ID.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.banner.OakBanner;

import se.sparbankerna.calritix.R;

/** Binding of {@code insurance_error_loading_item_layout}: the error banner of the home insurance quote's edit of what it insures. */
public final class InsuranceErrorLoadingItemLayoutBinding implements ViewBinding {
    /**
     * bind casts the view it receives to FrameLayout, so the layout's root must be one.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final OakBanner insuranceErrorLoadingItemBanner;

    private InsuranceErrorLoadingItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull OakBanner insuranceErrorLoadingItemBanner) {
        this.rootView = rootView;
        this.insuranceErrorLoadingItemBanner = insuranceErrorLoadingItemBanner;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InsuranceErrorLoadingItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached by the inflater, so root is the layout's FrameLayout rather than parent.
        View root = inflater.inflate(R.layout.insurance_error_loading_item_layout, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InsuranceErrorLoadingItemLayoutBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, a break here always reports insuranceErrorLoadingItemBanner.
        missingId: {
            id = R.id.insuranceErrorLoadingItemBanner;
            // Returns null when no view beneath rootView has this ID.
            OakBanner insuranceErrorLoadingItemBanner = ViewBindings.findChildViewById(rootView, id);
            if (insuranceErrorLoadingItemBanner == null) {
                break missingId;
            }
            // A root that is not a FrameLayout throws ClassCastException here.
            return new InsuranceErrorLoadingItemLayoutBinding((FrameLayout) rootView, insuranceErrorLoadingItemBanner);
        }
        // The resource name of the missing ID makes the message readable.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
