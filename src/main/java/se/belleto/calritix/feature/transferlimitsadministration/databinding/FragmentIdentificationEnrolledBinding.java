/*
 * Binds the identification layout's loading indicator, error banner and content list to typed
 * fields, so callers reach them without lookups. inflate builds the layout and hands it to bind,
 * which finds the three children by id and fails on the first one that is missing.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The identification page: biometric ID on this device and the other devices with it. */
public final class FragmentIdentificationEnrolledBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final ProgressBar loadingIndicator;
    public final TextView errorBanner;
    public final RecyclerView content;

    private FragmentIdentificationEnrolledBinding(LinearLayout rootView, ProgressBar loadingIndicator, TextView errorBanner, RecyclerView content) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.errorBanner = errorBanner;
        this.content = content;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentIdentificationEnrolledBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand only when attachToParent is set, so
        // bind gets the layout's root either way.
        View root = inflater.inflate(R.layout.fragment_identification_enrolled, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIdentificationEnrolledBinding bind(View view) {
        int id;
        // Each lookup sets id first, so when a child is absent the break leaves id naming that
        // child for the error below.
        missingId: {
            id = R.id.loading_indicator;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.error_banner;
            TextView errorBanner = ViewBindings.findChildViewById(view, id);
            if (errorBanner == null) {
                break missingId;
            }
            id = R.id.content;
            RecyclerView content = ViewBindings.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }
            // The root itself is cast to LinearLayout, so a root of another type throws
            // ClassCastException.
            return new FragmentIdentificationEnrolledBinding((LinearLayout) view, loadingIndicator, errorBanner, content);
        }
        // Reached only by a break; getResourceName turns the numeric id into its
        // "package:type/entry" name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
