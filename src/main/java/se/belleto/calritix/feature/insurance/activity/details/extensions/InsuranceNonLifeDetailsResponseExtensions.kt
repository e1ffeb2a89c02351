/*
 * Turns an InsuranceNonLifeDetailsResponse into the UI models for the insurance details screen: a
 * header title and highlights, a "more information" list section, a coverage summary section, an
 * edit or cancel section, and a submit-claim section. Each public builder is an extension on the
 * response and reads it directly, together with string resources and the customer type from
 * AppConfigStore. The header highlights are built by chaining private with...Header helpers, each
 * returning a copy of DetailsHeaderHighlightsUiData with one slot filled, so a later helper
 * overwrites any field an earlier one set. buildHeaderTitle is used both for the header and for
 * the "insurance type" row in the more-information section.
 */
package se.belleto.calritix.feature.insurance.activity.details.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.resolveText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData
import se.belleto.calritix.feature.insurance.activity.details.model.AboutInsuranceData
import se.belleto.calritix.feature.insurance.activity.details.model.PaymentData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsEditSectionUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderDiscountsUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderHighlightsUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsListSectionUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsSubmitClaimSectionUiData
import se.belleto.calritix.feature.insurance.extensions.expandKrPerMonth
import se.belleto.calritix.feature.insurance.extensions.expandKrPerYear
import se.belleto.calritix.feature.insurance.extensions.expandKrSuffix
import se.belleto.calritix.feature.insurance.extensions.formatDate
import se.belleto.calritix.feature.insurance.extensions.formatLicencePlate
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.formatPriceAmount
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.formatPriceValue
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.getInsuranceLevelName
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.getPackageName
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.getProductTypeName
import se.belleto.calritix.feature.insurance.extensions.shortenValue
import se.belleto.calritix.feature.insurance.extensions.spaceFourDigitCode
import se.belleto.calritix.feature.insurance.extensions.toContentDescription
import se.belleto.calritix.feature.insurance.uimodel.BulletsItemData
import se.belleto.calritix.feature.insurance.uimodel.CopyHeaderItemUiData
import se.belleto.calritix.feature.insurance.uimodel.CopyTextItemUiData
import se.belleto.calritix.feature.insurance.uimodel.DetailsListItemUiData
import se.belleto.calritix.feature.insurance.uimodel.HeaderItemUiData
import se.belleto.calritix.feature.insurance.uimodel.SectionSummaryUiData
import se.belleto.calritix.feature.insurance.util.getFormattedString
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.feature.insurance.util.getYesNo
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.lib.insurance.nonlife.model.DiscountTypeOut
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceLevel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceStatus
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod
import se.belleto.calritix.lib.insurance.nonlife.model.PeriodicityEnum
import se.belleto.calritix.lib.insurance.nonlife.model.TypeOfAccommodation
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeDetailsResponse
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isShortTermInsurance
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isExtendedTravelInsurance
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isHomeInsurance
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isVehicleInsurance
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isHealthInsurance
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isProposal
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.getAmountDiscounts
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.getPeriodDiscounts
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.hasFutureChange
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isCancelled
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.isEditable
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.getTotalYearlyDiscount
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.getTotalMonthlyDiscount
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.hasAmount

/**
 * Builds the title by appending the product type name, then the vehicle insurance level name, then
 * the package name, with single spaces between them. The level and the package are added only when
 * the product type name is non-empty, so an unnamed product gives "" even if a level exists.
 * Example: product name "Car", level name "Full" and a non-empty package name "Plus" on a product
 * with packages give "Car Full Plus".
 */
fun InsuranceNonLifeDetailsResponse.buildHeaderTitle(): String {
    val productTitle = agreement.product.getProductTypeName()
    // An empty string stands for "no vehicle or no level", so the isNotEmpty check below skips the
    // level and its space.
    val vehicleInsuranceLevelName = vehicle?.insuranceLevel?.getInsuranceLevelName() ?: ""
    // Third party liability vehicle insurances have no package
    val product = agreement.packageType.takeUnless {
        vehicle?.insuranceLevel == InsuranceLevel.THIRD_PARTY_LIABILITY
    }.getPackageName()

    val headerTitle = StringBuffer()
    headerTitle.append(productTitle)
    // Everything after the product name depends on this guard; without it a title could start with
    // a leading space.
    if (headerTitle.isNotEmpty()) {
        if (vehicleInsuranceLevelName.isNotEmpty()) {
            headerTitle.append(" ")
            headerTitle.append(vehicleInsuranceLevelName)
        }
        // Both conditions are needed: the product must report that it has packages and the
        // resolved package name must be non-empty.
        if (agreement.product.hasPackage() && product.isNotEmpty()) {
            headerTitle.append(" ")
            headerTitle.append(product)
        }
    }
    return headerTitle.toString()
}

/**
 * Chooses which header highlights to show by the first matching case, in this order: status
 * NEW_CONTRACT_PERIOD, status CANCELLED, an agreement with a cancellation date, short-term or
 * extended travel, proposal, and then the default. Within most cases the product kind (home,
 * vehicle, health) decides what goes in the first slot. Because of this order a cancelled
 * short-term insurance takes the cancelled branch, not the short-term one. The title and the
 * discount lists are computed the same way whatever the branch.
 */
