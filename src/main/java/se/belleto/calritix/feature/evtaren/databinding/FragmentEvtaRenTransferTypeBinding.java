/*
 * Holds typed references to the twenty-four child views of the
 * fragment_transfer_holdings_transfer_type layout plus its root. These are the toolbar, scroll
 * view, loading frame, page title and no-funds message, a chip group for choosing what to move,
 * and a section for adding funds with a chip and a link. They also include two header-and-list
 * pairs of chosen funds, an amount input, a yes/no radio group for closing the account with its
 * texts, and approve and cancel buttons. inflate builds the tree and passes its root to bind, or
 * bind wraps an existing tree; bind resolves each id in declaration order and throws on the first
 * one it cannot find, so an instance always has every view.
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
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.feature.evtaren.udf.ui.external.ChosenFundsHeader;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.message.OakAttentionDense;
import se.belleto.calritix.ui.text.OakPageTitle;
import se.sparbankerna.calritix.R;

/** Binds the move from another distributor's second step, what to move (fragment_transfer_holdings_transfer_type). */
public final class FragmentEvtaRenTransferTypeBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; its type comes from the LinearLayout cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ScrollView scrollView;
    /**
     * Comes straight after scrollView because this binding has no errorRecyclerView, unlike the
     * other three binding classes beside it; the lookup order in bind skips that view as well.
     */
    @NonNull
    public final FrameLayout loadingIndicator;
    @NonNull
    public final OakPageTitle pageTitleSteps;
    @NonNull
    public final OakAttentionDense noFundsError;
    @NonNull
    public final TextView whatToTransferHeader;
    /**
     * A ChipGroup picks what to transfer; the binding exposes only the group, and the only Chip
     * bound as a field is addFundChip.
     */
    @NonNull
    public final ChipGroup transferSelectionChipGroup;
    @NonNull
    public final TextView addTheFundsHeader;
    @NonNull
    public final TextView addTheFundsDetail;
    /**
     * Bound as its own field, separate from transferSelectionChipGroup; bind searches for it
     * anywhere below the root, so it need not sit inside that group.
     */
    @NonNull
    public final Chip addFundChip;
    @NonNull
    public final OakLink linkCantFindFund;
    /**
     * Two ChosenFundsHeader fields and two RecyclerView fields form two header-and-list pairs, one
     * for chosen funds and one for chosen funds to sell. Because the pairs share types, only the
     * ids in bind keep them from being crossed.
     */
    @NonNull
    public final ChosenFundsHeader chosenFundsHeader;
    @NonNull
    public final RecyclerView chosenFundsRecyclerView;
    @NonNull
    public final ChosenFundsHeader chosenFundsToSellHeader;
    @NonNull
    public final RecyclerView chosenFundsToSellRecyclerView;
    @NonNull
    public final TextView howMuchMoneyHeader;
    @NonNull
    public final TextInputLayout inputLayout;
    @NonNull
    public final TextView closeAccountHeader;
    /**
     * The group and both radio buttons are separate required fields; bind fails if any of the
     * three ids is absent.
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
     * Private and called only from bind, with twenty-five arguments in field order. Several
     * arguments share a type, so swapping two of the same type would still build and would bind
     * the wrong views.
     */
    private FragmentEvtaRenTransferTypeBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ScrollView scrollView, @NonNull FrameLayout loadingIndicator, @NonNull OakPageTitle pageTitleSteps, @NonNull OakAttentionDense noFundsError, @NonNull TextView whatToTransferHeader, @NonNull ChipGroup transferSelectionChipGroup, @NonNull TextView addTheFundsHeader, @NonNull TextView addTheFundsDetail, @NonNull Chip addFundChip, @NonNull OakLink linkCantFindFund, @NonNull ChosenFundsHeader chosenFundsHeader, @NonNull RecyclerView chosenFundsRecyclerView, @NonNull ChosenFundsHeader chosenFundsToSellHeader, @NonNull RecyclerView chosenFundsToSellRecyclerView, @NonNull TextView howMuchMoneyHeader, @NonNull TextInputLayout inputLayout, @NonNull TextView closeAccountHeader, @NonNull RadioGroup closeAccountRadioGroup, @NonNull RadioButton radioButtonYes, @NonNull RadioButton radioButtonNo, @NonNull TextView closeAccountExplanationDetail, @NonNull OakButton approveButton, @NonNull OakButton cancelButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.loadingIndicator = loadingIndicator;
        this.pageTitleSteps = pageTitleSteps;
        this.noFundsError = noFundsError;
        this.whatToTransferHeader = whatToTransferHeader;
        this.transferSelectionChipGroup = transferSelectionChipGroup;
        this.addTheFundsHeader = addTheFundsHeader;
        this.addTheFundsDetail = addTheFundsDetail;
        this.addFundChip = addFundChip;
        this.linkCantFindFund = linkCantFindFund;
        this.chosenFundsHeader = chosenFundsHeader;
        this.chosenFundsRecyclerView = chosenFundsRecyclerView;
        this.chosenFundsToSellHeader = chosenFundsToSellHeader;
        this.chosenFundsToSellRecyclerView = chosenFundsToSellRecyclerView;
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
     * Returns the stored root typed as LinearLayout, narrowing ViewBinding's View return.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToRoot false makes the inflater return the layout root itself, which
     * bind needs as its starting point, while parent is still used for layout parameters.
     * Attaching happens only when attachToParent is true, and parent must not be null in that
     * case.
     */
    @NonNull
    public static FragmentEvtaRenTransferTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_transfer_holdings_transfer_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works through the twenty-four ids inside the labelled block, setting id before each lookup
     * so that a break leaves it on the failing one. For example, if chosenFundsToSellHeader is
     * absent, the first thirteen lookups succeed and the fourteenth breaks with id equal to
     * R.id.chosenFundsToSellHeader. The remaining ten views are never searched, and the exception
     * names only that id.
     */
    @NonNull
    public static FragmentEvtaRenTransferTypeBinding bind(@NonNull View rootView) {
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
            id = R.id.whatToTransferHeader;
            TextView whatToTransferHeader = ViewBindings.findChildViewById(rootView, id);
            if (whatToTransferHeader == null) {
                break missingId;
            }
            id = R.id.transferSelectionChipGroup;
            ChipGroup transferSelectionChipGroup = ViewBindings.findChildViewById(rootView, id);
            if (transferSelectionChipGroup == null) {
                break missingId;
            }
            id = R.id.addTheFundsHeader;
            TextView addTheFundsHeader = ViewBindings.findChildViewById(rootView, id);
            if (addTheFundsHeader == null) {
                break missingId;
            }
            id = R.id.addTheFundsDetail;
            TextView addTheFundsDetail = ViewBindings.findChildViewById(rootView, id);
            if (addTheFundsDetail == null) {
                break missingId;
            }
            id = R.id.addFundChip;
            Chip addFundChip = ViewBindings.findChildViewById(rootView, id);
            if (addFundChip == null) {
                break missingId;
            }
            id = R.id.linkCantFindFund;
            OakLink linkCantFindFund = ViewBindings.findChildViewById(rootView, id);
            if (linkCantFindFund == null) {
                break missingId;
            }
            // The generic result of findChildViewById is checked against ChosenFundsHeader only
            // when assigned, so a view of another type under this id fails with a
            // ClassCastException in this lookup rather than with the missing-view exception.
            id = R.id.chosenFundsHeader;
            ChosenFundsHeader chosenFundsHeader = ViewBindings.findChildViewById(rootView, id);
            if (chosenFundsHeader == null) {
                break missingId;
            }
            id = R.id.chosenFundsRecyclerView;
            RecyclerView chosenFundsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (chosenFundsRecyclerView == null) {
                break missingId;
            }
            id = R.id.chosenFundsToSellHeader;
            ChosenFundsHeader chosenFundsToSellHeader = ViewBindings.findChildViewById(rootView, id);
            if (chosenFundsToSellHeader == null) {
                break missingId;
            }
            id = R.id.chosenFundsToSellRecyclerView;
            RecyclerView chosenFundsToSellRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (chosenFundsToSellRecyclerView == null) {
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
            // Runs only after every lookup found its view; the LinearLayout cast is the last check
            // and fails with a ClassCastException for any other root type.
            return new FragmentEvtaRenTransferTypeBinding((LinearLayout) rootView, toolbar, scrollView, loadingIndicator, pageTitleSteps, noFundsError, whatToTransferHeader, transferSelectionChipGroup, addTheFundsHeader, addTheFundsDetail, addFundChip, linkCantFindFund, chosenFundsHeader, chosenFundsRecyclerView, chosenFundsToSellHeader, chosenFundsToSellRecyclerView, howMuchMoneyHeader, inputLayout, closeAccountHeader, closeAccountRadioGroup, radioButtonYes, radioButtonNo, closeAccountExplanationDetail, approveButton, cancelButton);
        }
        // Turns the id left by the failed lookup into its full resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
