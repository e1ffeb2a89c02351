/*
 * Builds the content of the pension consolidation FAQ bottom sheet as a flat list of Groupie
 * groups, which the OakBottomSheet base class asks for through getItems. The list is one title
 * header followed by four question-and-answer pairs. Each pair is a body header item for the
 * question and a copy-text item for the answer.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class FAQBottomSheetFragment : OakBottomSheet() {
	/**
	 * A fresh list is built on every call. List order is display order, so each answer must come
	 * directly after its question header.
	 */
	override fun getItems(): List<Group> =
		mutableListOf<Group>().also { items ->
			items += OakHeaderItem(
				title = OakText(R.string.pension_consolidate_faq_sheet_header)
			)

			items += OakBodyHeaderItem(headerText = OakText(R.string.pension_consolidate_faq_sheet_question_one))
			items += OakCopyTextItem(text = OakText(R.string.pension_consolidate_faq_sheet_question_one_answer))

			items += OakBodyHeaderItem(headerText = OakText(R.string.pension_consolidate_faq_sheet_question_two))
			items += OakCopyTextItem(text = OakText(R.string.pension_consolidate_faq_sheet_question_two_answer))

			items += OakBodyHeaderItem(headerText = OakText(R.string.pension_consolidate_faq_sheet_question_three))
			items += OakCopyTextItem(text = OakText(R.string.pension_consolidate_faq_sheet_question_three_answer))

			items += OakBodyHeaderItem(headerText = OakText(R.string.pension_consolidate_faq_sheet_question_four))
			items += OakCopyTextItem(text = OakText(R.string.pension_consolidate_faq_sheet_question_four_answer))
		}
}