fun InsuranceNonLifeDetailsResponse.buildDetailsHeader(): DetailsHeaderUiData {
    val headerTitle = buildHeaderTitle()

    // The order of these branches matters: moving a branch changes which layout a response that
    // matches several conditions receives.
    val headerHighlights = when {
        // New contract period uses the same helpers as the default branch; the difference comes
        // from withValidityHeader, whose first case labels the third slot as the start of the new
        // contract period and shows validFromDate.
        status == InsuranceStatus.NEW_CONTRACT_PERIOD -> {
            when {
                // Home is tested before vehicle and vehicle before health, so the first kind that
                // matches wins. Products that match none of them get a
                // DetailsHeaderHighlightsUiData with only its default values.
                isHomeInsurance() -> DetailsHeaderHighlightsUiData()
                    .withAddressHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                isVehicleInsurance() -> DetailsHeaderHighlightsUiData()
                    .withVehicleHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                isHealthInsurance() -> DetailsHeaderHighlightsUiData()
                    .withCustomerHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                else -> DetailsHeaderHighlightsUiData()
            }
        }
        // Cancelled insurances replace the cost with the start date in the second slot, and the
        // third slot shows the cancelled label with validToDate.
        status == InsuranceStatus.CANCELLED -> {
            when {
                isHomeInsurance() -> DetailsHeaderHighlightsUiData()
                    .withAddressHeader(this)
                    .withStartDateHeader(this)
                    .withCancelledHeader(this)

                isVehicleInsurance() -> DetailsHeaderHighlightsUiData()
                    .withVehicleHeader(this)
                    .withStartDateHeader(this)
                    .withCancelledHeader(this)

                isHealthInsurance() -> DetailsHeaderHighlightsUiData()
                    .withCustomerHeader(this)
                    .withStartDateHeader(this)
                    .withCancelledHeader(this)

                else -> DetailsHeaderHighlightsUiData()
            }
        }
        // Reached only when the status is neither new contract period nor cancelled but a
        // cancellation date is set. The cost stays and the third slot shows "ending" with
        // validToDate.
        agreement.hasCancellationDate -> {
            when {
                isHomeInsurance() -> DetailsHeaderHighlightsUiData()
                    .withAddressHeader(this)
                    .withCostHeader(this)
                    .withEndingHeader(this)

                isVehicleInsurance() -> DetailsHeaderHighlightsUiData()
                    .withVehicleHeader(this)
                    .withCostHeader(this)
                    .withEndingHeader(this)

                isHealthInsurance() -> DetailsHeaderHighlightsUiData()
                    .withCustomerHeader(this)
                    .withCostHeader(this)
                    .withEndingHeader(this)

                else -> DetailsHeaderHighlightsUiData()
            }
        }
        // Short-term and extended travel headers use the long cost slot and move the start date
        // into the second slot, so they need no product type check except vehicle, which keeps the
        // vehicle in the first slot and shows the cost in the second slot.
        isShortTermInsurance() || isExtendedTravelInsurance() -> {
            // For the non-vehicle case, withShortTermCostHeader fills the first slot and
            // withStartDateHeader the second. withValidityHeader still checks FUTURE status and
            // the PREGNANCY product before its short-term case, so a future short-term insurance
            // shows "valid from" in the third slot; otherwise it shows validToDate with no add-on
            // text.
            when {
                isVehicleInsurance() -> DetailsHeaderHighlightsUiData()
                    .withVehicleHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                else -> DetailsHeaderHighlightsUiData()
                    .withShortTermCostHeader(this)
                    .withStartDateHeader(this)
                    .withValidityHeader(this)
            }
        }
        // Built inline instead of with the helpers. The first slot is labelled "quote for" with
        // the licence plate, which is null when there is no vehicle. The second slot shows the
        // cost. The third slot is left at its defaults. Short-term and extended travel proposals
        // never get here because that branch is tested first.
        isProposal() -> {
            DetailsHeaderHighlightsUiData()
                .copy(
                    headerLabel = getResourceString(R.string.spim_insurance_quotes_details_quote_for),
                    headerLongValue = vehicle?.licencePlate,
                    headerLongValueDescription = vehicle?.licencePlate?.formatLicencePlate()
                )
                .copy(
                    headerSecondLabel = getResourceString(R.string.spim_insurance_details_cost),
                    headerSecondValue = formatPremiumAmount(),
                    headerSecondDescription = formatPremiumValue()
                )
        }
        else -> {
            // The same combinations as the new contract period branch; the third slot differs only
            // through the status checks inside withValidityHeader.
            when {
                isHomeInsurance() -> DetailsHeaderHighlightsUiData()
                    .withAddressHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                isVehicleInsurance() -> DetailsHeaderHighlightsUiData()
                    .withVehicleHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                isHealthInsurance() -> DetailsHeaderHighlightsUiData()
                    .withCustomerHeader(this)
                    .withCostHeader(this)
                    .withValidityHeader(this)

                else -> DetailsHeaderHighlightsUiData()
            }
        }
    }

    // shortTerm is passed separately from the highlights, so the consumer can tell short-term
    // layouts apart even when the highlights look like another branch.
    return DetailsHeaderUiData(
        headerTitle = headerTitle,
        headerHighlights = headerHighlights,
        shortTerm = isShortTermInsurance(),
        discounts = DetailsHeaderDiscountsUiData(
            amountDiscounts = getAmountDiscounts().map {
                it.toHeaderDiscountData()
            },
            periodDiscounts = getPeriodDiscounts().map {
                it.toHeaderDiscountData()
            }
        ),
        hasEmployeeReduction = discounts?.let { allDiscounts ->
            allDiscounts.any { it.discountType == DiscountTypeOut.EMPLOYEE } &&
                allDiscounts.any { it.discountType == DiscountTypeOut.BUNDLE }
        } == true
    )
}

/**
 * Clears headerValue to null, so only the street address shows in the first slot, as the long
 * value. The address is null when the response has no property.
 */
