/*
 * Binds the views of the fragment_fb_leads_form layout into one object of final fields, so a
 * fragment reaches each widget without its own lookups. Callers either call inflate, which builds
 * the layout and hands its root to bind, or call bind on a view that already exists. bind looks up
 * all twenty-four child views by id in a fixed order through find, which throws at the first one
 * absent, so a binding either holds every view or is never made. Each field is set once in the
 * constructor and never changes afterwards.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.text.OakErrorMessage;
import se.sparbankerna.calritix.R;

/** The views of the lead form (fragment_fb_leads_form). */
public final class FragmentFbLeadsFormBinding implements ViewBinding {
    /**
     * The layout's top view, which bind casts from the passed view instead of looking it up by id,
     * so the root must be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Each public field below is non-null once bind returns, because find throws instead of
     * handing back a missing view.
     */
    public final Toolbar toolbar;
    public final NestedScrollView scrollView;
    public final OakProminentBulletList bulletListOffers;
    public final RadioGroup helpTopicRadioGroup;
    public final RadioButton radioButtonHelpValuation;
    public final RadioButton radioButtonHelpSelling;
    public final RadioButton radioButtonHelpBuyingAdvice;
    public final OakErrorMessage helpErrorView;
    public final TextInputLayout nameInputLayout;
    public final TextInputLayout phoneInputLayout;
    public final TextInputLayout emailInputLayout;
    public final TextInputLayout addressInputLayout;
    public final TextInputLayout postcodeInputLayout;
    /**
     * postcodeInput is the only edit text held here. For name, phone, e-mail, address and city
     * only the TextInputLayout is bound, so their text is reached through that layout's
     * getEditText.
     */
    public final TextInputEditText postcodeInput;
    public final TextInputLayout cityInputLayout;
    public final ProgressBar fbOfficeLoadingIndicator;
    public final LinearLayout containerFbOffice;
    public final OakInformationArea fbOfficeInformationArea;
    public final OakErrorMessage fbOfficeErrorView;
    public final CheckBox checkboxApproval;
    public final OakErrorMessage approvalErrorView;
    public final OakLink linkPrivacy;
    public final OakButton buttonSend;
    public final ProgressBar submitLoadingIndicator;

    /**
     * Private, so every instance passes through bind's lookups; the constructor only stores the
     * views as given and checks nothing itself.
     */
    private FragmentFbLeadsFormBinding(LinearLayout rootView, Toolbar toolbar, NestedScrollView scrollView, OakProminentBulletList bulletListOffers, RadioGroup helpTopicRadioGroup, RadioButton radioButtonHelpValuation, RadioButton radioButtonHelpSelling, RadioButton radioButtonHelpBuyingAdvice, OakErrorMessage helpErrorView, TextInputLayout nameInputLayout, TextInputLayout phoneInputLayout, TextInputLayout emailInputLayout, TextInputLayout addressInputLayout, TextInputLayout postcodeInputLayout, TextInputEditText postcodeInput, TextInputLayout cityInputLayout, ProgressBar fbOfficeLoadingIndicator, LinearLayout containerFbOffice, OakInformationArea fbOfficeInformationArea, OakErrorMessage fbOfficeErrorView, CheckBox checkboxApproval, OakErrorMessage approvalErrorView, OakLink linkPrivacy, OakButton buttonSend, ProgressBar submitLoadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.bulletListOffers = bulletListOffers;
        this.helpTopicRadioGroup = helpTopicRadioGroup;
        this.radioButtonHelpValuation = radioButtonHelpValuation;
        this.radioButtonHelpSelling = radioButtonHelpSelling;
        this.radioButtonHelpBuyingAdvice = radioButtonHelpBuyingAdvice;
        this.helpErrorView = helpErrorView;
        this.nameInputLayout = nameInputLayout;
        this.phoneInputLayout = phoneInputLayout;
        this.emailInputLayout = emailInputLayout;
        this.addressInputLayout = addressInputLayout;
        this.postcodeInputLayout = postcodeInputLayout;
        this.postcodeInput = postcodeInput;
        this.cityInputLayout = cityInputLayout;
        this.fbOfficeLoadingIndicator = fbOfficeLoadingIndicator;
        this.containerFbOffice = containerFbOffice;
        this.fbOfficeInformationArea = fbOfficeInformationArea;
        this.fbOfficeErrorView = fbOfficeErrorView;
        this.checkboxApproval = checkboxApproval;
        this.approvalErrorView = approvalErrorView;
        this.linkPrivacy = linkPrivacy;
        this.buttonSend = buttonSend;
        this.submitLoadingIndicator = submitLoadingIndicator;
    }

