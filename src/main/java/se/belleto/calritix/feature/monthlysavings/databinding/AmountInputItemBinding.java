/*
 * Wraps the amount_input_item layout, a FrameLayout holding a text input layout and its edit text,
 * which are resolved once by id when inflate or bind builds the binding.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.sparbankerna.calritix.R;

/** ViewBinding for an amount field of the monthly savings (amount_input_item). */
public final class AmountInputItemBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextInputLayout textInputLayout;
    public final TextInputEditText editText;

    private AmountInputItemBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // These are plain findViewById lookups with no check, so a field ends up null rather than
        // throwing when the layout lacks that id.
        this.textInputLayout = rootView.findViewById(R.id.textInputLayout);
        this.editText = rootView.findViewById(R.id.editText);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static AmountInputItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.amount_input_item, parent, false);
        // The view is inflated with attach false and then added by hand, so the returned root is
        // the inflated view itself; parent must be non-null when attachToParent is true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AmountInputItemBinding bind(View rootView) {
        return new AmountInputItemBinding((FrameLayout) rootView);
    }
}