private fun DetailsHeaderHighlightsUiData.withAddressHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = copy(
    headerLabel = getResourceString(R.string.spim_insurance_details_address),
    headerValue = null,
    headerLongValue = response.property?.streetAddress,
)

/**
 * Fills the third slot. Cases are checked in this order: NEW_CONTRACT_PERIOD shows the new period
 * start (validFromDate); FUTURE shows "valid from"; the PREGNANCY product shows the estimated due
 * date, or "" when it is missing, plus a "valid beyond due date" add-on; short-term or extended
 * travel shows "valid to" with no add-on; anything else shows "valid to" with the auto-renew
 * add-on. Because status is checked first, a future pregnancy insurance shows "valid from".
 */
private fun DetailsHeaderHighlightsUiData.withValidityHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = when {
    response.status == InsuranceStatus.NEW_CONTRACT_PERIOD -> copy(
        headerThirdLabel = getResourceString(
            R.string.spim_insurance_details_new_contract_period_starts
        ),
        headerThirdValue = response.agreement.validFromDate.formatDate()
    )
    response.status == InsuranceStatus.FUTURE -> copy(
        headerThirdLabel = getResourceString(R.string.spim_insurance_details_valid_from),
        headerThirdValue = response.agreement.validFromDate.formatDate()
    )
    response.agreement.product == InsuranceProductType.PREGNANCY -> copy(
        headerThirdLabel = getResourceString(R.string.spim_insurance_details_valid_to_due_date),
        headerThirdAddOnText = getResourceString(R.string.spim_insurance_details_valid_beyond_due_date),
        headerThirdValue = response.pregnancy?.estimatedDueDate?.formatDate() ?: ""
    )
    response.isShortTermInsurance() || response.isExtendedTravelInsurance() -> {
        // Short-term and extended travel pass false, so their "valid to" never carries the
        // renewed-automatically text, even when the agreement is renewed automatically.
        withValidToHeader(response, showAddOnText = false)
    }
    else -> {
        withValidToHeader(response, showAddOnText = true)
    }
}

/**
 * Sets headerThirdAddOnText to null whenever no add-on applies, so it overwrites any add-on an
 * earlier helper put there. Example: showAddOnText true with automaticallyRenewed false gives a
 * null add-on.
 */
private fun DetailsHeaderHighlightsUiData.withValidToHeader(
    response: InsuranceNonLifeDetailsResponse,
    showAddOnText: Boolean
): DetailsHeaderHighlightsUiData = copy(
    headerThirdLabel = getResourceString(R.string.spim_insurance_details_valid_to),
    headerThirdAddOnText = if (showAddOnText && response.agreement.automaticallyRenewed) {
        getResourceString(R.string.spim_insurance_details_renewed_automatically)
    } else null,
    headerThirdValue = response.agreement.validToDate.formatDate()
)

/**
 * Shows validToDate under the cancelled label; the agreement's end date serves as the cancellation
 * date.
 */
private fun DetailsHeaderHighlightsUiData.withCancelledHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = copy(
    headerThirdLabel = getResourceString(R.string.spim_insurance_details_cancelled),
    headerThirdValue = response.agreement.validToDate.formatDate()
)

/**
 * Writes the second slot. Callers use it instead of withCostHeader, because calling both would let
 * the later one overwrite the other's label and value.
 */
private fun DetailsHeaderHighlightsUiData.withStartDateHeader(
    response: InsuranceNonLifeDetailsResponse
): DetailsHeaderHighlightsUiData = copy(
    headerSecondLabel = getResourceString(R.string.spim_insurance_details_start_date),
    headerSecondValue = response.agreement.validFromDate.formatDate()
)

private fun DetailsHeaderHighlightsUiData.withEndingHeader(
    response: InsuranceNonLifeDetailsResponse
): DetailsHeaderHighlightsUiData = copy(
    headerThirdLabel = getResourceString(R.string.spim_insurance_details_ending),
    headerThirdValue = response.agreement.validToDate.formatDate()
)

/**
 * Second slot. The add-on says paid monthly for MONTH and paid yearly for YEAR; ONE_TIME and null
 * periodicity get no add-on. The value and its spoken description come from the same premium,
 * chosen by formatPremiumAmount and formatPremiumValue.
 */
private fun DetailsHeaderHighlightsUiData.withCostHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = copy(
    headerSecondLabel = getResourceString(R.string.spim_insurance_details_cost),
    headerSecondAddOnText = when (response.payment.periodicity) {
        PeriodicityEnum.MONTH -> getResourceString(R.string.spim_insurance_details_paid_monthly)
        PeriodicityEnum.YEAR -> getResourceString(R.string.spim_insurance_details_paid_yearly)
        else -> null
    },
    headerSecondValue = response.formatPremiumAmount(),
    headerSecondDescription = response.formatPremiumValue()
)

/**
 * Puts the cost in the first slot's long value, which leaves the second slot free for the start
 * date in the short-term layout.
 */
private fun DetailsHeaderHighlightsUiData.withShortTermCostHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = copy(
    headerLabel = getResourceString(R.string.spim_insurance_details_cost),
    headerLongValue = response.formatPremiumAmount(),
    headerLongValueDescription = response.formatPremiumValue()
)

/**
 * Does not set headerLabel, so the label keeps whatever value the incoming object had. The
 * customer id is shown as the value, its screen-reader text comes from
 * ContentDescription.formatPersonalNumber, and the customer name goes into the long value.
 */
private fun DetailsHeaderHighlightsUiData.withCustomerHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = copy(
    headerValue = response.agreement.fullyFormattedCustomerId,
    headerDescription = ContentDescription.formatPersonalNumber(response.agreement.fullyFormattedCustomerId),
    headerLongValue = response.customer.name,
)

