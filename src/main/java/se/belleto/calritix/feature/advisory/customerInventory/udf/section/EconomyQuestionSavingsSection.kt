/*
 * Builds the Groupie section for the savings step of the economy questions from an EconomyQuestion
 * whose data must be a SavingsQuestion; otherwise each cast throws ClassCastException. The init
 * block assembles three item groups: a step title with a total block, a list of other savings, and
 * the action controls. It then places them in the section with a single update call, adding a
 * summary row when rows exist. Row taps, the add chip and both buttons only forward to the passed
 * callback and handlers.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.ActionCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingsQuestion
import se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem.ChipGroupItem
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class EconomyQuestionSavingsSection(
    question: EconomyQuestion,
    continueHandler: ClickHandler,
    cancelHandler: ClickHandler,
    actionCallback: ActionCallback
) : Section() {

    /**
     * These groups are set once in init, so later changes to the question are not shown unless a
     * new section is built.
     */
    val savingsItems: List<Item<*>>
    val otherItems: List<Item<*>>
    val actionItems: List<Item<*>>

    init {
        // The row list is built first because otherItems reuses it. For two rows A and B it holds
        // divider, A, divider, B, divider, which is five items. With no rows it stays empty, and
        // that selects the empty text further down.
        val items = buildList<Item<*>> {
            val rows = (question.data as SavingsQuestion).items
            rows.forEach { model ->
                add(OakFullBleedDividerItem())
                // Each row shows its label and formatted amount. Tapping it asks the callback to
                // delete that row's model.
                add(
                    OakListItem(
                        firstLineConfig = MaxTextConfig.create(model.label.text.toOakText()),
                        rightValueConfig = MaxValueConfig.create(model.amount.formatAmount().asOakText()),
                        onItemClick = {
                            actionCallback.deleteSavingsItem(model)
                        },
                    ),
                )
            }
            // closing divider after the last row
            if (isNotEmpty()) {
                add(OakFullBleedDividerItem())
            }
        }

        savingsItems = buildList<Item<*>> {
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
            // The step number comes from EconomyType.titleOf for the question's type. maxStep is
            // the count of EconomyType entries.
            add(
                OakPageTitleStepsItem(
                    step = EconomyType.titleOf(question.type),
                    maxStep = EconomyType.entries.size,
                    titleText = question.type.title.toOakText(),
                ),
            )
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakHeaderItem(R.string.sni_advisory_data_economy_summary_savings_here.toOakText()))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))

            // shows the total
            val total = (question.data as SavingsQuestion).total
            // This uses the total field of SavingsQuestion, not the row sum computed later. A
            // total of zero or below shows the no-saving text instead of an amount.
            if (total > 0) {
                add(
                    OakListItem(
                        firstLineConfig = MaxTextConfig.create(R.string.sni_advisory_data_economy_question_saving_here_total.toOakText()),
                        rightValueConfig = MaxValueConfig.create(total.formatAmount().asOakText()),
                    ),
                )
            } else {
                add(OakCopyTextItem(R.string.sni_advisory_data_economy_question_saving_no_saving_here.toOakText()))
            }
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        // shows the other items
        otherItems =
            listOf<Item<*>>(
                OakHeaderItem(R.string.sni_advisory_data_economy_summary_savings_other.toOakText()),
                OakSpaceItem(OakSpacingSize.DOUBLE),
            ) + items.ifEmpty {
                // ifEmpty replaces an empty row list with one explanatory text. The other block
                // therefore always has at least three items: header, space and content.
                listOf<Item<*>>(OakCopyTextItem(R.string.sni_advisory_data_economy_question_saving_other_empty.toOakText()))
            }
        // The chip's id is a hash of a constant string, so it is the same on every build. The
        // label is the edit string with a " + " prefix.
        actionItems =
            listOf(
                // shows the "add saving"
                ChipGroupItem(
                    listOf(" + " + ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_savings_edit)),
                    Objects.hash("addSavingsChipGroup").toLong(),
                ) {
                    actionCallback.addSaving()
                },
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    primaryButton =
                    ButtonConfig(
                        text = R.string.generic_continue.toOakText(),
                    ) { continueHandler.onClick() },
                    secondaryButton =
                    ButtonConfig(
                        text = R.string.generic_cancel.toOakText(),
                    ) { cancelHandler.onClick() },
                ),
            )
        // This sums the row amounts: rows of 100 and 250 give 350 before formatting. It feeds only
        // the summary row.
        val totalAmountString = (question.data as SavingsQuestion).items.sumOf { it.amount }.formatAmount()
        // The true flag is Groupie's detectMoves for the diff against the current contents. The
        // order is title block, other block, optional summary, then actions.
        update(
            buildList<Item<*>> {
                addAll(savingsItems + otherItems)
                // The summary appears only when there is at least one row, so an empty list never
                // shows a zero sum.
                if ((question.data as SavingsQuestion).items.isNotEmpty()) {
                    addAll(
                        listOf(
                            OakSectionSummaryItem(
                                label = R.string.sni_advisory_data_economy_question_saving_total.toOakText(),
                                value = totalAmountString.asOakText(),
                            ),
                        ),
                    )
                }
                addAll(actionItems)
            },
            true,
        )
    }
}
