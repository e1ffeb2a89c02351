/*
 * Binds the views of a bottom-sheet layout to typed fields, so callers reach the scroll container,
 * drag handle, content column and loading spinner without repeated lookups. The static bind method
 * finds each required child by resource id and, once all four are found, wraps them with the
 * passed-in root in a new instance; getRoot returns that root.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.ClickableDragHandleView;

public final class FragmentBottomSheetViewBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final NestedScrollView scrollView;

    public final ClickableDragHandleView dragHandler;

    public final LinearLayout contentLayout;

    public final ProgressBar loadingIndicator;

    public FragmentBottomSheetViewBinding(ConstraintLayout rootLayout,
            NestedScrollView scrollView, ClickableDragHandleView dragHandler,
            LinearLayout contentLayout, ProgressBar loadingIndicator) {
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.dragHandler = dragHandler;
        this.contentLayout = contentLayout;
        this.loadingIndicator = loadingIndicator;
    }

    /**
     * Lookups run in a fixed order, and i holds the id of the latest lookup. For example, if the
     * drag handle is absent, i stays R.id.drag_handler, later views are not searched, and that id
     * is reported.
     */
    public static FragmentBottomSheetViewBinding bind(View view) {
        int i = R.id.bottom_sheet_scroll_view;
        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
        if (scrollView != null) {
            i = R.id.drag_handler;
            ClickableDragHandleView dragHandler = (ClickableDragHandleView) ViewBindings.findChildViewById(view, i);
            if (dragHandler != null) {
                i = R.id.linear_layout_content;
                LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (contentLayout != null) {
                    i = R.id.loadingIndicator;
                    ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(view, i);
                    if (loadingIndicator != null) {
                        // The cast expects the root view itself to be a ConstraintLayout; any
                        // other root type fails with ClassCastException rather than the
                        // missing-view exception.
                        return new FragmentBottomSheetViewBinding((ConstraintLayout) view, scrollView, dragHandler, contentLayout, loadingIndicator);
                    }
                }
            }
        }

        // Reached only after a lookup returns null; getResourceName turns the id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
