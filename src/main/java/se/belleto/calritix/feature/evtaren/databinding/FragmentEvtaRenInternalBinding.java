/*
 * Holds typed references to the views of the fragment_transfer_holdings_internal layout: toolbar,
 * scroll view, error list, loading indicator frame, two pickers with a header between them, an
 * attention message and the continue button. inflate builds the tree and passes its root to bind,
 * and bind can also wrap a tree built elsewhere. bind finds the nine child views by id in field
 * order and throws on the first one it cannot find, so a built instance always has all of them.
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
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.message.OakAttentionDense;
import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

/** Binds the first step of a move between the customer's own accounts (fragment_transfer_holdings_internal). */
public final class FragmentEvtaRenInternalBinding implements ViewBinding {
    /**
     * Private and final; its LinearLayout type comes from the cast bind applies to the root it is
     * given.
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
     * fromAccountPicker takes the place that bankPicker and fromAccountTypePicker hold in the
     * external binding; the two bindings share ids such as toolbar, toAccountHeader,
     * toAccountPicker and continueButton.
     */
    @NonNull
    public final OakPicker fromAccountPicker;
    @NonNull
    public final TextView toAccountHeader;
    @NonNull
    public final OakPicker toAccountPicker;
    @NonNull
    public final OakAttentionDense infoMessageAttention;
    @NonNull
    public final OakButton continueButton;

    private FragmentEvtaRenInternalBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ScrollView scrollView, @NonNull RecyclerView errorRecyclerView, @NonNull FrameLayout loadingIndicator, @NonNull OakPicker fromAccountPicker, @NonNull TextView toAccountHeader, @NonNull OakPicker toAccountPicker, @NonNull OakAttentionDense infoMessageAttention, @NonNull OakButton continueButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.errorRecyclerView = errorRecyclerView;
        this.loadingIndicator = loadingIndicator;
        this.fromAccountPicker = fromAccountPicker;
        this.toAccountHeader = toAccountHeader;
        this.toAccountPicker = toAccountPicker;
        this.infoMessageAttention = infoMessageAttention;
        this.continueButton = continueButton;
    }

    /**
     * Satisfies ViewBinding with a covariant LinearLayout return, so callers can use layout
     * methods on the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so that the inflater returns the layout root itself, then
     * attaches by hand when asked. parent may be null only when attachToParent is false, since
     * addView is skipped only in that case.
     */
    @NonNull
    public static FragmentEvtaRenInternalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_transfer_holdings_internal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the same order as the fields, and each break leaves id on the view that
     * failed, so the thrown NullPointerException names only the first missing view even when
     * several are absent. A tree from another layout passes as long as it holds all nine ids and
     * has a LinearLayout root.
     */
    @NonNull
    public static FragmentEvtaRenInternalBinding bind(@NonNull View rootView) {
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
            id = R.id.fromAccountPicker;
            OakPicker fromAccountPicker = ViewBindings.findChildViewById(rootView, id);
            if (fromAccountPicker == null) {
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
            id = R.id.infoMessageAttention;
            OakAttentionDense infoMessageAttention = ViewBindings.findChildViewById(rootView, id);
            if (infoMessageAttention == null) {
                break missingId;
            }
            id = R.id.continueButton;
            OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            return new FragmentEvtaRenInternalBinding((LinearLayout) rootView, toolbar, scrollView, errorRecyclerView, loadingIndicator, fromAccountPicker, toAccountHeader, toAccountPicker, infoMessageAttention, continueButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
