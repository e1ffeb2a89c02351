package se.belleto.calritix.feature.pensionadvice.viewmodel

import androidx.lifecycle.ViewModel
import se.belleto.calritix.lib.advisorycommon.model.PensionInsuranceItem

/** What the customer has chosen in the pension advice, kept for the screens of the flow. */
class PensionViewModel : ViewModel() {
    var isActive = false
    var pensionId: String? = null
    var pensionName: String? = null
    var pensionProvider: String? = null
    var riskAnswers: ArrayList<String> = ArrayList()
    var fundAnswers: ArrayList<String> = ArrayList()
    var knowledgeAnswers: ArrayList<String> = ArrayList()
    /** The insurance the advice is given on. */
    var selectedPension: PensionInsuranceItem? = null
    var selectedFund: String? = null
    var selectedRisk: String? = null
    var isFinished = false
    var recommendationHasBeenApproved = false
    /** The occupational pension agreement and contribution chosen on the occupational pension page. */
    var selectedPlan: String? = null
    var selectedContribution: String? = null
    /** Each question about funds keeps the order its answers were shown in and the answer chosen. */
    var fundQuestionWhatIsAlternatives: ArrayList<String> = ArrayList()
    var fundQuestionReturnAlternatives: ArrayList<String> = ArrayList()
    var fundQuestionLossAlternatives: ArrayList<String> = ArrayList()
    var fundQuestionWhatIsAnswer: String? = null
    var fundQuestionReturnAnswer: String? = null
    var fundQuestionLossAnswer: String? = null
}
