/*
 * Routes results coming back to the start page fragment into that fragment's actions. As a
 * FragmentResultListener, the constructor value kind picks the branch. When kind is 1, it reads a
 * CorpKycResultData and chooses between an unauthorized message, positive-click handling, a
 * confirm dialog or plain handling. Any other kind reads a DisplayableReminder and passes it to
 * the first SwidgetToPay in the fragment's swidgets. As an ActivityResultCallback, it reads
 * NbaActionData from an OK result and starts it through the NbaSwidgetViewModel. Each parcelable
 * is read with the class-typed getParcelable on API 33 and up and with the older generic call
 * below that.
 */
package se.belleto.calritix.oldstartpage

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.oldstartpage.digitalkyc.model.CaseType
import se.belleto.calritix.oldstartpage.digitalkyc.model.ClickType
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycMessage
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResultData
import se.belleto.calritix.oldstartpage.digitalkyc.model.ReminderLevel
import se.belleto.calritix.oldstartpage.nextbestaction.NbaSwidgetViewModel
import se.belleto.calritix.oldstartpage.topay.SwidgetToPay
import se.belleto.calritix.recommendations.model.NbaActionData
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * Handles onFragmentResult() and onActivityResult() callbacks for [StartPageSwidgetsFragment]
 */
class StartPageResultHandler(val fragment: StartPageSwidgetsFragment, val kind: Int) :
    FragmentResultListener, ActivityResultCallback<ActivityResult> {

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // kind is fixed for each instance and requestKey is never checked, so the KYC result and
        // the to-pay result each need their own handler instance.
        when (kind) {
            // Digital KYC result
            1 -> {
                val resultData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable("keyFragmentResultBundle", CorpKycResultData::class.java)
                } else {
                    bundle.getParcelable<CorpKycResultData>("keyFragmentResultBundle")
                }
                // A null result, because the key is absent or holds another type, ends handling
                // without any effect.
                resultData?.apply {
                    // Branches are checked in order, so an unauthorized result never reaches the
                    // click or urgency checks, and a positive click is handled even at urgency
                    // level 1.
                    when {
                        !isAuthorized -> {
                            val body = ResourcesUtil.getString(R.string.digital_kyc_banner_unauthorized_copy_text)

                            fragment.showCorpKycMessage(
                                CorpKycMessage(
                                    body,
                                    R.string.digital_kyc_banner_unauthorized_header,
                                    R.string.digital_kyc_alert_to_questions,
                                    false
                                )
                            )
                        }

                        clickType == ClickType.POSITIVE -> {
                            // This is the only path that calls both handleKycResult and
                            // onKycPositiveResult, in that order; the unauthorized and
                            // urgency-level-1 paths call neither directly.
                            fragment.handleKycResult(this)

                            fragment.onKycPositiveResult()
                        }

                        urgencyLevel == ReminderLevel.URGENCY_LEVEL_1 -> {
                            // At urgency level 1 the result is not handled yet. A non-cancelable
                            // confirm dialog is shown instead, and PARTY_OUTREACH cases get their
                            // own heading, body and first button text. The result itself is passed
                            // along in a bundle under argumentKycResultData.
                            val alertDialogDigitalKycConfirm = AlertDialogFragment.newInstance(
                                if (caseType == CaseType.PARTY_OUTREACH) {
                                    OakText(R.string.digital_kyc_extra_pop_up_heading)
                                } else {
                                    OakText(R.string.digital_kyc_confirm_dialog_header_text)
                                },
                                if (caseType == CaseType.PARTY_OUTREACH) {
                                    OakText(R.string.digital_kyc_extra_pop_up_body)
                                } else {
                                    OakText(R.string.digital_kyc_confirm_dialog_copy_text)
                                },
                                if (caseType == CaseType.PARTY_OUTREACH) {
                                    OakText(R.string.digital_kyc_alert_to_questions)
                                } else {
                                    OakText(R.string.digital_kyc_alert_review)
                                },
                                OakText(R.string.generic_continue),
                                "dialogKycConfirm",
                                bundleOf("argumentKycResultData" to this)
                            )

                            // With isCancelable false, back presses and outside taps cannot
                            // dismiss the dialog, so only its buttons close it.
                            alertDialogDigitalKycConfirm.isCancelable = false
                            alertDialogDigitalKycConfirm.show(fragment.parentFragmentManager, "javaClass")
                        }

                        else -> {
                            // An authorized, non-positive result at any other urgency level is
                            // handled directly, with no dialog.
                            fragment.handleKycResult(this)
                        }
                    }
                }
            }

            // Selected item from the to-pay list
            else -> {
                (fragment.swidgets.firstOrNull { it is SwidgetToPay } as? SwidgetToPay)?.let {
                    // Only the first SwidgetToPay in the list receives the selection; if none is
                    // present, the bundle is not read at all.
                    val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bundle.getParcelable("resultKeySelectedToPayItem", DisplayableReminder::class.java)
                    } else {
                        bundle.getParcelable<DisplayableReminder>("resultKeySelectedToPayItem")
                    }
                    // A null reminder is ignored.
                    result?.let { item -> it.onToPayItemSelected(item) }
                }
            }
        }
    }

    /**
     * Any result code other than RESULT_OK is ignored, and so is a missing intent or missing
     * extras.
     */
    override fun onActivityResult(result: ActivityResult) {
        // NBA disclaimer result
        if (result.resultCode == Activity.RESULT_OK) {
            val nbaActionData = result.data?.extras?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("extraNbaDisclaimerActionData", NbaActionData::class.java)
                } else {
                    it.getParcelable<NbaActionData>("extraNbaDisclaimerActionData")
                }
            }
            // NbaActionData without an action is dropped, so nbaActionStarted becomes true only on
            // the path that calls performAction.
            if (nbaActionData != null && nbaActionData.hasAction()) {
                fragment.nbaActionStarted = true
                fragment.swidgetAction.getViewModel(NbaSwidgetViewModel::class.java).performAction(nbaActionData)
            }
        }
    }
}
