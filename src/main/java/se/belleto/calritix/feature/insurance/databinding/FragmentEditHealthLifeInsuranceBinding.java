/*
 * Keeps direct references to the views of a screen where a health or life insurance's insured
 * amount is changed, so callers use fields instead of repeated id lookups. inflate builds the tree
 * from R.layout.fragment_edit_health_life_insurance and passes its root to bind. bind looks up six
 * required children by id and stops with a NullPointerException naming the first one it cannot
 * find. An instance holds nothing but these final references, so it is only useful while that view
 * tree is in use.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;

import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_edit_health_life_insurance}: the change of a health or life insurance's insured amount. */
public final class FragmentEditHealthLifeInsuranceBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind casts whatever view it is given to LinearLayout, so a root of
     * any other type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView currentAmount;
    @NonNull
    public final TextView amountLabel;
    @NonNull
    public final EditText amountInput;
    @NonNull
    public final TextView amountError;
    @NonNull
    public final OakButton continueButton;

    private FragmentEditHealthLifeInsuranceBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView currentAmount, @NonNull TextView amountLabel, @NonNull EditText amountInput, @NonNull TextView amountError, @NonNull OakButton continueButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.currentAmount = currentAmount;
        this.amountLabel = amountLabel;
        this.amountInput = amountInput;
        this.amountError = amountError;
        this.continueButton = continueButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditHealthLifeInsuranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false, so the parent only supplies layout
        // parameters and attaching happens by hand below. When attachToParent is true the parent
        // must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.fragment_edit_health_life_insurance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditHealthLifeInsuranceBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup. When a lookup returns null and the break leaves the
        // labelled block, id still holds the missing view's id. Lookups run in field order, so the
        // first absent view is the one reported.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.currentAmount;
            TextView currentAmount = ViewBindings.findChildViewById(rootView, id);
            if (currentAmount == null) {
                break missingId;
            }
            id = R.id.amountLabel;
            TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
            if (amountLabel == null) {
                break missingId;
            }
            id = R.id.amountInput;
            EditText amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) {
                break missingId;
            }
            id = R.id.amountError;
            TextView amountError = ViewBindings.findChildViewById(rootView, id);
            if (amountError == null) {
                break missingId;
            }
            id = R.id.continueButton;
            OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            return new FragmentEditHealthLifeInsuranceBinding((LinearLayout) rootView, toolbar, currentAmount, amountLabel, amountInput, amountError, continueButton);
        }
        // This line is reached only through a break. getResourceName turns the numeric id into its
        // package:type/name text for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