/**
 * With a make and model, the value reads "<make and model>, <model year text> <year>". Without
 * one, or with an empty one, it reads "<model-year-only text> <year>". Example: "Make Model" and
 * year 2015 give "Make Model, <model year text> 2015". A response with no vehicle leaves the
 * value, the plate and its description null.
 */
private fun DetailsHeaderHighlightsUiData.withVehicleHeader(
    response: InsuranceNonLifeDetailsResponse,
): DetailsHeaderHighlightsUiData = copy(
    headerLabel = getResourceString(R.string.spim_insurance_details_insured_vehicle),
    headerValue = response.vehicle?.let { vehicle ->
        buildString {
            vehicle.makeAndModel?.let { append(it) }
            // isEmpty checks the builder itself, so it is true exactly when nothing was appended
            // above; that is what chooses between the two label texts.
            if (isEmpty()) append(getResourceString(R.string.spim_insurance_details_model_year_only))
            else append(", ${getResourceString(R.string.spim_insurance_details_model_year)}")
            append(" ")
            append(vehicle.productionYear)
        }
    },
    headerLongValue = response.vehicle?.licencePlate,
    headerLongValueDescription = response.vehicle?.licencePlate?.formatLicencePlate()
)

/**
 * The one-time premium wins. The monthly premium is used only when the one-time part yields null,
 * and the yearly premium is never used here. The result is null when both are absent.
 */
private fun InsuranceNonLifeDetailsResponse.formatPremiumAmount(): String? {
    return payment.oneTimePremium?.let { oneTimePremium ->
        formatPriceAmount(
            periodicity = PeriodicityEnum.ONE_TIME,
            amount = oneTimePremium
        )
    } ?: payment.monthlyPremium?.let { monthlyPremium ->
        formatPriceAmount(
            periodicity = PeriodicityEnum.MONTH,
            amount = monthlyPremium
        )
    }
}

/**
 * Uses the same precedence as formatPremiumAmount, so the shown amount and its spoken description
 * always come from the same premium.
 */
private fun InsuranceNonLifeDetailsResponse.formatPremiumValue(): String? {
    return payment.oneTimePremium?.let { oneTimePremium ->
        formatPriceValue(
            periodicity = PeriodicityEnum.ONE_TIME,
            amount = oneTimePremium,
        )
    } ?: payment.monthlyPremium?.let { monthlyPremium ->
        formatPriceValue(
            periodicity = PeriodicityEnum.MONTH,
            amount = monthlyPremium
        )
    }
}

/**
 * Collects the expandable items in a fixed order: residential information (only when a property
 * exists), about the insurance, the vehicle (only for products that are not short-term and have a
 * vehicle), payment, customer details, and related documents (only for non-proposals). The section
 * is returned only when the list is non-empty.
 */
