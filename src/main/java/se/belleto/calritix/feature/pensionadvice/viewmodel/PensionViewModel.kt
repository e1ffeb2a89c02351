package se.belleto.calritix.feature.pensionadvice.viewmodel

import androidx.lifecycle.ViewModel

/** What the customer has chosen in the pension advice, kept for the screens of the flow. */
class PensionViewModel : ViewModel() {
    var isActive = false
    var pensionId: String? = null
    var pensionName: String? = null
    var pensionProvider: String? = null
    var riskAnswers: ArrayList<String> = ArrayList()
    var fundAnswers: ArrayList<String> = ArrayList()
    var knowledgeAnswers: ArrayList<String> = ArrayList()
    var selectedPension: String? = null
    var selectedFund: String? = null
    var selectedRisk: String? = null
    var isFinished = false
    /** The occupational pension agreement and contribution chosen on the occupational pension page. */
    var selectedPlan: String? = null
    var selectedContribution: String? = null
}
