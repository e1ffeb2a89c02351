/*
 * Holds the views of a popular category's funds item: a RecyclerView and an OakLink under a
 * LinearLayout root. Callers either call inflate, which builds the layout and then binds it, or
 * call bind on a root they already have. Both paths end in bind, which looks up every required
 * child and throws before any binding exists if one is absent.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binding of item_popular_categories_funds: the funds of a popular category and the link to all of them. */
public final class ItemPopularCategoriesFundsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final OakLink linkButton;

    private ItemPopularCategoriesFundsBinding(LinearLayout rootView, RecyclerView recyclerView, OakLink linkButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.linkButton = linkButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated detached, so the parent only supplies layout params. The root is
     * added afterwards when attachToParent is true, so parent must be non-null in that case.
     */
    public static ItemPopularCategoriesFundsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_popular_categories_funds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the children in field order and stops at the first absent one, whose id is left in id
     * for the exception message. The root must be a LinearLayout or the cast fails.
     */
    public static ItemPopularCategoriesFundsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.linkButton;
            OakLink linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }
            return new ItemPopularCategoriesFundsBinding((LinearLayout) rootView, recyclerView, linkButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
