package se.belleto.calritix.lib.kyclib

import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion

/** The know-your-customer questions' shared callbacks. */
object Kyc {

    /** Told each answer given to a question: picked ([selected] true) or taken back. */
    fun interface KycAnswerListener {
        fun onKycAnswer(question: KycQuestion, answer: Answer, selected: Boolean)
    }
}
