/*
 * Bundles four callbacks for the verify-contact screen into one Function1, selected by actionId.
 * Id 0 mirrors typed text into the view model's verifyContactText. Ids 1 and 2 store a confirmed
 * telephone or email in the view model, mark it as not new, and send the same Step4B and
 * ContactInformationAction events as the add-new-contact handler. They then pop back to the
 * contact details destination. Any other id stores a non-null contact value on the fragment, asks
 * it to scroll to the input and rebuilds its items.
 */
package se.belleto.calritix.feature.youthtoadult;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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
public final class VerifyContactHandler implements Function1 {
    public final int actionId;
    public final YouthToAdultVerifyContactFragment fragment;

    public VerifyContactHandler(YouthToAdultVerifyContactFragment youthToAdultVerifyContactFragment, int i) {
        this.actionId = i;
        this.fragment = youthToAdultVerifyContactFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p1) {
        switch (this.actionId) {
            case 0:
                String phone = (String) p1;
                // Assigned on every call with no null check, so a null argument clears the field.
                this.fragment.getViewModel().verifyContactText = phone;
                return Unit.INSTANCE;
            case 1:
                TelephoneNumber telephone = (TelephoneNumber) p1;
                if (telephone != null) {
                    YouthToAdultBaseFragment youthToAdultBaseFragment = this.fragment;
                    youthToAdultBaseFragment.getViewModel().telephoneNumber = telephone;
                    youthToAdultBaseFragment.getViewModel().refreshContactDetails();
                    // The add-new-contact path sets this flag to true; here it is false, so both
                    // tracking calls below compute the contact type from false.
                    youthToAdultBaseFragment.getViewModel().isNewTelephone = false;
                    YouthToAdultAnalytics.track(new YouthToAdultAnalyticsStep.Step4B(youthToAdultBaseFragment.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment.getViewModel(), youthToAdultBaseFragment.getViewModel().isNewTelephone, null, 2)));
                    YouthToAdultTracker.track(new YouthToAdultStep.ContactInformationAction(youthToAdultBaseFragment.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment.getViewModel(), youthToAdultBaseFragment.getViewModel().isNewTelephone, null, 2)));
                    // A null telephone skips storing, tracking and this navigation.
                    NavHostFragment.Companion.findNavController(youthToAdultBaseFragment).popBackStack(se.sparbankerna.calritix.R.id.youth_to_adult_contact_details, false);
                }
                return Unit.INSTANCE;
            case 2:
                EmailAddress newEmail = (EmailAddress) p1;
                if (newEmail != null) {
                    YouthToAdultBaseFragment youthToAdultBaseFragment2 = this.fragment;
                    youthToAdultBaseFragment2.getViewModel().emailAddress = newEmail;
                    youthToAdultBaseFragment2.getViewModel().refreshContactDetails();
                    youthToAdultBaseFragment2.getViewModel().isNewEmail = false;
                    YouthToAdultAnalytics.track(new YouthToAdultAnalyticsStep.Step4B(youthToAdultBaseFragment2.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment2.getViewModel(), null, youthToAdultBaseFragment2.getViewModel().isNewEmail, 1)));
                    YouthToAdultTracker.track(new YouthToAdultStep.ContactInformationAction(youthToAdultBaseFragment2.getViewModel().getFlowType(), YouthToAdultViewModel.getContactType$default(youthToAdultBaseFragment2.getViewModel(), null, youthToAdultBaseFragment2.getViewModel().isNewEmail, 1)));
                    // Returns to the same contact details destination as the telephone branch; a
                    // null email does nothing.
                    NavHostFragment.Companion.findNavController(youthToAdultBaseFragment2).popBackStack(se.sparbankerna.calritix.R.id.youth_to_adult_contact_details, false);
                }
                return Unit.INSTANCE;
            default:
                String str = (String) p1;
                if (str != null) {
                    YouthToAdultVerifyContactFragment youthToAdultVerifyContactFragment = this.fragment;
                    // scrollToInput and contactValue are assigned before buildItems is called; a
                    // null string leaves the fragment unchanged and rebuilds nothing.
                    youthToAdultVerifyContactFragment.scrollToInput = true;
                    youthToAdultVerifyContactFragment.contactValue = str;
                    youthToAdultVerifyContactFragment.buildItems();
                }
                return Unit.INSTANCE;
        }
    }
}
