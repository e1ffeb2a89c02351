/*
 * Binds a bottom-sheet layout made of a drag handle and a RecyclerView under a LinearLayout root.
 * inflate inflates the layout resource, adds it to the parent when asked, and then calls bind.
 * bind requires both children and keeps them with the root. A missing child raises
 * NullPointerException naming its id.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView;

public final class SavingsBottomSheetRecyclerViewBinding implements ViewBinding {

    public final LinearLayout rootView;
   public final ClickableBottomSheetDragHandleView dragHandler;
   public final RecyclerView recyclerView;

    public SavingsBottomSheetRecyclerViewBinding(LinearLayout rootView, ClickableBottomSheetDragHandleView dragHandler, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.dragHandler = dragHandler;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static SavingsBottomSheetRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false makes inflate return the layout's own root, which
        // bind needs as its LinearLayout. With attachToParent true, parent must not be null.
        View view = inflater.inflate(R.layout.savings_bottom_sheet_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SavingsBottomSheetRecyclerViewBinding bind(View view) {
        // A root that is not a LinearLayout throws ClassCastException before either child is
        // checked.
        LinearLayout rootView = (LinearLayout) view;
        int id = R.id.drag_handler;
        ClickableBottomSheetDragHandleView dragHandler = (ClickableBottomSheetDragHandleView) ViewBindings.findChildViewById(view, id);
        if (dragHandler != null) {
            int laterId = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, laterId);
            if (recyclerView != null) {
                return new SavingsBottomSheetRecyclerViewBinding(rootView, dragHandler, recyclerView);
            }
            // Only reached when recycler_view is absent. Copying laterId makes the message name
            // that view and not drag_handler.
            id = laterId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
