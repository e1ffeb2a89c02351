/*
 * Gives typed access to the eighteen required views of the introduction screen, rooted at a
 * LinearLayout. The one-argument inflate delegates to the three-argument one with no parent; that
 * method inflates the layout and passes its root straight to bind. bind looks up every child by id
 * in a fixed order and builds the binding only when all are present; otherwise it throws, naming
 * the first missing id. All fields are public and final, so callers read them directly and never
 * reassign them.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** View binding of fragment_mortgage_more_introduction. */
public final class FragmentMortgageMoreIntroductionBinding implements ViewBinding {
    /**
     * Public here, so callers reach the same LinearLayout either through this field or through
     * getRoot.
     */
    @NonNull
    public final android.widget.LinearLayout rootView;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    @NonNull
    public final android.widget.ProgressBar loadingIndicator;

    /**
     * A separate field from rootView, so scrolling calls go to this view, not to the root.
     */
    @NonNull
    public final android.widget.ScrollView fragmentMortgageMoreIntroductionScrollView;

    @NonNull
    public final se.belleto.calritix.ui.information.OakAttentionMessage attentionMessage;

    @NonNull
    public final se.belleto.calritix.ui.bullet.OakBulletList summaryBulletList;

    @NonNull
    public final android.widget.TextView valueUsedForAmortisation;

    /**
     * Typed as a plain View, so no widget methods are available on it, yet bind still requires it
     * like the text fields.
     */
    @NonNull
    public final android.view.View valueUsedForAmortisationDivider;

    @NonNull
    public final android.widget.TextView whoCanApply;

    @NonNull
    public final android.widget.TextView whatHappens;

    @NonNull
    public final android.widget.TextView automaticDecision;

    @NonNull
    public final android.widget.TextView creditIntermediationTitle;

    @NonNull
    public final android.widget.TextView creditIntermediationDescription;

    @NonNull
    public final android.widget.TextView creditIntermediationDocDescription;

    /**
     * The two OakLink fields are only exposed; this binding sets no target or listener on them, so
     * that is left to the caller.
     */
    @NonNull
    public final se.belleto.calritix.ui.button.OakLink creditIntermediationDownloadLink;

    @NonNull
    public final se.belleto.calritix.ui.button.OakLink personalInformationProcessingLink;

    @NonNull
    public final android.widget.TextView contactUs;

    /**
     * Both buttons are bound without listeners; click handling belongs to whoever holds the
     * binding.
     */
    @NonNull
    public final se.belleto.calritix.ui.button.OakButton prefillButton;

    @NonNull
    public final se.belleto.calritix.ui.button.OakButton continueButton;

    /**
     * Private and reached only through bind, which passes each view in field order. Adding a view
     * means updating the field, this parameter list and the call in bind together.
     */
    private FragmentMortgageMoreIntroductionBinding(@NonNull android.widget.LinearLayout rootView, @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull android.widget.ProgressBar loadingIndicator, @NonNull android.widget.ScrollView fragmentMortgageMoreIntroductionScrollView, @NonNull se.belleto.calritix.ui.information.OakAttentionMessage attentionMessage, @NonNull se.belleto.calritix.ui.bullet.OakBulletList summaryBulletList, @NonNull android.widget.TextView valueUsedForAmortisation, @NonNull android.view.View valueUsedForAmortisationDivider, @NonNull android.widget.TextView whoCanApply, @NonNull android.widget.TextView whatHappens, @NonNull android.widget.TextView automaticDecision, @NonNull android.widget.TextView creditIntermediationTitle, @NonNull android.widget.TextView creditIntermediationDescription, @NonNull android.widget.TextView creditIntermediationDocDescription, @NonNull se.belleto.calritix.ui.button.OakLink creditIntermediationDownloadLink, @NonNull se.belleto.calritix.ui.button.OakLink personalInformationProcessingLink, @NonNull android.widget.TextView contactUs, @NonNull se.belleto.calritix.ui.button.OakButton prefillButton, @NonNull se.belleto.calritix.ui.button.OakButton continueButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.loadingIndicator = loadingIndicator;
        this.fragmentMortgageMoreIntroductionScrollView = fragmentMortgageMoreIntroductionScrollView;
        this.attentionMessage = attentionMessage;
        this.summaryBulletList = summaryBulletList;
        this.valueUsedForAmortisation = valueUsedForAmortisation;
        this.valueUsedForAmortisationDivider = valueUsedForAmortisationDivider;
        this.whoCanApply = whoCanApply;
        this.whatHappens = whatHappens;
        this.automaticDecision = automaticDecision;
        this.creditIntermediationTitle = creditIntermediationTitle;
        this.creditIntermediationDescription = creditIntermediationDescription;
        this.creditIntermediationDocDescription = creditIntermediationDocDescription;
        this.creditIntermediationDownloadLink = creditIntermediationDownloadLink;
        this.personalInformationProcessingLink = personalInformationProcessingLink;
        this.contactUs = contactUs;
        this.prefillButton = prefillButton;
        this.continueButton = continueButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        // The same object as the public rootView field: the view bind received.
        return rootView;
    }

