/*
 * Ties each view of the Swish limit layout to a typed field for the screen that changes a limit.
 * inflate builds the layout and passes its root to bind. bind looks up all eight required children
 * by id, in a fixed order, before the private constructor runs, so every field of a binding is
 * set. If any child is absent, bind throws and names the first one it could not find.
 */
package se.belleto.calritix.feature.swish.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.cards.OakActionCardImageRight;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the change of a Swish amount limit: the amount, the last day of a temporary limit, the fraud card and the buttons. */
public final class FragmentSwishLimitBinding implements ViewBinding {
    /**
     * The layout's root, returned by getRoot. bind casts its argument to LinearLayout, so the
     * layout must have one at the top.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView amountLimitInfoTextview;
    @NonNull
    public final TextInputLayout amountLimitInputDropdown;
    @NonNull
    public final TextInputLayout limitDateLayout;
    /**
     * The date's own text field inside limitDateLayout. It is looked up by its own id and bound
     * separately from the layout that wraps it.
     */
    @NonNull
    public final TextInputEditText limitDateEditText;
    @NonNull
    public final OakActionCardImageRight fraudActionCard;
    @NonNull
    public final OakButton amountLimitSaveButton;
    @NonNull
    public final OakButton amountLimitDeleteButton;

    private FragmentSwishLimitBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView amountLimitInfoTextview, @NonNull TextInputLayout amountLimitInputDropdown, @NonNull TextInputLayout limitDateLayout, @NonNull TextInputEditText limitDateEditText, @NonNull OakActionCardImageRight fraudActionCard, @NonNull OakButton amountLimitSaveButton, @NonNull OakButton amountLimitDeleteButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.amountLimitInfoTextview = amountLimitInfoTextview;
        this.amountLimitInputDropdown = amountLimitInputDropdown;
        this.limitDateLayout = limitDateLayout;
        this.limitDateEditText = limitDateEditText;
        this.fraudActionCard = fraudActionCard;
        this.amountLimitSaveButton = amountLimitSaveButton;
        this.amountLimitDeleteButton = amountLimitDeleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSwishLimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, because attaching in the inflater would return the parent
        // instead of this layout's root. bind needs that root to search and to cast. The parent,
        // when asked for, gets the view afterwards.
        View root = inflater.inflate(R.layout.fragment_swish_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSwishLimitBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a lookup fails and the block is left, id still holds the
        // id of the view that was not found.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            id = R.id.amountLimitInfoTextview;
            TextView amountLimitInfoTextview = ViewBindings.findChildViewById(rootView, id);
            if (amountLimitInfoTextview == null) break missingId;
            id = R.id.amountLimitInputDropdown;
            TextInputLayout amountLimitInputDropdown = ViewBindings.findChildViewById(rootView, id);
            if (amountLimitInputDropdown == null) break missingId;
            id = R.id.limitDateLayout;
            TextInputLayout limitDateLayout = ViewBindings.findChildViewById(rootView, id);
            if (limitDateLayout == null) break missingId;
            id = R.id.limitDateEditText;
            TextInputEditText limitDateEditText = ViewBindings.findChildViewById(rootView, id);
            if (limitDateEditText == null) break missingId;
            id = R.id.fraudActionCard;
            OakActionCardImageRight fraudActionCard = ViewBindings.findChildViewById(rootView, id);
            if (fraudActionCard == null) break missingId;
            id = R.id.amountLimitSaveButton;
            OakButton amountLimitSaveButton = ViewBindings.findChildViewById(rootView, id);
            if (amountLimitSaveButton == null) break missingId;
            id = R.id.amountLimitDeleteButton;
            OakButton amountLimitDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (amountLimitDeleteButton == null) break missingId;
            // Reached only once all eight views were found.
            return new FragmentSwishLimitBinding((LinearLayout) rootView, toolbar, amountLimitInfoTextview, amountLimitInputDropdown, limitDateLayout, limitDateEditText, fraudActionCard, amountLimitSaveButton, amountLimitDeleteButton);
        }
        // If every view up to limitDateLayout is found but limitDateEditText is not, id holds
        // R.id.limitDateEditText here. The exception message then carries that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
