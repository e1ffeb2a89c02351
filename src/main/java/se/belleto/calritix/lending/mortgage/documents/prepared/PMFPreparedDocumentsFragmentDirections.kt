package se.belleto.calritix.lending.mortgage.documents.prepared

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class PMFPreparedDocumentsFragmentDirections private constructor() {
    /** The notifications card, to the notices of the home loan [number] (the app's notification settings). */
    data class ActionPmfPrepareDocumentsToPmfReminders(val number: String) : NavDirections {
        override val actionId: Int = R.id.action_pmfPrepareDocuments_to_pmfReminders
        override val arguments get() = bundleOf("number" to number)
    }

    companion object {
        fun actionPmfPrepareDocumentsToPmfReminders(number: String): NavDirections =
            ActionPmfPrepareDocumentsToPmfReminders(number)
    }
}
