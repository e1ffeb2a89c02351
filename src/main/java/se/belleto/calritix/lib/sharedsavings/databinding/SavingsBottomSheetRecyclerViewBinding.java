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

    public SavingsBottomSheetRecyclerViewBinding(LinearLayout linearLayout, ClickableBottomSheetDragHandleView clickableBottomSheetDragHandleView, RecyclerView recyclerView2) {
        this.rootView = linearLayout;
        this.dragHandler = clickableBottomSheetDragHandleView;
        this.recyclerView = recyclerView2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static SavingsBottomSheetRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.savings_bottom_sheet_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Both children must be present. Otherwise the error names the first one that is missing.
     */
    public static SavingsBottomSheetRecyclerViewBinding bind(View view) {
        LinearLayout linearLayout = (LinearLayout) view;
        int i = R.id.drag_handler;
        ClickableBottomSheetDragHandleView findViewById = (ClickableBottomSheetDragHandleView) ViewBindings.findChildViewById(view, i);
        if (findViewById != null) {
            int i2 = R.id.recycler_view;
            RecyclerView findViewById2 = (RecyclerView) ViewBindings.findChildViewById(view, i2);
            if (findViewById2 != null) {
                return new SavingsBottomSheetRecyclerViewBinding(linearLayout, findViewById, findViewById2);
            }
            // This copies the recycler view id so the message names that view rather than the drag
            // handler.
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

}
