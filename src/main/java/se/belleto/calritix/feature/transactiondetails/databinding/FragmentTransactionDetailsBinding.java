/*
 * Holds the four views of the transaction details layout, each found once by id, so callers reach
 * them without further lookups. inflate builds the view tree from the layout, adds it to the
 * parent only when asked, and then passes it to bind. bind looks up each required child by id and
 * throws an exception naming the first one it cannot find. bind casts the view it is given to
 * ConstraintLayout, so it expects the layout's own root view.
 */
package se.belleto.calritix.feature.transactiondetails.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of the transaction details layout: toolbar, the details list and the loading indicator. */
public final class FragmentTransactionDetailsBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final FrameLayout loadingIndicator;

    public final Toolbar toolbar;

    public final RecyclerView transactionDetailsRecyclerView;

    public FragmentTransactionDetailsBinding(
            ConstraintLayout root,
            FrameLayout loadingIndicator,
            Toolbar toolbar,
            RecyclerView transactionDetailsRecyclerView
    ) {
        this.root = root;
        this.loadingIndicator = loadingIndicator;
        this.toolbar = toolbar;
        this.transactionDetailsRecyclerView = transactionDetailsRecyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the same root that was stored at construction, so it is the view bind was given.
        return root;
    }

    public static FragmentTransactionDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and adding the view by hand makes root the layout's own view rather
        // than the parent, which the cast in bind needs. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.fragment_transaction_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentTransactionDetailsBinding bind(View view) {
        // id always holds the id of the last lookup, so the exception below names the view that
        // was missing. The views are checked in order (loading indicator, toolbar, list), and only
        // the first missing one is reported.
        int id = R.id.loadingIndicator;
        FrameLayout loadingIndicator = ViewBindings.findChildViewById(view, id);
        if (loadingIndicator != null) {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                id = R.id.transactionDetailsRecyclerView;
                RecyclerView transactionDetailsRecyclerView = ViewBindings.findChildViewById(view, id);
                if (transactionDetailsRecyclerView != null) {
                    // Any view that is not a ConstraintLayout fails here with a
                    // ClassCastException.
                    return new FragmentTransactionDetailsBinding((ConstraintLayout) view, loadingIndicator, toolbar,
                            transactionDetailsRecyclerView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
