/*
 * Holds typed references to the seventeen child views of the
 * fragment_transfer_holdings_internal_step_2 layout plus its root. These are the toolbar, scroll
 * view, error list and loading frame, a page title, a no-funds message, the chosen-funds list with
 * its header, an amount input, a yes/no radio group for closing the account with its header and
 * detail text, and approve and cancel buttons. inflate creates the tree and hands it to bind. bind
 * resolves every view by id, in the order the fields are declared, and throws before constructing
 * anything if one is absent, and the fields never change once the instance is built.
 */
package se.belleto.calritix.feature.evtaren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.message.OakAttentionDense;
import se.belleto.calritix.ui.text.OakPageTitle;
import se.sparbankerna.calritix.R;

/** Binds the second step of a move between the customer's own accounts (fragment_transfer_holdings_internal_step_2). */
public final class FragmentEvtaRenInternalStep2Binding implements ViewBinding {
    /**
     * The root handed to bind, narrowed to LinearLayout by a cast in bind; it is not public, so
     * callers reach it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final RecyclerView errorRecyclerView;
    @NonNull
    public final FrameLayout loadingIndicator;
    @NonNull
    public final OakPageTitle pageTitleSteps;
    @NonNull
    public final OakAttentionDense noFundsError;
    @NonNull
    public final TextView addTheFundsHeader;
    /**
     * A second RecyclerView beside errorRecyclerView; the two are told apart only by their ids, so
     * swapping those ids in the layout would swap the lists without any error here.
     */
    @NonNull
    public final RecyclerView chosenFundsRecyclerView;
    @NonNull
    public final TextView howMuchMoneyHeader;
    @NonNull
    public final TextInputLayout inputLayout;
    @NonNull
    public final TextView closeAccountHeader;
    /**
     * The group and the two radio buttons are bound as separate fields, so code can read the
     * group's checked id or check a button directly; bind requires all three to be present.
     */
    @NonNull
    public final RadioGroup closeAccountRadioGroup;
    @NonNull
    public final RadioButton radioButtonYes;
    @NonNull
    public final RadioButton radioButtonNo;
    @NonNull
    public final TextView closeAccountExplanationDetail;
    @NonNull
    public final OakButton approveButton;
    @NonNull
    public final OakButton cancelButton;

    /**
     * Takes one argument per field in declaration order, and bind passes them in that same order,
     * so adding a view means changing the field list, this signature and the call in bind
     * together.
     */
    private FragmentEvtaRenInternalStep2Binding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ScrollView scrollView, @NonNull RecyclerView errorRecyclerView, @NonNull FrameLayout loadingIndicator, @NonNull OakPageTitle pageTitleSteps, @NonNull OakAttentionDense noFundsError, @NonNull TextView addTheFundsHeader, @NonNull RecyclerView chosenFundsRecyclerView, @NonNull TextView howMuchMoneyHeader, @NonNull TextInputLayout inputLayout, @NonNull TextView closeAccountHeader, @NonNull RadioGroup closeAccountRadioGroup, @NonNull RadioButton radioButtonYes, @NonNull RadioButton radioButtonNo, @NonNull TextView closeAccountExplanationDetail, @NonNull OakButton approveButton, @NonNull OakButton cancelButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.errorRecyclerView = errorRecyclerView;
        this.loadingIndicator = loadingIndicator;
        this.pageTitleSteps = pageTitleSteps;
        this.noFundsError = noFundsError;
        this.addTheFundsHeader = addTheFundsHeader;
        this.chosenFundsRecyclerView = chosenFundsRecyclerView;
        this.howMuchMoneyHeader = howMuchMoneyHeader;
        this.inputLayout = inputLayout;
        this.closeAccountHeader = closeAccountHeader;
        this.closeAccountRadioGroup = closeAccountRadioGroup;
        this.radioButtonYes = radioButtonYes;
        this.radioButtonNo = radioButtonNo;
        this.closeAccountExplanationDetail = closeAccountExplanationDetail;
        this.approveButton = approveButton;
        this.cancelButton = cancelButton;
    }

    /**
     * Returns the same root instance every time, typed as LinearLayout to match the cast in bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes parent to the inflater for layout parameters but never lets it attach there, so the
     * root returned is the layout's own top view. When attachToParent is true the root is added to
     * parent by hand, which needs a non-null parent.
     */
    @NonNull
    public static FragmentEvtaRenInternalStep2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_transfer_holdings_internal_step_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before every lookup so that, after a break out of the labelled block, it
     * identifies the view that was not found. For example, a missing radioButtonNo ends the search
     * at the fourteenth of seventeen lookups and the message names radioButtonNo's resource, while
     * closeAccountExplanationDetail, approveButton and cancelButton are never looked up.
     */
    @NonNull
    public static FragmentEvtaRenInternalStep2Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.errorRecyclerView;
            RecyclerView errorRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (errorRecyclerView == null) {
                break missingId;
            }
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.pageTitleSteps;
            OakPageTitle pageTitleSteps = ViewBindings.findChildViewById(rootView, id);
            if (pageTitleSteps == null) {
                break missingId;
            }
            id = R.id.noFundsError;
            OakAttentionDense noFundsError = ViewBindings.findChildViewById(rootView, id);
            if (noFundsError == null) {
                break missingId;
            }
            id = R.id.addTheFundsHeader;
            TextView addTheFundsHeader = ViewBindings.findChildViewById(rootView, id);
            if (addTheFundsHeader == null) {
                break missingId;
            }
            id = R.id.chosenFundsRecyclerView;
            RecyclerView chosenFundsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (chosenFundsRecyclerView == null) {
                break missingId;
            }
            id = R.id.howMuchMoneyHeader;
            TextView howMuchMoneyHeader = ViewBindings.findChildViewById(rootView, id);
            if (howMuchMoneyHeader == null) {
                break missingId;
            }
            id = R.id.inputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = R.id.closeAccountHeader;
            TextView closeAccountHeader = ViewBindings.findChildViewById(rootView, id);
            if (closeAccountHeader == null) {
                break missingId;
            }
            id = R.id.closeAccountRadioGroup;
            RadioGroup closeAccountRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (closeAccountRadioGroup == null) {
                break missingId;
            }
            id = R.id.radioButtonYes;
            RadioButton radioButtonYes = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonYes == null) {
                break missingId;
            }
            id = R.id.radioButtonNo;
            RadioButton radioButtonNo = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonNo == null) {
                break missingId;
            }
            id = R.id.closeAccountExplanationDetail;
            TextView closeAccountExplanationDetail = ViewBindings.findChildViewById(rootView, id);
            if (closeAccountExplanationDetail == null) {
                break missingId;
            }
            id = R.id.approveButton;
            OakButton approveButton = ViewBindings.findChildViewById(rootView, id);
            if (approveButton == null) {
                break missingId;
            }
            id = R.id.cancelButton;
            OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            // Reached only when all seventeen lookups succeeded; the cast fails with a
            // ClassCastException if the root is not a LinearLayout.
            return new FragmentEvtaRenInternalStep2Binding((LinearLayout) rootView, toolbar, scrollView, errorRecyclerView, loadingIndicator, pageTitleSteps, noFundsError, addTheFundsHeader, chosenFundsRecyclerView, howMuchMoneyHeader, inputLayout, closeAccountHeader, closeAccountRadioGroup, radioButtonYes, radioButtonNo, closeAccountExplanationDetail, approveButton, cancelButton);
        }
        // getResourceName gives the full package:type/entry name of the missing id, which becomes
        // part of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
