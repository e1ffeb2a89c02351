/*
 * Shows the buffer step of the economy questionnaire as a yes/no question built once in init. The
 * description quotes three times the question's amount, and the radio group restores a stored
 * answer. The chosen answer is kept in selectedAnswer until Done passes it, possibly null, to
 * selectionHandler. Cancel goes straight to cancelHandler.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section


import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.udf.ActionCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.BufferQuestion
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * bufferQuestion.data must be a BufferQuestion; every access casts it, so any other type throws
 * during construction.
 */
@Suppress("MagicNumber")
internal class EconomyQuestionBufferSection(
    private val bufferQuestion: EconomyQuestion,
    private val selectionHandler: ActionCallback,
    cancelHandler: ClickHandler
) : Section() {

    /**
     * Error area placed directly above the radio buttons; only updateError changes it.
     */
    private val errorSection = ErrorWithIconSection()
    private val contentItems: List<Group> = listOf(
        errorSection,
        OakRadioGroupItem(
            listOf(
                RadioButtonConfig(
                    text = OakText(R.string.generic_yes),
                    isChecked = (bufferQuestion.data as BufferQuestion).answer && (bufferQuestion.data as BufferQuestion).id.isNotEmpty(),
                    onClick = {
                        selectedAnswer = true
                        updateError()
                    }
                ),
                RadioButtonConfig(
                    text = OakText(R.string.generic_no),
                    isChecked = !(bufferQuestion.data as BufferQuestion).answer && (bufferQuestion.data as BufferQuestion).id.isNotEmpty(),
                    onClick = {
                        selectedAnswer = false
                        updateError()
                    }
                ),
            ),
            OakText(R.string.general_radio_group_error_empty),
            false
        )
    )

    private val buttonItems: List<Group> = listOf(
        OakSpaceItem(OakSpacingSize.DOUBLE),
        // The kit's TEXT_PRIMARY takes the primary button (Done) first, the text button (Cancel) second.
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                text = R.string.generic_done.toOakTextOrEmpty(),
                onClick = { selectionHandler.onAction(null, selectedAnswer) }
            ),
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onClick = { cancelHandler.onClick() }
            )
        )
    )

    /**
     * Declared after the item lists, but read only inside click lambdas, which run after
     * construction and so see the value set in init.
     */
    private var selectedAnswer: Boolean? = null

    /**
     * This block must stay below the selectedAnswer declaration: Kotlin runs initializers and init
     * blocks in source order, so if it were moved above, the null initializer would wipe the
     * restored answer.
     */
    init {
        val titleItems = buildList<Group> {
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
            add(
                OakPageTitleStepsItem(
                    step = EconomyType.titleOf(bufferQuestion.type),
                    maxStep = EconomyType.values().size,
                    titleText = bufferQuestion.type.title.toOakText()
                )
            )
        }

        val descriptionItem = OakDetailHeaderItem(
            text = ResourcesUtil.getFormattedString(
                R.string.sni_advisory_data_economy_question_buffer_description,
                (bufferQuestion.data as BufferQuestion).amount?.times(3)?.let { Convert.formatAmount(it) }
                    ?: ResourcesUtil.getString(R.string.sni_advisory_data_empty_state)
            ).asOakText()
        )

        // Keep a previously given answer
        if ((bufferQuestion.data as BufferQuestion).id.isNotEmpty()) {
            selectedAnswer = (bufferQuestion.data as BufferQuestion).answer
        }

        // Order on screen: spacer and step title, description, error area, radio group, then
        // buttons.
        update(titleItems + descriptionItem + contentItems + buttonItems, true)
    }

    /**
     * Each radio tap sets selectedAnswer before calling this, so show is false on every call and
     * any shown error is hidden. The message is built with the same text as the description.
     */
    private fun updateError() {
        errorSection.setError(
            R.string.general_radio_group_error_empty,
            ResourcesUtil.getFormattedString(
                R.string.sni_advisory_data_economy_question_buffer_description,
                (bufferQuestion.data as BufferQuestion).amount?.times(3)?.let { Convert.formatAmount(it) }
                    ?: ResourcesUtil.getString(R.string.sni_advisory_data_empty_state)
            ),
            show = selectedAnswer == null
        )
    }
}
