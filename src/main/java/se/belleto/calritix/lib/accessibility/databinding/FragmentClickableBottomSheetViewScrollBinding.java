/*
 * Binds the scrolling bottom-sheet layout, whose root is a LinearLayout, and keeps the scroll
 * view, drag handle, content layout and loading indicator. bind looks these up in a fixed order
 * and builds the binding only when all four are found. Otherwise it throws a NullPointerException
 * naming the first missing id. getRoot returns the root passed to the constructor.
 */
package se.belleto.calritix.lib.accessibility.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView;

public final class FragmentClickableBottomSheetViewScrollBinding implements ViewBinding {

    public final LinearLayout root;

    public final ClickableBottomSheetDragHandleView dragHandle;

    public final NestedScrollView scrollView;

    public final LinearLayout contentLayout;

    public final ProgressBar loadingIndicator;


    /**
     * The parameters put scrollView before dragHandle, unlike the field order, so callers must
     * follow this parameter list and not the field list.
     */
    public FragmentClickableBottomSheetViewScrollBinding(LinearLayout root,
                                                         NestedScrollView scrollView,
                                                         ClickableBottomSheetDragHandleView dragHandle,
                                                         LinearLayout contentLayout,
                                                         ProgressBar loadingIndicator) {
        this.root = root;
        this.scrollView = scrollView;
        this.dragHandle = dragHandle;
        this.contentLayout = contentLayout;
        this.loadingIndicator = loadingIndicator;
    }

    public static FragmentClickableBottomSheetViewScrollBinding bind(View view) {
        // Each lookup first stores its id, so the throw below names whichever view was not found.
        int id = R.id.bottom_sheet_scroll_view;
        NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
        if (scrollView != null) {

            id = R.id.drag_handler;
            ClickableBottomSheetDragHandleView dragHandler = ViewBindings.findChildViewById(view, id);
            if (dragHandler != null) {

                id = R.id.linear_layout_content;
                LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
                if (contentLayout != null) {

                    id = R.id.loadingIndicator;
                    ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, id);
                    if (loadingIndicator != null) {

                        // The passed view itself must be a LinearLayout, or the cast throws
                        // ClassCastException.
                        return new FragmentClickableBottomSheetViewScrollBinding((LinearLayout) view, scrollView, dragHandler, contentLayout, loadingIndicator);

                    }
                }
            }
        }
        // Reached only when a lookup returns null; for example, a missing linear_layout_content
        // leaves id set to R.id.linear_layout_content, and that name ends the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
