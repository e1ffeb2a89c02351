package se.belleto.calritix.feature.cadconsent

import android.app.Activity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.cadconsent.databinding.FragmentCadConsentBinding
import se.belleto.calritix.feature.cadconsent.viewmodel.CadConsentOperation
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The bank's answers on a consent question: [kind] 0 the consent loaded (the answer buttons shown
 * once it is found), 1 the answer sent (the question closes once the bank has it). A refusal
 * shows the bank's message.
 */
internal fun Fragment.onCadConsentOperation(binding: FragmentCadConsentBinding?, kind: Int, operation: CadConsentOperation) {
    val loading = operation is CadConsentOperation.Loading
    binding?.loadingIndicator?.isVisible = loading
    binding?.approveButton?.isEnabled = !loading && (kind == 1 || operation is CadConsentOperation.Done)
    binding?.disapproveButton?.isEnabled = binding?.approveButton?.isEnabled == true
    when (operation) {
        is CadConsentOperation.Failed -> AlertDialogFragment.newInstance(
            OakText(R.string.error_dialog_title), OakText(operation.message), OakText(R.string.generic_ok)
        ).show(parentFragmentManager)
        is CadConsentOperation.Done -> if (kind == 1) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }
        CadConsentOperation.Loading -> Unit
    }
}

class CadConsentObserver(val fragment: CadConsentFragment, val kind: Int) : Observer<CadConsentOperation> {
    override fun onChanged(value: CadConsentOperation) = fragment.onCadConsentOperation(fragment.binding, kind, value)
}

class CadDigitalActivityObserver(val fragment: CadDigitalActivityConsentFragment, val kind: Int) : Observer<CadConsentOperation> {
    override fun onChanged(value: CadConsentOperation) = fragment.onCadConsentOperation(fragment.binding, kind, value)
}

/** Back on a consent question closes it unanswered. */
class CadConsentActivityOnCreateCallback(val activity: CadConsentActivity) : androidx.activity.OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = activity.finish()
}
