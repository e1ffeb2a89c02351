/*
 * Builds the confirmation step for editing a home insurance: a list that compares the entered
 * values with the existing policy, a terms checkbox, and approve and cancel buttons.
 * buildListItems rebuilds the whole list from view-model state, and every list callback calls it
 * again to redraw. Approving sends an InsuranceHomeSignUpRequest through callRestWithDelegate
 * under one exchange id. onExchangeSuccess stores the response and opens the confirmation dialog.
 * onExchangeError stores the error and rebuilds the list with the error items on top, shown while
 * shouldAddErrors is true.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.edit

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment.Companion.addErrorItems
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.extensions.addPriceListItem
import se.belleto.calritix.feature.insurance.extensions.applyContentDescription
import se.belleto.calritix.feature.insurance.extensions.expandSquareMetres
import se.belleto.calritix.feature.insurance.extensions.getYesNoText
import se.belleto.calritix.feature.insurance.extensions.scheduleAction
import se.belleto.calritix.feature.insurance.extensions.spaceFourDigitCode
import se.belleto.calritix.feature.insurance.extensions.clipToLength
import com.xwray.groupie.Group
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpRequest
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpResponse
import se.belleto.calritix.feature.insurance.view.DateInputSection
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpCheckBoxListItem
import se.belleto.calritix.feature.insurance.view.QuoteHeaderListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class InsurancesEditHomeConfirmFragment : InsurancesEditConfirmFragment() {

    companion object {
        /**
         * The same id tags the loading indicator, the REST callback and the routing checks in
         * onExchangeSuccess and onExchangeError, so these must all use this constant.
         */
        private const val EXCHANGE_ID_EDIT_HOME_INSURANCE = "exchangeIdEditHomeInsurance"

        // Text with a content description where square metres are spelled out
        @JvmStatic
        fun createAreaTextDef(text: String): TextDef =
            TextDef(text, clipToLength(3, text).expandSquareMetres())
    }

    /**
     * Scoped to the navigation graph, so this model is shared with the other fragments of the
     * insurance overview graph and keeps its data while any of them is on the back stack.
     */
    private val viewModel: InsurancesDataModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    /**
     * Turned off when an error item is clicked and turned back on by onExchangeError, so a
     * dismissed error stays hidden until the next failed submit.
     */
    private var shouldAddErrors = true

    // Used by the error items shown at the top of the list
    private val itemClickHandler: () -> Unit = {
        shouldAddErrors = false
        buildListItems(false)
    }

    override fun getTrackingName(): String = "se.belleto.calritix.feature.insurance.activity.quotes.edit.InsurancesEditHomeConfirmFragment"

    /**
     * The terms checkbox starts unticked each time this fragment is created, so the user must tick
     * it again even if they ticked it on an earlier visit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSignUpHomeViewModel().termsAndConditionsChecked.value = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the view is recreated while the confirmation dialog is still showing, the dialog is
        // found again by its tag and its listeners are attached again. The safe cast passes null
        // when no such dialog exists.
        val fragment = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG")
        setupConfirmDialogListeners(fragment as? OakConfirmationDialog, getSignUpHomeViewModel().insuranceType)

        // Preselect the proposed start date when none has been entered yet
        val coverageDate: String? = getSignUpHomeViewModel().proposalResponse.value?.coverageDate
        // Only a null value is replaced, so a date the user has already entered is kept when the
        // view is recreated.
        getSignUpHomeViewModel().enteredStartDate.also { startDate ->
            if (startDate.value == null) {
                startDate.value = coverageDate
            }
        }
    }

    override fun initContent() {
        buildListItems(false)
    }

    /**
     * The steps add items in display order: errors, quote header, price, optional start date, the
     * changes section, terms checkbox, approve and cancel. Each call makes a fresh list and hands
     * it to adapter.update, so state must be in the view models before the call. Callers pass true
     * only after a failed submit.
     */
    private fun buildListItems(scrollToTop: Boolean) {
        val items = arrayListOf<Group>()

        // Add possible errors
        if (shouldAddErrors) {
            // The general error messages come from the loader's editErrorResponseEvent.
            // submitEditRequest clears it, and onExchangeError fills it again.
            items.addErrorItems(getSignUpLoader().editErrorResponseEvent.value?.errorMessages?.getGeneral()) { itemClickHandler() }
        }

        items.add(QuoteHeaderListItem(
            viewModel.detailsLiveData.value,
            getSignUpHomeViewModel(),
            null,
            InsuranceFlow.EDIT,
            resources.getInteger(R.integer.insurance_quotes_step_counter_approve)
        ))

        items.addPriceListItem(
            InsurancePriceListItemData(
                priceData = InsurancePriceData(getSignUpHomeViewModel().proposalResponse.value, null)
            ),
            { buildListItems(false) },
            { buildListItems(false) }
        )

        // The date picker is shown only when the proposal gives a latest start date and no new
        // contract period is set. In every other case the section and its assistive text are left
        // out.
        val startDateLimit: String? = getSignUpHomeViewModel().proposalResponse.value?.latestStartDate
        val newContractPeriod = viewModel.newContractPeriodLiveData.value
        if (startDateLimit != null && newContractPeriod == null) {
            val informationalMessage: String? = getSignUpHomeViewModel().proposalResponse.value?.informationalMessage
            items += OakSpaceItem(OakSpacingSize.DOUBLE)
            items += DateInputSection(
                { buildListItems(false) },
                getSignUpHomeViewModel().enteredStartDate,
                informationalMessage,
                startDateLimit,
                null,
                { buildListItems(false) }
            )
            addSmallHeader(items, R.string.spim_insurance_edit_confirm_screen_date_assistive_text, OakSpacingSize.HALF)
        }

        // Show previous/check changes part
        val editChanges = arrayListOf<Group>()
        // Each create helper returns a nullable item, and only non-null items are added. An empty
        // list here means the residential header is left out too.
        val residentialInfo = mutableListOf<OakListItem>()
        createPreviousValueItem(R.string.sni_insurance_sign_up_home_enter_address_residential_id,
            textCurrent = getInsuranceDetails()?.property?.propertyIdentification,
            textPrevious = getInsuranceDetails()?.property?.propertyIdentification
        )?.let { residentialInfo.add(it) }

        val addressCurrent: String? = getSignUpHomeViewModel().streetAddress.value
        val addressPrevious: String? = getInsuranceDetails()?.property?.address
        createPreviousValueItem(R.string.sni_insurance_detail_home_address,
            textCurrent = addressCurrent,
            textPrevious = addressPrevious
        )?.let { residentialInfo.add(it) }

        val zipCodeCurrent: String? = getSignUpHomeViewModel().postalCode.value
        // postalAddress holds the postal code and the town in one string: take(6) keeps its first
        // six characters, and drop(7) skips those six plus one separator. For an 11-character
        // value this gives characters 1 to 6 and 8 to 11.
        val zipCodePrevious: String? = getInsuranceDetails()?.property?.postalAddress?.take(6)
        createPreviousValueItem(R.string.sni_insurance_sign_up_home_enter_address_zip_code,
            textCurrent = zipCodeCurrent,
            textPrevious = zipCodePrevious
        )?.let { residentialInfo.add(it) }

        val municipalityCurrent: String? = getSignUpHomeViewModel().city.value
        val municipalityPrevious: String? = getInsuranceDetails()?.property?.postalAddress?.drop(7)
        createPreviousValueItem(
            R.string.sni_insurance_sign_up_home_municipality,
            textCurrent = municipalityCurrent,
            textPrevious = municipalityPrevious
        )?.let { residentialInfo.add(it) }

        // Living and non-living space use the same formatted string. Both become TextDefs through
        // createAreaTextDef, so the screen reader reads the current and previous values the same
        // way.
        val livingSpaceCurrent: String? = context?.getString(R.string.sni_insurance_detail_home_living_space_formatted, getSignUpHomeViewModel().livingSpace)
        val livingSpacePrevious: String? = context?.let { getInsuranceDetails()?.property?.getLivingSpace(it) }
        createChangedValueItem(
            R.string.sni_insurance_detail_home_living_space,
            textCurrent = livingSpaceCurrent?.let { createAreaTextDef(it) },
            textPrevious = livingSpacePrevious?.let { createAreaTextDef(it) }
        )?.let { residentialInfo.add(it) }

        val nonLivingSpaceCurrent: String? = context?.getString(R.string.sni_insurance_detail_home_living_space_formatted, getSignUpHomeViewModel().nonLivingSpace)
        val nonLivingSpacePrevious: String? = context?.let { getInsuranceDetails()?.property?.getNonLivingSpace(it) }
        createChangedValueItem(
            R.string.sni_insurance_detail_home_non_living_space,
            textCurrent = nonLivingSpaceCurrent?.let { createAreaTextDef(it) },
            textPrevious = nonLivingSpacePrevious?.let { createAreaTextDef(it) }
        )?.let { residentialInfo.add(it) }

        val buildingYearCurrent: String? = getSignUpHomeViewModel().buildingYearLiveData.value
        val buildingYearPrevious: String? = getInsuranceDetails()?.property?.buildingYear
        createChangedValueItem(
            R.string.sni_insurance_detail_home_building_year,
            textCurrent = buildingYearCurrent?.let { TextDef(buildingYearCurrent, buildingYearCurrent.spaceFourDigitCode()) },
            textPrevious = buildingYearPrevious?.let { TextDef(buildingYearPrevious, buildingYearPrevious.spaceFourDigitCode()) }
        )?.let { residentialInfo.add(it) }

        // A missing count, or a previous value that does not parse as a number, becomes 0. Both
        // sides are then always strings, never null.
        val bathRoomsCurrent: Int = getSignUpHomeViewModel().bathroomCountLiveData.value ?: 0
        val bathRoomsPrevious: Int = getInsuranceDetails()?.property?.numberOfBathrooms?.toIntOrNull() ?: 0
        createPreviousValueItem(
            R.string.spim_insurance_home_number_of_bath_and_shower_rooms,
            textCurrent = bathRoomsCurrent.toString(),
            textPrevious = bathRoomsPrevious.toString()
        )?.let { residentialInfo.add(it) }

        if (residentialInfo.isNotEmpty()) {
            addTripleSpacer(editChanges)
            val header = OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_home_residential_information), null)
            )

            editChanges.add(header)

            editChanges.addAll(residentialInfo)
        }

        // Add other buildings.
        val otherBuildingsCurrent: List<OtherBuilding>? = getSignUpHomeViewModel().otherBuildings.value
        val otherBuildingsPrevious: List<OtherBuilding>? = getInsuranceDetails()?.property?.otherBuildings
        // orEmpty makes a null list equal to an empty one, so this section appears only when the
        // two lists differ element by element by OtherBuilding equality.
        if (otherBuildingsCurrent.orEmpty() != otherBuildingsPrevious.orEmpty()) {
            addTripleSpacer(editChanges)

            val header = OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.spim_insurance_home_other_buildings), null)
            )
            editChanges.add(header)

            // With no current buildings, one "none" row is shown before the previous list.
            if (otherBuildingsCurrent.isNullOrEmpty()) {
                editChanges.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.insurance_none))))
            }

            otherBuildingsCurrent?.forEach { building ->
                val value = building.getDescription(context) ?: ""
                val valueComplete: String? = context?.getString(R.string.sni_insurance_sign_up_building_complete_value)
                val listItem = OakListItem(
                    firstLineConfig = TextConfig(OakText(value)),
                    rightValueConfig = valueComplete?.let { ValueConfig(OakText(it)) }
                )
                editChanges.add(
                    listItem.applyContentDescription(
                        clipToLength(3, value).expandSquareMetres().toOakText(),
                        valueComplete?.let { clipToLength(3, it) }?.let { it.expandSquareMetres().toOakText() }
                    )
                )
            }

            // The previous buildings follow the current ones, set apart by this small header and a
            // full-width divider.
            addSmallHeader(editChanges, R.string.spim_insurance_edit_home_previous_text, OakSpacingSize.DEFAULT)
            editChanges.add(OakFullBleedDividerItem())

            // An empty previous list shows the "no" text from getYesNoText(false) rather than the
            // "none" text used for the current list.
            if (otherBuildingsPrevious.isNullOrEmpty()) {
                editChanges.add(OakListItem(firstLineConfig = TextConfig(OakText(getYesNoText(false)))))
            }

            otherBuildingsPrevious?.forEach { building ->
                val value = building.getDescription(context) ?: ""
                val valueComplete: String? = context?.getString(R.string.sni_insurance_sign_up_building_complete_value)
                val listItem = OakListItem(
                    firstLineConfig = TextConfig(OakText(value)),
                    rightValueConfig = valueComplete?.let { ValueConfig(OakText(it)) }
                )
                editChanges.add(
                    listItem.applyContentDescription(
                        clipToLength(3, value).expandSquareMetres().toOakText(),
                        valueComplete?.let { clipToLength(3, it) }?.let { it.expandSquareMetres().toOakText() }
                    )
                )
            }
        }

        // Show for other about insurance
        val otherAboutInsurance = mutableListOf<OakListItem>()

        // The proposal's package name is used first. The view model's packageName is used only
        // when the proposal or its name is null.
        val packageCurrent: String? =
            getSignUpHomeViewModel().proposalResponse.value?.packageName ?: getSignUpHomeViewModel().packageName
        val packagePrevious: String? = getSignUpHomeViewModel().packageName
        createPreviousValueItem(
            R.string.sni_insurance_sign_up_package,
            textCurrent = packageCurrent,
            textPrevious = packagePrevious
        )?.let { otherAboutInsurance.add(it) }

        // The add-on row is added only when the insurance type is known and is a home or
        // tenant-owner home type. A null type skips it.
        if (getSignUpHomeViewModel().insuranceType?.isHomeOrTenantOwnerHomeInsuranceType == true) {
            val eigenEgendomsrattCurrent: String? = getYesNoText(getSignUpHomeViewModel().tenantOwnershipAddOnLiveData.value)
            val eigenEgendomsrattPrevious: Boolean? = getInsuranceDetails()?.agreement?.hasTenantOwnershipAddOn()
            createPreviousValueItem(
                R.string.sni_insurance_detail_home_tenant_ownership_add_on,
                textCurrent = eigenEgendomsrattCurrent,
                textPrevious = getYesNoText(eigenEgendomsrattPrevious)
            )?.let { otherAboutInsurance.add(it) }
        }

        val coInsuredCurrent: TextDef? = getSignUpHomeViewModel().coInsuredPartner?.let { TextDef(it, it) }
        // The view model's partner counts as the previous value only when the stored agreement's
        // coInsuredPartner text equals the generic yes string. Otherwise, and when there is no
        // partner, both sides fall back to noTextDef, so the helper never gets null.
        val coInsuredPrevious: TextDef? = getSignUpHomeViewModel().coInsuredPartner.takeIf { getInsuranceDetails()?.agreement?.coInsuredPartner(requireContext()) == getString(R.string.generic_yes) }?.let { TextDef(it, it) }
        val noText: String = getString(R.string.generic_no)
        val noTextDef = TextDef(noText, noText)
        createChangedValueItem(
            R.string.sni_insurance_detail_home_co_insured_partner,
            textCurrent = coInsuredCurrent ?: noTextDef,
            textPrevious = coInsuredPrevious ?: noTextDef
        )?.let { otherAboutInsurance.add(it) }

        val rentedOutCurrent: String? = getYesNoText(getSignUpHomeViewModel().isRentedOut)
        val rentedOutPrevious: Boolean? = getInsuranceDetails()?.agreement?.isRentedOut()
        createPreviousValueItem(
            R.string.sni_insurance_home_is_rented_out_label_text,
            textCurrent = rentedOutCurrent,
            textPrevious = getYesNoText(rentedOutPrevious)
        )?.let { otherAboutInsurance.add(it) }

        // Like the bathroom count, a missing or non-numeric boat count becomes 0 on either side.
        val smallBoatsCurrent: Int = getSignUpHomeViewModel().smallBoatsLiveData.value ?: 0
        val smallBoatsPrevious: Int = getInsuranceDetails()?.agreement?.insuredSmallBoats()?.toIntOrNull() ?: 0
        createPreviousValueItem(
            R.string.spim_insurance_home_insured_small_boats,
            textCurrent = smallBoatsCurrent.toString(),
            textPrevious = smallBoatsPrevious.toString()
        )?.let { otherAboutInsurance.add(it) }

        if (otherAboutInsurance.isNotEmpty()) {
            addTripleSpacer(editChanges)
            val header = OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_about_insurance), null)
            )

            editChanges.add(header)

            editChanges.addAll(otherAboutInsurance)
        }

        // Only add the changes section when there is something to show.
        if (editChanges.isNotEmpty()) {
            items += OakSpaceItem(OakSpacingSize.DOUBLE)
            items += OakHeaderItem(title = OakText(R.string.spim_insurance_edit_confirm_screen_changes_text))
            items.addAll(editChanges)
        }

        // Changing the checkbox rebuilds the list so that other items can reflect the new
        // termsAndConditionsChecked value.
        items += InsuranceSignUpCheckBoxListItem(
            getSignUpHomeViewModel().termsAndConditionsChecked,
            false,
            null,
            true,
            { buildListItems(false) }
        )

        items += OakButtonItem(
            Button.SIGN,
            OakText(R.string.generic_approve),
            { submitEditRequest() }
        )

        items += OakButtonItem(
            Button.TEXT,
            OakText(R.string.generic_cancel),
            { NavHostFragment.findNavController(this).popBackStack() }
        )
        adapter.update(items)

        // The scroll is scheduled on the RecyclerView so that it runs after the adapter update.
        // binding is read again inside the action because the view may be gone by the time it
        // runs.
        if (scrollToTop) {
            binding?.let {
                it.recyclerView.scheduleAction(null) { binding?.recyclerView?.layoutManager?.scrollToPosition(0) }
            }
        }
    }

    /**
     * Nothing happens, and no loading is shown, when the links have no nextLink. Otherwise the old
     * error is cleared first, so a rebuild during the request shows no stale messages.
     */
    private fun submitEditRequest() {
        val nextLink = getSignUpHomeViewModel().linksData.value?.nextLink
        getSignUpLoader().editErrorResponseEvent.value = null
        nextLink?.let {
            val submitSignupRequest = InsuranceHomeSignUpRequest(nextLink, getSignUpHomeViewModel())
            // The loading state is keyed by the exchange id, and both callbacks below turn it off
            // with that id.
            showLoading(EXCHANGE_ID_EDIT_HOME_INSURANCE, true)

            callRestWithDelegate(
                submitSignupRequest,
                TdeRestCallback(
                    this,
                    InsuranceHomeSignUpResponse::class.java,
                    201,
                    EXCHANGE_ID_EDIT_HOME_INSURANCE
                ).apply {
                    // 503 and 400 are marked as handled codes on the callback for this exchange.
                    handledErrorCodes = intArrayOf(503, 400)
                }
            )
        }
    }

    override fun onExchangeSuccess(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // Loading is hidden for any exchange id before the id is checked.
        showLoading(exchangeId, false)
        if (exchangeId == EXCHANGE_ID_EDIT_HOME_INSURANCE) {
            // The safe cast stores null when the response is of another type, and then the dialog
            // gets a null message and header.
            getSignUpLoader().signUpResponse.value = response as? InsuranceHomeSignUpResponse
            val startDate: String? = getSignUpHomeViewModel().enteredStartDate.value
            val confirmationMessage: String? = getSignUpLoader().signUpResponse.value?.getConfirmationMessage()
            // The dialog shows the start date from enteredStartDate, which onViewCreated may have
            // filled in from the proposal's coverage date.
            showConfirmationDialog(
                startDate,
                confirmationMessage,
                getSignUpLoader().signUpResponse.value?.getConfirmationHeader(),
                getSignUpHomeViewModel().insuranceType
            )
        }
    }

    override fun onExchangeError(errorResponse: TdeErrorResponse?, exchangeId: String, bundledData: Bundle) {
        when (exchangeId) {
            EXCHANGE_ID_EDIT_HOME_INSURANCE -> {
                showLoading(EXCHANGE_ID_EDIT_HOME_INSURANCE, false)
                // Storing the error and setting shouldAddErrors before the rebuild makes the new
                // list start with the error items.
                getSignUpLoader().editErrorResponseEvent.value = errorResponse
                shouldAddErrors = true
                buildListItems(true)
                binding?.apply {
                    // This scrolls to the top at once, while the rebuild with true also schedules
                    // a scroll after the adapter update.
                    recyclerView.layoutManager?.scrollToPosition(0)
                }
            }
            else -> super.onExchangeError(errorResponse, exchangeId, bundledData)
        }
    }

    /**
     * Status updates go straight to the superclass.
     */
    override fun onExchangeStatus(status: Int, bundledData: Bundle) {
        super.onExchangeStatus(status, bundledData)
    }
}
