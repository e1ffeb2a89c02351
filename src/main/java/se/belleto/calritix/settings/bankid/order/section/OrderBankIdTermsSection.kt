/*
 * A Groupie section that renders the terms step as a fixed list of seven items: step header, info
 * text, two document rows, an approval checkbox, a spacer and a continue button. buildItems
 * rebuilds the whole list from three flags and replaces the section content. The init block calls
 * it once with every flag off. Callers call it again to show the checkbox error, reflect the
 * checkbox state or disable the button. The four listeners given at construction are reused on
 * every rebuild, and each item has an id derived from a constant string, so ids are the same on
 * every rebuild.
 */
package se.belleto.calritix.settings.bankid.order.section

import androidx.compose.animation.core.i
import callbacks.ClickCallback
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdClickListener
import se.belleto.calritix.settings.bankid.order.fragment.TermsApprovalListener
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * preContractListener and continueListener are attached directly, generalTermsListener is wrapped
 * in ClickCallback with code 7, and approvalListener is passed to i with code 5.
 */
class OrderBankIdTermsSection(
    val preContractListener: OrderBankIdClickListener,
    val generalTermsListener: OrderBankIdClickListener,
    val approvalListener: TermsApprovalListener,
    val continueListener: OrderBankIdClickListener
) : Section() {

    init {

        // Initial state: no error, checkbox unchecked, continue enabled.
        buildItems(
            termsRequiredError = false,
            consentAccepted = false,
            buttonDisabled = false
        )
    }

    /**
     * Every call builds new item instances. Nothing in the section remembers the previous flags,
     * so callers must pass all three each time.
     */
    fun buildItems(
        termsRequiredError: Boolean,
        consentAccepted: Boolean,
        buttonDisabled: Boolean
    ) {

        val items = mutableListOf<Item>(
            OakPageTitleStepsItem(
                stepCounter = ApplicationContext.context!!.resources.getInteger(R.integer.bankid_order_step_counter_terms),
                totalSteps = ApplicationContext.context!!.resources.getInteger(R.integer.bankid_order_step_counter_max_steps),
                text = OakText(R.string.new_bankid_agreement_terms_title)
            ),
            OakCopyTextItem(
                text = OakText(R.string.new_bankid_agreement_terms_info)
            ),
            OakListItem(
                iconResource = R.drawable.oak_ic_documents,
                textConfig = TextConfig(
                    text = OakText(R.string.new_bankid_agreement_terms_dal_label),
                    maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                ),
                onClickListener = preContractListener,
                itemId = Objects.hash("preContractDocumentItem").toLong()
            ),
            OakListItem(
                iconResource = R.drawable.oak_ic_documents,
                textConfig = TextConfig(
                    text = OakText(R.string.new_bankid_agreement_terms_label),
                    maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                ),
                onClickListener = ClickCallback(7, generalTermsListener),
                itemId = Objects.hash("generalTermsItem").toLong()
            ),
            OakSelectionItem(
                config = SelectionConfig(
                    type = SelectionType.RIGHT_CHECKBOX,
                    isChecked = consentAccepted,
                    clickListener = i(5, approvalListener)
                ),
                textConfig = TextConfig(
                    text = OakText(R.string.new_bankid_agreement_terms_checkbox),
                    maxLinesConfig = MaxLinesConfig(Int.MAX_VALUE)
                ),
                errorTexts = when (termsRequiredError) {
                    // The error text appears only while termsRequiredError is true.
                    true -> listOf(OakText(R.string.new_bankid_agreement_terms_checkbox_error))
                    false -> listOf()
                },
                itemId = Objects.hash("termsApprovalSelectionItem").toLong()
            ),
            OakSpaceItem(
                spacingSize = OakSpacingSize.DOUBLE,
                itemId = Objects.hash("oakSpaceItem").toLong()
            ),
            OakButtonItem(
                buttonType = Button.PRIMARY,
                text = OakText(R.string.generic_continue),
                onClickListener = continueListener,
                enabled = !buttonDisabled,
                itemId = Objects.hash("continueButtonItem").toLong()
            )
        )

        // Replaces all current items with this list, and the true argument turns on move detection
        // when the old and new items are compared.
        update(items.toList(), true)
    }
}
