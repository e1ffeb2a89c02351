/*
 * Turns an OfferItem into the ordered list of row objects shown on the offer-detail screen:
 * headers, dividers, spacers and label/value rows. buildOfferDetailItems is the only non-private
 * function here. It builds each section in a temporary list and appends it, so the section order
 * is fixed: personal information, selected accommodation, other accommodations, car expenses, then
 * other loans and credits. Most helpers append into the list they are handed, while
 * buildCreditAndLoanItems returns a new list. The savings-bank flag and own bank id are read from
 * the config stores each time the list is built.
 */
package se.belleto.calritix.loan.mortgagemore

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.common.util.CarDetailsCollectionUtil
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgage.model.BorrowerType
import se.belleto.calritix.loan.mortgage.model.MaritalStatus
import se.belleto.calritix.loan.mortgagemore.model.Accommodation
import se.belleto.calritix.loan.mortgagemore.model.CarOwnershipType
import se.belleto.calritix.loan.mortgagemore.model.Credit
import se.belleto.calritix.loan.mortgagemore.model.Loan
import se.belleto.calritix.loan.mortgagemore.model.LoanLender
import se.belleto.calritix.loan.mortgagemore.model.OfferItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Locale

/**
 * @param valueId optional, if not defined [value] must be defined
 * @param value optional, if not defined [valueId] must be defined
 */
private fun addDetailRow(
        items: ArrayList<Any>,
        @StringRes valueId: Int? = null,
        @StringRes labelId: Int,
        value: String? = null,
        activity: FragmentActivity
) {
    // Appends one label/value row, or nothing when neither a value resource nor a text value is
    // available.
    val label = activity.getString(labelId)
    // The local value shadows the parameter, and a given valueId wins over the text value. An
    // empty string is still non-null, so passing "" yields a row with a label and a blank right
    // side.
    val value = valueId?.let { activity.getString(it) } ?: value
    value?.let {
        items.add(OakListItem(firstLineConfig = TextConfig(OakText(label)), rightValueConfig = ValueConfig(OakText(value))).withAccessibility())
    }
}

/**
 * Appends a sub-header, a divider, one row per loan and a trailing spacer. Loans are added with
 * showLoanLender false, because the header already names the lender group.
 */
private fun addLoanSection(
    activity: FragmentActivity,
    items: ArrayList<Any>,
    loanList: ArrayList<Loan>?,
    item: OfferItem,
    header: OakText
) {
    // A null or empty list adds nothing at all, not even the header, so callers can pass filtered
    // lists without checking them first.
    if (loanList.isNullOrEmpty()) return
    items.add(OakSubHeaderItem(value = header))
    items.add(OakFullBleedDividerItem())
    loanList.forEach { addLoanItem(false, activity, items, it, item) }
    items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
}

/**
 * Same layout as addLoanSection but returns a fresh list, with credits placed before loans under a
 * single header.
 */
private fun buildCreditAndLoanItems(
    activity: FragmentActivity,
    credits: ArrayList<Credit>?,
    loans: ArrayList<Loan>?,
    item: OfferItem,
    header: OakText
): ArrayList<Any> {
    val result = ArrayList<Any>()
    // An empty list is returned only when both inputs are null or empty; if either has entries,
    // the header and spacer are added.
    if (loans.isNullOrEmpty() && credits.isNullOrEmpty()) return result
    result.add(OakSubHeaderItem(value = header))
    result.add(OakFullBleedDividerItem())
    credits.orEmpty().forEach { addCreditItem(it, result, activity) }
    loans.orEmpty().forEach { addLoanItem(false, activity, result, it, item) }
    result.add(OakSpaceItem(OakSpacingSize.DEFAULT))
    return result
}

/**
 * Builds the whole detail list from the offer. Each block below fills its own temporary list that
 * is then appended, so a section that adds nothing leaves no trace in the result.
 */
