/*
 * Handles activity results delivered to ReviewFragment, with the constructor type telling a
 * signing confirmation result (0) apart from any other value, which is treated as a feedback
 * result. A reported signing failure shows an error banner in the fragment's header. A successful
 * signing notifies the view model, marks the activity result OK, clears cached savings and start
 * page data, and shows a confirmation dialog. That dialog is stored on the fragment so a later
 * feedback result can show thanks in it or clear its feedback.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.ui.view.IntentParcelableReader
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.scrollToTop
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class ReviewResultCallback(
    val fragment: ReviewFragment,
    val type: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            // Confirm result callback
            0 -> {
                val logic = fragment.openAccountLogic
                val resultData = result.data
                // The response is null when no data intent came back. From Android 13 (TIRAMISU)
                // on, it is read through IntentParcelableReader; below that, through the
                // deprecated getParcelableExtra with the resultConfirmationResponse key.
                val confirmResource = if (resultData == null) {
                    null
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    IntentParcelableReader.getConfirmationResponse(resultData) as EDocumentSigningConfirmResponse?
                } else {
                    @Suppress("DEPRECATION")
                    resultData.getParcelableExtra<EDocumentSigningConfirmResponse>("resultConfirmationResponse")
                }
                // The failure flag is checked before the result code, so a reported failure shows
                // the error banner even when the code is RESULT_OK. A null response skips this
                // branch.
                if (confirmResource?.signingFailed == true) {
                    // document signing failed
                    fragment.adapter?.headerSection?.update(listOf(OakBannerItem(
                        bannerType = OakBanner.OakBannerType.ERROR,
                        titleTextConfig = OakTextConfig(OakText(R.string.oia_account_sigining_went_wrong_title)),
                        messageTextConfig = OakTextConfig(OakText(R.string.oia_account_sigining_went_wrong_msg))
                    )), true)
                    fragment.scrollToTop()
                    logic?.isConfirmed = true
                } else if (result.resultCode == Activity.RESULT_OK && logic != null) {
                    fragment.viewModel?.onAccountOpened()
                    fragment.activity?.setResult(Activity.RESULT_OK)
                    fragment.analytics?.trackDestination(R.id.continueButton)
                    // After the account is opened, this drops the session's cached overview,
                    // holdings and accounts and invalidates StartPageSession.
                    SavingsInvestmentsSession.cachedOverview = null
                    SavingsInvestmentsSession.cachedHoldings = null
                    SavingsInvestmentsSession.updateCachedAccounts(null)
                    StartPageSession.invalidate(2)
                    val confirmListener: () -> Unit = { fragment.activity?.finish() }
                    val feedbackHandler: (Int) -> Unit = {
                        fragment.onSendFeedbackFragment(it)
                    }

                    // Picks the title, subtitle and content resources by holding type. ISK and
                    // every other type share the generic title with their own subtitle and
                    // content. FUNDACCOUNT uses a fund title, puts its fund content text in the
                    // subtitle slot and passes R.string.generic_empty as content.
                    val (titleResBasedOnInvestmentType, subTitleResId, holdingInfoResId) = when (logic.holdingType) {
                        PortfolioHoldingType.ISK -> {
                            Triple(
                                R.string.oia_confirmation_dialog_title,
                                R.string.oia_confirmation_dialog_sub_title_isk,
                                R.string.oia_confirmation_dialog_content_isk
                            )
                        }

                        PortfolioHoldingType.FUNDACCOUNT -> {
                            Triple(
                                R.string.oia_confirmation_dialog_title_fund,
                                R.string.oia_confirmation_dialog_content_fund,
                                R.string.generic_empty
                            )
                        }

                        else -> {
                            Triple(
                                R.string.oia_confirmation_dialog_title,
                                R.string.oia_confirmation_dialog_sub_title_equity_trader,
                                R.string.oia_confirmation_dialog_content_equity_trader
                            )
                        }
                    }

                    // When resolveTitle() returns a value, it is formatted into the ISK
                    // content-title string; otherwise the content title is OakText(null).
                    val infoMessage = logic.resolveTitle()?.let {
                        OakText(
                            ResourcesUtil.getString(R.string.oia_confirmation_dialog_content_title_isk, it)
                        )
                    } ?: OakText(null)

                    // The feedback section is configured only when the cached widget status has
                    // displayStatus true. A missing status or false leaves feedbackConfiguration
                    // null.
                    val feedbackConfig: FeedbackConfig? =
                        if ((logic.requestCache.feedbackWidgetStatus.value as FeedbackWidgetDisplayStatusResponse?)?.displayStatus == true) {
                            FeedbackConfig(
                                0,
                                configTextOne = OakText(R.string.oia_customer_feedback_widget_header_text),
                                configTextTwo = OakText(R.string.generic_feedback_thanks),
                            )
                        } else null

                    val confirmationDialog = OakConfirmationDialog.newInstanceWithText(
                        title = OakText(titleResBasedOnInvestmentType),
                        subtitle = OakText(subTitleResId),
                        contentTitle = infoMessage,
                        content = OakText(holdingInfoResId),
                        buttonText = OakText(R.string.generic_done),
                        feedbackConfiguration = feedbackConfig,
                    ).also {
                        // With isCancelable false, back presses and outside taps do not dismiss
                        // the dialog. Confirming finishes the activity, and a chosen feedback item
                        // is passed to onSendFeedbackFragment.
                        it.isCancelable = false
                        it.show(
                            fragment.parentFragmentManager,
                            "OAK_CONFIRMATION_DIALOG"
                        )
                        it.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener(confirmListener)
                        it.feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { item, _ -> feedbackHandler(item) }
                    }

                    // Stored so the feedback branch below can reach this dialog.
                    fragment.confirmationDialog = confirmationDialog
                }
            }

            // Feedback result callback
            else -> {
                // A RESULT_OK feedback result shows the thanks text in the stored dialog, and any
                // other code clears its feedback. With no stored dialog, neither does anything.
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.confirmationDialog?.let {
                        ListItemUtils.showFeedback(R.string.generic_feedback_thanks, it)
                    }
                } else {
                    fragment.confirmationDialog?.clearFeedback()
                }
            }
        }

    }
}