fun InsuranceNonLifeDetailsResponse.buildMoreInformationSection(): DetailsListSectionUiData? {
    val sectionItems = buildList {
        property?.let {
            // protectedIdentity is nullable. Only an explicit true hides the address, and null
            // counts as not protected.
            val isProtectionIdentity = customer.protectedIdentity == true

            add(
                DetailsListItemUiData(
                    titleText = getResourceString(R.string.spim_insurance_details_residential_information),
                    infoData = DetailInfoUiData(
                        title = getResourceString(R.string.spim_insurance_details_residential_information),
                        content = buildList {
                            addDetailRow(
                                R.string.spim_insurance_details_property_identification,
                                it.propertyDesignation
                            )
                            // The street address row, and the postcode and town footer with it,
                            // are left out for customers with a protected identity.
                            if (!isProtectionIdentity) {
                                addDetailRow(
                                    R.string.spim_insurance_details_street_address,
                                    it.streetAddress,
                                    footer = when (it.postTown) {
                                        null -> it.postCode
                                        else -> listOf(it.postCode, it.postTown).joinToString(separator = " ")
                                    }
                                )
                            }
                            addDetailRow(
                                R.string.spim_insurance_details_living_space,
                                getFormattedString(
                                    id = R.string.spim_insurance_details_living_space_format,
                                    it.livingSpace
                                )
                            )
                            // nonlivingSpace is converted with toInt before formatting, while
                            // livingSpace is passed to the same format as it is.
                            addDetailRow(
                                R.string.spim_insurance_details_non_living_space,
                                it.nonlivingSpace?.let {
                                    getFormattedString(
                                        id = R.string.spim_insurance_details_living_space_format,
                                        it.toInt()
                                    )
                                }
                            )
                            addDetailRow(
                                R.string.spim_insurance_details_building_year,
                                it.yearOfConstruction
                            )
                            addDetailRow(
                                R.string.spim_insurance_home_number_of_bath_and_shower_rooms,
                                it.numberOfBathrooms.toString()
                            )
                            // Only an explicit true adds this row, with a "yes" value. False or
                            // null adds no row at all rather than a "no" row.
                            if (it.multipleMainBuildings == true) {
                                addDetailRow(
                                    R.string.spim_insurance_details_several_main_buildings,
                                    getResourceString(R.string.generic_yes)
                                )
                            }
                            // The "other buildings" header is added whenever the list is non-null.
                            // An empty list gives a single "none" text row. A building without a
                            // living space gives no row, so a list made only of such buildings
                            // leaves the header with nothing under it.
                            it.otherBuildings?.let { otherBuildings ->
                                add(
                                    CopyHeaderItemUiData(
                                        headerName = getResourceString(R.string.spim_insurance_home_other_buildings)
                                    )
                                )
                                if (otherBuildings.isEmpty()) {
                                    addTextRow(getResourceString(R.string.insurance_none))
                                } else otherBuildings.forEach { otherBuilding ->
                                    val otherBuildingName = otherBuilding.livingSpace?.toInt()?.let {
                                        // winterized true picks the winterized text; false and
                                        // null both pick the not-winterized text. Each text is
                                        // formatted with the living space as an int.
                                        when (otherBuilding.winterized) {
                                            true -> getFormattedString(
                                                R.string.spim_insurance_details_other_building_winterized,
                                                it
                                            )

                                            else -> getFormattedString(
                                                R.string.spim_insurance_details_other_building_not_winterized,
                                                it
                                            )
                                        }
                                    }
                                    if (otherBuildingName != null) {
                                        add(
                                            DetailsListItemUiData(
                                                titleText = otherBuildingName,
                                                subTitleText = otherBuilding.insuredAmount?.let {
                                                    // With fullValue true the insured amount goes into
                                                    // its format unchanged. Otherwise it is passed
                                                    // through Convert.formattedNumber into the SEK
                                                    // format. With no insured amount the subtitle is
                                                    // null.
                                                    when (otherBuilding.fullValue) {
                                                        true -> getFormattedString(
                                                            R.string.spim_insurance_details_other_building_insurance_amount_format,
                                                            it
                                                        )

                                                        else -> getFormattedString(
                                                            R.string.spim_insurance_details_other_building_insurance_amount_format_sek,
                                                            Convert.formattedNumber(it)
                                                        )
                                                    }
                                                }
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    )
                )
            )
        }

        // The values are gathered into one object first, so the rows below all read from it.
        // isNotProposal compares the status directly instead of calling isProposal(). notShortTerm
        // uses the product's own isShortTermInsurance, not the response's.
        val aboutInsuranceData = AboutInsuranceData(
            insuranceType = buildHeaderTitle(),
            coverageLevel = vehicle?.insuranceLevel?.getInsuranceLevelName(),
            insuranceNumber = agreement.insuranceNumber,
            customerId = agreement.fullyFormattedCustomerId,
            residential = when (agreement.residential) {
                TypeOfAccommodation.RENTED_FLAT -> getResourceString(R.string.spim_insurance_accomodation_rented_flat)
                TypeOfAccommodation.TENANT_OWNERSHIP -> getResourceString(R.string.spim_insurance_accomodation_tenant_ownership)
                TypeOfAccommodation.TERRACED -> getResourceString(R.string.spim_insurance_accomodation_terraced)
                TypeOfAccommodation.HOUSE -> getResourceString(R.string.spim_insurance_accomodation_house)
                TypeOfAccommodation.OTHER -> getResourceString(R.string.spim_insurance_accomodation_other)
                null -> null
            },
            showCoInsured = agreement.product.showCoInsured(),
            coInsured = agreement.coinsured,
            rentalProtection = agreement.rentalProtection,
            numberOfSmallBoats = agreement.numberOfSmallBoats,
            tenantAddition = agreement.tenantAddition,
            validFromDate = agreement.validFromDate,
            validToDate = agreement.validToDate,
            isNotProposal = (status != InsuranceStatus.PROPOSAL),
            automaticallyRenewed = agreement.automaticallyRenewed,
            notShortTerm = !agreement.product.isShortTermInsurance()
        )

        add(
            DetailsListItemUiData(
                titleText = getResourceString(R.string.spim_insurance_details_about_the_insurance),
                infoData = DetailInfoUiData(
                    title = getResourceString(R.string.spim_insurance_details_about_the_insurance),
                    content = buildList {
                        addDetailRow(
                            R.string.spim_insurance_details_insurance_type,
                            aboutInsuranceData.insuranceType
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_coverage_level,
                            aboutInsuranceData.coverageLevel
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_insurance_number,
                            aboutInsuranceData.insuranceNumber
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_policy_holder,
                            aboutInsuranceData.customerId,
                            contentDescription = ContentDescription.formatPersonalNumber(aboutInsuranceData.customerId)
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_residential,
                            aboutInsuranceData.residential
                        )
                        // When the product shows co-insured, a missing or empty value becomes the
                        // "no" text; otherwise the value is null. The same value, the "no" text
                        // included, is then passed through formatPersonalNumber for its
                        // description.
                        val coInsured = if (aboutInsuranceData.showCoInsured) {
                            aboutInsuranceData.coInsured?.takeIf { it.isNotEmpty() }
                                ?: getResourceString(R.string.generic_no)
                        } else null
                        addDetailRow(
                            R.string.spim_insurance_details_co_insured_partner,
                            coInsured,
                            contentDescription = coInsured?.let { ContentDescription.formatPersonalNumber(it) }
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_home_is_rented_out,
                            getYesNo(aboutInsuranceData.rentalProtection)
                        )
                        addDetailRow(
                            R.string.spim_insurance_home_insured_small_boats,
                            aboutInsuranceData.numberOfSmallBoats?.toString()
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_tenant_ownership_add_on,
                            getYesNo(aboutInsuranceData.tenantAddition)
                        )
                        // The contract period row needs a non-proposal and both dates non-empty.
                        // Its visible text uses the raw date strings, while its accessibility
                        // descriptions use the formatDate output.
                        if (aboutInsuranceData.isNotProposal &&
                            aboutInsuranceData.validFromDate.isNotEmpty() &&
                            aboutInsuranceData.validToDate.isNotEmpty()
                        ) {
                            add(
                                DetailsListItemUiData(
                                    titleText = getResourceString(R.string.spim_insurance_details_contract_period),
                                    subTitleText = getFormattedString(
                                        R.string.generic_from_value,
                                        aboutInsuranceData.validFromDate
                                    ),
                                    subTitleDescription = getFormattedString(
                                        R.string.generic_from_value,
                                        aboutInsuranceData.validFromDate.formatDate()
                                    ),
                                    secondSubTitleText = getFormattedString(
                                        R.string.generic_valid_to_inclusive_value,
                                        aboutInsuranceData.validToDate
                                    ),
                                    secondSubTitleDescription = getFormattedString(
                                        R.string.generic_valid_to_inclusive_value,
                                        aboutInsuranceData.validToDate.formatDate()
                                    )
                                )
                            )
                        }
                        // The renewal note is added only for products that are not short-term and
                        // whose agreement renews automatically. It is a CopyTextItemUiData with
                        // isText set to false.
                        if (aboutInsuranceData.notShortTerm && aboutInsuranceData.automaticallyRenewed) {
                            add(
                                CopyTextItemUiData(
                                    headerName = getResourceString(R.string.spim_insurance_details_renewed_automatically),
                                    isText = false
                                )
                            )
                        }
                    }
                )
            )
        )

        // The vehicle block is skipped for short-term products even when the response carries a
        // vehicle.
        if (!agreement.product.isShortTermInsurance()) {
            vehicle?.let {
                add(
                    DetailsListItemUiData(
                        titleText = getResourceString(R.string.spim_insurance_details_vehicle_about),
                        infoData = DetailInfoUiData(
                            title = getResourceString(R.string.spim_insurance_details_vehicle_about),
                            content = buildList {
                                // The licence plate and the production year each get a separate
                                // spoken form: the plate through formatLicencePlate, the year
                                // through spaceFourDigitCode.
                                addDetailRow(
                                    titleId = R.string.spim_insurance_details_vehicle_license_number,
                                    value = it.licencePlate,
                                    contentDescription = it.licencePlate.formatLicencePlate()
                                )
                                addDetailRow(
                                    titleId = R.string.spim_insurance_details_vehicle_model,
                                    it.makeAndModel
                                )
                                addDetailRow(
                                    titleId = R.string.spim_insurance_details_vehicle_year,
                                    value = it.productionYear.toString(),
                                    contentDescription = it.productionYear.toString().spaceFourDigitCode()
                                )
                                addDetailRow(
                                    R.string.spim_insurance_details_vehicle_not_in_use,
                                    getYesNo(it.hasOffRoadNotification)
                                )
                            }
                        )
                    )
                )
            }
        }

        // The payment item's infoData is built in a run block. It first gathers every figure into
        // PaymentData, then turns PaymentData into rows, so the per-row choices and the total use
        // the same isOneTime flag.
        add(
            DetailsListItemUiData(
                titleText = getResourceString(R.string.spim_insurance_details_payment),
                infoData = run {
                    // Only amount discounts appear in the payment breakdown; period discounts
                    // reach only the header.
                    val discounts = getAmountDiscounts()
                    // Consent counts as awaited only for direct debit with consent explicitly
                    // false; a null consent flag does not add the footer.
                    val discountAwaitingUserConsent = payment.method == PaymentMethod.DIRECT_DEBIT &&
                        payment.hasGivenDirectDebitConsent == false
                    val isOneTime = payment.periodicity == PeriodicityEnum.ONE_TIME

                    val paymentData = PaymentData(
                        oneTimeAmount = payment.oneTimePremium?.amount?.let {
                            getFormattedString(
                                id = R.string.amount_kr_format,
                                it
                            )
                        },
                        oneTimeDescription = payment.oneTimePremium?.amount?.let {
                            val value = getFormattedString(
                                id = R.string.amount_kr_format,
                                ContentDescription.formatAmount(it.replace(" ", ""), true)
                            )

                            value.expandKrSuffix()

                        },
                        monthlyAmount = payment.monthlyPremium?.amount?.let {
                            getFormattedString(
                                id = R.string.amount_kr_per_month_format,
                                it
                            )
                        },
                        monthlyDescription = payment.monthlyPremium?.amount?.let {
                            val value = getFormattedString(
                                id = R.string.amount_kr_per_month_format,
                                ContentDescription.formatAmount(it.replace(" ", ""), true)
                            )
                            value.expandKrPerMonth()
                        },
                        yearlyAmount = payment.yearlyPremium?.amount?.let {
                            getFormattedString(
                                id = R.string.amount_kr_per_year_format,
                                it
                            )
                        },
                        yearlyDescription = payment.yearlyPremium?.amount?.let {
                            val value = getFormattedString(
                                id = R.string.amount_kr_per_year_format,
                                ContentDescription.formatAmount(it.replace(" ", ""), true)
                            )
                            value.expandKrPerYear()
                        },
                        paymentMethodLabel = payment.method?.getPaymentMethodLabel(),
                        periodicityLabel = when (payment.periodicity) {
                            PeriodicityEnum.MONTH -> getResourceString(R.string.spim_insurance_details_monthly)
                            PeriodicityEnum.YEAR -> getResourceString(R.string.spim_insurance_details_yearly)
                            PeriodicityEnum.ONE_TIME -> getResourceString(R.string.spim_insurance_details_one_time)
                            null -> null
                        },
                        showPaymentMethod = !agreement.product.isShortTermInsurance() &&
                            agreement.product != InsuranceProductType.EXTENDED_TRAVEL,
                        showFrequency = AppConfigStore.get().isPrivateCustomer() || status != InsuranceStatus.PROPOSAL,
                        awaitingDirectDebitConsent = discountAwaitingUserConsent,
                        isOneTime = isOneTime,
                        discounts = discounts.map { discount ->
                            val discountName = getResourceString(discount.getLabelResId())
                            // For a discount with an amount, the name is combined with its
                            // percentage, with a missing percentage read as 0.0, and a spoken
                            // description is derived from the result. Without an amount, the plain
                            // name is used and has no description.
                            val nameText = if (discount.hasAmount()) {
                                val percentage = Convert.formatDecimal(discount.discountPercentage ?: 0.0)
                                val nameAndPercent = getFormattedString(
                                    R.string.sni_insurance_name_and_percent_format,
                                    discountName,
                                    percentage ?: ""
                                )
                                TextDef(nameAndPercent, nameAndPercent.toContentDescription())
                            } else {
                                TextDef(discountName, null)
                            }
                            // One-time payments use the yearly discount in the plain kr format;
                            // all other periodicities use the monthly discount in the per-month
                            // format. A missing unformattedAmount puts "" into the format.
                            // Discounts without an amount show the no-cost-three-months text
                            // instead.
                            val amountText = if (discount.hasAmount()) {
                                val amountFormat = if (isOneTime) {
                                    R.string.amount_kr_format
                                } else {
                                    R.string.amount_kr_per_month_format
                                }
                                // One-time payments show the yearly discount
                                val amount = if (isOneTime) {
                                    discount.yearlyAmount?.unformattedAmount
                                } else {
                                    discount.monthlyAmount?.unformattedAmount
                                }
                                val formattedAmount = amount?.let { Convert.formatDecimal(it.toDouble()) } ?: ""
                                TextDef(
                                    getFormattedString(amountFormat, formattedAmount),
                                    formatDiscountDescription(amountFormat, formattedAmount, isOneTime)
                                )
                            } else {
                                TextDef(getResourceString(R.string.sni_insurance_no_cost_three_months), null)
                            }
                            nameText to amountText
                        },
                        totalDiscount = when {
                            // The total follows the same rule as the rows: the yearly sum for
                            // one-time payments and the monthly sum otherwise, so the total
                            // matches the amounts listed above it.
                            isOneTime -> Convert.formatDecimal(getTotalYearlyDiscount(discounts))

                            else -> Convert.formatDecimal(
                                getTotalMonthlyDiscount(
                                    discounts
                                )
                            )
                        }
                    )

                    DetailInfoUiData(
                        title = getResourceString(R.string.spim_insurance_details_payment),
                        content = buildList {
                            // The first cost row carries the one-time amount. The second carries
                            // the monthly amount as its value and also passes the yearly amount
                            // and its description.
                            addAmountRow(
                                R.string.sni_insurance_detail_cost,
                                value = paymentData.oneTimeAmount,
                                valueDescription = paymentData.oneTimeDescription
                            )
                            addAmountRow(
                                R.string.sni_insurance_detail_cost,
                                paymentData.yearlyAmount,
                                paymentData.yearlyDescription,
                                value = paymentData.monthlyAmount,
                                valueDescription = paymentData.monthlyDescription
                            )
                            // When consent is awaited, the payment method row gets the
                            // awaiting-direct-debit-consent text as its footer.
                            if (paymentData.showPaymentMethod) {
                                addAmountRow(
                                    R.string.generic_payment_method,
                                    value = paymentData.paymentMethodLabel,
                                    footer = if (paymentData.awaitingDirectDebitConsent) {
                                        getResourceString(R.string.spim_insurance_details_awaiting_direct_debit_consent)
                                    } else null
                                )
                            }
                            if (paymentData.showFrequency) {
                                addAmountRow(
                                    R.string.sni_insurance_detail_payment_frequency,
                                    value = paymentData.periodicityLabel
                                )
                            }
                            // The discount block appears only when there are amount discounts: a
                            // header, one row per discount, and then the total. A name that
                            // resolves to null is shown as "".
                            if (paymentData.discounts.isNotEmpty()) {
                                add(HeaderItemUiData(getResourceString(R.string.sni_insurance_sign_up_discounts_included)))
                                paymentData.discounts.forEach { (discountName, discountAmount) ->
                                    addTextAmountRow(
                                        discountName.text.resolveText() ?: "",
                                        discountName.accessibilityText.resolveText(),
                                        value = discountAmount?.text?.resolveText(),
                                        valueDescription = discountAmount?.accessibilityText?.resolveText()
                                    )
                                }
                                // The total summary is skipped when formatting the total gave
                                // null. It picks the same kr or per-month format as the rows,
                                // based on isOneTime.
                                paymentData.totalDiscount?.let { totalDiscount ->
                                    val totalFormat = if (paymentData.isOneTime) {
                                        R.string.amount_kr_format
                                    } else {
                                        R.string.amount_kr_per_month_format
                                    }
                                    add(
                                        SectionSummaryUiData(
                                            getResourceString(R.string.sni_insurance_total_discount),
                                            getFormattedString(totalFormat, totalDiscount),
                                            formatDiscountDescription(totalFormat, totalDiscount, paymentData.isOneTime)
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            )
        )

        add(
            DetailsListItemUiData(
                titleText = getResourceString(R.string.spim_insurance_details_customer_details),
                infoData = DetailInfoUiData(
                    title = getResourceString(R.string.spim_insurance_details_customer_details),
                    content = buildList {
                        addDetailRow(
                            R.string.spim_insurance_details_name,
                            customer.name
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_customer_number_tre_kronor,
                            customer.customerNumber
                        )
                        // Like the residential block, both customer address rows are given null
                        // when the identity is protected; only an explicit true hides them.
                        addDetailRow(
                            R.string.spim_insurance_details_street_address,
                            when (customer.protectedIdentity) {
                                true -> null
                                else -> customer.streetAddress
                            }
                        )
                        addDetailRow(
                            R.string.spim_insurance_details_postal_address,
                            when (customer.protectedIdentity) {
                                true -> null
                                else -> listOf(customer.postCode, customer.postTown)
                                    .joinToString(separator = " ")
                            }
                        )
                    }
                )
            )
        )

        // Related documents are left out for proposals, and the item is created expanded.
        if (status != InsuranceStatus.PROPOSAL) {
            add(buildRelatedDocumentsItem(documentLinks, expand = true))
        }
    }

    return sectionItems
        .takeIf { it.isNotEmpty() }
        ?.let {
            DetailsListSectionUiData(
                title = getResourceString(R.string.spim_insurance_details_more_information),
                items = it
            )
        }
}

/**
 * Creates one item per coverage. Each item's info sheet repeats the same row first, then an
 * optional description title as a text header, then optional bullets. With no coverages the
 * section is null.
 */
fun InsuranceNonLifeDetailsResponse.buildSummarySection(): DetailsListSectionUiData? {
    val sectionItems = buildList {
        coverages.forEach { coverage ->
            add(
                DetailsListItemUiData(
                    titleText = coverage.title,
                    subTitleText = coverage.subtitle,
                    valueText = coverage.value,
                    valueShortText = shortenValue(3, coverage.value),
                    infoData = DetailInfoUiData(
                        title = coverage.title,
                        content = buildList {
                            add(
                                DetailsListItemUiData(
                                    titleText = coverage.title,
                                    subTitleText = coverage.subtitle,
                                    valueText = coverage.value,
                                    valueShortText = shortenValue(3, coverage.value)
                                )
                            )
                            // The header is skipped when either the description or its title is
                            // null.
                            coverage.description?.title
                                ?.let { CopyTextItemUiData(headerName = it, isText = true) }
                                ?.let(::add)
                            // Bullets are added only when the list is present and non-empty, and
                            // they use a fixed colour resource.
                            coverage.description?.bullets
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { BulletsItemData(it, R.color.oak_base_turquoise_50_turquoise) }
                                ?.let(::add)
                        }
                    )
                )
            )
        }
    }

    return sectionItems
        .takeIf { it.isNotEmpty() }
        ?.let {
            DetailsListSectionUiData(
                title = getResourceString(R.string.spim_insurance_details_summary),
                items = it
            )
        }
}

/**
 * Decides which actions the edit section offers. For private customers, or corporate customers
 * with the feature flag on, edit is allowed only when the insurance is editable, has no future
 * change, is not blocked, is corporate-allowed, and is home or vehicle. Cancelled insurances and
 * all other customers get false. Note that isCorporateAllowed is required for private customers
 * too.
 */
fun InsuranceNonLifeDetailsResponse.buildEditSection(
    isBlocked: Boolean,
    isCorporateAllowed: Boolean,
): DetailsEditSectionUiData {
    val showEditInsurance = when {
        isCancelled() -> false
        (AppConfigStore.get().isPrivateCustomer() ||
            AppConfigStore.get()
                .isCorporateCustomer() && featureFlags.isEnabled("sb-1900_app_InsuranceCorporateVehicleEdit")) ->
            isEditable() &&
                !hasFutureChange() &&
                !isBlocked && isCorporateAllowed && (this.isHomeInsurance() || this.isVehicleInsurance())

        else -> false
    }

    return DetailsEditSectionUiData(
        isHomeInsurance = this.isHomeInsurance(),
        isVehicleInsurance = this.isVehicleInsurance(),
        hasFutureChange = this.hasFutureChange(),
        title = getResourceString(R.string.spim_insurance_details_edit_or_cancel_insurance),
        editTitle = getResourceString(R.string.spim_insurance_details_edit_insurance),
        cancelDesc = getResourceString(R.string.spim_insurance_details_cancel_info),
        futureChangeTitle = getResourceString(R.string.spim_insurance_details_future_change_title),
        futureChangeInfo = getResourceString(R.string.spim_insurance_details_future_change_info),
        contactUsDesc = getResourceString(
            when {
                !isCorporateAllowed -> R.string.spim_insurance_details_contact_us_info_corp_no_entitlement
                AppConfigStore.get().isCorporateCustomer() && !isBlocked && !agreement.hasCancellationDate && isEditable() -> R.string.spim_insurance_details_contact_us_info_corp
                else -> R.string.spim_insurance_details_contact_us_info
            }
        ),
        shouldShow = !this.isCancelled(),
        showEditInsurance = showEditInsurance,
        showCancelInsurance = !showEditInsurance && !hasFutureChange(),
        showContactUs = when {
            // Contact us is hidden for cancelled insurances. Otherwise it needs a private customer
            // or contact-us enabled in the config, and in both cases corporate entitlement.
            isCancelled() -> false
            else -> (AppConfigStore.get().isPrivateCustomer() || AppConfigStore.get().isContactUsEnabled()) &&
                isCorporateAllowed
        }
    )
}

/**
 * Returns null unless the response has a report-damage link with a non-null url; the url goes into
 * the section unchanged.
 */
fun InsuranceNonLifeDetailsResponse.buildSubmitClaimSection(): DetailsSubmitClaimSectionUiData? =
    reportDamageLink?.url?.let {
        DetailsSubmitClaimSectionUiData(
            title = getResourceString(R.string.spim_insurance_details_submit_claim),
            info = getResourceString(R.string.spim_insurance_details_submit_claim_info),
            label = getResourceString(R.string.spim_insurance_details_submit_claim_link),
            url = it
        )
    }
