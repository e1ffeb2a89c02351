/*
 * Builds the household step of the customer-inventory economy questionnaire as a Groupie section:
 * a civil-status chip selector, the list of existing children, an add-child chip or a limit
 * notice, and Continue/Cancel buttons. The question's data is cast to HouseholdQuestion while
 * fields initialise, so a question holding other data throws ClassCastException during
 * construction. Picking a chip stores the status locally and forwards it to the chip listener.
 * Continue reaches the click handler only once a status is known; otherwise it puts an error on
 * the chip group. Child taps and add-child taps go to the action callback.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Validations
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.ActionCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.ChipEventListener
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.HouseholdQuestion
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem.ChipGroupItem
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class EconomyQuestionHouseholdSection(
    chipEventListener: ChipEventListener,
    private val question: EconomyQuestion,
    private val clickHandler: ClickHandler,
    cancelHandler: ClickHandler,
    private val actionCallback: ActionCallback
) : Section() {

    /**
     * Read from the session once, at construction; null when no validations are present, which
     * then feeds the child limit below.
     */
    private val relations: Validations.Relations? = CustomerInventorySession.validations?.relations

    /**
     * Current selection, seeded from the question data and replaced by each chip pick.
     */
    private var civilStatus: CivilStatusTypeUiModel =
        (question.data as HouseholdQuestion).maritalStatus.type

    /**
     * False only while the status is UNIDENTIFIED; the chip callback sets it true and nothing in
     * this class sets it back.
     */
    private var isCivilStatusKnown: Boolean =
        (question.data as HouseholdQuestion).maritalStatus.type != CivilStatusTypeUiModel.UNIDENTIFIED

    /**
     * Filled once, from the children present at construction; nothing here rebuilds it afterwards.
     */
    private val childrenSection: Section =
        Section(null, childItems((question.data as HouseholdQuestion).children))

    /**
     * UNIDENTIFIED is filtered out so it can't be chosen; when the initial status is UNIDENTIFIED,
     * no offered chip matches the starting selection.
     */
    private val chipSection: EconomyChipSection<CivilStatusTypeUiModel> = EconomyChipSection(
        CivilStatusTypeUiModel.entries.toList().filter { it != CivilStatusTypeUiModel.UNIDENTIFIED },
        { status ->
            civilStatus = status
            // Continue reads this flag, so it must flip here for a pick to unlock the next step.
            isCivilStatusKnown = true
            chipEventListener.onCivilStatusSelected(status)
        },
        civilStatus
    )

    // When the child limit is reached a notice replaces the add-child chip.
    private val addChildGroup: Group =
        if ((question.data as HouseholdQuestion).children.size >= relations?.maxChildren.unboxOrZero()) {
            // For example, with a limit of 3 and 3 children the notice shows; with 2 children the
            // chip shows. A null relations makes the limit whatever unboxOrZero yields for null,
            // and if that is zero every count, even an empty list, shows the notice.
            attentionMessageSection(
                ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_household_attention_title).asOakText(),
                ResourcesUtil.getFormattedString(
                    R.string.sni_advisory_data_economy_question_household_attention,
                    relations?.maxChildren.unboxOrZero()
                ).asOakText()
            )
        } else {
            // The id is a hash of a fixed string, so the chip keeps the same identity each time
            // the section is built.
            ChipGroupItem(
                listOf(" + " + ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_household_add_child)),
                Objects.hash("addChildChipGroup").toLong()
            ) { actionCallback.onAddChild() }
        }

    init {
        // Title, civil-status block, then children header; the children and the trailing controls
        // are appended after this list. The title gets the step position of this question's type
        // and the total number of economy types.
        val groups = listOf<Group>(
            OakSpaceItem(OakSpacingSize.TRIPLE),
            OakPageTitleStepsItem(
                EconomyType.titleOf(question.type),
                EconomyType.entries.size,
                question.type.title.toOakText()
            ),
            OakSpaceItem(OakSpacingSize.DEFAULT),
            OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_household_marital_status_hint.toOakTextOrEmpty()),
            OakSpaceItem(OakSpacingSize.DEFAULT),
            chipSection,
            OakSpaceItem(OakSpacingSize.QUAD),
            OakHeaderItem(R.string.sni_advisory_data_economy_question_household_children.toOakTextOrEmpty()),
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_household_child_description.toOakTextOrEmpty()),
            OakSpaceItem(OakSpacingSize.DEFAULT)
        ) + childrenSection

        // Groupie's update replaces all groups in order; true asks it to detect moves while
        // diffing.
        update(
            groups + listOf(
                OakFullBleedDividerItem(),
                addChildGroup,
                OakSpaceItem(OakSpacingSize.DOUBLE),
                // The kit's TEXT_PRIMARY takes the primary button (Continue) first, the text button (Cancel) second.
                OakButtonsItem(
                    Combination.TEXT_PRIMARY,
                    ButtonConfig(R.string.generic_continue.toOakTextOrEmpty(), ::onContinue),
                    ButtonConfig(R.string.generic_cancel.toOakTextOrEmpty()) { cancelHandler.onClick() }
                )
            ),
            true
        )
    }

    /**
     * A divider precedes every child row. An empty list adds nothing, leaving only the divider
     * before the add-child group.
     */
    private fun childItems(children: List<ChildUiModel>): List<Group> = buildList {
        for (child in children) {
            add(OakFullBleedDividerItem())
            add(
                OakListItem(
                    firstLineConfig = MaxTextConfig.create(child.name.asOakText()),
                    onItemClick = { actionCallback.onChildSelected(child) }
                )
            )
        }
    }

    /**
     * Bound as the Continue button action, so it gates moving on from this step.
     */
    private fun onContinue() {
        if (isCivilStatusKnown) {
            clickHandler.onClick()
        } else {
            // The error flag is always true here, since this branch runs only while the status is
            // unknown.
            chipSection.setError(
                R.string.sni_advisory_data_economy_question_household_marital_status_error,
                !isCivilStatusKnown
            )
        }
    }
}
