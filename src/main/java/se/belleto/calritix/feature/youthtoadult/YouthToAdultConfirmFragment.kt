package se.belleto.calritix.feature.youthtoadult

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The flow's confirmation, once the agreement is signed: the bank tells whether the customer is an
 * adult customer now, and the confirmation (with its feedback) shows when they are.
 */
class YouthToAdultConfirmFragment : YouthToAdultBaseFragment() {

    /** The feedback form of the confirmation's feedback; its result thanks for the feedback or clears it. */
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), YouthToAdultActivityResultCallback(this, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadConfirmation()
    }

    override fun observeViewState() {
        super.observeViewState()
        viewModel.signingCompleted.observe(viewLifecycleOwner, YouthToAdultFragmentObserver(this, 1))
    }
}
