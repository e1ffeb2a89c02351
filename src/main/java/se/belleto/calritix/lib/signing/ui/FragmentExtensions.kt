package se.belleto.calritix.lib.signing.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import java.util.Date
import se.belleto.calritix.lib.signing.viewmodel.SigningSharedViewModel
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.signing.databinding.ToolbarWithExplanationAreaBinding
import se.belleto.calritix.lib.signing.viewmodel.SigningViewData

/**
 * Ends the signing activity as signed: the flow that started it gets RESULT_OK. A change that
 * takes effect later is first confirmed in [SigningTimeDelayConfirmationDialog].
 */
fun Fragment.finishSigningActivity() {
    val activity = activity ?: return
    if (ViewModelProvider(activity)[SigningSharedViewModel::class.java].timeDelayConfirmationArgs != null) {
        SigningTimeDelayConfirmationDialog().show(activity.supportFragmentManager, TIME_DELAY_CONFIRMATION_TAG)
        return
    }
    activity.setResult(Activity.RESULT_OK)
    activity.finish()
}

/**
 * Ends the signing activity as signed once [fragment] confirmed it; the result carries [date], when
 * the signed change takes effect, under [EXTRA_SIGNED_FOR].
 */
fun finish(fragment: Fragment, date: Date) {
    fragment.activity?.run {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SIGNED_FOR, date.time))
        finish()
    }
}

/**
 * Ends double signing as signed by this signee; the order is signed for [date], when the other
 * signee may sign it.
 */
fun Fragment.completeDoubleSigning(date: Date) = finish(this, date)

const val EXTRA_SIGNED_FOR = "se.belleto.calritix.lib.signing.ui.extraSignedFor"
private const val TIME_DELAY_CONFIRMATION_TAG = "SigningTimeDelayConfirmationDialog"

/**
 * Ends the signing activity unsigned: the flow that started it gets RESULT_CANCELED.
 */
fun Fragment.cancelSigningActivity() {
    activity?.run {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}

/**
 * Shows the network error dialog of a signing screen; its retry and cancel reach the screen.
 */
fun <T> T.showSigningNetworkError() where T : Fragment, T : NetworkErrorDialogHost {
    showNetworkErrorDialog(parentFragmentManager)
}

/**
 * Back from a signing screen that signing can't step back from (the order would only ask it again):
 * signing ends unsigned.
 */
fun Fragment.navigateBack() = cancelSigningActivity()

fun navigateUp(fragment: Fragment) {
    fragment.findNavController().navigateUp()
}

/**
 * Titles the toolbar and the explanation area from the flow's texts; closing cancels signing.
 */
fun ToolbarWithExplanationAreaBinding.bindToolbar(uiArgs: SigningUiArgs?, onClose: () -> Unit) {
    toolbar.title = uiArgs?.toolbarTitle
    toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    toolbar.setNavigationOnClickListener { onClose() }
    explanation.explanationTitle.text = uiArgs?.headerTitle
    explanation.explanationHighlight.text = uiArgs?.highlight
    explanation.explanationDescription.text = uiArgs?.description
}

fun Fragment.setupSigningToolbar(binding: ToolbarWithExplanationAreaBinding, viewData: SigningViewData, onClose: () -> Unit) {
    binding.bindToolbar(viewData.uiArgs, onClose)
}
