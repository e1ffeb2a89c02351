/*
 * A zero-argument factory whose id, fixed at construction, picks what invoke builds and returns as
 * a plain Object, so each caller must cast to the type that matches the id it passed. Ids 0 to 5,
 * 7 and 8 give a new empty groupie Section, and 6 gives an OperationalMessagesSection. Ids 9 to 23
 * give one of three vehicle quote view models from their companion create methods. Ids 24 to 27
 * and the default give sign-up step title or copy text items, and 28 gives an empty GroupAdapter.
 * The supplier keeps no result, so each invoke runs its constructor or create call again.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Section;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditCoverageViewModel;
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditMileageViewModel;
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleViewModel;
import se.belleto.calritix.feature.insurance.util.ResourcesUtilKt;
import se.belleto.calritix.feature.insurance.view.OperationalMessagesSection;
import se.belleto.calritix.ui.listitems.OakCopyTextItem;
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem;
import se.belleto.calritix.ui.utils.OakText;

public final class HomeQuotesSupplier implements Function0<Object> {
    /**
     * There is no range check: an id above 28 or below 0 falls to the default branch and yields
     * the "need" step title, not an error.
     */
    public final int id;

    public HomeQuotesSupplier(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke() {
        Object obj;
        switch (this.id) {
            case 0:
                // Sections for ids 0 to 5, 7 and 8 are built the same way and differ only in which
                // caller holds the supplier.
                obj = new Section();
                break;
            case 1:
                obj = new Section();
                break;
            case 2:
                obj = new Section();
                break;
            case 3:
                obj = new Section();
                break;
            case 4:
                obj = new Section();
                break;
            case 5:
                obj = new Section();
                break;
            case 6:
                // Id 6 is the only section of the operational-messages type, so a caller that
                // casts to OperationalMessagesSection must pass 6.
                obj = new OperationalMessagesSection();
                break;
            case 7:
                obj = new Section();
                break;
            case 8:
                obj = new Section();
                break;
            case 9:
                // Ids 9, 17, 20 and 21 give the mileage view model; 10, 12, 13, 14, 16 and 18 give
                // the vehicle view model; 11, 15, 19, 22 and 23 give the coverage view model.
                obj = InsuranceQuotesVehicleEditMileageViewModel.Companion.create();
                break;
            case 10:
                obj = InsuranceQuotesVehicleViewModel.Companion.create();
                break;
            case 11:
                obj = InsuranceQuotesVehicleEditCoverageViewModel.Companion.create();
                break;
            case 12:
                obj = InsuranceQuotesVehicleViewModel.Companion.create();
                break;
            case 13:
                obj = InsuranceQuotesVehicleViewModel.Companion.create();
                break;
            case 14:
                obj = InsuranceQuotesVehicleViewModel.Companion.create();
                break;
            case 15:
                obj = InsuranceQuotesVehicleEditCoverageViewModel.Companion.create();
                break;
            case 16:
                obj = InsuranceQuotesVehicleViewModel.Companion.create();
                break;
            case 17:
                obj = InsuranceQuotesVehicleEditMileageViewModel.Companion.create();
                break;
            case 18:
                obj = InsuranceQuotesVehicleViewModel.Companion.create();
                break;
            case 19:
                obj = InsuranceQuotesVehicleEditCoverageViewModel.Companion.create();
                break;
            case 20:
                obj = InsuranceQuotesVehicleEditMileageViewModel.Companion.create();
                break;
            case 21:
                obj = InsuranceQuotesVehicleEditMileageViewModel.Companion.create();
                break;
            case 22:
                obj = InsuranceQuotesVehicleEditCoverageViewModel.Companion.create();
                break;
            case 23:
                obj = InsuranceQuotesVehicleEditCoverageViewModel.Companion.create();
                break;
            case 24:
                // Step titles take both the current step and the shared maximum from integer
                // resources, so the counter shown is set in resources, not here; 24 is the amount
                // step, 26 approve, 27 date and payment, and the default is need.
                obj = new OakPageTitleStepsItem(ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_amount), ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_max), new OakText(R.string.spim_insurance_sign_up_amount_title), null, 0L, 24);
                break;
            case 25:
                // Body copy built from the amount explanation string, with no step counter.
                obj = new OakCopyTextItem(new OakText(R.string.spim_insurance_sign_up_amount_explanation), null, null, 0L, 14);
                break;
            case 26:
                obj = new OakPageTitleStepsItem(ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_approve), ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_max), new OakText(R.string.spim_insurance_sign_up_approve_title), null, 0L, 24);
                break;
            case 27:
                obj = new OakPageTitleStepsItem(ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_date_and_payment), ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_max), new OakText(R.string.spim_insurance_sign_up_date_and_payment_title), null, 0L, 24);
                break;
            case 28:
                // The supplier adds nothing to this adapter; the caller must fill it before it
                // shows any rows.
                obj = new GroupAdapter<>();
                break;
            default:
                // Any id not matched above lands here, so this branch also covers out-of-range
                // ids.
                obj = new OakPageTitleStepsItem(ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_need), ResourcesUtilKt.getIntResource(R.integer.insurance_sign_up_accident_step_counter_max), new OakText(R.string.spim_insurance_sign_up_need_title), null, 0L, 24);
                break;
        }
        return obj;
    }
}
