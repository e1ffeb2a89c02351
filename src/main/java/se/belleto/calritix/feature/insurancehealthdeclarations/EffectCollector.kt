package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.Intent
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Effect

/**
 * Where the questionnaire goes on the view model's effects: back to the information step, the cancel dialog, and once
 * the customer has signed, the errand's confirmation (the declaration's signed case).
 */
internal class EffectCollector(private val fragment: QuestionnaireFragment) : FlowCollector<Effect> {
    override suspend fun emit(value: Effect) {
        when (value) {
            Effect.NavigateBack -> fragment.findNavController().popBackStack()
            Effect.NavigateCancel -> QuestionnaireActionHandler(fragment, 5).invoke()
            is Effect.NavigateToConfirmation -> fragment.requireActivity().let { activity ->
                activity.startActivity(
                    Intent(activity, InsuranceHealthDeclarationsActivity::class.java)
                        .putExtra("caseId", value.caseId)
                        .putExtra("caseStatus", "SIGNED")
                )
                activity.finish()
            }
            // Opens the questionnaire from the information step only.
            Effect.NavigateContinue -> Unit
        }
    }
}
