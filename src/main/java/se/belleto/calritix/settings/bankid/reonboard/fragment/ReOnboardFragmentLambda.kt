/*
 * Dispatches several re-onboard screen callbacks through one Function1 type. The constructor's id
 * picks the branch, target is cast to the receiver that branch expects, and provider is cast to
 * that branch's input. Id 0 writes a footer text, id 1 builds a view model from CreationExtras,
 * and every other id toggles views from a UI state.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.view.View
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlErrorUiState
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlErrorViewModel
import se.belleto.calritix.settings.databinding.FragmentReOnboardErrorBinding
import se.belleto.calritix.ui.utils.OakText

/** Callbacks shared by the re-onboard screens; [id] selects which one runs against [target]. */
class ReOnboardFragmentLambda(
  private val target: Any,
  private val id: Int
) : Function1<Any, Any> {
  override operator fun invoke(provider: Any): Any {
    when (this.id) {
      0 -> {
        // A target or provider of the wrong type for the chosen id makes these casts throw
        // ClassCastException.
        val fragment = this.target as ReOnboardBankIdMethodFragment
        val daysUntilExpiration = provider as Int
        val binding = fragment.binding
        // A null binding silently skips the footer update.
        if (binding != null) {
          binding.footer.setText(OakText(fragment.getString(R.string.re_onboard_bankid_footer, daysUntilExpiration)))
        }
      }
      1 -> {
        val extras = provider as CreationExtras
        return ReOnboardIdControlErrorViewModel(extras.createSavedStateHandle())
      }
      else -> {
        val binding = this.target as FragmentReOnboardErrorBinding
        val uiState = provider as ReOnboardIdControlErrorUiState
        // Each flag maps to VISIBLE or GONE, so hidden views take no layout space.
        binding.loadingIndicator.visibility = if (uiState.isLoading) View.VISIBLE else View.GONE
        binding.feedbackWidget.visibility = if (uiState.isFeedbackVisible) View.VISIBLE else View.GONE
      }
    }
    // Id 0 and the default branch fall through to Unit, and only id 1 returns a real value.
    return Unit
  }
}
