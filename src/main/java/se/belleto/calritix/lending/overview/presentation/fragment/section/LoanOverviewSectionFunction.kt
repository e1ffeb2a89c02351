/*
 * Turns loan overview state into Groupie list content, with `kind` choosing which piece to build.
 * Each `kind` casts `section` to one specific section subtype, so a mismatched pairing throws a
 * `ClassCastException`. Kind 0 ignores its argument and kind 1 expects a `Collateral`. Kind 2
 * reads only the state, and every other kind expects a `Loan`. Kinds 0 and 1 return a `Section`,
 * while the rest return a single item. Click handling is delegated to the matching section's
 * fragment, or to `CollateralClickHandler` for collateral rows.
 */
package se.belleto.calritix.lending.overview.presentation.fragment.section

import android.view.ViewGroup

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.overview.domain.model.LoanOverviewState
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgage.model.Collateral
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakListAttentionItem
import textconfig.TextConfigFactory

/**
 * Builds the loan overview groups: kind 0 the shortcuts, kind 1 a collateral row,
 * kind 2 the corporate loan application card, any other kind an ongoing case row.
 */
class LoanOverviewSectionFunction(
    val state: LoanOverviewState,
    val section: LoanOverviewSection,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Takes the section first and forwards to the primary constructor, so callers can pass the
     * arguments in either order.
     */
    constructor(section: LoanOverviewSection, state: LoanOverviewState, kind: Int) : this(state, section, kind)

    override fun invoke(o: Any?): Any? {
        when (kind) {
            // The argument `o` is unused for the shortcuts group.
            0 -> {
                val shortcutsSection = section as ShortcutsSection

                val shortcutDocuments = OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_shortcuts_documents),
                    onItemClick = shortcutsSection.fragment::onShortcutsDocumentClick
                )

                val shortcutNewLoan = OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_shortcuts_new_loan),
                    onItemClick = shortcutsSection.fragment::onShortcutsNewLoanClick
                )

                val shortcutMyPaybackPlan = OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_shortcuts_apply_lower_amortisation),
                    onItemClick = shortcutsSection.fragment::onShortcutsLowerAmortisationClick
                )

                // When `showLowerAmortisationShortcut` is false, both `takeIf` calls yield null
                // and `filterNotNull` drops them. The section then holds two rows. When the flag
                // is true it holds four: the three shortcuts followed by a full-bleed divider.
                return Section(
                    null,
                    arrayOf<Group?>(
                        shortcutDocuments,
                        shortcutNewLoan,
                        shortcutMyPaybackPlan.takeIf { state.showLowerAmortisationShortcut },
                        OakFullBleedDividerItem().takeIf { state.showLowerAmortisationShortcut }
                    ).filterNotNull()
                )
            }
            1 -> {
                val accommodationsSection = section as AccommodationsLoansSection
                // The argument must be the `Collateral` that this row represents.
                val collateral = o as Collateral
                val brokerAgencyLinkWithSegment = state.brokerAgencyLinkWithSegment

                // The zero width and height are not used for sizing. Only `bottomMargin`, resolved
                // from the application context, is set, and it is used solely by the attention
                // variant below.
                val layoutParams = ViewGroup.MarginLayoutParams(0, 0).apply {
                    bottomMargin = ListItemUtils.dimenPx(
                        R.dimen.oak_spacing_double,
                        ApplicationContext.context
                    )
                }
                // A collateral with renewable loans gets a prominent attention row showing the
                // renewal message. Other collaterals get a plain list row. Both show the same
                // label, description and total debt. They differ in the final `Int` passed to
                // `CollateralClickHandler`: 0 for the attention row and 1 for the plain row.
                val item: Item<*> = if (collateral.hasRenewableLoans) {
                    OakListAttentionItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_collaterals_list_item),
                        secondLineConfig = MaxTextConfig(OakText(collateral.description)),
                        rightValueConfig = MaxValueConfig(OakText(collateral.totalDebt?.amount)),
                        onItemClick = CollateralClickHandler(accommodationsSection, collateral, brokerAgencyLinkWithSegment, 0),
                        variant = OakAttention.Variant.PROMINENT,
                        messageTextConfig = OakTextConfig(
                            OakText(R.string.loan_overview_collateral_renewal_message),
                            null
                        ),
                        verticalMargins = layoutParams
                    ).withAccessibility(false)
                } else {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_collaterals_list_item),
                        secondLineConfig = MaxTextConfig(OakText(collateral.description)),
                        rightValueConfig = MaxValueConfig(OakText(collateral.totalDebt?.amount)),
                        onItemClick = CollateralClickHandler(accommodationsSection, collateral, brokerAgencyLinkWithSegment, 1)
                    ).withAccessibility(false)
                }
                // The single row is wrapped in its own `Section`, so each collateral forms one
                // group.
                return Section(item)
            }
            2 -> {
                val corporateLoanSection = section as NewCorporateLoanSection
                // The description and the button text are both chosen from the same authorisation
                // flag. The card therefore shows either the authorised texts or the unauthorised
                // texts, never a mix.
                val layoutRes = when (state.isAuthorisedForCorporate) {
                    true -> R.string.loan_overview_application_description
                    false -> R.string.loan_overview_application_description_unauthorised
                }

                val buttonRes = when (state.isAuthorisedForCorporate) {
                    true -> R.string.loan_overview_application_button_text
                    false -> R.string.loan_overview_application_button_text_unauthorised
                }

                // The card is returned directly as an item rather than wrapped in a `Section`,
                // unlike kinds 0 and 1.
                return OakActionCardImageRightItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.loan_overview_application_header)),
                    contentTextConfig = OakTextConfig(OakText(layoutRes)),
                    buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                        text = OakText(buttonRes),
                        clickListener = { corporateLoanSection.fragment.onCorporateLoanApplicationClick() }
                    )
                )
            }
            else -> {
                // Every `kind` other than 0, 1 and 2 lands here, and the argument must be a
                // `Loan`.
                val ongoingCasesSection = section as OngoingCasesSection
                val ongoingCase = o as Loan

                val ongoingCaseSecondary = ResourcesUtil.getFormattedString(
                    R.string.generic_status,
                    ongoingCase.status?.displayName
                )

                // The amount is only shown for non-"låna ut", non-corporate cases with a positive amount
                val showTotalAmount = !ongoingCase.isTypeLanaUt && !ongoingCase.isCorporateLoan &&
                    (ongoingCase.amount?.amountValue ?: 0.0) > 0.0
                // For example, a null amount falls back to 0.0, so no right value is shown. A
                // corporate loan of 5000 also shows none, while an ordinary case of 5000 shows its
                // formatted amount. A null config leaves the row without a right value.
                val ongoingCaseAction = if (showTotalAmount) {
                    MaxValueConfig(OakText(ongoingCase.amount?.formattedString))
                } else {
                    null
                }

                // The click passes the captured `Loan` to the fragment, so each row opens its own
                // case.
                return OakListItem(
                    firstLineConfig = MaxTextConfig(OakText(ongoingCase.productName)),
                    secondLineConfig = MaxTextConfig(OakText(ongoingCaseSecondary)),
                    rightValueConfig = ongoingCaseAction,
                    onItemClick = { ongoingCasesSection.fragment.onOngoingCaseClick(ongoingCase) }
                ).withAccessibility(false)
            }
        }
    }
}
