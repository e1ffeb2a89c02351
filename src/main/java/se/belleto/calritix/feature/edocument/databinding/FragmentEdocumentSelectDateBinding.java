/*
 * Holds the views of the e-document date-selection layout. bind casts the root to LinearLayout and
 * finds the from and to text input layouts and the save button by id, storing them in final fields
 * for callers, while getRoot returns the root.
 */
package se.belleto.calritix.feature.edocument.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

public final class FragmentEdocumentSelectDateBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * The same LinearLayout as rootView, exposed under the layout's own id name.
     */
    public final LinearLayout fragmentEdocumentSelectDate;
    public final TextInputLayout fragmentEdocumentSelectDateFrom;
    public final TextInputLayout fragmentEdocumentSelectDateTo;
    public final View fragmentEdocumentSelectDateSaveButton;

    private FragmentEdocumentSelectDateBinding(LinearLayout rootView, TextInputLayout from, TextInputLayout to, View saveButton) {
        this.rootView = rootView;
        this.fragmentEdocumentSelectDate = rootView;
        this.fragmentEdocumentSelectDateFrom = from;
        this.fragmentEdocumentSelectDateTo = to;
        this.fragmentEdocumentSelectDateSaveButton = saveButton;
    }

    public static FragmentEdocumentSelectDateBinding bind(View view) {
        // A root that is not a LinearLayout throws ClassCastException, and an id absent from the
        // subtree leaves its field null.
        return new FragmentEdocumentSelectDateBinding((LinearLayout) view,
                ViewBindings.findChildViewById(view, R.id.fragment_edocument_select_date_from),
                ViewBindings.findChildViewById(view, R.id.fragment_edocument_select_date_to),
                ViewBindings.findChildViewById(view, R.id.fragment_edocument_select_date_save_button));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
