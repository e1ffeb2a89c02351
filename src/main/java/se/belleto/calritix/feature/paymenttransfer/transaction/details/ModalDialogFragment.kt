package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

/**
 * The modal of a [ModalDialogExtras] (argument "modalDialogExtras") or of an [AppApiDialogExtra] (argument
 * "appApiDialogExtra"): title, body and buttons. Its primary button closes the modal, then reports under the
 * request key (the extras' own, else the "requestKey" argument), with the [AppApiDialogExtra] under that key.
 */
class ModalDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val modal = BundleCompat.getParcelable(args, "modalDialogExtras", ModalDialogExtras::class.java)
        val app = BundleCompat.getParcelable(args, "appApiDialogExtra", AppApiDialogExtra::class.java)
        val requestKey = modal?.requestKey ?: args.getString("requestKey")
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(modal?.title ?: app?.title?.resolveText(context))
            .setMessage(modal?.body ?: app?.body?.text)
            .setPositiveButton(modal?.primaryLink ?: app?.primaryLink?.resolveText(context)) { _, _ ->
                findNavController().popBackStack()
                requestKey?.let { setFragmentResult(it, bundleOf(it to app)) }
            }
            .apply {
                (modal?.secondaryLink ?: app?.secondaryLink?.resolveText(context))?.let { setNegativeButton(it, null) }
            }
            .create()
    }
}

/** The global action to a modal shown as a bottom sheet. */
object ModalBottomSheetDirections {
    fun actionGlobalModalBottomSheet(modalDialogExtras: ModalDialogExtras): NavDirections =
        ModalDirections(se.sparbankerna.calritix.R.id.action_global_modalBottomSheet, modalDialogExtras)
}

/** The global action to a modal shown as an alert dialog. */
object ModalDialogFragmentDirections {
    fun actionGlobalModalAlertDialogFragment(modalDialogExtras: ModalDialogExtras): NavDirections =
        ModalDirections(se.sparbankerna.calritix.R.id.action_global_modalAlertDialogFragment, modalDialogExtras)
}

/** A global action ([actionId]) to [ModalDialogFragment] with [modalDialogExtras]. */
data class ModalDirections(override val actionId: Int, val modalDialogExtras: ModalDialogExtras) : NavDirections {
    override val arguments: Bundle
        get() = bundleOf("modalDialogExtras" to modalDialogExtras)
}
