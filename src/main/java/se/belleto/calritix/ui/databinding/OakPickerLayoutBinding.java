/*
 * Binds oak_picker_layout: a title, a border frame, a clickable area that is itself an oak picker,
 * and an OakErrorMessage view. The clickable area is found first as a plain View and then passed
 * to OakPickerBinding.bind, so the nested picker's own children are checked partway through this
 * bind. inflate works differently from the item bindings: it inflates straight into the parent and
 * binds the parent.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.text.OakErrorMessage;

import se.sparbankerna.calritix.R;

public final class OakPickerLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final AppCompatTextView title;
    public final FrameLayout border;
    public final OakPickerBinding clickableArea;
    public final OakErrorMessage errorMessage;

    public OakPickerLayoutBinding(LinearLayout rootView, AppCompatTextView title, FrameLayout border, OakPickerBinding clickableArea, OakErrorMessage errorMessage) {
        this.rootView = rootView;
        this.title = title;
        this.border = border;
        this.clickableArea = clickableArea;
        this.errorMessage = errorMessage;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The layout is attached to parent at once and parent becomes the root, so parent must be a
     * LinearLayout; a null parent makes bind throw NullPointerException when it builds the error
     * message.
     */
    public static OakPickerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.oak_picker_layout, parent);
        return bind(parent);
    }

    /** Each child is looked up in turn; the exception names the first one missing. */
    public static OakPickerLayoutBinding bind(View view) {
        int id0 = R.id.title;
        AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(view, id0);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id0)));
        }
        int id1 = R.id.border;
        FrameLayout border = (FrameLayout) ViewBindings.findChildViewById(view, id1);
        if (border == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id1)));
        }
        int id2 = R.id.clickable_area;
        // Kept as a plain View because its typed form is the nested binding built from it next.
        View clickableAreaView = ViewBindings.findChildViewById(view, id2);
        if (clickableAreaView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id2)));
        }
        // If a view inside the clickable area is missing, OakPickerBinding.bind throws and names
        // that inner ID before error_message is ever checked.
        OakPickerBinding clickableArea = OakPickerBinding.bind(clickableAreaView);
        int id3 = R.id.error_message;
        OakErrorMessage errorMessage = (OakErrorMessage) ViewBindings.findChildViewById(view, id3);
        if (errorMessage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id3)));
        }
        return new OakPickerLayoutBinding((LinearLayout) view, title, border, clickableArea, errorMessage);
    }
}
