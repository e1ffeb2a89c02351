/*
 * Builds a Groupie section for the loans step of the economy questionnaire. It shows a step title
 * with a loan total or a no-loan text, the individual loans, a summed loan total, and actions to
 * add a loan, continue or cancel. Tapping a loan row calls actionCallback.onAction with that loan,
 * while the add chip passes null; both pass false. All rows are built once during construction
 * from the LoansQuestion in question.data, and nothing in the class rebuilds them afterwards.
 * Declaration order matters because otherItems reads summaryItems while initializing.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.udf.ActionCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoansQuestion
import se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem.ChipGroupItem
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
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
import java.util.Objects

/**
 * question.data must be a LoansQuestion, or each cast below throws ClassCastException.
 */
internal class EconomyQuestionLoansSection(
    question: EconomyQuestion,
    continueHandler: ClickHandler,
    cancelHandler: ClickHandler,
    actionCallback: ActionCallback
) : Section() {

    private val summaryItems: List<Group>

    /**
     * otherItems reads summaryItems while it initializes, and Kotlin runs init blocks and
     * initializers in textual order, so this block has to stay above otherItems.
     */
    init {
        // Each loan adds a divider and a row, and one closing divider follows. Two loans give five
        // items (divider, row, divider, row, divider), and no loans give an empty list.
        summaryItems = buildList {
            (question.data as LoansQuestion).loans.forEachIndexed { _, item ->
                add(OakFullBleedDividerItem())

                add(
                    OakListItem(
                        firstLineConfig = MaxTextConfig.create(item.type.text.toOakTextOrEmpty()),
                        rightValueConfig = MaxValueConfig.create(item.amount.formatAmount().asOakText()),
                        onItemClick = { actionCallback.onAction(item, false) }
                    )
                )
            }
            if (isNotEmpty()) {
                add(OakFullBleedDividerItem())
            }
        }.toList()
    }

    private val titleItems: List<Group> = buildList {
        add(OakSpaceItem(OakSpacingSize.TRIPLE))
        add(
            OakPageTitleStepsItem(
                step = EconomyType.titleOf(question.type),
                maxStep = EconomyType.entries.size,
                titleText = question.type.title.toOakTextOrEmpty()
            )
        )
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(
            OakHeaderItem(
                title = R.string.sni_advisory_data_economy_summary_loans_here
                    .toOakTextOrEmpty()
            )
        )
        add(OakSpaceItem(OakSpacingSize.DEFAULT))

        // This row uses the question's totalAmount, which is separate from the summed loan total
        // added later. A zero or negative total shows the no-loan text instead.
        if ((question.data as LoansQuestion).totalAmount > 0.0) {
            add(
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(
                        R.string.sni_advisory_data_economy_summary_loans_here_total.toOakTextOrEmpty()
                    ),
                    rightValueConfig = MaxValueConfig.create(
                        (question.data as LoansQuestion).totalAmount.formatAmount().asOakText()
                    )
                )
            )
        } else {
            add(
                OakCopyTextItem(
                    text = R.string.sni_advisory_data_economy_question_loan_no_loan_here
                        .toOakTextOrEmpty()
                )
            )
        }
        add(OakSpaceItem(OakSpacingSize.QUAD))
    }

    // The individual loans are listed under the "other loans" header
    private val otherItems: List<Group> = buildList {
        add(
            OakHeaderItem(
                title = R.string.sni_advisory_data_economy_summary_loans_other
                    .toOakTextOrEmpty()
            )
        )
        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // Empty only when there are no loans, since every loan adds two items.
        if (summaryItems.isEmpty()) {
            add(
                OakCopyTextItem(
                    text = R.string.sni_advisory_data_economy_summary_loans_other_empty
                        .toOakTextOrEmpty()
                )
            )
        } else {
            addAll(summaryItems)
        }
    }

    private val actionItems: List<Group> = buildList {
        // The chip group has a single label: a plus sign followed by the localized edit text.
        val chipGroupId = listOf(
            " + " + ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_loans_edit)
        )

        // The id is a hash of a fixed string, so it is the same every time this section is built.
        // Tapping the chip passes a null loan.
        add(
            ChipGroupItem(chipGroupId, Objects.hash("addLoansChipGroup").toLong()) { actionCallback.onAction(null, false) }
        )
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                text = R.string.generic_continue.toOakTextOrEmpty(),
                onClick = { continueHandler.onClick() }
            ),
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onClick = { cancelHandler.onClick() }
            )
        ))
    }

    init {
        // Sums the amount of every loan, independently of totalAmount. For example, loans of
        // 100000.0 and 50000.0 give 150000.0 before formatting.
        val loanTotal = OakSectionSummaryItem(
            label = R.string.sni_advisory_data_economy_question_loan_total
                .toOakTextOrEmpty(),
            value = (question.data as LoansQuestion).loans
                .sumOf { it.amount }
                .formatAmount()
                .asOakText()
        )
        val shownItems: MutableList<Group> = mutableListOf()

        shownItems.addAll(titleItems + otherItems)
        // The summed total sits between the loan list and the actions, and appears only when at
        // least one loan exists.
        if ((question.data as LoansQuestion)
                .loans
                .isNotEmpty()
        ) {
            shownItems.addAll(listOf(loanTotal))
        }
        shownItems.addAll(actionItems)
        // The final order is title, other loans, optional total, then actions, passed once to
        // update with detectMoves set to true.
        update(shownItems.toList(), true)
    }
}