fun buildOfferDetailItems(activity: FragmentActivity, item: OfferItem): ArrayList<Any> {
    val items = arrayListOf<Any>()
    with(items) {
        // Personal information
        addAll(ArrayList<Any>().apply {
            // When the offer has no personal information, the whole block, including the children
            // part, is skipped.
            if (item.hasPersonalInformation) {
                add(OakSpaceItem(OakSpacingSize.TRIPLE))
                // Section headers are upper-cased with the device default locale.
                add(OakHeaderItem(OakText(activity.getString(R.string.mortgage_more_verify_application_personal_information_title).uppercase(Locale.getDefault()))))
                add(OakFullBleedDividerItem())
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_name, value = item.mainApplicantFullName, activity = activity)
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_personal_number, value = item.mainApplicantPersonalNumber, activity = activity)
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_phone_number, value = item.mainApplicantPhoneNumber, activity = activity)
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_occupation, valueId = item.mainApplicantEmploymentStringRes, activity = activity)
                // Income is wrapped in the per-month format only when present; a null income
                // leaves value null and addDetailRow drops the row.
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_monthly_income, value = item.mainApplicantMonthlyIncome?.let { activity.getString(R.string.generic_kr_per_month_format, it) }, activity = activity)
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_marital_status, valueId = item.mainApplicantMaritalStatusStringRes, activity = activity)
                // The co-applicant block repeats the main applicant's six rows under its own
                // sub-header.
                if (item.hasCoApplicantInformation) {
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    add(OakSubHeaderItem(value = OakText(R.string.mortgage_more_co_applicant)))
                    add(OakFullBleedDividerItem())
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_name, value = item.coApplicantFullName, activity = activity)
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_personal_number, value = item.coApplicantPersonalNumber, activity = activity)
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_phone_number, value = item.coApplicantPhoneNumber, activity = activity)
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_occupation, valueId = item.coApplicantEmploymentStringRes, activity = activity)
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_monthly_income, value = item.coApplicantMonthlyIncome?.let { activity.getString(R.string.generic_kr_per_month_format, it) }, activity = activity)
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_marital_status, valueId = item.coApplicantMaritalStatusStringRes, activity = activity)
                }
                // Children info
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakSubHeaderItem(value = OakText(R.string.mortgage_more_verify_application_children_title)))
                add(OakFullBleedDividerItem())
                if (item.applicationResponseHasChildren) {
                    val numberOfChildren = item.childrenCount
                    // The child count is shown through MaxValueConfig, not ValueConfig, and
                    // without the withAccessibility wrapper that addDetailRow applies.
                    add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.mortgage_more_verify_application_children_has_children_below_21)), rightValueConfig = MaxValueConfig.create(OakText(numberOfChildren.toString()))))
                    // Child support is asked only of a single main applicant. The absence of a
                    // co-applicant is judged by a null co-applicant first name.
                    val hasNoCoApplicant = item.coApplicantFirstName == null
                    val hasMainApplicantSingleMaritalStatus = item.mainApplicantMaritalStatus == MaritalStatus.SINGLE
                    if (hasNoCoApplicant && hasMainApplicantSingleMaritalStatus) {
                        // Whole kronor of the child support amount, decimals dropped
                        val formattedChildSupportAmount = item.childSupportAmount?.let {
                            // Example: "1 500,50" becomes "1 500.50", then "1500.50" once spaces
                            // and non-breaking spaces are dropped, then "1500" before the dot.
                            // That result goes through StringUtil.removeNonDigits and toIntOrNull.
                            StringUtil.removeNonDigits(it.replace(',', '.').filterNot { c -> c.isWhitespace() || c == '\u00a0' }.substringBefore('.')).toIntOrNull()
                        }
                        // The parsed number only decides whether support is shown. A null amount,
                        // an unparsable one or zero gives the "none" text, and otherwise the
                        // original amount string is what gets formatted.
                        val childSupport = formattedChildSupportAmount?.takeUnless { it == 0 }?.let { activity.getString(R.string.generic_kr_per_month_format, item.childSupportAmount) } ?: activity.getString(R.string.mortgage_more_none)
                        addDetailRow(this, labelId = R.string.mortgage_more_verify_application_children_child_support, value = childSupport, activity = activity)
                    }
                } else {
                    // Value "" is non-null, so this becomes a label-only row stating there are no
                    // children below 21.
                    addDetailRow(this, labelId = R.string.mortgage_more_verify_application_children_has_no_children_below_21, value = "", activity = activity)
                }
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }
        })
        // Selected accommodations
        item.selectedAccommodation?.let { selectedAccommodation ->
            addAll(ArrayList<Any>().apply {
                // Present only when the offer has a selected accommodation. It is rendered with
                // selected = true, which hides the leasehold fee and may hide the
                // primary-residence row.
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakHeaderItem(OakText(activity.getString(R.string.mortgage_more_verify_application_selected_accommodations_title).uppercase(Locale.getDefault()))))
                addAccommodationItems(this, activity, item, selectedAccommodation, true)
            })
        }
        // All other accommodations
        addAll(ArrayList<Any>().apply {
            // Title
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            // The other-accommodations header is always shown. An empty list falls through to a
            // single "no" row.
            add(OakHeaderItem(OakText(activity.getString(R.string.mortgage_more_verify_application_other_accommodations_title).uppercase(Locale.getDefault()))))

            val otherAccommodations = item.nonSelectedAccommodations
            if (otherAccommodations.isNotEmpty()) {
                otherAccommodations.forEach { addAccommodationItems(this, activity, item, it, false) }
            } else {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakFullBleedDividerItem())
                addDetailRow(this, labelId = R.string.generic_no, value = "", activity = activity)
            }
        })
        // Car expenses
        addAll(ArrayList<Any>().apply {
            // Inside this apply, isEmpty, size and forEachIndexed refer to the car list, while add
            // puts items into the surrounding section list, because the read-only list from
            // orEmpty has no add.
            item.carDetails.orEmpty().apply {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakHeaderItem(OakText(ResourcesUtil.getString(R.string.loan_collect_car_details_car_expenses).uppercase(Locale.getDefault()))))
                add(OakFullBleedDividerItem())

                if (isEmpty()) {
                    // A null or empty car list gives one "no" row under the header.
                    add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.generic_no))).withAccessibility())
                } else {

                    forEachIndexed { index, detail ->
                        val title = CarDetailsCollectionUtil.getCarListItemName(carSize = this.size, index = index)
                        // Any type other than OWNED, including null, is labelled as leased here.
                        val carType = if (detail.type == CarOwnershipType.OWNED) ResourcesUtil.getString(R.string.loans_add_car_ownership_self_owned_text) else ResourcesUtil.getString(R.string.loans_add_car_ownership_leased_text)
                        // The lease amount is parsed and reformatted only for LEASED cars; for
                        // other types the text stays empty and is never shown.
                        val carTypeValue = if (detail.type == CarOwnershipType.LEASED) ResourcesUtil.getFormattedString(R.string.loans_add_car_lease_value_text, Convert.formatAmount(Convert.parseAmount(detail.amount))) else ""

                        add(
                                OakListItem(
                                        firstLineConfig = MaxTextConfig.create(OakText(title)),
                                        rightValueConfig = MaxValueConfig.create(OakText(carType)),
                                        secondLineConfig = takeIf { detail.type == CarOwnershipType.LEASED }?.let { MaxTextConfig.create(OakText(carTypeValue)) }
                                ).withAccessibility()
                        )
                    }
                }
                // The trailing spacer is added whether or not any cars were listed.
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }
        })
        // Other loans and credits
        addAll(ArrayList<Any>().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakHeaderItem(OakText(activity.getString(R.string.mortgage_more_verify_application_other_loans_and_credits_title).uppercase(Locale.getDefault()))))

            val otherLoans = item.otherLoans
            val otherCredits = item.internalOtherCredits

            // Both lists null or empty means a single "no" row, and none of the lender groupings
            // below run.
            if (otherLoans.isNullOrEmpty() && otherCredits.isNullOrEmpty()) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakFullBleedDividerItem())
                addDetailRow(this, labelId = R.string.generic_no, value = "", activity = activity)
            } else {
                val loans = item.otherLoans
                val credits = item.internalOtherCredits
                // In a savings-bank app, internal credits go in the section headed with the app's
                // own bank name, together with that bank's savings-bank loans. In any other app
                // they are grouped with the BELLETO-lender loans instead.
                if (AppConfigStore.getConfig().isSavingsBank()) {

                    // The configured bank id drives both the own-bank filter here and the later
                    // exclusion of that bank from the per-bank loop.
                    val ownBankId = BankConfigStore.getConfig().getBankId()

                    // Own-bank savings loans are those matching the configured bank id with lender
                    // SAVINGS_BANK; they share a section with all internal credits.
                    val savingsBankLoans = loans?.filter {
                        it.bankId == ownBankId && it.loanLender == LoanLender.SAVINGS_BANK
                    }?.toCollection(ArrayList())
                    // The own bank's display name is looked up in the offer's savings-bank list.
                    // If it is missing, the header text is empty but the section is still built.
                    val ownBankName = item.savingsBanks?.find { it.id == ownBankId }?.name

                    addAll(buildCreditAndLoanItems(
                        activity      = activity,
                        credits       = credits,
                        loans         = savingsBankLoans,
                        item          = item,
                        header        = OakText(ownBankName.orEmpty())
                    ))

                    // All BELLETO-lender loans, whatever their bankId, form a separate section
                    // under the fixed literal header.
                    val mainLenderLoans = loans?.filter {
                        it.loanLender == LoanLender.BELLETO
                    }?.toCollection(ArrayList())

                    // BELLETO-lender loans come after the own-bank section and get a separate
                    // header; in this branch they never share a section with the credits.
                    addLoanSection(
                        activity  = activity,
                        items     = this,
                        loanList  = mainLenderLoans,
                        item      = item,
                        header    = OakText("NORTHWIND")
                    )
                } else {
                    // Outside savings-bank apps, the BELLETO-lender loans and the internal credits
                    // share one section under the literal header.
                    val mainLenderLoans = loans?.filter {
                        it.loanLender == LoanLender.BELLETO
                    }?.toCollection(ArrayList())

                    addAll(buildCreditAndLoanItems(
                        activity  = activity,
                        credits   = credits,
                        loans     = mainLenderLoans,
                        item      = item,
                        header    = OakText("NORTHWIND")
                    ))
                }

                // The remaining groupings run in either app type, but only when there is at least
                // one loan.
                loans?.takeIf {it.isNotEmpty()}?.let { loans ->

                    val localBankId = BankConfigStore.getConfig().getBankId()

                    // groupBy keys give the distinct bank ids in order of first appearance, so
                    // sections follow loan order. The configured bank is removed because its loans
                    // belong to the own-bank section.
                    loans.groupBy { it.bankId }
                        .keys
                        .filter { it != localBankId }
                        .forEach { bankId ->

                            val filteredLoans = loans.filter {
                                // A loan whose bankId matches but whose lender is not SAVINGS_BANK
                                // is skipped here; BELLETO and OTHER loans get their own
                                // sections.
                                it.bankId == bankId && it.loanLender == LoanLender.SAVINGS_BANK
                            }

                            if (filteredLoans.isNotEmpty()) {
                                // A bank id not found among the offer's savings banks gives an
                                // empty header text.
                                val savingsBankName = item.savingsBanks?.find { it.id == bankId }?.name.orEmpty()

                                addLoanSection(
                                    activity  = activity,
                                    items     = this,
                                    loanList  = ArrayList(filteredLoans),
                                    item      = item,
                                    header    = OakText(savingsBankName)
                                )
                            }
                        }

                    // Only the type STUDENT is split off. An OTHER-lender loan of type
                    // STUDENT_LOAN therefore stays in this section.
                    val otherLoans = loans.filter {
                        it.loanLender == LoanLender.OTHER && it.loanType != ExistingLoanType.STUDENT
                    }.toCollection(ArrayList())

                    // The header comes from the OTHER lender's label resource; an empty filtered
                    // list makes this call add nothing.
                    addLoanSection(
                        activity  = activity,
                        items     = this,
                        loanList  = otherLoans,
                        item      = item,
                        header    = OakText(LoanLender.OTHER.label)
                    )
                    // Student loans from OTHER lenders get their own section after the
                    // other-lender section. Its header is a string resource rather than the lender
                    // label.
                    val studentLoans = loans.filter {
                        it.loanLender == LoanLender.OTHER && it.loanType == ExistingLoanType.STUDENT
                    }.toCollection(ArrayList())

                    addLoanSection(
                        activity  = activity,
                        items     = this,
                        loanList  = studentLoans,
                        item      = item,
                        header    = OakText(R.string.loan_student_loan)
                    )
                }
            }
        })
    }

    // Rows come back in the order they were appended and are not deduplicated; a loan can appear
    // in several sections only if it matches several filters.
    return items
}

