package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemHelpers
import se.belleto.calritix.cards.creditcardlimit.ChipClickListener
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.accountmanager.account.overview.OverviewCallback
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.AccessRightCallback
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.udf.ActionCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.toAmountString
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
 * Builds the loans step: the total of the current loans, the list of loans, an add chip, and
 * cancel/continue buttons. Content is set once in the second init block.
 */
class EconomyQuestionLoansSection(
    question: EconomyQuestion,
    continueHandler: ClickHandler,
    cancelHandler: ClickHandler,
    actionCallback: ActionCallback
) : Section() {

    private val summaryItems: List<Group>

    /**
     * This block must stay above otherItems. Property initializers and init blocks run in source
     * order, and otherItems reads summaryItems.
     */
    init {
        // Each loan row is preceded by a divider. The list is closed only when it has rows, so an
        // empty loan list adds nothing.
        summaryItems = buildList {
            (question.data as LoansQuestion).loans.forEachIndexed { _, item ->
                add(OakFullBleedDividerItem())

                add(
                    OakListItem(
                        primary = MaxTextConfig(
                            text = item.type.text.toOakTextOrEmpty()
                        ),
                        valueSecondary = MaxValueConfig(
                            value = item.amount.toAmountString().toOakText()
                        ),
                        onClick = AccessRightCallback(4, actionCallback, item)
                    )
                )
            }
            if (isNotEmpty()) {
                ListItemHelpers.finishDividedList(this)
            }
        }.toList()
    }

    private val titleItems: List<Group> = buildList {
        add(OakSpaceItem(OakSpacingSize.TRIPLE))
        add(
            OakPageTitleStepsItem(
                title = EconomyType.titleOf(question.type),
                totalSteps = EconomyType.entries.size,
                text = question.type.title.toOakTextOrEmpty()
            )
        )
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(
            OakHeaderItem(
                textWrapper = R.string.sni_advisory_data_economy_summary_loans_here
                    .toOakTextOrEmpty()
            )
        )
        // Inserts a DEFAULT-sized space through the shared helper before the total row or the
        // no-loan text.
        ListItemHelpers.addSpaceItem(OakSpacingSize.DEFAULT, 0L, 2, this)

        // Only a positive totalAmount shows the total row. Zero or a negative value shows the
        // no-loan text instead.
        if ((question.data as LoansQuestion).totalAmount > 0.0) {
            add(
                OakListItem(
                    primary = MaxTextConfig(
                        text = R.string.sni_advisory_data_economy_summary_loans_here_total
                            .toOakTextOrEmpty()
                    ),
                    valueSecondary = MaxValueConfig(
                        value = (question.data as LoansQuestion).totalAmount.toAmountString().toOakText()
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
                textWrapper = R.string.sni_advisory_data_economy_summary_loans_other
                    .toOakTextOrEmpty()
            )
        )
        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // With no loans, the other-loans header is followed by an explanatory text instead of
        // rows.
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
        // The chip text is the localized edit label prefixed with " + ". This single chip adds
        // loans.
        val chipGroupId = listOf(
            " + " + ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_loans_edit)
        )

        add(
            ChipGroupItem(
                chipTexts = chipGroupId,
                chipGroupId = Objects.hash("addLoansChipGroup").toLong(),
                onClickEvent = ChipClickListener(actionCallback, 24)
            )
        )
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onClick = OverviewCallback(cancelHandler, 13)
            ),
            primaryButton = ButtonConfig(
                text = R.string.generic_continue.toOakTextOrEmpty(),
                onClick = OverviewCallback(continueHandler, 14)
            )
        ))
    }

    init {
        // This total sums the individual loan amounts. It can differ from the totalAmount shown in
        // titleItems. For example, loans of 1000.0 and 2500.0 give 3500.0.
        val loanTotal = OakSectionSummaryItem(
            title = R.string.sni_advisory_data_economy_question_loan_total
                .toOakTextOrEmpty(),
            value = (question.data as LoansQuestion).loans
                .sumOf { it.amount }
                .toAmountString()
                .toOakText()
        )
        val shownItems: MutableList<Group> = mutableListOf()

        shownItems.addAll(titleItems + otherItems)
        // The loan total summary is added only when at least one loan exists. It sits between the
        // loan list and the actions.
        if ((question.data as LoansQuestion)
                .loans
                .isNotEmpty()
        ) {
            shownItems.addAll(listOf(loanTotal))
        }
        shownItems.addAll(actionItems)
        // Replaces the whole section content in a single update.
        update(shownItems.toList(), true)
    }
}
