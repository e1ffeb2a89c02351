/*
 * Shows the confirm step for editing a vehicle insurance and sends the signing request once the
 * terms are accepted. buildItems rebuilds the whole list from quotesDataModel every time, and the
 * list callbacks call it again after each change. The approve button leads to submitSigning, which
 * sends the request under one exchange id. onExchangeSuccess then shows the done dialog, while
 * onErrorResponse stores the errors and rebuilds the list so they show at the top.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.edit

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import se.belleto.calritix.core.datamodels.Link

import se.sparbankerna.calritix.R

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.extensions.addPriceListItem
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleSigningRequest
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleSigningResponse
import se.belleto.calritix.feature.insurance.view.DateInputSection
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpCheckBoxListItem
import se.belleto.calritix.feature.insurance.view.QuoteHeaderListItem
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText


class InsurancesEditVehicleConfirmFragment : InsurancesEditConfirmFragment() {

    override fun getTrackingName(): String = "se.belleto.calritix.feature.insurance.activity.quotes.edit.InsurancesEditVehicleConfirmFragment"

    /**
     * Tapping an error row scrolls to the error label inside dataBindingView.
     */
    private val itemClickListener = View.OnClickListener {
        scrollToErrorLabel(dataBindingView)
    }

    /**
     * Builds every row from the current quotesDataModel values and replaces the adapter content in
     * one update. The row callbacks pass false, so a rebuild keeps the scroll position. Only a
     * caller passing true also scrolls back to the top.
     */
    private fun buildItems(isFirstBuild: Boolean) {
        val items = arrayListOf<Group>()

        if (showVehicleSection) {
            // The general errors come from the last failed signing response; the value is null
            // when none are stored.
            items.addErrorItems(quotesDataModel.responseErrorsLiveData.value?.general, itemClickListener)
        }
        // The step number comes from an integer resource for the approve step, so the header shows
        // this screen's place in the edit flow.
        val headerListItem: QuoteHeaderListItem = QuoteHeaderListItem(
            item = quotesDataModel.details.value,
            viewModel = null,
            vehicleBaseInfo = quotesDataModel.proposalBaseInfo.value,
            flow = InsuranceFlow.EDIT,
            currentStep = resources.getInteger(
                R.integer.insurance_quotes_step_counter_approve
            )
        )
        items.add(headerListItem)

        // The price row has no previous amount. Clicking or expanding it rebuilds the list so the
        // row's new state shows.
        items.addPriceListItem(
            data = InsurancePriceListItemData(
                priceData = InsurancePriceData(
                    proposal = quotesDataModel.selectedProposal.value,
                    previousAmount = null
                )
            ),
            onClick = { buildItems(false) },
            onExpand = { buildItems(false) }
        )

        val carModel = quotesDataModel.proposalBaseInfo.value?.carModel
        val detailsResponse = quotesDataModel.details.value
        val contractPeriod: Link? = detailsResponse?.links?.nextLink
        // The start date section appears only when a car model is known and the details response
        // has no next link.
        if (carModel != null && contractPeriod == null) {
            val startDateLiveData = quotesDataModel.enteredStartDateLiveData
            val proposedStartDate = quotesDataModel.proposalBaseInfo.value?.proposedStartDate
            items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
            items.add(
                DateInputSection(
                    onDateChanged = { buildItems(false) },
                    startDate = startDateLiveData,
                    // The car's model is no message of the bank's about the date, which is what this line shows.
                    informationalMessage = null,
                    latestDate = quotesDataModel.selectedProposal.value?.latestStartDate ?: proposedStartDate,
                    errorMessage = null,
                    onClick = { buildItems(false) }
                )
            )
            addSmallHeader(items, R.string.spim_insurance_edit_confirm_screen_date_assistive_text, OakSpacingSize.HALF)
        }

        // Collects the coverage and vehicle data subsections; they reach items only if at least
        // one of them has a row.
        val changesSectionList = mutableListOf<Group>()

        val previousCoverageList = mutableListOf<OakListItem>()
        // A call that returns null adds no row, so each subsection holds only the rows
        // createPreviousValueItem produced.
        createPreviousValueItem(
            label = R.string.spim_insurance_vehicle_quote_coverage_level_label,
            textCurrent = quotesDataModel.insuranceLevelInformation?.name,
            textPrevious = getInsuranceDetails()?.vehicle?.coverageLevel()
        )?.let { previousCoverageList.add(it) }
        // When no deductible is required, the current side shows the "no body damage" text. An
        // agreement without bodyDamage shows the same text on the previous side, so with neither
        // present both sides read alike.
        createPreviousValueItem(
            label = R.string.spim_insurance_edit_vehicle_body_damage_label,
            textCurrent = if (quotesDataModel.isDeductibleRequired()) {
                quotesDataModel.bodyDamageName
            } else getString(R.string.spim_insurance_edit_vehicle_no_vehicle_body_damage_text),
            textPrevious = getInsuranceDetails()?.agreement?.bodyDamage
                ?: getString(R.string.spim_insurance_edit_vehicle_no_vehicle_body_damage_text)
        )?.let { previousCoverageList.add(it) }
        createPreviousValueItem(
            label = R.string.spim_insurance_vehicle_quote_package_label,
            textCurrent = quotesDataModel.selectedPackage,
            textPrevious = getInsuranceDetails()?.agreement?.packageName
        )?.let { previousCoverageList.add(it) }

        // A subsection gets its spacer and title only when it has a row, so an empty subsection
        // leaves no bare heading.
        if (previousCoverageList.isNotEmpty()) {
            addTripleSpacer(changesSectionList)
            changesSectionList.add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.spim_insurance_vehicle_quote_coverage_level_label), null)
                )
            )
            previousCoverageList.forEach {
                changesSectionList.add(it)
            }
        }

        val vehicleDataChangesList = mutableListOf<OakListItem>()
        createPreviousValueItem(
            label = R.string.spim_insurance_vehicle_quote_annual_mileage_label,
            textCurrent = quotesDataModel.annualDrivingDistances?.text,
            textPrevious = getInsuranceDetails()?.vehicle?.annualMileage
        )?.let { vehicleDataChangesList.add(it) }
        createPreviousValueItem(
            label = R.string.spim_insurance_vehicle_quote_residential_type_label,
            textCurrent = quotesDataModel.residentials?.text,
            textPrevious = getInsuranceDetails()?.agreement?.residentialType
        )?.let { vehicleDataChangesList.add(it) }

        // The vehicle data rows (mileage and residential type) are titled with the "about
        // insurance" string.
        if (vehicleDataChangesList.isNotEmpty()) {
            addTripleSpacer(changesSectionList)
            changesSectionList.add(
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.sni_insurance_detail_about_insurance), null)
                )
            )
            vehicleDataChangesList.forEach {
                changesSectionList.add(it)
            }
        }

        // The outer "changes" header and its spacing appear only when at least one subsection was
        // built.
        if (changesSectionList.isNotEmpty()) {
            items.add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
            items.add(
                OakHeaderItem(
                    OakText(R.string.spim_insurance_edit_confirm_screen_changes_text)
                )
            )
            changesSectionList.forEach {
                items.add(it)
            }
        }

        val hasAcceptedTermsLiveData = quotesDataModel.hasAcceptedTermsLiveData
        // The checkbox is bound to hasAcceptedTermsLiveData. Toggling it rebuilds the list, and
        // confirmClickListener later reads the same value.
        items.add(
            InsuranceSignUpCheckBoxListItem(
                hasAcceptedTermsLiveData,
                false,
                null,
                true,
                { buildItems(false) }
            )
        )

        // Approve runs confirmClickListener; cancel pops this fragment off the back stack without
        // sending anything.
        items.add(OakButtonItem(Button.SIGN,
                        OakText(R.string.generic_approve),
                        confirmClickListener))
        items.add(OakButtonItem(Button.TEXT,
                        OakText(R.string.generic_cancel),
                        { findNavController().popBackStack() }))

        adapter.update(items)

        if (isFirstBuild) {
            // The scroll is posted to the RecyclerView so it runs after the current update pass
            // rather than before the new items are bound.
            binding?.recyclerView?.let { list -> list.post { list.scrollToPosition(0) } }
        }
    }

    /**
     * Handles a success for the signing exchange: hides its loading state, stores the response and
     * opens the done dialog.
     */
    override fun onExchangeSuccess(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        showLoading(exchangeId, false)

        when (exchangeId) {
            EXCHANGE_ID_EDIT_VEHICLE_INSURANCE -> {
                // The safe cast leaves signingResponse null if the response has another type. The
                // dialog then gets no reference message and no start date.
                quotesDataModel.signingResponse = response as? InsuranceVehicleSigningResponse
                showConfirmationDialog(
                    header = getString(R.string.spim_insurance_edit_vehicle_done_title),
                    message = quotesDataModel.signingResponse?.reference?.let { getString(R.string.spim_insurance_edit_vehicle_done_reference, it) },
                    startDate = quotesDataModel.signingResponse?.date,
                    insuranceType = getInsuranceDetails()?.agreement?.type
                )
            }

            else -> {}
        }
    }

    /**
     * Sends the signing request for the selected proposal with the entered start date.
     */
    private fun submitSigning() {
        // Without a next link in the base info, nothing is sent and no loading state is shown.
        val proposalCreateLink = quotesDataModel.proposalBaseInfo.value?.nextLink
            ?: return

        // Earlier results and errors are cleared first, so a rebuild during or after this request
        // does not show stale messages.
        quotesDataModel.signingResponse = null
        quotesDataModel.errorLiveData.value = null
        quotesDataModel.responseErrorsLiveData.value = null

        val acceptedDate = quotesDataModel.enteredStartDateLiveData.value
        val proposalId = quotesDataModel.selectedProposal.value?.proposalId
        // The edit flow sends only the link, proposal id and accepted start date. The registration
        // number, due date and registered-vehicle approval stay null.
        val request = InsuranceVehicleSigningRequest(
            nextLink = proposalCreateLink,
            proposalId = proposalId,
            regNo = null,
            acceptStartDate = acceptedDate,
            acceptDueDate = null,
            approveRegisteredVehicle = null,
        )
        showLoading(EXCHANGE_ID_EDIT_VEHICLE_INSURANCE, true)
        // 201 is given as the expected status, and the exchange id routes the result back to
        // onExchangeSuccess or onErrorResponse here.
        val callback = TdeRestCallback(
            this,
            InsuranceVehicleSigningResponse::class.java,
            HTTP_STATUS_CODE_INSURANCE_VEHICLE_SIGN,
            EXCHANGE_ID_EDIT_VEHICLE_INSURANCE
        )
        // 503 and 400 are listed as error codes this fragment handles itself; onErrorResponse
        // tells them apart.
        callback.handledErrorCodes = intArrayOf(
            HTTP_SERVICE_UNAVAILABLE,
            HTTP_STATUS_CODE_INSURANCE_APPROVE_ERROR,
        )
        executeRequest(request, callback)
    }

    /**
     * Controls whether buildItems adds the general error rows; every assignment in this class sets
     * it to true.
     */
    private var showVehicleSection = true

    override fun onErrorResponse(response: TdeErrorResponse, exchangeId: String, bundledData: Bundle) {
        when (exchangeId) {
            EXCHANGE_ID_EDIT_VEHICLE_INSURANCE -> {
                showLoading(EXCHANGE_ID_EDIT_VEHICLE_INSURANCE, false)

                showVehicleSection = true

                // A 503 stores only the first general message's text in errorLiveData. Any other
                // code stores the whole errorMessages in responseErrorsLiveData, which buildItems
                // turns into error rows. For example, a 400 with two general errors yields two
                // rows.
                if (response.httpStatusCode == HTTP_SERVICE_UNAVAILABLE) {
                    quotesDataModel.errorLiveData.value = response.errorMessages?.general?.firstOrNull()?.message
                } else {
                    quotesDataModel.responseErrorsLiveData.value = response.errorMessages
                }
                // The rebuild scrolls to the top after posting, and the direct scroll moves there
                // at once, so the new errors are in view.
                buildItems(true)
                binding?.recyclerView?.layoutManager?.scrollToPosition(0)
            }

            else -> super.onErrorResponse(response, exchangeId, bundledData)
        }
    }

    override fun onExchangeStatus(requestCode: Int, resultData: Bundle) {
        // The base class handles the status first; this override only adds the calendar case.
        super.onExchangeStatus(requestCode, resultData)

        when (requestCode) {
            // A calendar result rebuilds the list, showing the start date already stored in
            // enteredStartDateLiveData.
            REQUEST_CODE_CALENDAR -> buildItems(false)

            else -> {}
        }
    }

    /**
     * When the terms are unchecked, nothing is sent. Old response errors are cleared and the list
     * is rebuilt from the top.
     */
    private val confirmClickListener: () -> Unit = {
        if (quotesDataModel.hasAcceptedTermsLiveData.value == true) {
            submitSigning()
        } else {
            showVehicleSection = true

            quotesDataModel.responseErrorsLiveData.value = null
            buildItems(true)
        }
    }

    override fun initContent() {
        // The first build passes false, so the initial list does not force a scroll.
        buildItems(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A dialog still present under this tag, for example after the view is recreated, gets its
        // listeners attached again. The cast yields null when no such dialog exists.
        val confirmDialog = parentFragmentManager.findFragmentByTag(
            "OAK_CONFIRMATION_DIALOG"
        ) as? OakConfirmationDialog
        setupConfirmDialogListeners(confirmDialog, getInsuranceDetails()?.agreement?.type)

        val enteredStartDate = quotesDataModel.enteredStartDateLiveData
        val baseInfoResponse = quotesDataModel.proposalBaseInfo.value
        val proposedStartDate = baseInfoResponse?.startDate
        // The default start date is filled in only when none was entered, so a date already chosen
        // survives view recreation.
        if (enteredStartDate.value == null) {
            enteredStartDate.value = proposedStartDate
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Terms acceptance is reset every time the fragment is created, including after a state
        // restore, so the user must tick the box again.
        quotesDataModel.hasAcceptedTermsLiveData.value = false
    }

    companion object {
        private const val EXCHANGE_ID_EDIT_VEHICLE_INSURANCE = "exchangeIdEditVehicleInsurance"
        private const val HTTP_STATUS_CODE_INSURANCE_VEHICLE_SIGN = 201
        private const val HTTP_SERVICE_UNAVAILABLE = 503
        private const val HTTP_STATUS_CODE_INSURANCE_APPROVE_ERROR = 400
        /**
         * Shares the value 201 with the success status, but each value is only compared inside its
         * own callback.
         */
        private const val REQUEST_CODE_CALENDAR = 201
    }

}
