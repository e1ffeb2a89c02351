package se.belleto.calritix.feature.mykycpage

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The other personal information ("Till personuppgifter" on the my KYC page): the address, telephone and
 * e-mail questions, whose areas the page lists no row for, with the customer's answers.
 */
class MyKycTermsPageFragment : MyKycPageBaseFragment() {

    override fun getTitle(): String = getString(R.string.my_kyc_page_other_personal_information_header)

    override fun onContentReady() {
        adapter.update(
            mutableListOf<Group>().apply {
                getViewModel().getProcessedQuestions()
                    .filter { it.getDomain() in listOf("OADDRESS", "PHONE", "EMAIL") && it.getQuestion() != null }
                    .forEach { question ->
                        add(OakBodyHeaderItem(headerText = OakText(question.getQuestion()!!)))
                        val answers = question.getAnswers().orEmpty().map { it.answer }
                        (answers.ifEmpty { listOf("-") }).forEach { add(OakCopyTextItem(text = OakText(it))) }
                    }
            }
        )
    }
}
