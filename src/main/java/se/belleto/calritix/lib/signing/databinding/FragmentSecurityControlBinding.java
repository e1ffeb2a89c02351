/*
 * Binds the security control layout. inflate builds the view tree from its layout resource and
 * optionally adds it to a parent. bind then looks up eight views under the root, in a fixed order:
 * cancel button, content area, error content, customer-care link, error banner, circular progress
 * bar, question list and toolbar. It returns them all with the root, and fails on the first view
 * that is missing.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.sparbankerna.calritix.R;

public final class FragmentSecurityControlBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final OakButton cancelButton;
    /**
     * Both contentArea and contentError are required LinearLayouts, and bind fails if either one
     * is absent.
     */
    public final LinearLayout contentArea;
    public final LinearLayout contentError;
    public final OakLink customerCareLink;
    public final OakBanner errorBanner;
    public final ProgressBar progressBarCircular;
    /**
     * bind sets no adapter or layout manager on this list, so the caller has to attach them before
     * rows show.
     */
    public final RecyclerView securityControlList;
    public final Toolbar toolbar;

    public FragmentSecurityControlBinding(LinearLayout rootView, OakButton cancelButton, LinearLayout contentArea, LinearLayout contentError, OakLink customerCareLink, OakBanner errorBanner, ProgressBar progressBarCircular, RecyclerView securityControlList, Toolbar toolbar) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.contentArea = contentArea;
        this.contentError = contentError;
        this.customerCareLink = customerCareLink;
        this.errorBanner = errorBanner;
        this.progressBarCircular = progressBarCircular;
        this.securityControlList = securityControlList;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout parameters, then adds
     * the view itself when asked. parent must be non-null when attachToParent is true, or addView
     * throws NullPointerException. If bind then throws, the view stays added to the parent.
     */
    public static FragmentSecurityControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_security_control, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup runs only after the one before it succeeded, and id is set before each one, so
     * it always holds the id of the last view tried.
     */
    public static FragmentSecurityControlBinding bind(View view) {
        int id;
        id = R.id.cancelButton;
        OakButton cancelButton = (OakButton) ViewBindings.findChildViewById(view, id);
        if (cancelButton != null) {
            id = R.id.contentArea;
            LinearLayout contentArea = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentArea != null) {
                id = R.id.contentError;
                LinearLayout contentError = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (contentError != null) {
                    id = R.id.customerCareLink;
                    OakLink customerCareLink = (OakLink) ViewBindings.findChildViewById(view, id);
                    if (customerCareLink != null) {
                        id = R.id.errorBanner;
                        OakBanner errorBanner = (OakBanner) ViewBindings.findChildViewById(view, id);
                        if (errorBanner != null) {
                            id = R.id.progressBarCircular;
                            ProgressBar progressBarCircular = (ProgressBar) ViewBindings.findChildViewById(view, id);
                            if (progressBarCircular != null) {
                                id = R.id.securityControlList;
                                RecyclerView securityControlList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                if (securityControlList != null) {
                                    id = R.id.toolbar;
                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                    if (toolbar != null) {
                                        // Reached only when all eight views are found. The root
                                        // must be a LinearLayout, or this cast throws
                                        // ClassCastException.
                                        return new FragmentSecurityControlBinding((LinearLayout) view, cancelButton, contentArea, contentError, customerCareLink, errorBanner, progressBarCircular, securityControlList, toolbar);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With the first five views found but no progress bar, id is R.id.progressBarCircular and
        // the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
