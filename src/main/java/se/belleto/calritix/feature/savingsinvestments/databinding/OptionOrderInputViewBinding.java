/*
 * Binds the option order form's views to a root that is passed in rather than inflated here, so
 * there is no inflate method and getRoot returns that same View. The nine children are the
 * option's name and prices, the account row with its name and details, the quantity, price and
 * valid-to inputs, and the continue button. bind resolves them in that order and builds the
 * binding only when every one is found.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binding of option_order_input_view (merged into OptionOrderInputView): the option, the account row, the fields, "Fortsätt". */
public final class OptionOrderInputViewBinding implements ViewBinding {
    /**
     * Kept as a plain View: bind takes any root and never casts it, unlike the LinearLayout-rooted
     * bindings.
     */
    private final View rootView;
    public final TextView optionName;
    public final TextView optionPrices;
    public final LinearLayout accountRow;
    public final TextView accountName;
    public final TextView accountDetails;
    public final EditText quantityInput;
    public final EditText priceInput;
    public final EditText validToInput;
    public final Button continueButton;

    private OptionOrderInputViewBinding(View rootView, TextView optionName, TextView optionPrices, LinearLayout accountRow,
            TextView accountName, TextView accountDetails, EditText quantityInput, EditText priceInput, EditText validToInput,
            Button continueButton) {
        this.rootView = rootView;
        this.optionName = optionName;
        this.optionPrices = optionPrices;
        this.accountRow = accountRow;
        this.accountName = accountName;
        this.accountDetails = accountDetails;
        this.quantityInput = quantityInput;
        this.priceInput = priceInput;
        this.validToInput = validToInput;
        this.continueButton = continueButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Walks the ids from optionName to continueButton, setting id before each lookup, so leaving
     * the labeled block at the first null reports that view's resource name. For example, if only
     * priceInput is absent, the first six lookups succeed, the message names priceInput, and
     * validToInput and continueButton are never searched.
     */
    @NonNull
    public static OptionOrderInputViewBinding bind(@NonNull View rootView) {
        int id = R.id.optionName;
        missingId: {
            TextView optionName = ViewBindings.findChildViewById(rootView, id);
            if (optionName == null) break missingId;
            id = R.id.optionPrices;
            TextView optionPrices = ViewBindings.findChildViewById(rootView, id);
            if (optionPrices == null) break missingId;
            id = R.id.accountRow;
            LinearLayout accountRow = ViewBindings.findChildViewById(rootView, id);
            if (accountRow == null) break missingId;
            id = R.id.accountName;
            TextView accountName = ViewBindings.findChildViewById(rootView, id);
            if (accountName == null) break missingId;
            id = R.id.accountDetails;
            TextView accountDetails = ViewBindings.findChildViewById(rootView, id);
            if (accountDetails == null) break missingId;
            id = R.id.quantityInput;
            EditText quantityInput = ViewBindings.findChildViewById(rootView, id);
            if (quantityInput == null) break missingId;
            id = R.id.priceInput;
            EditText priceInput = ViewBindings.findChildViewById(rootView, id);
            if (priceInput == null) break missingId;
            id = R.id.validToInput;
            EditText validToInput = ViewBindings.findChildViewById(rootView, id);
            if (validToInput == null) break missingId;
            id = R.id.continueButton;
            Button continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) break missingId;
            // Reached only when all nine lookups returned non-null views, so none of the public
            // fields is null.
            return new OptionOrderInputViewBinding(rootView, optionName, optionPrices, accountRow, accountName, accountDetails,
                    quantityInput, priceInput, validToInput, continueButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
