/*
 * Binds the case details layout. bind() takes the inflated root, which must be a LinearLayout, and
 * looks up each listed child by id once, keeping the views in final fields for the fragment. A
 * missing id throws NullPointerException naming the resource, so the layout and this class have to
 * change together. getRoot() returns the root for the fragment to display.
 */
package se.belleto.calritix.feature.trackandtrace.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;

/** View binding for the case details layout; only the views the details look up. */
public final class FragmentCaseDetailsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout actionsSectionView;
    public final OakButton cancelButton;
    public final TextView deliveryDateLabel;
    public final TextView deliveryDateValue;
    public final TextView errorBannerArea;
    public final OakLink gotoLink;
    public final TextView guidanceText;
    public final LinearLayout highlightArea;
    public final TextView pageTitle;
    public final RecyclerView recyclerView;
    public final TextView statusValue;
    public final LinearLayout timelineView;
    public final Toolbar toolbar;
    public final LinearLayout upcomingStepView;
    public final TextView upcomingStepValue;

    private FragmentCaseDetailsBinding(View view) {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) view;
        // Each field's type sets find's T, so a view of another class under the id fails with
        // ClassCastException at this assignment.
        this.actionsSectionView = find(view, R.id.actions_section_view);
        this.cancelButton = find(view, R.id.cancel_button);
        this.deliveryDateLabel = find(view, R.id.delivery_date_label);
        this.deliveryDateValue = find(view, R.id.delivery_date_value);
        this.errorBannerArea = find(view, R.id.error_banner_area);
        this.gotoLink = find(view, R.id.goto_link);
        this.guidanceText = find(view, R.id.guidance_text);
        this.highlightArea = find(view, R.id.highlight_area);
        this.pageTitle = find(view, R.id.page_title);
        this.recyclerView = find(view, R.id.recycler_view);
        this.statusValue = find(view, R.id.status_value);
        this.timelineView = find(view, R.id.timeline_view);
        this.toolbar = find(view, R.id.toolbar);
        this.upcomingStepView = find(view, R.id.upcoming_step_view);
        this.upcomingStepValue = find(view, R.id.upcoming_step_value);
    }

    /**
     * Shared by every field, so each lookup fails in the same way and names the missing id.
     */
    private static <T extends View> T find(View view, int id) {
        // Searches the views below the root, not the root itself.
        T child = ViewBindings.findChildViewById(view, id);
        if (child == null) {
            // getResourceName gives the full name, such as "package:id/cancel_button", so the
            // message points at the exact id.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return child;
    }

    /**
     * The only way to build a binding; it takes a view that is already inflated.
     */
    public static FragmentCaseDetailsBinding bind(View view) {
        return new FragmentCaseDetailsBinding(view);
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