    /**
     * Returns the LinearLayout that was passed to bind; after inflate this is the freshly inflated
     * layout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attachToRoot false even when a parent is given, so the parent
     * only supplies layout parameters, and the root is added by hand when attachToParent is true.
     * With attachToParent true, parent must not be null, because addView is called on it.
     */
    public static FragmentFbLeadsFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_fb_leads_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast to T is unchecked, so a view of the wrong class under an id is not caught here; the
     * ClassCastException arises at the typed assignment in bind.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        T found = (T) ViewBindings.findChildViewById(view, id);
        // The message names the missing view by its resource name, in the form package:id/name, so
        // the absent id can be found in the layout.
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return found;
    }

    /**
     * Lookups run in field order and the first absent view ends the bind, so later views are never
     * checked. The root itself is not looked up, because findChildViewById searches only the views
     * below it.
     */
    public static FragmentFbLeadsFormBinding bind(View view) {
        Toolbar toolbar = find(view, R.id.toolbar);
        NestedScrollView scrollView = find(view, R.id.scrollView);
        OakProminentBulletList bulletListOffers = find(view, R.id.bulletListOffers);
        RadioGroup helpTopicRadioGroup = find(view, R.id.helpTopicRadioGroup);
        RadioButton radioButtonHelpValuation = find(view, R.id.radioButtonHelpValuation);
        RadioButton radioButtonHelpSelling = find(view, R.id.radioButtonHelpSelling);
        RadioButton radioButtonHelpBuyingAdvice = find(view, R.id.radioButtonHelpBuyingAdvice);
        OakErrorMessage helpErrorView = find(view, R.id.helpErrorView);
        TextInputLayout nameInputLayout = find(view, R.id.nameInputLayout);
        TextInputLayout phoneInputLayout = find(view, R.id.phoneInputLayout);
        TextInputLayout emailInputLayout = find(view, R.id.emailInputLayout);
        TextInputLayout addressInputLayout = find(view, R.id.addressInputLayout);
        TextInputLayout postcodeInputLayout = find(view, R.id.postcodeInputLayout);
        TextInputEditText postcodeInput = find(view, R.id.postcodeInput);
        TextInputLayout cityInputLayout = find(view, R.id.cityInputLayout);
        ProgressBar fbOfficeLoadingIndicator = find(view, R.id.fbOfficeLoadingIndicator);
        LinearLayout containerFbOffice = find(view, R.id.containerFbOffice);
        OakInformationArea fbOfficeInformationArea = find(view, R.id.fbOfficeInformationArea);
        OakErrorMessage fbOfficeErrorView = find(view, R.id.fbOfficeErrorView);
        CheckBox checkboxApproval = find(view, R.id.checkboxApproval);
        OakErrorMessage approvalErrorView = find(view, R.id.approvalErrorView);
        OakLink linkPrivacy = find(view, R.id.linkPrivacy);
        OakButton buttonSend = find(view, R.id.buttonSend);
        ProgressBar submitLoadingIndicator = find(view, R.id.submitLoadingIndicator);
        // The root cast comes after all lookups, so a root that is not a LinearLayout throws
        // ClassCastException here even when every child was found.
        return new FragmentFbLeadsFormBinding((LinearLayout) view, toolbar, scrollView, bulletListOffers, helpTopicRadioGroup, radioButtonHelpValuation, radioButtonHelpSelling, radioButtonHelpBuyingAdvice, helpErrorView, nameInputLayout, phoneInputLayout, emailInputLayout, addressInputLayout, postcodeInputLayout, postcodeInput, cityInputLayout, fbOfficeLoadingIndicator, containerFbOffice, fbOfficeInformationArea, fbOfficeErrorView, checkboxApproval, approvalErrorView, linkPrivacy, buttonSend, submitLoadingIndicator);
    }
}
