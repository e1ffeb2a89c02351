/*
 * Holds the drag handle and list of the bottom sheet layout under a LinearLayout root. inflate
 * creates the layout, optionally adds it to parent, and passes it to bind. bind looks up the drag
 * handle and then the recycler view, and throws a NullPointerException naming the first one not
 * found.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import se.sparbankerna.calritix.R;

public final class OakBottomSheetBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final BottomSheetDragHandleView dragHandle;
    public final RecyclerView recyclerView;

    public OakBottomSheetBinding(LinearLayout rootView, BottomSheetDragHandleView dragHandle, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.dragHandle = dragHandle;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * parent must be non-null when attachToParent is true, since only then is addView called on
     * it.
     */
    public static OakBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.oak_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static OakBottomSheetBinding bind(View view) {
        // id is set before each lookup so the shared throw below names the one that failed: with
        // no drag handle it still holds R.id.drag_handle.
        int id = R.id.drag_handle;
        BottomSheetDragHandleView dragHandle = (BottomSheetDragHandleView) ViewBindings.findChildViewById(view, R.id.drag_handle);
        if (dragHandle != null) {
            // Reached only when the drag handle was found, so a failure from here on names the
            // recycler view.
            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView != null) {
                // The root is cast to LinearLayout only when both views were found.
                return new OakBottomSheetBinding((LinearLayout) view, dragHandle, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