    @NonNull
    public static FragmentMortgageMoreIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are not applied, and nothing is
        // attached; the caller must add getRoot to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMortgageMoreIntroductionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent without attaching. A true attachToParent therefore needs a non-null parent before
        // addView below.
        View root = inflater.inflate(R.layout.fragment_mortgage_more_introduction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Unlike the co-applicant binding, the inflated root itself is bound, so it must be the
        // LinearLayout.
        return bind(root);
    }

    @NonNull
    public static FragmentMortgageMoreIntroductionBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup writes id first. A failed lookup breaks out with id still holding that
        // view's id, so the error names the first absent view in field order.
        missingId: {
            id = R.id.toolbar;
            // findChildViewById searches only the views below rootView, so rootView's own id is
            // never matched. A view found under this id but of another type fails the implicit
            // cast on assignment instead of reaching the null check.
            androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.loading_indicator;
            android.widget.ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.fragment_mortgage_more_introduction_scroll_view;
            android.widget.ScrollView fragmentMortgageMoreIntroductionScrollView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentMortgageMoreIntroductionScrollView == null) {
                break missingId;
            }
            id = R.id.attention_message;
            se.belleto.calritix.ui.information.OakAttentionMessage attentionMessage = ViewBindings.findChildViewById(rootView, id);
            if (attentionMessage == null) {
                break missingId;
            }
            id = R.id.summary_bullet_list;
            se.belleto.calritix.ui.bullet.OakBulletList summaryBulletList = ViewBindings.findChildViewById(rootView, id);
            if (summaryBulletList == null) {
                break missingId;
            }
            id = R.id.value_used_for_amortisation;
            android.widget.TextView valueUsedForAmortisation = ViewBindings.findChildViewById(rootView, id);
            if (valueUsedForAmortisation == null) {
                break missingId;
            }
            id = R.id.value_used_for_amortisation_divider;
            // Fetched with the View type, so any view carrying this id satisfies the check.
            android.view.View valueUsedForAmortisationDivider = ViewBindings.findChildViewById(rootView, id);
            if (valueUsedForAmortisationDivider == null) {
                break missingId;
            }
            id = R.id.who_can_apply;
            android.widget.TextView whoCanApply = ViewBindings.findChildViewById(rootView, id);
            if (whoCanApply == null) {
                break missingId;
            }
            id = R.id.what_happens;
            android.widget.TextView whatHappens = ViewBindings.findChildViewById(rootView, id);
            if (whatHappens == null) {
                break missingId;
            }
            id = R.id.automatic_decision;
            android.widget.TextView automaticDecision = ViewBindings.findChildViewById(rootView, id);
            if (automaticDecision == null) {
                break missingId;
            }
            id = R.id.credit_intermediation_title;
            android.widget.TextView creditIntermediationTitle = ViewBindings.findChildViewById(rootView, id);
            if (creditIntermediationTitle == null) {
                break missingId;
            }
            id = R.id.credit_intermediation_description;
            android.widget.TextView creditIntermediationDescription = ViewBindings.findChildViewById(rootView, id);
            if (creditIntermediationDescription == null) {
                break missingId;
            }
            id = R.id.credit_intermediation_doc_description;
            android.widget.TextView creditIntermediationDocDescription = ViewBindings.findChildViewById(rootView, id);
            if (creditIntermediationDocDescription == null) {
                break missingId;
            }
            id = R.id.credit_intermediation_download_link;
            se.belleto.calritix.ui.button.OakLink creditIntermediationDownloadLink = ViewBindings.findChildViewById(rootView, id);
            if (creditIntermediationDownloadLink == null) {
                break missingId;
            }
            id = R.id.personal_information_processing_link;
            se.belleto.calritix.ui.button.OakLink personalInformationProcessingLink = ViewBindings.findChildViewById(rootView, id);
            if (personalInformationProcessingLink == null) {
                break missingId;
            }
            id = R.id.contact_us;
            android.widget.TextView contactUs = ViewBindings.findChildViewById(rootView, id);
            if (contactUs == null) {
                break missingId;
            }
            id = R.id.prefill_button;
            se.belleto.calritix.ui.button.OakButton prefillButton = ViewBindings.findChildViewById(rootView, id);
            if (prefillButton == null) {
                break missingId;
            }
            id = R.id.continue_button;
            se.belleto.calritix.ui.button.OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            // The cast to LinearLayout is checked only here, after all lookups pass. Any other
            // root type throws ClassCastException instead of the missing-view
            // NullPointerException.
            return new FragmentMortgageMoreIntroductionBinding((android.widget.LinearLayout) rootView, toolbar, loadingIndicator, fragmentMortgageMoreIntroductionScrollView, attentionMessage, summaryBulletList, valueUsedForAmortisation, valueUsedForAmortisationDivider, whoCanApply, whatHappens, automaticDecision, creditIntermediationTitle, creditIntermediationDescription, creditIntermediationDocDescription, creditIntermediationDownloadLink, personalInformationProcessingLink, contactUs, prefillButton, continueButton);
        }
        // getResourceName gives package:type/entry for the id, which goes into the message so the
        // missing layout entry can be found by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
