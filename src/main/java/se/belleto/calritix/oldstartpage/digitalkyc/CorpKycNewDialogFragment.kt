/*
 * Builds an alert dialog that lists a CorpKycResponse from the fragment arguments in a recycler
 * view. The button labels depend on the authorization flag, the case type and the reminder level.
 * Each button reports a ClickType. When the "ACF_CorpKycRefactor" flag is on, the report goes
 * through NewCorpKycUiImpl. Otherwise it goes through sendResult, which posts a CorpKycResultData
 * to the parent fragment manager under FRAGMENT_RESULT_REQUEST_KEY. A missing argument bundle or
 * value reads as null, or as false for the authorization flag.
 */
package se.belleto.calritix.oldstartpage.digitalkyc

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.oldstartpage.digitalkyc.adapter.CorpKycAdapter
import se.belleto.calritix.oldstartpage.digitalkyc.model.CaseType
import se.belleto.calritix.oldstartpage.digitalkyc.model.ClickType
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResponse
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResultData
import se.belleto.calritix.oldstartpage.digitalkyc.model.ReminderLevel
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

internal class CorpKycNewDialogFragment : DialogFragment() {

    /**
     * The flag is read once, when the fragment instance is created. Changing it afterwards does
     * not switch the path used by an already created dialog.
     */
    private val corpKycRefactorEnabled = featureFlags.isEnabled("ACF_CorpKycRefactor")

    private val newViewModel: NewCorpKycViewModel by viewModels()

    private val viewModel: CorpKycViewModel by viewModels()

    /**
     * Lazy, so NewCorpKycUiImpl is only constructed when the flag is on and a button is actually
     * clicked.
     */
    private val uiLazy = lazy { NewCorpKycUiImpl(this) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // The view is inflated with a null parent because the AlertDialog supplies its container
        // through setView.
        val dialogView = layoutInflater.inflate(R.layout.fragment_recycler_view, null)
        val userAuthorized = arguments?.getBoolean(EXTRA_CORP_KYC_USER_AUTHORIZED) ?: false
        val corpKycResponse = getCorpKycResponse()

        val adapter = CorpKycAdapter(this, userAuthorized, corpKycResponse)

        with(FragmentRecyclerViewBinding.bind(dialogView).recyclerView) {
            addItemDecoration(OakListItemDecorator(context, adapter))
            setAdapter(adapter)
        }

        return AlertDialog.Builder(activity, R.style.OakAlertDialogTheme).apply {
            setView(dialogView)
            setPositiveButton(
                if (arguments?.getBoolean(EXTRA_CORP_KYC_USER_AUTHORIZED) != true) {
                    OakText(R.string.generic_ok)
                } else {
                    val corpKycResponseSafe = getCorpKycResponse()
                    if (corpKycResponseSafe?.caseType == CaseType.PARTY_REVIEW) {
                        OakText(R.string.digital_kyc_alert_to_the_review)
                    } else {
                        OakText(R.string.digital_kyc_alert_to_questions)
                    }
                }.resolve(activity)
            ) { _, _ ->
                if (corpKycRefactorEnabled) {
                    uiLazy.value.sendResult(ClickType.TOKEN_SUCCESS)
                } else {
                    sendResult(ClickType.TOKEN_SUCCESS)
                }
            }
            // A reminder label exists only when the user is authorized and the reminder level is
            // URGENCY_LEVEL_0 or URGENCY_LEVEL_1. Any other level, a null level or an unauthorized
            // user gives null.
            val reminderString = if (arguments?.getBoolean(EXTRA_CORP_KYC_USER_AUTHORIZED) == true) {
                val corpKycResponseSafe = getCorpKycResponse()
                val reminderLevel = corpKycResponseSafe?.reminderLevel
                val reminderText = if ((reminderLevel == ReminderLevel.URGENCY_LEVEL_0) || (reminderLevel == ReminderLevel.URGENCY_LEVEL_1)) {
                    OakText(R.string.digital_kyc_alert_reminder)
                } else {
                    null
                }
                reminderText
            } else {
                null
            }?.resolve(activity)
            // AlertDialog hides a button whose text is null. As a result, REMINDER can only be
            // sent when the reminder label above was produced.
            setNegativeButton(reminderString) { _, _ ->
                if (corpKycRefactorEnabled) {
                    uiLazy.value.sendResult(ClickType.REMINDER)
                } else {
                    sendResult(ClickType.REMINDER)
                }
            }
        }.create()
    }

    /**
     * Bundles the authorization flag, the response's reminder level, case type and case id, and
     * the clicked type. Each of the three response values is null when no CorpKycResponse argument
     * is present.
     */
    internal fun sendResult(
        type: ClickType,
    ) {
        val userAuthorized = arguments?.getBoolean(EXTRA_CORP_KYC_USER_AUTHORIZED) ?: false
        val corpKycResultData = CorpKycResultData(
            userAuthorized,
            getCorpKycResponse()?.reminderLevel,
            getCorpKycResponse()?.caseType,
            getCorpKycResponse()?.caseId,
            type
        )

        val result = bundleOf(
            FRAGMENT_RESULT_BUNDLE_KEY to corpKycResultData,
        )
        parentFragmentManager.setFragmentResult(FRAGMENT_RESULT_REQUEST_KEY, result)
    }

    private fun getCorpKycResponse(): CorpKycResponse? {
        val subscriptionEventsArguments = arguments ?: return null
        // API 33 and later use the type-checked getParcelable overload. Older versions fall back
        // to the untyped call, which was deprecated in API 33.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            subscriptionEventsArguments.getParcelable(EXTRA_CORP_KYC, CorpKycResponse::class.java)
        } else {
            subscriptionEventsArguments.getParcelable(EXTRA_CORP_KYC)
        }
    }

    /**
     * These keys are shared with the code that builds this fragment's arguments and the code that
     * listens for its result.
     */
    companion object {
        const val EXTRA_CORP_KYC = "extraCorpKyc"
        const val EXTRA_CORP_KYC_USER_AUTHORIZED = "extraCorpKycUserAuthorized"
        const val FRAGMENT_RESULT_BUNDLE_KEY = "keyFragmentResultBundle"
        const val FRAGMENT_RESULT_REQUEST_KEY = "keyFragmentResultRequest"
    }
}
