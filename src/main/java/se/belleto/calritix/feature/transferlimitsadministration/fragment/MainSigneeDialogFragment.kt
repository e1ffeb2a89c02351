/*
 * Shows a full-screen dialog about an ongoing double signing, for the main signee. onCreate picks
 * the full-screen style. onViewCreated binds the layout, copies a parcelled MainSigneeDialogArgs
 * into the header views and the two public fields, and wires the controls: close dismisses, cancel
 * opens the time-delay cancel dialog, and help navigates to MainSigneeBottomSheet. The answer from
 * the cancel dialog returns through the listener registered at the end of onViewCreated.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentMainSigneeDialogBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applySystemBarInsets
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsDateUtil
import se.belleto.calritix.feature.transferlimitsadministration.common.handleTransferLimits
import se.belleto.calritix.feature.transferlimitsadministration.common.setCancelTimeDelayListener
import se.belleto.calritix.feature.transferlimitsadministration.common.showCancelTimeDelayDialog
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

internal class MainSigneeDialogFragment :
    DialogFragment(R.layout.fragment_main_signee_dialog) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only affects a dialog created after it, so it has to run here, before
        // onCreateDialog builds the window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onPause() {
        // Each lifecycle override reports to the AppDynamics runtime with its own fixed code, then
        // delegates to super.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val binding = FragmentMainSigneeDialogBinding.bind(view)
        binding.run {
            toolbar.setToolbarTitle(
                OakText(R.string.transfer_limits_main_signee_ongoing_double_signing_toolbar_title),
            ) {
                dismiss()
            }
            toolbar.applyToolbarEdgeToEdge()
            contentArea.applySystemBarInsets()

            // With decorFitsSystemWindows set to false, the window stops padding its content for
            // the status and navigation bars. If the dialog has no window yet, this step is
            // skipped.
            dialog?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }

            arguments?.let {
                val args: MainSigneeDialogArgs? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelable("MainSigneeDialogArgsKey", MainSigneeDialogArgs::class.java)
                    } else {
                        it.getParcelable("MainSigneeDialogArgsKey")
                    }
                args?.let {
                    isDoubleSigning = it.isDoubleSigning
                    mainCopy.text = it.headerText
                    detailHeader.text =
                        getString(
                            R.string.transfer_limits_main_signee_ongoing_double_signing_copy,
                            TransferLimitsDateUtil.formatDate(it.date),
                        )
                    sourceId = it.sourceId
                }
            }

            closeButton.setButtonClickAction {
                dismiss()
            }

            cancelButton.setButtonClickAction {
                // The double signing's own cancel dialog (toCancelDoubleSigningDialog) is not in the build:
                // the time delay's asks, and its positive answer cancels (below).
                showCancelTimeDelayDialog()
            }

            helpLink.setOakLinkClickListener {
                findNavController().navigate(
                    MainSigneeDialogDirections.toMainSigneeBottomSheet(),
                )
            }
        }

        setCancelTimeDelayListener { handleTransferLimits() }
    }

    /**
     * These fields are only filled from the arguments in onViewCreated. Until then, or when no
     * args are found, they stay false and null.
     */
    var isDoubleSigning = false
    var sourceId: String? = null

    companion object
}
