/*
 * Builds the Groupie list for pension holdings, with a maintenance section shown above a content
 * section. Init adds only those two sections; the other sections, the spacer and the
 * corporate-action sections are public fields that are created here but not added by this class.
 * createEntryItems turns holding entries into rows: a divider before each entry, a list item with
 * name, employer or account number, an optional year-to-date deposits line and total value, a tag
 * when the entry has risk coverage, and a closing divider. The same visible choices are repeated
 * to build screen-reader text, so what is read aloud matches what is shown.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.pensionprivate.common.extension.appendValueSuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.parseDoubleOrNull
import se.belleto.calritix.feature.pensionprivate.common.extension.parseDoubleOrZero
import se.belleto.calritix.feature.pensionprivate.common.view.TagItem
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.groupie.HoldingsCorporateActionsSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText

internal class PensionHoldingsAdapter(
    private val tabLayout: OakTabLayout,
    val fragment: PensionHoldingsFragment,
    val onHeaderClick: () -> Unit,
    val onFeedbackClick: (Int) -> Unit,
    val onSavingsGoalClick: (AdvisedSavingsGoal) -> Unit,
    val onItemClick: (PensionHoldingUiStateEntry) -> Unit,
    onCorporateActionClick: (CorporateAction) -> Unit,
    onCorporateActionsHeaderClick: () -> Unit
) : GroupAdapter<ViewHolder>() {
    val maintenanceSection = PensionMaintenanceSection()

    val primarySection = Section()
    val secondarySection = Section()
    val tertiarySection = Section()
    val contentSection = Section()

    val spaceItem = OakSpaceItem(OakSpacingSize.TRIPLE)

    /**
     * The corporate-action click handlers are plain constructor parameters, used only here and
     * below to build these two sections.
     */
    val corporateActionsHeaderSection =
        CorporateActionsSnpHeaderSection(onClick = onCorporateActionsHeaderClick)

    val corporateActionsSection = HoldingsCorporateActionsSection(onCorporateActionClick)

    val formatterConfigs = FormatterConfigs(null)

    /**
     * Add order is display order: the maintenance banner section sits above the content section.
     */
    init {
        add(maintenanceSection)
        add(contentSection)
    }

    fun createEntryItems(
        @StringRes fallbackTextRes: Int,
        holdingsEntries: List<PensionHoldingUiStateEntry>,
        useEmployer: Boolean
    ): List<Group> {
        // An empty list yields one text item with the fallback string and no dividers.
        if (holdingsEntries.isEmpty()) {
            return listOf(OakCopyTextItem(text = OakText(fallbackTextRes)))
        }

        // For n entries the result holds n+1 dividers; two entries give divider, row A, [tag A],
        // divider, row B, [tag B], divider.
        return buildList {
            holdingsEntries.forEach { entry ->
                add(OakFullBleedDividerItem())
                val entryItems = buildList<Group> {
                    val nameConfig: TextConfig = MaxTextConfig(OakText(entry.name))
                    // The employer replaces the account number on the second line only when
                    // useEmployer is true and the entry has an employer.
                    val numberConfig: TextConfig = MaxTextConfig(
                        OakText(
                            if (entry.employer != null && useEmployer) {
                                entry.employer
                            } else {
                                entry.fullyFormattedNumber
                            }
                        )
                    )
                    // The deposits line appears only when parseDoubleOrZero returns more than 0.0;
                    // the label and the suffixed amount are joined with no separator added here.
                    val depositsConfig: TextConfig? =
                        if (entry.yearToDateDeposits != null && entry.yearToDateDeposits.parseDoubleOrZero() > 0.0) {
                            MaxTextConfig(
                                OakText(
                                    ResourcesUtil.getString(R.string.pension_holdings_year_to_date_deposits) +
                                        entry.yearToDateDeposits.appendValueSuffix()
                                )
                            )
                        } else {
                            null
                        }
                    val value: ValueConfig = MaxValueConfig(
                        OakText(entry.totalValue.appendValueSuffix())
                    )

                    // These locals repeat the visible line choices so the screen-reader text names
                    // the same account number or employer and the same deposits.
                    val name = entry.name
                    val accountNumber: String?
                    val employer: String?
                    when (entry.employer != null && useEmployer) {
                        true -> {
                            employer = entry.employer
                            accountNumber = null
                        }
                        false -> {
                            accountNumber = entry.fullyFormattedNumber
                            employer = null
                        }
                    }
                    // A null deposits string falls back to 0.0, so this matches the depositsConfig
                    // condition: deposits is non-null exactly when the third line is shown.
                    val deposits = when ((entry.yearToDateDeposits?.parseDoubleOrZero() ?: 0.0) > 0.0) {
                        true -> entry.yearToDateDeposits
                        false -> null
                    }
                    val totalValue = entry.totalValue
                    val depositsLabel = ResourcesUtil.getString(R.string.pension_holdings_year_to_date_deposits)

                    // Screen reader text: name, account number or employer, deposits and total value
                    val contentDescription = buildString {
                        // listOfNotNull appends the name only when it is non-null, each part of
                        // the description ending in ". ".
                        listOfNotNull(name).forEach {
                            append(it)
                            append(". ")
                        }
                        // The account number is spoken with the clearing-and-account-number
                        // prefix; the employer, when shown instead, is spoken as is.
                        if (accountNumber != null) {
                            append(
                                ContentDescription.formatWithPrefix(
                                    accountNumber,
                                    AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                                )
                            )
                            append(". ")
                        }
                        if (employer != null) {
                            append(employer)
                            append(". ")
                        }
                        if (deposits != null) {
                            // Falls back to an empty label if the string lookup gives null, so the
                            // amount is still read.
                            append(depositsLabel ?: "")
                            // The raw amount goes through shownAmount first, so the spoken number
                            // matches the formatted value on the row.
                            append(ContentDescription.formatMonetaryValue(deposits.shownAmount(), false))
                            append(ResourcesUtil.getString(R.string.pension_holdings_value_suffix))
                            append(". ")
                        }
                        // A missing total is read as the generic no-value text rather than an
                        // amount.
                        if (totalValue == null) {
                            append(ResourcesUtil.getString(R.string.sni_generic_no_value))
                            append(". ")
                        } else {
                            append(ContentDescription.formatMonetaryValue(totalValue.shownAmount(), true))
                            append(ResourcesUtil.getString(R.string.pension_holdings_value_suffix))
                            append(". ")
                        }
                    }

                    add(
                        OakListItem(
                            firstLineConfig = nameConfig,
                            secondLineConfig = numberConfig,
                            thirdLineConfig = depositsConfig,
                            rightValueConfig = value,
                            contentDescription = OakText(contentDescription),
                            onItemClick = { onItemClick(entry) }
                        )
                    )
                    // The tag follows its entry's list item inside the same block, before the next
                    // entry's divider.
                    if (entry.hasRiskCoverage) {
                        add(TagItem())
                    }
                }
                addAll(entryItems)
            }
            // Closes the list with a divider after the last entry.
            add(OakFullBleedDividerItem())
        }
    }
}

/** The bank's amount ("226350.50") as the row shows it ("226 350,50"), for the screen reader to read as one sum. */
private fun String.shownAmount(): String = parseDoubleOrNull()?.let(Convert::formattedNumberWithTwoDecimals) ?: this
