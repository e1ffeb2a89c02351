/*
 * Builds the loan calculations block from offer.offerDetails. It opens with a header and an
 * insurance row that appears only for union offers. Next come rows for repayment period, effective
 * rate, interest cost and amortisation, followed by a help link that appears only for amortisation
 * type "RAK". Missing offerDetails does not throw, because safe calls hand null values through to
 * OakText or to format arguments. The one exception is the repayment period, which falls back to
 * 0. The three amount rows and the link go through applyAccessibility, while the insurance and
 * repayment rows do not.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections

import com.xwray.groupie.Section

import textconfig.TextConfigFactory

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

internal class AnswerCalculationsSection(
    private val offer: UCLOffer,
    private val onStraightLineAmortisationLinkClick: (Unit) -> Unit
) : Section() {

    init {
        add(OakHeaderItem(title = OakText(R.string.loan_ucl_green_step1_calculations_header)))

        // isUnion is nullable, so comparing it with true treats null like false and hides the
        // insurance row.
        if (offer.isUnion == true) {
            add(
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_insurances),
                    secondLineConfig =
                    MaxTextConfig.create(OakText(offer.offerDetails?.insuranceProduct))
                )
            )
        }

        // The year count is passed twice: the first selects the plural form, and the second fills
        // the number. For example, 1 selects the singular form and prints 1, while missing details
        // give 0 for both.
        add(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_repayment_period),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        ResourcesUtil.getQuantityString(
                            R.plurals.loan_ucl_green_step1_repayment_period_year,
                            offer.offerDetails?.repaymentTimeInYears ?: 0,
                            offer.offerDetails?.repaymentTimeInYears ?: 0
                        )
                    )
                )
            )
        )

        // The effective rate is shown as-is, with no fallback when offerDetails is missing, unlike
        // the repayment period above.
        add(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_effective_interest_rate),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        offer.offerDetails?.effectiveRate
                    )
                )
            ).applyAccessibility()
        )

        // The second line formats applicableRate into a description. The right value formats
        // sumInterestCostAndMonthlyPeriodicity with the kr-per-month pattern.
        add(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_interest_cost),
                secondLineConfig = MaxTextConfig.create(
                    OakText(
                        ResourcesUtil.getString(
                            R.string.loan_ucl_green_step1_interest_cost_description,
                            offer.offerDetails?.applicableRate
                        )
                    )
                ),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        ResourcesUtil.getString(
                            R.string.generic_kr_per_month_format,
                            offer.offerDetails?.sumInterestCostAndMonthlyPeriodicity
                        )
                    )
                )
            ).applyAccessibility()
        )

        // This row is added for every offer; only the help link below depends on the amortisation
        // type.
        add(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_effective_straight_line_amortisation),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        ResourcesUtil.getString(
                            R.string.generic_kr_per_month_format,
                            offer.offerDetails?.sumAmortisationAndMonthlyPeriodicity
                        )
                    )
                )
            ).applyAccessibility()
        )

        // The safe-call chain makes missing details or a missing type compare as null, so the link
        // is omitted; its click forwards Unit to the callback.
        if (offer.offerDetails?.amortisationTypeDetail?.id == "RAK") {
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(
                        R.string.loan_ucl_green_step1_effective_straight_line_amortisation_link
                    ),
                    onClick = { onStraightLineAmortisationLinkClick(Unit) }
                ).applyAccessibility()
            )
        }
    }

}
