/*
 * Ties each view of the Swish onboarding settings layout to a typed field: the account picker, the
 * agreement type choice, the buttons and the loading indicator. inflate builds the layout and
 * hands its root to bind. bind finds all eight required children by id before the private
 * constructor runs, so no field of a binding is null. A layout missing any of them makes bind
 * throw with the first missing view's resource name.
 */
package se.belleto.calritix.feature.swish.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.picker.OakPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the settings step of Swish onboarding: the account and the agreement type. */
public final class FragmentSwishOnboardSettingsBinding implements ViewBinding {
    /**
     * The layout's root, handed out through getRoot. bind casts the given view to LinearLayout, so
     * the layout's top element must be one.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final OakPicker accountPicker;
    @NonNull
    public final RadioGroup agreementTypeGroup;
    /**
     * Both radio buttons are found by their own ids, not through agreementTypeGroup. The search
     * below rootView reaches them wherever they sit in the layout.
     */
    @NonNull
    public final RadioButton swishSettingSendAndReceiveRadioButton;
    @NonNull
    public final RadioButton swishSettingReceiveOnlyRadioButton;
    @NonNull
    public final OakButton continueButton;
    @NonNull
    public final OakButton cancelButton;
    @NonNull
    public final FrameLayout loadingIndicator;

    private FragmentSwishOnboardSettingsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull OakPicker accountPicker, @NonNull RadioGroup agreementTypeGroup, @NonNull RadioButton swishSettingSendAndReceiveRadioButton, @NonNull RadioButton swishSettingReceiveOnlyRadioButton, @NonNull OakButton continueButton, @NonNull OakButton cancelButton, @NonNull FrameLayout loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.accountPicker = accountPicker;
        this.agreementTypeGroup = agreementTypeGroup;
        this.swishSettingSendAndReceiveRadioButton = swishSettingSendAndReceiveRadioButton;
        this.swishSettingReceiveOnlyRadioButton = swishSettingReceiveOnlyRadioButton;
        this.continueButton = continueButton;
        this.cancelButton = cancelButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSwishOnboardSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. With attaching, the inflater would return the parent rather
        // than this layout's root, which bind needs to search and to cast. The parent gets the
        // view by hand afterwards when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_swish_onboard_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSwishOnboardSettingsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. On a failed lookup the labelled block is left
        // with id unchanged, so the code after it knows which view was missing.
        int id;
        missingId:
        {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.accountPicker;
            OakPicker accountPicker = ViewBindings.findChildViewById(rootView, id);
            if (accountPicker == null) {
                break missingId;
            }

            id = R.id.agreementTypeGroup;
            RadioGroup agreementTypeGroup = ViewBindings.findChildViewById(rootView, id);
            if (agreementTypeGroup == null) {
                break missingId;
            }

            // The layout's ids for the radio buttons are in snake case. The fields take the
            // camel-case form of the same names.
            id = R.id.swish_setting_send_and_receive_radio_button;
            RadioButton swishSettingSendAndReceiveRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (swishSettingSendAndReceiveRadioButton == null) {
                break missingId;
            }

            id = R.id.swish_setting_receive_only_radio_button;
            RadioButton swishSettingReceiveOnlyRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (swishSettingReceiveOnlyRadioButton == null) {
                break missingId;
            }

            id = R.id.continueButton;
            OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            // Reached only once all eight lookups found their view.
            return new FragmentSwishOnboardSettingsBinding((LinearLayout) rootView, toolbar, accountPicker, agreementTypeGroup, swishSettingSendAndReceiveRadioButton, swishSettingReceiveOnlyRadioButton, continueButton, cancelButton, loadingIndicator);
        }
        // If toolbar and accountPicker are found but agreementTypeGroup is not, id is still
        // R.id.agreementTypeGroup here. Its resource name then goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
