/*
 * Holds direct references to the views of the oak_table_row_item layout, whose root is a
 * ConstraintLayout. inflate builds the layout and passes its root to bind, which looks up each
 * required child by ID and throws at the first one it cannot find. bind then hands all the views
 * to the constructor. Callers read the public fields instead of searching the view tree again.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;

public final class OakTableRowItemBinding implements ViewBinding {
    /**
     * The root is a public field and is also returned by getRoot, so both give the same
     * ConstraintLayout.
     */
    public final ConstraintLayout rootView;
    public final View titleContainer;
    public final CheckBox checkbox;
    public final ImageView drawableLeft;
    public final MaterialTextView firstLine;
    public final MaterialTextView secondLine;
    public final MaterialTextView rightValue;
    public final ImageView drawableRight;
    public final ConstraintLayout columnContainer;
    public final LinearLayout extraContentContainer;

    /**
     * The constructor stores the views as given and checks none of them; bind is the path that
     * makes sure every one is non-null.
     */
    public OakTableRowItemBinding(ConstraintLayout rootView, View titleContainer, CheckBox checkbox, ImageView drawableLeft, MaterialTextView firstLine, MaterialTextView secondLine, MaterialTextView rightValue, ImageView drawableRight, ConstraintLayout columnContainer, LinearLayout extraContentContainer) {
        this.rootView = rootView;
        this.titleContainer = titleContainer;
        this.checkbox = checkbox;
        this.drawableLeft = drawableLeft;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.rightValue = rightValue;
        this.drawableRight = drawableRight;
        this.columnContainer = columnContainer;
        this.extraContentContainer = extraContentContainer;
    }

    /**
     * The return type is narrowed to ConstraintLayout, so callers can use layout-specific methods
     * without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * When attachToParent is true, parent must not be null, because it receives the new view.
     */
    public static OakTableRowItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build the root's layout params for that parent without
        // attaching it. Attaching is done separately below, so the binding wraps the same view
        // either way.
        View view = inflater.inflate(R.layout.oak_table_row_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The returned binding's root is the view just inflated, whether or not it was added to
        // parent.
        return bind(view);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakTableRowItemBinding bind(View view) {
        // The lookup order follows the fields. If both title_container and checkbox are missing,
        // the exception names only title_container.
        int id0 = R.id.title_container;
        View titleContainer = ViewBindings.findChildViewById(view, id0);
        if (titleContainer == null) {
            // getResourceName gives the full name of the ID, with its package and type, so the
            // message points at the exact view that is absent.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.checkbox;
        // A child with this ID that is not a CheckBox fails here with a ClassCastException, not
        // with the NullPointerException below.
        CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(view, id1);
        if (checkbox == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.drawable_left;
        ImageView drawableLeft = (ImageView) ViewBindings.findChildViewById(view, id2);
        if (drawableLeft == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        int id3 = R.id.first_line;
        MaterialTextView firstLine = (MaterialTextView) ViewBindings.findChildViewById(view, id3);
        if (firstLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id3)));
        }
        int id4 = R.id.second_line;
        MaterialTextView secondLine = (MaterialTextView) ViewBindings.findChildViewById(view, id4);
        if (secondLine == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id4)));
        }
        int id5 = R.id.right_value;
        MaterialTextView rightValue = (MaterialTextView) ViewBindings.findChildViewById(view, id5);
        if (rightValue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id5)));
        }
        int id6 = R.id.drawable_right;
        ImageView drawableRight = (ImageView) ViewBindings.findChildViewById(view, id6);
        if (drawableRight == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id6)));
        }
        int id7 = R.id.column_container;
        ConstraintLayout columnContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id7);
        if (columnContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id7)));
        }
        int id8 = R.id.extra_content_container;
        LinearLayout extraContentContainer = (LinearLayout) ViewBindings.findChildViewById(view, id8);
        if (extraContentContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id8)));
        }
        // The root passed to bind must itself be a ConstraintLayout, or this cast throws.
        return new OakTableRowItemBinding((ConstraintLayout) view, titleContainer, checkbox, drawableLeft, firstLine, secondLine, rightValue, drawableRight, columnContainer, extraContentContainer);
    }
}
