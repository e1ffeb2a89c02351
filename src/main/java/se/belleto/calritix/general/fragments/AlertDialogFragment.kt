/*
 * Builds a two-button alert entirely from its arguments bundle, so the fragment manager can
 * recreate it, and reports the answer to the fragment it is a child of. The positive button
 * reports a positive result with the stored request code, while the negative button or cancelling
 * reports a negative one, each with an empty Bundle. The parent is looked up when the answer
 * comes, so a recreated parent still hears it.
 */
package se.belleto.calritix.general.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * A question of an older screen, shown in its child fragments: the positive button hands
 * [requestCode] to the screen's onDialogPositiveResult, the negative one or cancelling to its
 * onDialogNegativeResult.
 */
class AlertDialogFragment : DialogFragment() {

    /** The screen that asked. */
    interface ResultListener {
        fun onDialogPositiveResult(requestCode: Int, data: Bundle)

        fun onDialogNegativeResult(requestCode: Int, data: Bundle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val code = args.getInt(ARG_REQUEST_CODE)
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ -> listener()?.onDialogPositiveResult(code, Bundle()) }
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> listener()?.onDialogNegativeResult(code, Bundle()) }
            .create()
    }

    /**
     * Back or a touch outside cancels, and counts as a negative answer; a button tap dismisses
     * without cancelling, so a negative tap is not reported twice.
     */
    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        listener()?.onDialogNegativeResult(requireArguments().getInt(ARG_REQUEST_CODE), Bundle())
    }

    /**
     * Null when the dialog is not a child fragment or its parent does not implement
     * ResultListener; the answer is then dropped.
     */
    private fun listener(): ResultListener? = parentFragment as? ResultListener

    companion object {
        private const val ARG_REQUEST_CODE = "requestCode"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"

        /** The question; shown with the screen's showAlert, which makes [target] its parent. */
        @JvmStatic
        fun create(requestCode: Int, target: Fragment, title: String?, message: String?, positive: String?, negative: String?) =
            AlertDialogFragment().apply {
                // Kept in arguments rather than fields so they survive the dialog's recreation.
                arguments = Bundle().apply {
                    putInt(ARG_REQUEST_CODE, requestCode)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_POSITIVE, positive)
                    putString(ARG_NEGATIVE, negative)
                }
            }
    }
}
