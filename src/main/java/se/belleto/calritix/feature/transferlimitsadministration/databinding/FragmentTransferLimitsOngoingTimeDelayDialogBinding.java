/*
 * Wraps an inflated time delay dialog layout and holds direct references to its six required child
 * views, so callers reach them without repeated lookups. inflate creates the view tree and passes
 * it to bind, which looks each child up by id and either builds the binding or throws naming the
 * first id it could not find. The root must be a LinearLayout, since bind casts it. Once built,
 * the binding only hands out the stored references and never looks them up again.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.summary.OakOverviewSummary;
import se.belleto.calritix.ui.text.OakBodyHeader;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The ongoing time delay of a limit change: when it ends, with buttons to close it or cancel the change. */
public final class FragmentTransferLimitsOngoingTimeDelayDialogBinding implements ViewBinding {

    /**
     * The same view that was passed to bind; getRoot returns it.
     */
    public final LinearLayout rootView;

    public final Toolbar toolbar;
    public final LinearLayout contentArea;
    public final OakBodyHeader mainCopy;
    public final OakOverviewSummary overviewSummary;
    public final OakButton closeButton;
    public final OakButton cancelButton;

    private FragmentTransferLimitsOngoingTimeDelayDialogBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout contentArea, OakBodyHeader mainCopy, OakOverviewSummary overviewSummary, OakButton closeButton, OakButton cancelButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentArea = contentArea;
        this.mainCopy = mainCopy;
        this.overviewSummary = overviewSummary;
        this.closeButton = closeButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching and adds the view by hand when asked, so the inflated root, not
     * the parent, is what bind receives; parent must be non-null when attachToParent is true,
     * because addView is called on it.
     */
    public static FragmentTransferLimitsOngoingTimeDelayDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_transfer_limits_ongoing_time_delay_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the id before looking it up, so on any miss the break leaves id holding
     * that view's id for the message; if both main_copy and close_button were missing, the
     * exception would name main_copy, the first of the two checked.
     */
    public static FragmentTransferLimitsOngoingTimeDelayDialogBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.content_area;
            LinearLayout contentArea = ViewBindings.findChildViewById(view, id);
            if (contentArea == null) {
                break missingId;
            }
            id = R.id.main_copy;
            OakBodyHeader mainCopy = ViewBindings.findChildViewById(view, id);
            if (mainCopy == null) {
                break missingId;
            }
            id = R.id.overview_summary;
            OakOverviewSummary overviewSummary = ViewBindings.findChildViewById(view, id);
            if (overviewSummary == null) {
                break missingId;
            }
            id = R.id.close_button;
            OakButton closeButton = ViewBindings.findChildViewById(view, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.cancel_button;
            OakButton cancelButton = ViewBindings.findChildViewById(view, id);
            if (cancelButton == null) {
                break missingId;
            }
            return new FragmentTransferLimitsOngoingTimeDelayDialogBinding((LinearLayout) view, toolbar, contentArea, mainCopy, overviewSummary, closeButton, cancelButton);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
