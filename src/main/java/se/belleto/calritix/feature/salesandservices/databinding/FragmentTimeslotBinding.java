/*
 * Binds the timeslot layout, whose views include an information area and a page stepper above a
 * list, to typed view references. The static bind method looks up six children of the root by id
 * in a fixed order, and each lookup runs only if the previous one found its view. On success it
 * casts the root to ConstraintLayout and passes it with five children to the constructor, which
 * stores them in final fields. On the first failure it throws a NullPointerException built from
 * the missing view's resource name.
 */
package se.belleto.calritix.feature.salesandservices.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.selection.OakPageStepper;

public final class FragmentTimeslotBinding implements ViewBinding {
    public final OakInformationArea infoArea;

    public final FrameLayout loadingIndicator;

    public final OakPageStepper pageStepper;

    public final RecyclerView recyclerView;

    public final ConstraintLayout root;

    public final Toolbar toolbar;

    /**
     * Stores each reference as given. Only bind guarantees that all of them are non-null and
     * belong to the same root.
     */
    public FragmentTimeslotBinding(
            ConstraintLayout root,
            OakInformationArea infoArea,
            FrameLayout loadingIndicator,
            OakPageStepper pageStepper,
            RecyclerView recyclerView,
            Toolbar toolbar
    ) {
        this.root = root;
        this.infoArea = infoArea;
        this.loadingIndicator = loadingIndicator;
        this.pageStepper = pageStepper;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public static FragmentTimeslotBinding bind(View view) {
        // Reassigned before every lookup so that, after a failed check, it identifies the missing
        // view for the error message.
        int id;
        id = R.id.info_area;
        OakInformationArea infoArea = ViewBindings.findChildViewById(view, id);
        if (infoArea != null) {
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
            if (loadingIndicator != null) {
                // This stepper is found under page_stepper; the lookup and the field name differ
                // in form.
                id = R.id.page_stepper;
                OakPageStepper pageStepper = ViewBindings.findChildViewById(view, id);
                if (pageStepper != null) {
                    id = R.id.recycler_view;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            id = R.id.toolbar_area_overlay;
                            // The overlay only has to exist; it is not kept in the binding.
                            FrameLayout toolbarAreaOverlay = ViewBindings.findChildViewById(view, id);
                            if (toolbarAreaOverlay != null) {
                                // Reached only when all six lookups succeed. A root that is not a
                                // ConstraintLayout fails here with ClassCastException.
                                return new FragmentTimeslotBinding((ConstraintLayout) view, infoArea, loadingIndicator, pageStepper, recyclerView, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // For example, if info_area is absent the first check fails, no later lookup runs, and the
        // message names info_area.
        String errorMessage = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(errorMessage);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
