package se.belleto.calritix.lib.kyclib.view

import se.belleto.calritix.lib.kyclib.model.Answer

/** Told which answer was picked in a [KycDropdownGroupItem]'s dialog, with the question's id. */
fun interface KycDropdownListener {
    fun onKycDropdownAnswer(questionId: String?, answer: Answer)
}
