/*
 * Turns one-shot effects from the introduction view model into UI work on the host fragment:
 * dialogs, opening a downloaded file, navigation, a bottom sheet, click tracking and opening a web
 * page. The fragment collects its view model's effects flow with this collector only while its
 * view lifecycle is at least STARTED. Each branch acts through the fragment it was built with, and
 * the collector keeps no state of its own.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import kotlinx.coroutines.flow.FlowCollector
import androidx.navigation.ActionOnlyNavDirections
import java.io.File
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet
import se.belleto.calritix.loan.mortgagemore.util.showEmployeeDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * A new instance is built each time the fragment restarts collection, so holding the fragment
 * reference lasts only as long as one collection.
 */
internal class MortgageMoreIntroductionEffectCollector(
    private val fragment: MortgageMoreIntroductionFragment
) : FlowCollector<MortgageMoreIntroductionEffect> {

    /**
     * The when has no else branch, so an effect that matches none of the cases does nothing.
     */
    override suspend fun emit(effect: MortgageMoreIntroductionEffect) {
        when {
            effect is MortgageMoreIntroductionEffect.ShowNotSignedInWithBankIdDialog -> {
                // The dialog goes on parentFragmentManager, the same manager that the fragment's
                // setFragmentResultListener registers on. Its result under
                // LABEL_RESULT_NOT_SIGNED_WITH_BANK_ID therefore reaches the fragment, which moves
                // to collateral only on the positive button.
                AlertDialogFragment.newInstance(
                    title = OakText(R.string.mortgage_more_introduction_not_signed_in_with_bank_id_dialog_title),
                    message = OakText(R.string.mortgage_more_introduction_not_signed_in_with_bank_id_dialog_description),
                    positiveButtonText = OakText(R.string.generic_continue),
                    negativeButtonText = OakText(R.string.generic_cancel),
                    requestKey = MortgageMoreIntroductionFragment.LABEL_RESULT_NOT_SIGNED_WITH_BANK_ID
                ).show(fragment.parentFragmentManager, "javaClass")
            }

            effect is MortgageMoreIntroductionEffect.OpenPdfFile -> {
                // Success opens the payload only when it is a File, and any other payload is
                // dropped. Failure shows the network error dialog with the fragment itself as
                // host. A null state does nothing.
                when (val fileState = effect.fileState) {
                    is FileState.Success -> (fileState.data as? File)?.let { file ->
                        file.openFile(fragment.context)
                    }
                    is FileState.Failure -> fragment.showNetworkErrorDialog(
                        fragment.childFragmentManager,
                        fragment
                    )
                    null -> Unit
                }
            }

            effect is MortgageMoreIntroductionEffect.ContinueToCollateral -> {
                fragment.navigate(ActionOnlyNavDirections(R.id.toCollateralFragment))
            }

            effect is MortgageMoreIntroductionEffect.ContinueToValueUsedForAmortisation -> {
                // The sheet is shown on the activity's fragment manager; when the fragment has no
                // activity, the effect is dropped.
                fragment.activity?.supportFragmentManager?.let { manager ->
                    MortgageMoreBottomSheet.showSheet(
                        manager,
                        OakText(R.string.mortgage_more_introduction_borrowing_value_for_amortisation_title),
                        OakText(R.string.mortgage_more_introduction_calculating_amortisation_sheet_description)
                    )
                }
            }

            // Each of the three detail branches logs a list-item click before navigating, so the
            // event is recorded while this screen is still current.
            effect is MortgageMoreIntroductionEffect.ContinueToIntroductionWhoCanApply -> {
                fragment.trackClick(fragment, R.string.mortgage_more_click_who_can_apply, ClickType.LIST_ITEM)
                fragment.navigate(ActionOnlyNavDirections(R.id.toIntroductionWhoCanApplyFragment))
            }

            effect is MortgageMoreIntroductionEffect.ContinueToIntroductionWhatHappens -> {
                fragment.trackClick(fragment, R.string.mortgage_more_click_what_happens, ClickType.LIST_ITEM)
                fragment.navigate(ActionOnlyNavDirections(R.id.toIntroductionWhatHappensFragment))
            }

            effect is MortgageMoreIntroductionEffect.ContinueToIntroductionAutomaticDecision -> {
                fragment.trackClick(fragment, R.string.mortgage_more_click_automatic_decision, ClickType.LIST_ITEM)
                fragment.navigate(ActionOnlyNavDirections(R.id.toIntroductionAutomaticDecisionFragment))
            }

            // This is the same dialog that a failed PDF download shows, so a retry from either one
            // reaches the fragment's onRetry.
            effect is MortgageMoreIntroductionEffect.ShowFailedCallDialog -> {
                fragment.showNetworkErrorDialog(
                    fragment.childFragmentManager,
                    fragment
                )
            }

            effect is MortgageMoreIntroductionEffect.ShowEmployeeDialog -> {
                fragment.showEmployeeDialog()
            }

            effect is MortgageMoreIntroductionEffect.ContinuePersonalProcessingInWeb -> {
                fragment.trackClick(fragment, R.string.mortgage_more_click_process_info, ClickType.LINK_BUTTON)
                // The click is tracked even when url is null, in which case no browser opens. If
                // the session cannot resolve the link, an empty string is passed on.
                effect.url?.let { link ->
                    WebBrowserUtil.openWebBrowser(
                        url = sessionStore.currentSession().resolveUrl(link).orEmpty(),
                        activity = fragment.activity
                    )
                }
            }
        }
    }
}