/**
 * Renders one accommodation: a sub-header, a divider, type-dependent cost rows, its credits and
 * loans, an optional primary-residence row and a spacer.
 */
private fun addAccommodationItems(container: ArrayList<Any>, activity: FragmentActivity, item: OfferItem, accommodation: Accommodation, selected: Boolean): Unit = with(container) {
    val name = accommodation.name
    // A non-empty custom name wins. Otherwise the type's label is used, falling back to the empty
    // generic string when the type is null.
    if (!name.isNullOrEmpty()) {
        add(OakSubHeaderItem(value = OakText(name)))
    } else {
        add(OakSubHeaderItem(value = OakText(
                activity.getString(accommodation.accommodationType?.label ?: R.string.generic_empty)
        )))
    }
    add(OakFullBleedDividerItem())
    // Each formatted value is null when its source is null, so addDetailRow skips that row.
    val estimatedMarketValue = if (accommodation.estimatedMarketValue != null) activity.getString(R.string.generic_amount_format, accommodation.estimatedMarketValue) else null
    val formattedCost = if (accommodation.cost != null) activity.getString(R.string.generic_kr_per_month_format, accommodation.cost) else null
    // The leasehold fee applies only to non-selected real estate and holiday houses; the selected
    // accommodation never shows it.
    val showLeaseholdFee = !selected && (
            accommodation.accommodationType == AccommodationType.REAL_ESTATE || accommodation.accommodationType == AccommodationType.HOLIDAY_HOUSE)
    // Unlike cost and market value, a missing fee shows as the "none" text instead of hiding the
    // row.
    val formattedLeaseholdFee = accommodation.leaseholdFee?.let { activity.getString(R.string.generic_kr_per_month_format, accommodation.leaseholdFee) } ?: activity.getString(R.string.mortgage_more_none)
    // The same cost value is labelled as running cost, accommodation cost or monthly fee depending
    // on type. A null or unlisted type shows no cost rows.
    when (accommodation.accommodationType) {
        AccommodationType.REAL_ESTATE,
        AccommodationType.HOLIDAY_HOUSE -> {
            addDetailRow(this, labelId = R.string.mortgage_more_verify_application_accommodations_estimated_market_value, value = estimatedMarketValue, activity = activity)
            addDetailRow(this, labelId = R.string.mortgage_more_accommodation_running_cost_label, value = formattedCost, activity = activity)
            if (showLeaseholdFee) {
                addDetailRow(this, labelId = R.string.mortgage_more_verify_application_accommodations_site_leasehold_fee, value = formattedLeaseholdFee, activity = activity)
            }
        }
        AccommodationType.RENTAL,
        AccommodationType.OTHER -> {
            addDetailRow(this, labelId = R.string.mortgage_more_accommodation_accommodation_cost_label, value = formattedCost, activity = activity)
        }
        AccommodationType.CONDOMINIUM -> {
            addDetailRow(this, labelId = R.string.mortgage_more_verify_application_accommodations_estimated_market_value, value = estimatedMarketValue, activity = activity)
            addDetailRow(this, labelId = R.string.mortgage_more_accommodation_monthly_fee_label, value = formattedCost, activity = activity)
        }
        else -> Unit
    }
    // Loans here are added with showLoanLender true, because accommodation loans have no lender
    // sub-header above them; credits come first.
    val isListsEmpty = accommodation.loans.orEmpty().isEmpty() && accommodation.internalCredits.orEmpty().isEmpty()
    if (!isListsEmpty) {
        accommodation.internalCredits.orEmpty().forEach { addCreditItem(it, this, activity) }
        accommodation.loans.orEmpty().forEach { addLoanItem(true, activity, this, it, item) }
    }
    // A selected REAL_ESTATE accommodation does not get the "primary residence: yes" row, even
    // when it is flagged as primary.
    val isMainAccommodation = selected && accommodation.accommodationType == AccommodationType.REAL_ESTATE
    if (accommodation.isPrimaryResidence == true && !isMainAccommodation) {
        // valueId is given, so the value shown is the "yes" resource rather than text.
        addDetailRow(this, valueId = R.string.generic_yes, labelId = R.string.mortgage_more_primary_residence, activity = activity)
    }
    add(OakSpaceItem(OakSpacingSize.DEFAULT))
}

