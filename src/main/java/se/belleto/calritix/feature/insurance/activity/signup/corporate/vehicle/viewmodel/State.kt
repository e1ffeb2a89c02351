/*
 * Holds the whole screen state of a corporate vehicle insurance sign-up flow as one parcelable
 * value. It records which page is shown, a loading flag, one state object per page, and the
 * products, price proposals, request and documents that the pages share. Each page field starts
 * from a default built from string and integer resource IDs, so a bare State() already describes
 * every page before any data arrives. The currentPageParcelable getter returns the page object
 * that matches currentPage. A caller can then render or save only the visible page, while the rest
 * of the flow state stays in the same immutable value.
 */
package se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.common.model.RelatedDocumentData
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.Page.*
import se.belleto.calritix.feature.insurance.activity.signup.model.AccommodationData
import se.belleto.calritix.feature.insurance.activity.signup.model.CoverageLevelData
import se.belleto.calritix.feature.insurance.activity.signup.model.DateData
import se.belleto.calritix.feature.insurance.activity.signup.model.DeductibleData
import se.belleto.calritix.feature.insurance.activity.signup.model.MileageData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PaymentMethodSectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PeriodicitySectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.SummarySectionUiData
import se.belleto.calritix.feature.insurance.uimodel.AccountSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.ButtonUiData
import se.belleto.calritix.feature.insurance.uimodel.ButtonsUiData
import se.belleto.calritix.feature.insurance.uimodel.CheckBoxSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.InputItemUiData
import se.belleto.calritix.feature.insurance.uimodel.PageTitleAndStepsUiData
import se.belleto.calritix.feature.insurance.uimodel.ProductPickerUiData
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProduct
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.VehiclePriceProposal
import se.belleto.calritix.lib.insurance.nonlife.model.request.InsuranceNonLifePriceProposalVehicleRequest
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.utils.OakText

/**
 * Parcelize builds the Parcelable code only from primary constructor properties, so every field
 * here is written and restored, but the computed currentPageParcelable is not. Defaults can read
 * earlier parameters: priceProposalRequest takes the first product's type and falls back to CAR,
 * so State() gives a CAR request and State(products = listOf(p)) gives one for p's type. That
 * default runs only at construction. copy(products = ...) keeps the old request, because copy
 * passes the current value of each property it is not given. The four step pages share one
 * max-steps integer resource, and the product selection page has no step counter.
 */
