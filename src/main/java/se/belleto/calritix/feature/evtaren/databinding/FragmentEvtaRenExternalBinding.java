/*
 * Holds typed references to the views of the fragment_transfer_holdings_external layout, so a
 * screen can reach its toolbar, three pickers, text input, message and continue button without
 * doing its own lookups. Callers either call inflate, which builds the view tree and hands its
 * root to bind, or call bind directly on a tree they already have. bind looks up each of the
 * eleven child views by id in a fixed order and builds the instance only when all of them are
 * found. The first absent view ends the lookup with an exception naming its id.
 */
package se.belleto.calritix.feature.evtaren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

/** Binds the first step of a move from another distributor (fragment_transfer_holdings_external). */
public final class FragmentEvtaRenExternalBinding implements ViewBinding {
    /**
     * The layout's root, kept private and exposed only through getRoot. bind casts the view it
     * receives to LinearLayout, so a root of any other type fails with a ClassCastException before
     * the constructor runs.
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
    /**
     * Every public field is final and, because bind rejects any null lookup, is never null once
     * the instance exists; the pickers, message and button below all follow that rule.
     */
    @NonNull
    public final OakPicker bankPicker;
    @NonNull
    public final OakPicker fromAccountTypePicker;
    @NonNull
    public final TextView toAccountHeader;
    @NonNull
    public final OakPicker toAccountPicker;
    @NonNull
    public final OakAttentionDense noTransferBanksMessage;
    @NonNull
    public final TextInputLayout inputLayout;
    @NonNull
    public final OakButton continueButton;

    /**
     * Private, so the only way to get an instance is through bind or inflate, which guarantee that
     * every argument was found.
     */
    private FragmentEvtaRenExternalBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ScrollView scrollView, @NonNull RecyclerView errorRecyclerView, @NonNull FrameLayout loadingIndicator, @NonNull OakPicker bankPicker, @NonNull OakPicker fromAccountTypePicker, @NonNull TextView toAccountHeader, @NonNull OakPicker toAccountPicker, @NonNull OakAttentionDense noTransferBanksMessage, @NonNull TextInputLayout inputLayout, @NonNull OakButton continueButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.errorRecyclerView = errorRecyclerView;
        this.loadingIndicator = loadingIndicator;
        this.bankPicker = bankPicker;
        this.fromAccountTypePicker = fromAccountTypePicker;
        this.toAccountHeader = toAccountHeader;
        this.toAccountPicker = toAccountPicker;
        this.noTransferBanksMessage = noTransferBanksMessage;
        this.inputLayout = inputLayout;
        this.continueButton = continueButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated with attachToRoot false so that the returned view is the
     * layout's own root, which bind needs; passing parent still lets the inflater build layout
     * parameters for it. When attachToParent is true the root is added to parent afterwards, so
     * parent must be non-null in that case.
     */
    @NonNull
    public static FragmentEvtaRenExternalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_transfer_holdings_external, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Reuses id as a cursor: it is set before each lookup, so when a lookup returns null and the
     * labelled block is left, id still holds the missing view's id, which becomes its resource
     * name in the message. For example, with toolbar and scrollView present but errorRecyclerView
     * absent, the third break leaves id at R.id.errorRecyclerView and the message names that id.
     * Only ids are checked, not which layout the tree came from.
     */
    @NonNull
    public static FragmentEvtaRenExternalBinding bind(@NonNull View rootView) {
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
            id = R.id.bankPicker;
            OakPicker bankPicker = ViewBindings.findChildViewById(rootView, id);
            if (bankPicker == null) {
                break missingId;
            }
            id = R.id.fromAccountTypePicker;
            OakPicker fromAccountTypePicker = ViewBindings.findChildViewById(rootView, id);
            if (fromAccountTypePicker == null) {
                break missingId;
            }
            id = R.id.toAccountHeader;
            TextView toAccountHeader = ViewBindings.findChildViewById(rootView, id);
            if (toAccountHeader == null) {
                break missingId;
            }
            id = R.id.toAccountPicker;
            OakPicker toAccountPicker = ViewBindings.findChildViewById(rootView, id);
            if (toAccountPicker == null) {
                break missingId;
            }
            id = R.id.noTransferBanksMessage;
            OakAttentionDense noTransferBanksMessage = ViewBindings.findChildViewById(rootView, id);
            if (noTransferBanksMessage == null) {
                break missingId;
            }
            id = R.id.inputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = R.id.continueButton;
            OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            return new FragmentEvtaRenExternalBinding((LinearLayout) rootView, toolbar, scrollView, errorRecyclerView, loadingIndicator, bankPicker, fromAccountTypePicker, toAccountHeader, toAccountPicker, noTransferBanksMessage, inputLayout, continueButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
