/*
 * Binds a bottom-sheet layout whose root is a ConstraintLayout and keeps its drag handle and
 * recycler view. bind checks four children in a fixed order and returns a binding only when all of
 * them exist. The first missing one stops the search with a NullPointerException naming its
 * resource. getRoot hands back the root given at construction.
 */
package se.belleto.calritix.lib.accessibility.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView;

public final class FragmentClickableBottomSheetViewBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final ClickableBottomSheetDragHandleView dragHandle;

    public final RecyclerView recyclerView;


    public FragmentClickableBottomSheetViewBinding(ConstraintLayout root,
                                                   ClickableBottomSheetDragHandleView dragHandle,
                                                   RecyclerView recyclerView) {
        this.root = root;
        this.dragHandle = dragHandle;
        this.recyclerView = recyclerView;
    }

    public static FragmentClickableBottomSheetViewBinding bind(View view) {
        // id is overwritten before each lookup, so when a check fails it still holds that view's
        // id for the error message.
        int id = R.id.bottom_sheet_scroll_view;
        // The scroll view and the loading indicator must be present, but neither is kept in the
        // binding.
        NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
        if (scrollView != null) {

            id = R.id.drag_handler;
            ClickableBottomSheetDragHandleView dragHandler = ViewBindings.findChildViewById(view, id);
            if (dragHandler != null) {

                id = R.id.loadingIndicator;
                ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
                if (loadingIndicator != null) {

                    id = R.id.recycler_view;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        // The passed view is cast to ConstraintLayout; any other root type throws
                        // ClassCastException.
                        return new FragmentClickableBottomSheetViewBinding((ConstraintLayout) view, dragHandler, recyclerView);
                    }
                }
            }
        }
        // Example: with the scroll view found but drag_handler missing, id is R.id.drag_handler
        // here and the message ends with that resource's name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
