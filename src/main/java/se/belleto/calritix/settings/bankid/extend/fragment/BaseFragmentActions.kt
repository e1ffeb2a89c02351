/*
 * Runs parameterless actions for several extend-flow fragments, chosen by integer code, and casts
 * the shared base-fragment reference to the subclass each code needs. Code 0 opens the ID-control
 * info page in a browser. Code 1 shows a confirmation dialog about removing the Mobile BankID. Any
 * other code navigates from the main fragment to the existing-ID screen.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * The fragment must match the code: activate for 0, details for 1 and main otherwise. Any other
 * pairing throws ClassCastException at the cast.
 */
class BaseFragmentActions(
    val code: Int,
    val instance: ExtendMobileBankIdBaseFragment,
) : Function0<Unit> {
    override fun invoke() {
        when (code) {
            0 -> {
                // More info on ID control
                with(instance as ExtendMobileBankIdActivateFragment) {
                    getString(R.string.more_info_on_id_control_url)?.let {
                        WebBrowserUtil.openWebBrowser(
                            it,
                            this.activity,
                            this.fragmentTagAlertDialog,
                            null,
                            false
                        )
                    }
                }
            }
            1 -> {
                // Remove Mobile BankID
                with(instance as ExtendMobileBankIdDetailsFragment) {
                    // The message and the positive button both depend on isRemovable(). Only true
                    // gives the removal wording. False, or a null detailsMobileBankId, gives the
                    // not-possible text and a log-out button.
                    AlertDialogFragment.newInstance(
                        alertTitle = OakText(R.string.bankid_extend_details_dialog_title),
                        alertMessage =
                        when (viewModel.detailsMobileBankId?.isRemovable()) {
                            true -> OakText(R.string.bankid_extend_details_dialog_description_possible)
                            else ->
                                OakText(R.string.bankid_extend_details_dialog_description_not_possible)
                        },
                        positiveText = when (viewModel.detailsMobileBankId?.isRemovable()) {
                            true -> OakText(R.string.generic_remove)
                            else -> OakText(R.string.bankid_extend_details_dialog_button_log_out)
                        },
                        negativeText = OakText(R.string.generic_cancel),
                        alertTag = "dialogDeactivateBankId",
                    ).show(
                        parentFragmentManager,
                        "javaClass"
                    )
                }
            }
            else -> {
                // Start
                (instance as ExtendMobileBankIdMainFragment).navigate(ActionOnlyNavDirections(R.id.toExtendExistingFragment))
            }
        }
    }
}
