package numeric

import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.lib.kyclib.KycTestFragment
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.view.KycDropdownListener

/**
 * The answers picked in a screen's dropdown dialogs, by [kind]: 2 = the KYC test screen's
 * product area, current step, maximum step and title.
 */
class KycDropdownAnswerListener(private val host: Any, private val kind: Int) : KycDropdownListener {

    override fun onKycDropdownAnswer(questionId: String?, answer: Answer) {
        when (kind) {
            2 -> (host as KycTestFragment).apply {
                when (questionId) {
                    "productAreaName" -> answer.key?.let { productArea = ProductAreaName.valueOf(it) }
                    "currentStep" -> currentStep = answer.key?.toIntOrNull() ?: 0
                    "maxStep" -> maxStep = answer.key?.toIntOrNull() ?: 0
                    "kycTitle" -> selectedValue = answer.value.orEmpty()
                }
            }
        }
    }
}
