/*
 * Ties each view of the Swish registration layout to a typed field, so a screen reaches them
 * without looking them up itself. inflate builds the layout and hands its root to bind. bind finds
 * every required child by id and only then calls the private constructor, so a binding never
 * exists with a field left unset. A layout that lacks any of these children fails inside bind with
 * an exception naming that child, instead of yielding a binding with a null field.
 */
package se.belleto.calritix.feature.swish.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.message.OakAttentionLarge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the Swish registration screen: the mobile number, then the SMS code. */
public final class FragmentNewSwishRegistrationBinding implements ViewBinding {
    /**
     * The layout's root, handed out through getRoot. bind casts the view it receives to
     * LinearLayout, so the layout's top element must be one or the cast throws.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final OakAttentionLarge oakErrorBanner;
    @NonNull
    public final TextInputLayout mobileNumberTextLayout;
    @NonNull
    public final AppCompatEditText mobileNumberEditText;
    @NonNull
    public final OakButton sendVerificationPrimaryButton;
    @NonNull
    public final OakButton sendVerificationSecondaryButton;
    @NonNull
    public final TextView smsVerificationCodeTitle;
    @NonNull
    public final TextInputLayout smsVerificationCodeLayout;
    @NonNull
    public final AppCompatEditText smsVerificationCodeText;
    @NonNull
    public final OakButton continueVerificationButton;
    @NonNull
    public final FrameLayout loadingIndicator;

    /**
     * Private, so bind is the only way in, and bind passes only views it has already checked for
     * null.
     */
    private FragmentNewSwishRegistrationBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull OakAttentionLarge oakErrorBanner, @NonNull TextInputLayout mobileNumberTextLayout, @NonNull AppCompatEditText mobileNumberEditText, @NonNull OakButton sendVerificationPrimaryButton, @NonNull OakButton sendVerificationSecondaryButton, @NonNull TextView smsVerificationCodeTitle, @NonNull TextInputLayout smsVerificationCodeLayout, @NonNull AppCompatEditText smsVerificationCodeText, @NonNull OakButton continueVerificationButton, @NonNull FrameLayout loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.oakErrorBanner = oakErrorBanner;
        this.mobileNumberTextLayout = mobileNumberTextLayout;
        this.mobileNumberEditText = mobileNumberEditText;
        this.sendVerificationPrimaryButton = sendVerificationPrimaryButton;
        this.sendVerificationSecondaryButton = sendVerificationSecondaryButton;
        this.smsVerificationCodeTitle = smsVerificationCodeTitle;
        this.smsVerificationCodeLayout = smsVerificationCodeLayout;
        this.smsVerificationCodeText = smsVerificationCodeText;
        this.continueVerificationButton = continueVerificationButton;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewSwishRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false whatever the caller asked. With true the inflater
        // would return the parent instead of the layout's own root, and bind needs that root both
        // to search in and to cast to LinearLayout. The attach is done by hand just below.
        View root = inflater.inflate(R.layout.fragment_new_swish_registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewSwishRegistrationBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. Each step sets it before its lookup, so when a lookup
        // fails and the labelled block is left, id still names that view for the message after the
        // block.
        int id;
        missingId:
        {
            id = R.id.toolbar;
            // findChildViewById searches the views below rootView, so children nested deeper in
            // the layout are found too. A null here means the id is not in this layout.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.oakErrorBanner;
            OakAttentionLarge oakErrorBanner = ViewBindings.findChildViewById(rootView, id);
            if (oakErrorBanner == null) {
                break missingId;
            }

            id = R.id.mobileNumberTextLayout;
            TextInputLayout mobileNumberTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberTextLayout == null) {
                break missingId;
            }

            id = R.id.mobileNumberEditText;
            AppCompatEditText mobileNumberEditText = ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberEditText == null) {
                break missingId;
            }

            id = R.id.sendVerificationPrimaryButton;
            OakButton sendVerificationPrimaryButton = ViewBindings.findChildViewById(rootView, id);
            if (sendVerificationPrimaryButton == null) {
                break missingId;
            }

            id = R.id.sendVerificationSecondaryButton;
            OakButton sendVerificationSecondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (sendVerificationSecondaryButton == null) {
                break missingId;
            }

            id = R.id.smsVerificationCodeTitle;
            TextView smsVerificationCodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (smsVerificationCodeTitle == null) {
                break missingId;
            }

            id = R.id.smsVerificationCodeLayout;
            TextInputLayout smsVerificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (smsVerificationCodeLayout == null) {
                break missingId;
            }

            id = R.id.smsVerificationCodeText;
            AppCompatEditText smsVerificationCodeText = ViewBindings.findChildViewById(rootView, id);
            if (smsVerificationCodeText == null) {
                break missingId;
            }

            id = R.id.continueVerificationButton;
            OakButton continueVerificationButton = ViewBindings.findChildViewById(rootView, id);
            if (continueVerificationButton == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            // Reached only when all eleven lookups above found their view.
            return new FragmentNewSwishRegistrationBinding((LinearLayout) rootView, toolbar, oakErrorBanner, mobileNumberTextLayout, mobileNumberEditText, sendVerificationPrimaryButton, sendVerificationSecondaryButton, smsVerificationCodeTitle, smsVerificationCodeLayout, smsVerificationCodeText, continueVerificationButton, loadingIndicator);
        }
        // Worked case: toolbar and oakErrorBanner are found but mobileNumberTextLayout is not.
        // Then id is still R.id.mobileNumberTextLayout, and getResourceName turns it into its full
        // resource name for the message. Only the first missing view in lookup order is ever
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
