/*
 * Builds the list section that shows, under one header, every other accommodation and internal
 * collateral of a mortgage application. The init block walks otherAccommodations first and
 * internalCollaterals second, turning each into a sub-section through createAccommodationSection.
 * That function shows ownership, costs, value and residence rows, chooses how to show the monthly
 * fee, and lists internal and external loans. The application is kept as a field because the
 * external-loan rows need it to resolve each borrower's name. The listener is stored but not
 * called in this class.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.formatKrPerMonth
import se.belleto.calritix.common.extensions.formatNegativeAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.overview.presentation.fragment.section.AccommodationsSectionHandler
import se.belleto.calritix.lending.ucl.presentation.step7.adapters.LoanApplicationDetailsAdapter
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * With both lists null or empty, only the header is added.
 */
class MNOtherAccommodationsSection(
        private val application: MNApplicationStatusResponse.Application,
        val listener: AccommodationsSectionHandler
) : Section(OakHeaderItem(OakText(R.string.mn_verify_other_accommodations))) {

    init {
        // An accommodation without a type gets an empty name.
        application.otherAccommodations?.forEach {
            val accommodationName = it.accommodationType?.let { type -> ResourcesUtil.getString(type.label) }.orEmpty()
            // Other accommodations carry no internal loans, so an empty list is passed; their
            // existingLoans are shown as external loans.
            add(
                    createAccommodationSection(
                            accommodationName,
                            it.toBeKept,
                            it.runningCosts,
                            it.monthlyFee,
                            it.estimatedMarketValue,
                            it.isPrimaryResidence,
                            emptyList(),
                            it.existingLoans.orEmpty()
                    )
            )
        }

        // Collaterals follow the accommodations, so the order on screen is all accommodations
        // first, then all collaterals.
        application.internalCollaterals?.forEach {
            // The name comes from collateralName; if that is null, from the collateral type's
            // display name; and with no type, an empty name.
            val collateralName = it.collateralName
                    ?: it.collateralType?.let { type -> ResourcesUtil.getString(type.displayName) }.orEmpty()
            add(
                    createAccommodationSection(
                            collateralName,
                            it.toBeKept,
                            it.runningCosts,
                            it.monthlyFee,
                            it.estimatedMarketValue,
                            it.isPrimaryResidence,
                            it.internalLoans.orEmpty(),
                            it.externalLoans.orEmpty()
                    )
            )
        }
    }

    /**
     * Builds one sub-section from the given values. Null values hide their rows, except toBeKept,
     * where null shows the no text. The monthly fee row depends on runningCosts. Example:
     * runningCosts 1500 and monthlyFee 3000 show a running cost row and a site leasehold fee row
     * of 3000. With runningCosts null and monthlyFee 3000, only the monthly fee row shows. With
     * both null, neither shows. The two loan Sections are always included, but empty lists add no
     * rows.
     */
    fun createAccommodationSection(
            accommodationName: String,
            toBeKept: Boolean?,
            runningCosts: Long?,
            monthlyFee: Long?,
            estimatedMarketValue: Long?,
            isPrimaryResidence: Boolean?,
            internalLoans: List<MNApplicationStatusResponse.InternalLoan>,
            externalLoans: List<MNApplicationStatusResponse.ExternalLoan>
    ): Section = Section(
            null,
            listOfNotNull<Group>(
                    OakSubHeaderItem(OakText(accommodationName)),
                    OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_accommodation_shall_keep),
                            secondLineConfig = MaxTextConfig(
                                    OakText(if (toBeKept == true) R.string.generic_yes else R.string.generic_no))
                    ),
                    OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_running_cost_label),
                            secondLineConfig = MaxTextConfig(OakText(runningCosts?.let { formatKrPerMonth(it) }))
                    ).applyAccessibility().takeIf { runningCosts != null },
                    // Without running costs the monthly fee is shown on its own row
                    OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_monthly_fee_label),
                            secondLineConfig = MaxTextConfig(OakText(monthlyFee?.let { formatKrPerMonth(it) }))
                    ).applyAccessibility().takeIf { runningCosts == null && monthlyFee != null },
                    OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_accommodation_estimated_value),
                            secondLineConfig = MaxTextConfig(OakText(estimatedMarketValue?.let { formatAmount(it) }))
                    ).applyAccessibility().takeIf { estimatedMarketValue != null },
                    OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_primary_residence),
                            secondLineConfig = MaxTextConfig(
                                    OakText(if (isPrimaryResidence == true) R.string.generic_yes else R.string.generic_no))
                    ).takeIf { isPrimaryResidence != null },
                    // With running costs the monthly fee is shown as a site leasehold fee
                    OakListItem(
                            firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_site_leasehold_fee),
                            secondLineConfig = MaxTextConfig(OakText(monthlyFee?.let { formatKrPerMonth(it) }))
                    ).applyAccessibility().takeIf { runningCosts != null && monthlyFee != null },
                    Section(
                            null,
                            internalLoans.map {
                                // Each internal loan shows its clearing and loan number, with its
                                // amount on the right formatted as negative; with a null amount
                                // the right value text is null.
                                OakListItem(
                                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_accommodation_mortgage),
                                        secondLineConfig = MaxTextConfig(OakText(it.clearingAndLoanNumber)),
                                        rightValueConfig = MaxValueConfig(
                                                OakText(it.amount?.let { amount -> formatNegativeAmount(amount) }))
                                ).applyAccessibility()
                            }
                    ),
                    Section(
                            null,
                            externalLoans.map {
                                // Loans held at the current bank show the configured bank's name;
                                // every other lender type shows the generic other creditor text.
                                val lenderText =
                                        if (it.loanLenderType == MNApplicationStatusResponse.LoanLenderType.CURRENT_BANK) {
                                            // The current runtime config is cast to
                                            // BankRuntimeConfig to read the bank name.
                                            OakText((BankConfigStore.current() as BankRuntimeConfig).bankName())
                                        } else {
                                            OakText(R.string.mn_verify_accommodation_other_creditor)
                                        }
                                // The borrower name is resolved from the loan's borrowerType and
                                // the whole application, then placed into the borrower format
                                // string.
                                val borrowerText = LoanApplicationDetailsAdapter.resolveBorrowerName(
                                        it.borrowerType,
                                        application
                                ).let { borrower ->
                                    OakText(
                                            ResourcesUtil.getFormattedString(
                                                    R.string.mn_verify_accommodation_borrower,
                                                    borrower
                                            )
                                    )
                                }
                                // External loan rows use three lines: the mortgage label, the
                                // lender, then the borrower. The loan amount goes on the right,
                                // formatted as negative.
                                OakListItem(
                                        firstLineConfig = TextConfigFactory.fromResId(R.string.mn_verify_accommodation_mortgage),
                                        secondLineConfig = MaxTextConfig(lenderText),
                                        thirdLineConfig = MaxTextConfig(borrowerText),
                                        rightValueConfig = MaxValueConfig(
                                                OakText(it.loanAmount?.let { amount -> formatNegativeAmount(amount) }))
                                ).applyAccessibility()
                            }
                    )
            )
    )
}