/**
 * Adds one credit row: a product label, an amount and a second line with the agreement id,
 * prefixed by the clearing number when one exists.
 */
private fun addCreditItem(credit: Credit, container: ArrayList<Any>, activity: FragmentActivity): Unit = with(container) {
    val value = if (credit.clearingNumber.isNullOrEmpty())
        credit.agreementId.orEmpty()
    else
        activity.getString(R.string.mortgage_more_loan_credit_label_format, credit.clearingNumber, credit.agreementId.orEmpty())
    // The credit's product category is labelled through the same ExistingLoanType mapping used for
    // loans.
    add(OakListItem(firstLineConfig = MaxTextConfig.create(credit.productCategory.loanTypeLabel()),
        rightValueConfig = MaxValueConfig.create(OakText(activity.getString(R.string.generic_amount_format, credit.amount?.asString()))),
        secondLineConfig = TextConfig(OakText(value)))
        .withAccessibility()
    )
}

/**
 * Adds one loan row. The second line can hold the lender and the borrower, joined by a line
 * separator when both are present, and is omitted when both are empty.
 */
private fun addLoanItem(showLoanLender: Boolean, activity: FragmentActivity, container: ArrayList<Any>, loan: Loan, offerItem: OfferItem): Unit = with(container) {
    // Student loans carry a monthly cost, so they use the per-month format; every other type uses
    // the plain amount format.
    val amountFormat = if (loan.loanType == ExistingLoanType.STUDENT ||
            loan.loanType == ExistingLoanType.STUDENT_LOAN) {
        R.string.generic_kr_per_month_format
    } else {
        R.string.generic_amount_format
    }
    val formattedValue = activity.getString(amountFormat, loan.cost)
    val mainApplicantName = offerItem.mainApplicantFirstName.orEmpty()
    val coApplicantName = offerItem.coApplicantFirstName.orEmpty()
    // An empty first name still formats, producing text with a blank name. A null or unlisted
    // borrower type gives no borrower text.
    val borrowerString = when(loan.borrower) {
        BorrowerType.MAIN_APPLICANT -> activity.getString(R.string.mortgage_more_borrower_single_person, mainApplicantName)
        BorrowerType.CO_APPLICANT -> activity.getString(R.string.mortgage_more_borrower_single_person, coApplicantName)
        BorrowerType.SHARED -> activity.getString(R.string.mortgage_more_borrower_both, mainApplicantName, coApplicantName)
        BorrowerType.OTHER -> activity.getString(R.string.mortgage_more_borrower_single_person, activity.getString(R.string.mortgage_more_borrower_other_person))
        else -> null
    }
    val sb = StringBuilder()
    if (showLoanLender) {
        val loanLenderBankName = loan.bankName
        when (loan.loanLender) {
            LoanLender.BELLETO -> sb.append(activity.getString(LoanLender.BELLETO.label))
            LoanLender.OTHER -> sb.append(activity.getString(LoanLender.OTHER.label))
            // For SAVINGS_BANK the loan's own bank name is used, and nothing is added when it is
            // missing. An unknown lender also adds nothing.
            LoanLender.SAVINGS_BANK -> if (!loanLenderBankName.isNullOrEmpty()) sb.append(loanLenderBankName)
            else -> Unit
        }
        // Example: an OTHER lender with a SHARED borrower gives the OTHER label, a line separator,
        // then the shared-borrower text.
        if (sb.isNotEmpty() && !borrowerString.isNullOrEmpty()) {
            sb.append(System.lineSeparator())
        }
    }
    if (!borrowerString.isNullOrEmpty()) sb.append(borrowerString)
    val loanSubItem = sb.toString()
    add(OakListItem(firstLineConfig = MaxTextConfig.create(loan.loanType.loanTypeLabel()),
            rightValueConfig = ValueConfig(OakText(formattedValue)),
            secondLineConfig = if (loanSubItem.isNotEmpty()) TextConfig(OakText(loanSubItem)) else null)
            .withAccessibility()
    )
}

/**
 * Maps a loan type, which may be null, to its label. STUDENT and STUDENT_LOAN share one label, and
 * null or any unlisted type falls back to the "other" label.
 */
private fun ExistingLoanType?.loanTypeLabel(): OakText =
    OakText(
        when (this) {
            ExistingLoanType.MORTGAGE -> R.string.mortgage_more_mortgages
            ExistingLoanType.OVERDRAFT -> R.string.mortgage_more_overdraft
            ExistingLoanType.CREDIT_CARD -> R.string.mortgage_more_credit_card
            ExistingLoanType.UNSECURED_CONSUMER_LOAN -> R.string.mortgage_more_unsecured_consumer_loan
            ExistingLoanType.SECURED_CONSUMER_LOAN -> R.string.mortgage_more_secured_consumer_loan
            ExistingLoanType.STUDENT,
            ExistingLoanType.STUDENT_LOAN -> R.string.mortgage_more_student_loan
            else -> R.string.mortgage_more_other
        }
    )
