/*
 * Shows a full-screen dialog about an ongoing time delay: it reads header text, a date, a
 * reference and a cancelable flag from a Parcelable argument, shows the formatted date, and lets
 * the user close or ask to cancel. The cancel button opens a confirmation dialog, and
 * handleCancelTimeDelayAction, passed to setCancelTimeDelayListener, posts the reference as a
 * fragment result when the delay is cancelable. isCancelable and timeDelayReference are filled
 * from the arguments in onViewCreated and read later by that handler, so both keep their defaults
 * if the arguments are missing.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsDateUtil
import se.belleto.calritix.feature.transferlimitsadministration.common.setCancelTimeDelayListener
import se.belleto.calritix.feature.transferlimitsadministration.common.showCancelTimeDelayDialog
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentTransferLimitsOngoingTimeDelayDialogBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

public class TransferLimitsOngoingTimeDelayDialogFragment : DialogFragment(
    R.layout.fragment_transfer_limits_ongoing_time_delay_dialog,
) {

    /**
     * Stays false unless the arguments say otherwise, so without arguments the cancel action posts
     * nothing and only closes the dialog.
     */
    private var isCancelable: Boolean = false
    /**
     * Null until the arguments are read; it is passed on unchanged in the cancel result.
     */
    private var timeDelayReference: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentTransferLimitsOngoingTimeDelayDialogBinding.bind(view)

        binding.toolbar.setToolbarTitleAndNavigation(
            OakText(R.string.transfer_limits_generic_time_delay),
        ) { dismiss() }

        binding.toolbar.applyToolbarEdgeToEdge()
        binding.contentArea.applyWindowInsets()

        dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }

        // The getParcelable overload that takes a class exists only from API 33 (TIRAMISU); older
        // versions need the deprecated untyped call. Missing arguments or a missing key give null
        // and skip the next block, leaving the texts unset.
        arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    TRANSFER_LIMITS_ONGOING_TIME_DELAY_DIALOG_ARGS_KEY,
                    TransferLimitsOngoingTimeDelayDialogArgs::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<TransferLimitsOngoingTimeDelayDialogArgs>(TRANSFER_LIMITS_ONGOING_TIME_DELAY_DIALOG_ARGS_KEY)
            }
        }?.let { args ->
            this.isCancelable = args.isCancelable
            // The date is formatted by TransferLimitsDateUtil.format and shown as the value of the
            // overview summary row.
            val timeDelayText = TransferLimitsDateUtil.format(args.date)

            binding.mainCopy.setText(args.headerText)
            timeDelayReference = args.timeDelayReference
            binding.overviewSummary.setValueText(timeDelayText)
        }

        binding.closeButton.setButtonClickAction { dismiss() }
        binding.cancelButton.setButtonClickAction { showCancelTimeDelayDialog() }
        // handleCancelTimeDelayAction reads the fields set from the arguments above, so it depends
        // on that block having run first.
        setCancelTimeDelayListener(::handleCancelTimeDelayAction)
    }

    /**
     * Emits the reference only when the delay is cancelable, but closes the dialog in both
     * cases, so a non-cancelable delay just closes the dialog.
     */
    private fun handleCancelTimeDelayAction() {
        if (isCancelable) {
            // The result carries true under a literal key plus the reference, which is null when
            // no arguments were read.
            setFragmentResult(
                requestKey = TRANSFER_LIMITS_TIME_DELAY_REQUEST_RESULT_KEY,
                result = bundleOf(
                    "CANCEL_TIME_DELAY_BUNDLE_KEY" to true,
                    TRANSFER_LIMITS_ONGOING_TIME_DELAY_REQUEST_RESULT_KEY to timeDelayReference
                )
            )
        }
        dismiss()
    }

    companion object {

        /**
         * A caller has to store the TransferLimitsOngoingTimeDelayDialogArgs Parcelable under this
         * key, and since the constant is private it must repeat the exact string.
         */
        private const val TRANSFER_LIMITS_ONGOING_TIME_DELAY_DIALOG_ARGS_KEY = "TransferLimitsOngoingTimeDelayDialogArgsKey"
        // The keys the overview's cancel listener reads (OverviewResultHandler).
        private const val TRANSFER_LIMITS_TIME_DELAY_REQUEST_RESULT_KEY = "CANCEL_TIME_DELAY_REQUEST_KEY"
        private const val TRANSFER_LIMITS_ONGOING_TIME_DELAY_REQUEST_RESULT_KEY = "CANCEL_TIME_DELAY_SIGNING_CASE_ID_BUNDLE_KEY"
    }
}
