/*
 * Builds an AlertDialog from OakText values kept as parcelables in the fragment arguments, so the
 * same dialog can be rebuilt after the fragment is recreated. A null title, message or button text
 * leaves that part out. Each button press, and each cancel, sends a fragment result to
 * parentFragmentManager under the stored request key. That bundle carries the click type's name
 * and the caller's request data. Callers create the dialog with newInstance or one of its aliases,
 * show it, and register setFragmentResultListener for that key on the same manager.
 * getDialogResult or getClickType then decode the bundle.
 */
package se.belleto.calritix.core.ui.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import se.belleto.calritix.ui.utils.OakText

/**
 * An alert dialog with a title, a message and up to two buttons. The button pressed (or the
 * dialog cancelled) is delivered as a fragment result under the request key to the fragment
 * manager the dialog was shown in, with the request data given at creation; read it with
 * [getDialogResult].
 */
class AlertDialogFragment : DialogFragment() {

    /**
     * Results carry the constant's name and are turned back with valueOf. A renamed constant
     * therefore no longer matches a result bundle that holds the old name.
     */
    enum class ClickType { POSITIVE, NEGATIVE, CANCEL }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        // Texts are resolved against the context when the dialog is built.
        args.oakText(ARG_TITLE)?.resolve(context)?.let { builder.setTitle(it) }
        args.oakText(ARG_MESSAGE)?.resolve(context)?.let { builder.setMessage(it) }
        // Without positive or negative text, that button is absent. With neither, only back or a
        // tap outside can close the dialog, and it reports CANCEL.
        args.oakText(ARG_POSITIVE)?.let {
            builder.setPositiveButton(it.resolve(context)) { _, _ -> deliverResult(ClickType.POSITIVE) }
        }
        args.oakText(ARG_NEGATIVE)?.let {
            builder.setNegativeButton(it.resolve(context)) { _, _ -> deliverResult(ClickType.NEGATIVE) }
        }
        // The dialog is only created here; DialogFragment shows it and keeps it tied to the
        // fragment's lifecycle.
        return builder.create()
    }

    /**
     * Cancel covers back and a tap outside. A button press dismisses the dialog without cancelling
     * it, so it reports only its own click type.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        deliverResult(ClickType.CANCEL)
    }

    /** Shows the dialog in [fragmentManager] under the class's tag. */
    fun show(fragmentManager: FragmentManager) = show(fragmentManager, TAG)

    /**
     * Both aliases call show(fragmentManager) and use the same TAG.
     */
    fun showIn(fragmentManager: FragmentManager) = show(fragmentManager)

    fun showDialog(fragmentManager: FragmentManager) = show(fragmentManager)

    /**
     * parentFragmentManager is the manager the dialog was shown in, so the listener must be
     * registered there. A missing key falls back to DEFAULT_REQUEST_KEY, and missing request data
     * is stored as a null bundle.
     */
    private fun deliverResult(clickType: ClickType) {
        val args = requireArguments()
        parentFragmentManager.setFragmentResult(
            args.getString(ARG_REQUEST_KEY) ?: DEFAULT_REQUEST_KEY,
            Bundle().apply {
                putString(RESULT_CLICK_TYPE, clickType.name)
                putBundle(RESULT_REQUEST_DATA, args.getBundle(ARG_REQUEST_DATA))
            }
        )
    }

    companion object {
        const val TAG = "AlertDialogFragment"
        /**
         * A FragmentManager keeps one result listener per key. Dialogs left on this default key in
         * the same manager therefore share that single listener.
         */
        const val DEFAULT_REQUEST_KEY = "alertDialogFragmentRequestKey"
        /**
         * Internal so the result readers in AlertDialogResult can use these keys.
         */
        internal const val RESULT_CLICK_TYPE = "alertDialogResultClickType"

        /** Which button closed the dialog, read from its fragment [result]. */
        fun getClickType(result: Bundle): ClickType? = result.getString(RESULT_CLICK_TYPE)?.let(ClickType::valueOf)
        internal const val RESULT_REQUEST_DATA = "alertDialogResultRequestData"
        private const val ARG_TITLE = "argTitle"
        private const val ARG_MESSAGE = "argMessage"
        private const val ARG_POSITIVE = "argPositiveButtonText"
        private const val ARG_NEGATIVE = "argNegativeButtonText"
        private const val ARG_REQUEST_KEY = "argRequestKey"
        private const val ARG_REQUEST_DATA = "argRequestData"

        /**
         * A dialog without [negativeButtonText] has one button. [requestData] comes back with the
         * result.
         */
        fun newInstance(
            title: OakText?,
            message: OakText?,
            positiveButtonText: OakText?,
            negativeButtonText: OakText? = null,
            requestKey: String = DEFAULT_REQUEST_KEY,
            requestData: Bundle? = null
        ): AlertDialogFragment = AlertDialogFragment().apply {
            // Values go into arguments rather than fields so they survive fragment recreation.
            // Null texts are stored as null and later skipped.
            arguments = Bundle().apply {
                putParcelable(ARG_TITLE, title)
                putParcelable(ARG_MESSAGE, message)
                putParcelable(ARG_POSITIVE, positiveButtonText)
                putParcelable(ARG_NEGATIVE, negativeButtonText)
                putString(ARG_REQUEST_KEY, requestKey)
                putBundle(ARG_REQUEST_DATA, requestData)
            }
        }

        /**
         * create, createErrorDialog and createWarningDialog pass everything straight to
         * newInstance. The resulting dialogs look and behave the same.
         */
        fun create(
            title: OakText?,
            message: OakText?,
            positiveButtonText: OakText?,
            negativeButtonText: OakText? = null,
            requestKey: String = DEFAULT_REQUEST_KEY,
            requestData: Bundle? = null
        ) = newInstance(title, message, positiveButtonText, negativeButtonText, requestKey, requestData)

        fun createErrorDialog(
            title: OakText?,
            message: OakText?,
            positiveButtonText: OakText?,
            negativeButtonText: OakText? = null,
            requestKey: String = DEFAULT_REQUEST_KEY,
            requestData: Bundle? = null
        ) = newInstance(title, message, positiveButtonText, negativeButtonText, requestKey, requestData)

        fun createWarningDialog(
            title: OakText?,
            message: OakText?,
            positiveButtonText: OakText?,
            negativeButtonText: OakText? = null,
            requestKey: String = DEFAULT_REQUEST_KEY,
            requestData: Bundle? = null
        ) = newInstance(title, message, positiveButtonText, negativeButtonText, requestKey, requestData)

        /**
         * From API 33 the typed getParcelable is used. Older versions use the untyped, deprecated
         * form. Both return null for a missing key.
         */
        private fun Bundle.oakText(key: String): OakText? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable(key, OakText::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable(key)
            }
    }
}
