/*
 * Bundles six callbacks for the add-new-contact screen into one Function1, choosing behaviour by
 * actionId. Ids 0 and 1 react to a telephone or email result by navigating to the verify-contact
 * screen, but only when the fragment's saveRequested flag is set. Id 2 copies edited text into the
 * view model field that matches the screen's contact type, and id 3 switches error display. Id 4
 * and every other id store a new telephone or email in the view model, mark it as new, report it
 * to both analytics trackers and pop back to the contact details destination.
 */
package se.belleto.calritix.feature.youthtoadult;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep;
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultTracker;
import se.belleto.calritix.feature.youthtoadult.viewmodel.YouthToAdultViewModel;
import se.belleto.calritix.general.model.EmailAddress;
import se.belleto.calritix.general.model.TelephoneNumber;
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics;
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep;

/**
 * invoke always returns Unit.INSTANCE; the cast of p1 depends on actionId, so a value of the wrong
 * type for the id throws ClassCastException.
 */
public final class AddNewContactHandler implements Function1 {
    /**
     * 0 telephone save, 1 email save, 2 text edit, 3 validation message, 4 new telephone, and any
     * other value new email.
     */
    public final int actionId;
    public final YouthToAdultAddNewContactFragment fragment;

    public AddNewContactHandler(YouthToAdultAddNewContactFragment youthToAdultAddNewContactFragment, int i) {
        this.actionId = i;
        this.fragment = youthToAdultAddNewContactFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        switch (this.actionId) {
            case 0:
                TelephoneNumber phone = (TelephoneNumber) p1;
                // The flag is cleared before navigating, so a second result for the same save
                // request does not open the verify screen again; the phone value itself is never
                // read.
                if (this.fragment.saveRequested) {
                    this.fragment.saveRequested = false;
                    FragmentExtensionsKt.navigate(this.fragment, new YouthToAdultAddNewContactFragmentDirections.ToVerifyContact("addNewContactTelephone"));
                }
                return Unit.INSTANCE;
            case 1:
                EmailAddress email = (EmailAddress) p1;
                if (this.fragment.saveRequested) {
                    this.fragment.saveRequested = false;
                    FragmentExtensionsKt.navigate(this.fragment, new YouthToAdultAddNewContactFragmentDirections.ToVerifyContact("addNewContactEmailAddress"));
                }
                return Unit.INSTANCE;
            case 2:
                String updatedContact = (String) p1;
                YouthToAdultAddNewContactFragment youthToAdultAddNewContactFragment = this.fragment;
                // Any contact type other than the exact telephone literal, including the email
                // one, takes the email branch; each branch also nulls that field's validate text.
                if (youthToAdultAddNewContactFragment.getNavArgs().contactType.equals("addNewContactTelephone")) {
                    youthToAdultAddNewContactFragment.getViewModel().telephoneText = updatedContact;
                    youthToAdultAddNewContactFragment.telephoneValidateText = null;
                } else {
                    youthToAdultAddNewContactFragment.getViewModel().emailText = updatedContact;
                    youthToAdultAddNewContactFragment.emailValidateText = null;
                }
                return Unit.INSTANCE;
            case 3:
                String str = (String) p1;
                // A null message switches errors off and leaves the stored validate string as it
                // was; a non-null one switches errors on and hands the message to
                // setValidateString.
                this.fragment.showErrors = str != null;
                if (str != null) {
                    YouthToAdultAddNewContactFragment youthToAdultAddNewContactFragment2 = this.fragment;
                    youthToAdultAddNewContactFragment2.setValidateString(str);
                }
                return Unit.INSTANCE;
            case 4:
                TelephoneNumber telephone = (TelephoneNumber) p1;
                if (telephone != null) {
                    YouthToAdultBaseFragment youthToAdultBaseFragment = this.fragment;
                    youthToAdultBaseFragment.getViewModel().telephoneNumber = telephone;
                    youthToAdultBaseFragment.getViewModel().refreshContactDetails();
                    // Set after refreshContactDetails but before both tracking calls, which read
                    // it back to compute the contact type.
                    youthToAdultBaseFragment.getViewModel().isNewTelephone = true;
                    YouthToAdultAnalytics.track(new YouthToAdultAnalyticsStep.Step4B(youthToAdultBaseFragment.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment.getViewModel(), youthToAdultBaseFragment.getViewModel().isNewTelephone, null, 2)));
                    YouthToAdultTracker.track(new YouthToAdultStep.ContactInformationAction(youthToAdultBaseFragment.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment.getViewModel(), youthToAdultBaseFragment.getViewModel().isNewTelephone, null, 2)));
                    // With inclusive false, the contact details destination stays on the stack as
                    // the new top.
                    NavHostFragment.Companion.findNavController(youthToAdultBaseFragment).popBackStack(se.sparbankerna.calritix.R.id.youth_to_adult_contact_details, false);
                }
                return Unit.INSTANCE;
            default:
                EmailAddress newEmail = (EmailAddress) p1;
                // A null email result skips storing, tracking and navigation, so the screen stays
                // where it is.
                if (newEmail != null) {
                    YouthToAdultBaseFragment youthToAdultBaseFragment2 = this.fragment;
                    youthToAdultBaseFragment2.getViewModel().emailAddress = newEmail;
                    youthToAdultBaseFragment2.getViewModel().refreshContactDetails();
                    youthToAdultBaseFragment2.getViewModel().isNewEmail = true;
                    // isNewEmail goes in the second argument slot, where the telephone branch
                    // passes isNewTelephone in the first.
                    YouthToAdultAnalytics.track(new YouthToAdultAnalyticsStep.Step4B(youthToAdultBaseFragment2.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment2.getViewModel(), null, youthToAdultBaseFragment2.getViewModel().isNewEmail, 1)));
                    YouthToAdultTracker.track(new YouthToAdultStep.ContactInformationAction(youthToAdultBaseFragment2.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment2.getViewModel(), null, youthToAdultBaseFragment2.getViewModel().isNewEmail, 1)));
                    NavHostFragment.Companion.findNavController(youthToAdultBaseFragment2).popBackStack(se.sparbankerna.calritix.R.id.youth_to_adult_contact_details, false);
                }
                return Unit.INSTANCE;
        }
    }
}
