/*
 * Supplies the content of a bottom sheet of Samsung Pay questions and answers. It overrides the
 * base sheet's getItems hook and returns Groupie groups in display order: five pairs, each a body
 * header holding the question followed by copy text holding the answer. Double spacing items frame
 * the pairs at the top and bottom.
 */
package se.belleto.calritix.cards.digitalwallet.samsungpay

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import com.xwray.groupie.Group
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class SamsungPayInfoBottomSheet : OakBottomSheet() {
  /**
   * buildList creates a new list on every call, and the order of the add calls is the order of the
   * items.
   */
  override fun getItems(): List<Group> = buildList {
      add(OakSpaceItem(OakSpacingSize.DOUBLE))
      add(OakBodyHeaderItem(OakText(R.string.card_samsung_pay_faq_question_what_is_samsung_pay)))
      add(OakCopyTextItem(OakText(R.string.card_samsung_pay_faq_answer_what_is_samsung_pay)))
      add(OakBodyHeaderItem(OakText(R.string.card_samsung_pay_faq_question_how_to_connect)))
      add(OakCopyTextItem(OakText(R.string.card_samsung_pay_faq_answer_how_to_connect)))
      add(OakBodyHeaderItem(OakText(R.string.card_samsung_pay_faq_question_is_it_secure)))
      add(OakCopyTextItem(OakText(R.string.card_samsung_pay_faq_answer_is_it_secure)))
      add(OakBodyHeaderItem(OakText(R.string.card_samsung_pay_faq_question_how_to_pay)))
      add(OakCopyTextItem(OakText(R.string.card_samsung_pay_faq_answer_how_to_pay)))
      // The pair about enrollment error messages is added last, just before the closing space.
      add(OakBodyHeaderItem(OakText(R.string.card_samsung_pay_faq_question_enrollment_error_messages)))
      add(OakCopyTextItem(OakText(R.string.card_samsung_pay_faq_answer_enrollment_error_messages)))
      add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }
}