@Parcelize
internal data class State(
    val hasHandledArguments: Boolean = false,
    val currentPage: Page = SELECT_PRODUCT_PAGE,
    val isLoading: Boolean = false,
    val selectProductPage: SelectProductPage = SelectProductPage(
        OakText(R.string.sni_insurance_sign_up_vehicle_page_heading),
        OakText(R.string.sni_insurance_sign_up_vehicle_page_heading),
        ProductPickerUiData(
            OakText(R.string.sni_insurance_sign_up_vehicle_product_picker_title),
            OakText(R.string.sni_insurance_sign_up_vehicle_product_picker_label),
            OakText(R.string.generic_select),
            null,
            true,
        ),
        false,
        null,
        InputItemUiData(
            528385,
            null,
            OakText(R.string.sni_insurance_sign_up_vehicle_reg_nbr_input_label),
            OakText(R.string.sni_insurance_sign_up_vehicle_reg_nbr_input_description),
            200,
        ),
        false,
        ButtonUiData(Button.PRIMARY, OakText(R.string.sni_insurance_sign_up_vehicle_continue_button_label), true),
        false,
        null,
    ),
    val selectProductPickerPage: SelectProductPickerPage = SelectProductPickerPage(null, emptyList()),
    val coverageLevelPage: CoverageLevelPage = CoverageLevelPage(
        PageTitleAndStepsUiData(
            R.integer.insurance_sign_up_step_counter_corporate_vehicle_coverage_level,
            R.integer.insurance_sign_up_corporate_vehicle_insurance_max_steps,
            OakText(),
        ),
        OakText(),
        OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_select_level_header),
        OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_select_level_description),
        null,
        CoverageLevelData(),
        false,
        DeductibleData(),
        false,
        OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_select_package_header),
        OakText(R.string.spim_insurance_sign_up_vehicle_coverage_level_select_package_description),
        false,
        null,
        ButtonsUiData(
            ButtonUiData(Button.TEXT, OakText(R.string.generic_cancel), true),
            ButtonUiData(Button.PRIMARY, OakText(R.string.generic_continue), true),
            false,
        ),
        null,
    ),
    val moreAboutCoverageLevelPage: MoreAboutCoverageLevelPage = MoreAboutCoverageLevelPage,
    val selectDeductiblePickerPage: SelectDeductiblePickerPage = SelectDeductiblePickerPage,
    val moreAboutDeductiblePage: MoreAboutDeductiblePage = MoreAboutDeductiblePage(
        OakText(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible),
        OakText(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible_help_text),
    ),
    val moreAboutPackagePage: MoreAboutPackagePage = MoreAboutPackagePage,
    val mileagePage: MileagePage = MileagePage(
        PageTitleAndStepsUiData(
            R.integer.insurance_sign_up_step_counter_corporate_vehicle_mileage,
            R.integer.insurance_sign_up_corporate_vehicle_insurance_max_steps,
            OakText(R.string.spim_insurance_sign_up_vehicle_mileage_title),
        ),
        OakText(R.string.spim_insurance_sign_up_vehicle_mileage_general_info),
        MileageData(),
        AccommodationData(),
        false,
        false,
        ButtonsUiData(
            ButtonUiData(Button.TEXT, OakText(R.string.generic_cancel), true),
            ButtonUiData(Button.PRIMARY, OakText(R.string.generic_continue), true),
            false,
        ),
        null,
    ),
    val moreAboutMileagePage: MoreAboutMileagePage = MoreAboutMileagePage(
        OakText(R.string.spim_insurance_sign_up_vehicle_mileage_help),
        OakText(R.string.spim_insurance_sign_up_vehicle_mileage_help_text),
    ),
    val selectMileagePickerPage: SelectMileagePickerPage = SelectMileagePickerPage,
    val moreAboutAccommodationPage: MoreAboutAccommodationPage = MoreAboutAccommodationPage(
        OakText(R.string.spim_insurance_sign_up_vehicle_accommodation_help),
        OakText(R.string.spim_insurance_sign_up_vehicle_accommodation_help_text),
    ),
    val selectAccommodationPickerPage: SelectAccommodationPickerPage = SelectAccommodationPickerPage,
    val dateAndPaymentPage: DateAndPaymentPage = DateAndPaymentPage(
        PageTitleAndStepsUiData(
            R.integer.insurance_sign_up_step_counter_corporate_vehicle_date_and_payment,
            R.integer.insurance_sign_up_corporate_vehicle_insurance_max_steps,
            OakText(R.string.spim_insurance_sign_up_date_and_payment_title),
        ),
        OakText(R.string.spim_insurance_sign_up_vehicle_date_and_payment_general_info),
        DateData(),
        PaymentMethodSectionUiData(),
        RadioButtonSectionUiData(),
        PeriodicitySectionUiData(null),
        RadioButtonSectionUiData(),
        AccountSectionUiData(),
        ButtonsUiData(
            ButtonUiData(Button.TEXT, OakText(R.string.generic_cancel), true),
            ButtonUiData(Button.PRIMARY, OakText(R.string.generic_continue), true),
            false,
        ),
        null,
    ),
    val moreAboutPaymentMethodPage: MoreAboutPaymentMethodPage = MoreAboutPaymentMethodPage(
        OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_title),
        OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_text),
    ),
    val selectAccountPickerPage: SelectAccountPickerPage = SelectAccountPickerPage,
    val approvePage: ApprovePage = ApprovePage(
        PageTitleAndStepsUiData(
            R.integer.insurance_sign_up_step_counter_corporate_vehicle_approve,
            R.integer.insurance_sign_up_corporate_vehicle_insurance_max_steps,
            OakText(R.string.spim_insurance_sign_up_approve_title),
        ),
        SummarySectionUiData(),
        OakText(R.string.spim_insurance_sign_up_vehicle_approve_general_info),
        true,
        CheckBoxSectionUiData(11, null, OakText(R.string.spim_insurance_sign_up_approve_documents)),
        CheckBoxSectionUiData(13, OakText(R.string.generic_confirm), null),
        ButtonsUiData(
            ButtonUiData(Button.TEXT, OakText(R.string.generic_cancel), true),
            ButtonUiData(Button.PRIMARY, OakText(R.string.generic_approve), true),
            true,
        ),
        null,
    ),
    val confirmationPage: ConfirmationPage = ConfirmationPage,
    val products: List<InsuranceProduct> = emptyList(),
    val priceProposals: List<VehiclePriceProposal> = emptyList(),
    val priceProposal: VehiclePriceProposal? = null,
    val priceProposalRequest: InsuranceNonLifePriceProposalVehicleRequest = InsuranceNonLifePriceProposalVehicleRequest(
        products.firstOrNull()?.productType ?: InsuranceProductType.CAR,
    ),
    val priceData: PriceSectionUiData = PriceSectionUiData(),
    val relatedDocuments: RelatedDocumentData? = null,
) : Parcelable {
    /** The page state that belongs to [currentPage]. */
    val currentPageParcelable: Parcelable
        get() = when (currentPage) {
            // Matches the default currentPage, so a fresh State reports this page. Its product
            // picker, registration number input and continue button are already filled in from
            // resources.
            SELECT_PRODUCT_PAGE -> selectProductPage
            // Starts with a null first value and an empty list, so the picker has nothing to show
            // until the state is copied with new values.
            SELECT_PRODUCT_PICKER_PAGE -> selectProductPickerPage
            // First page with a step counter. Its title text and the OakText after it start empty,
            // unlike the titles of the later step pages, which come from resources.
            COVERAGE_LEVEL_PAGE -> coverageLevelPage
            // Returns the object named by its type, since no constructor call is made for it in
            // this class. Each read therefore gives the same value.
            MORE_ABOUT_COVERAGE_LEVEL_PAGE -> moreAboutCoverageLevelPage
            // An argument-less value like the other picker pages for mileage, accommodation and
            // account, so these fields hold no options for the picker to list.
            SELECT_DEDUCTIBLE_PICKER_PAGE -> selectDeductiblePickerPage
            // Help pages of this kind hold a heading and a help text, both fixed resources set in
            // the defaults above.
            MORE_ABOUT_DEDUCTIBLE_PAGE -> moreAboutDeductiblePage
            // Argument-less, like MORE_ABOUT_COVERAGE_LEVEL_PAGE, unlike the deductible help page
            // just above, which takes texts.
            MORE_ABOUT_PACKAGE_PAGE -> moreAboutPackagePage
            // Second step page. It starts with empty MileageData and AccommodationData and with
            // both of its flags false.
            MILEAGE_PAGE -> mileagePage
            // Returns the mileage help heading and text from the defaults.
            MORE_ABOUT_MILEAGE_PAGE -> moreAboutMileagePage
            // Argument-less picker value, like the deductible picker.
            SELECT_MILEAGE_PICKER_PAGE -> selectMileagePickerPage
            // Returns the accommodation help heading and text from the defaults.
            MORE_ABOUT_ACCOMMODATION_PAGE -> moreAboutAccommodationPage
            // Argument-less picker value, like the other pickers.
            SELECT_ACCOMMODATION_PICKER_PAGE -> selectAccommodationPickerPage
            // Third step page. Its date, payment, radio and account sections start from their
            // no-argument defaults, and its periodicity section starts from a null value.
            DATE_AND_PAYMENT_PAGE -> dateAndPaymentPage
            // Returns the direct debit help link title and text set in the defaults.
            MORE_ABOUT_PAYMENT_METHOD_PAGE -> moreAboutPaymentMethodPage
            // Argument-less picker value, the last of the pickers in this when.
            SELECT_ACCOUNT_PICKER_PAGE -> selectAccountPickerPage
            // Last step page. Its button pair is the only one created with true as the third
            // value, and its primary button uses the approve string rather than continue.
            APPROVE_PAGE -> approvePage
            // Argument-less as well. The when has no else branch, so adding a value to Page
            // without a matching branch here stops the build.
            CONFIRMATION_PAGE -> confirmationPage
        }
}
