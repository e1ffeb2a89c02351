/*
 * Acts as a family of single-argument functions picked by a numeric id. Ids 0 to 11 and 26 upward
 * read a field, or a Pair or Triple of fields, from a state; ids 12, 15, 16 and 19 to 25 return a
 * changed copy of a state, mostly with error texts on fields that fail their checks or with the
 * page switched; ids 13, 14 and 17 build view models from CreationExtras, and id 18 returns Unit.
 * Each branch casts its input to the type it expects, so input of another type throws
 * ClassCastException.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditCoverageLevelState
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.EditMileageState
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditCoverageViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleEditMileageViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.State
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.Page
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.State as CorporateVehicleState
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveState
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeContactState
import se.belleto.calritix.ui.utils.OakText

/**
 * State selectors, input validation reducers and view model initializers of the vehicle quote and sign-up flows,
 * chosen by [id].
 */
class StateMapper(val id: Int) : Function1<Any?, Any?> {

    /**
     * The id is fixed at construction, so one instance always takes the same branch; any id other
     * than 0 to 28, including negative ones, reaches the final branch and reads the contact
     * section of a life sign-up contact state.
     */
    override fun invoke(value: Any?): Any? {
        return when (id) {
            0 -> (value as State).isLoading
            1 -> (value as State).errorMessage
            2 -> (value as State).currentPage
            3 -> (value as EditMileageState).mileageData
            4 -> (value as EditMileageState).accommodationData
            5 -> (value as EditMileageState).isSaveEnabled
            // Reads the same field as id 2.
            6 -> (value as State).currentPage
            7 -> (value as State).vehicleInfo.title
            8 -> (value as State).quotes
            9 -> (value as State).navigationEvent
            10 -> {
                val state = value as State
                // Bundling three fields lets a caller treat them as one value; the Triple equals
                // another only when all three fields are equal.
                Triple(state.mileageData, state.accommodationData, state.deductibleData)
            }
            11 -> {
                val state = value as State
                // Same bundling as id 10, with the package data and the coverage levels as a Pair.
                Pair(state.packageData, state.coverageLevels)
            }
            12 -> {
                // Shows an error on a visible deductible field without a valid value
                val state = value as EditCoverageLevelState
                val coveragePage = state.coveragePage
                val deductible = coveragePage.deductible
                // A deductible that is hidden or valid leaves the coverage page as it was, so an
                // error already on it stays; only a visible and invalid deductible gets the
                // empty-value error.
                state.copy(
                    coveragePage = if (deductible.isVisible && !deductible.isValid()) {
                        coveragePage.copy(
                            deductible = coveragePage.deductible.copy(
                                error = OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_error_empty)
                            )
                        )
                    } else {
                        coveragePage
                    }
                )
            }
            13 -> {
                val extras = value as CreationExtras
                // createSavedStateHandle needs the keys a ViewModelProvider normally puts in the
                // extras and throws IllegalArgumentException when they are missing; each call
                // builds a new view model.
                val handle = extras.createSavedStateHandle()
                InsuranceQuotesVehicleEditCoverageViewModel(handle)
            }
            14 -> {
                val extras = value as CreationExtras
                val handle = extras.createSavedStateHandle()
                // Same construction as id 13, for the edit-mileage view model.
                InsuranceQuotesVehicleEditMileageViewModel(handle)
            }
            15 -> {
                // Shows errors on unchecked approve checkboxes; the document checkbox is not required when editing
                val state = value as State
                val documentCheckBox = state.documentCheckBox
                val documentError = OakText(R.string.spim_insurance_sign_document_checkbox_empty_error)
                val isEdit = state.isEdit
                // Document checkbox: when editing, its error is always cleared; otherwise it gets
                // the empty error only while unchecked. For example, isEdit false and unchecked
                // gives the error, while isEdit true and unchecked gives null.
                val newDocumentCheckBox = documentCheckBox.copy(
                    error = if (isEdit || documentCheckBox.isChecked) null else documentError
                )
                val approveCheckBox = state.approveCheckBox
                // The approve checkbox is required in both modes; editing only picks a different
                // error text, which is applied only while the box is unchecked.
                val approveError = OakText(
                    if (isEdit) R.string.spim_insurance_sign_approve_checkbox_empty_error_edit
                    else R.string.spim_insurance_sign_approve_checkbox_empty_error
                )
                state.copy(
                    documentCheckBox = newDocumentCheckBox,
                    approveCheckBox = approveCheckBox.copy(
                        error = if (approveCheckBox.isChecked) null else approveError
                    )
                )
            }
            16 -> {
                // Shows errors on a missing start date and a missing home account
                val state = value as State
                val dateData = state.dateData
                val dateError = OakText(R.string.sni_insurance_sign_up_start_date_empty_error)
                val newDateData = dateData.copy(error = if (dateData.date == null) dateError else null)
                val homeAccount = state.homeAccount
                // The account error starts set and is removed when the account field is hidden or
                // when the selected account has an account number; a visible field with no
                // selection, or a selection without a number, keeps the error.
                var accountError: OakText? = OakText(R.string.sni_insurance_sign_up_home_account_not_selected_error)
                if (homeAccount.isVisible) {
                    if (homeAccount.selectedAccount?.accountNumber != null) {
                        accountError = null
                    }
                } else {
                    accountError = null
                }
                state.copy(
                    dateData = newDateData,
                    homeAccount = homeAccount.copy(error = accountError)
                )
            }
            17 -> {
                val extras = value as CreationExtras
                val handle = extras.createSavedStateHandle()
                InsuranceQuotesVehicleViewModel(handle)
            }
            // Ignores its input.
            18 -> Unit
            19 -> {
                val state = value as CorporateVehicleState
                // Returns to the coverage level page with the deductible picker hidden, the
                // reverse of id 24.
                state.copy(
                    currentPage = Page.COVERAGE_LEVEL_PAGE,
                    coverageLevelPage = state.coverageLevelPage.copy(showDeductiblePicker = false)
                )
            }
            20 -> {
                // Shows errors on unchecked approve checkboxes
                val state = value as CorporateVehicleState
                // showErrors is turned on before the checkboxes are read, and unlike id 15 there
                // is no edit mode, so both boxes must be checked to clear their errors.
                val approvePage = state.approvePage.copy(showErrors = true)
                val documentCheckBox = approvePage.documentCheckBox
                val newDocumentCheckBox = documentCheckBox.copy(
                    error = if (!documentCheckBox.isChecked) {
                        OakText(R.string.spim_insurance_sign_document_checkbox_empty_error)
                    } else {
                        null
                    }
                )
                val approveCheckBox = approvePage.approveCheckBox
                state.copy(
                    approvePage = approvePage.copy(
                        documentCheckBox = newDocumentCheckBox,
                        approveCheckBox = approveCheckBox.copy(
                            error = if (!approveCheckBox.isChecked) {
                                OakText(R.string.spim_insurance_sign_approve_checkbox_empty_error)
                            } else {
                                null
                            }
                        )
                    )
                )
            }
            21 -> {
                // Shows errors on a missing start date and a missing home account
                val state = value as CorporateVehicleState
                // Starts with no account error and sets one only for a visible field without an
                // account number, which gives the same outcomes as the inverse default in id 16.
                var accountError: OakText? = null
                // Marks the date and payment page to show errors; the new date and account values
                // are copied onto this marked page.
                val datePage = state.dateAndPaymentPage.copy(showErrors = true)
                val dateData = datePage.dateData
                val newDateData = dateData.copy(
                    error = if (dateData.date == null) {
                        OakText(R.string.sni_insurance_sign_up_start_date_empty_error)
                    } else {
                        null
                    }
                )
                val homeAccount = datePage.homeAccount
                if (homeAccount.isVisible) {
                    if (homeAccount.selectedAccount?.accountNumber == null) {
                        accountError = OakText(R.string.sni_insurance_sign_up_home_account_not_selected_error)
                    }
                }
                state.copy(
                    dateAndPaymentPage = datePage.copy(
                        dateData = newDateData,
                        homeAccount = homeAccount.copy(error = accountError)
                    )
                )
            }
            22 -> {
                // Shows errors on a missing mileage and, when enabled, a missing accommodation
                val state = value as CorporateVehicleState
                val mileagePage = state.mileagePage.copy(showErrors = true)
                // The mileage check is kept in checkedMileagePage so the accommodation step below
                // builds on it and both errors can be set together.
                val checkedMileagePage = if (!mileagePage.mileageData.isValid()) {
                    mileagePage.copy(
                        mileageData = mileagePage.mileageData.copy(
                            error = OakText(R.string.sni_insurance_sign_up_vehicle_annual_driving_distance_error_empty)
                        )
                    )
                } else {
                    mileagePage
                }
                state.copy(
                    mileagePage = if (AppConfigStore.getInstance().isAccommodationEnabled &&
                        !mileagePage.accommodationData.isValid()
                    ) {
                        checkedMileagePage.copy(
                            accommodationData = mileagePage.accommodationData.copy(
                                error = OakText(R.string.spim_insurance_sign_up_vehicle_accommodation_error_empty)
                            )
                        )
                    } else {
                        checkedMileagePage
                    }
                )
            }
            23 -> {
                // Shows an error on a visible deductible field without a valid value
                val state = value as CorporateVehicleState
                // Same deductible rule as id 12, applied to the corporate coverage level page,
                // which is also marked to show errors whether or not the check fails.
                val coverageLevelPage = state.coverageLevelPage.copy(showErrors = true)
                val deductible = coverageLevelPage.deductible
                state.copy(
                    coverageLevelPage = if (deductible.isVisible && !deductible.isValid()) {
                        coverageLevelPage.copy(
                            deductible = coverageLevelPage.deductible.copy(
                                error = OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_error_empty)
                            )
                        )
                    } else {
                        coverageLevelPage
                    }
                )
            }
            24 -> {
                val state = value as CorporateVehicleState
                // Opens the deductible picker page, the reverse of id 19.
                state.copy(
                    currentPage = Page.SELECT_DEDUCTIBLE_PICKER_PAGE,
                    coverageLevelPage = state.coverageLevelPage.copy(showDeductiblePicker = true)
                )
            }
            25 -> {
                // Going back from the approve page clears both approve checkboxes
                val state = value as CorporateVehicleState
                val approvePage = state.approvePage
                // Both checkboxes are unchecked with their errors removed; the approve box is
                // copied onto clearedApprovePage so the cleared document box is kept, and the flow
                // moves to the date and payment page.
                val clearedApprovePage = approvePage.copy(
                    documentCheckBox = approvePage.documentCheckBox.copy(isChecked = false, error = null)
                )
                state.copy(
                    currentPage = Page.DATE_AND_PAYMENT_PAGE,
                    approvePage = clearedApprovePage.copy(
                        approveCheckBox = clearedApprovePage.approveCheckBox.copy(isChecked = false, error = null)
                    )
                )
            }
            // Ids 26 to 28 read fields of the life sign-up approve state.
            26 -> (value as SignUpLifeApproveState).documentCheckBox
            27 -> (value as SignUpLifeApproveState).approveCheckBox
            28 -> (value as SignUpLifeApproveState).isLoading
            else -> (value as SignUpLifeContactState).contactSection
        }
    }
}
