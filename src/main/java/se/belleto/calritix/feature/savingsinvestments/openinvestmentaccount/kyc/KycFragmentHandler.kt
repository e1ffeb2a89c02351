package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.view.View

import androidx.navigation.ActionOnlyNavDirections

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycSavingBaseInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.getResultData
import se.belleto.calritix.ui.picker.OakPicker

/**
 * Observer for the submit request. Any success result navigates to review; errors are shown next
 * to the matching question.
 */
class KycFragmentHandler(private val fragment: KycFragment) : (RepoResult<*>?) -> Unit {
    override fun invoke(it: RepoResult<*>?) {
        // Navigation happens only when the result carries a KycSavingBaseInfoResponse; the error
        // pass below still runs after it. The answers kept, the account is applied for on the
        // details page (name, debit account), which goes on to the review page.
        it?.getResultData<KycSavingBaseInfoResponse>()?.let {
            fragment.navigateTo(ActionOnlyNavDirections(R.id.toEnterDetailsFragment))
        }
        val errors =
            fragment.requestCache?.submitRequest?.getErrors()
        fragment.questionnaire?.apply {
            val currentErrorView = this.errorView
            errors?.forEach { error ->
                // maps the server's field names to the question views
                val key = when (error.fieldName) {
                    "savingPurposeAnswers" -> R.string.oia_kyc_savingPurposeAnswerOptions
                    "iKycIntervalQuestionAnswerOptionsIds" -> R.string.oia_kyc_savingAmountIntervalAnswerOptions
                    "savingOriginOfMoneyAnswers" -> R.string.oia_kyc_savingOriginOfMoneyAnswerOptions
                    "savingFrequencyAnswers" -> R.string.oia_kyc_savingFrequencyAnswerOptions
                    else -> null
                }
                // Unknown field names, or questions not yet built, yield null and fall through to
                // the general error view.
                val field = key?.let { answerViews[it] }
                // Pickers and multiple-option questions each show their own error state and
                // message.
                if (field is OakPicker) {
                    (field as? OakPicker)?.apply {
                        setErrorState(true)
                        setErrorText(error.message)
                    }
                } else if (field is KycQuestionMultipleOptionsAnswer) {
                    (field as KycQuestionMultipleOptionsAnswer)?.apply {
                        this.errorState = true
                        this.errorText = error.message
                    }
                } else {
                    // Field-less errors share a single text view, so when there are several, only
                    // the last message remains visible.
                    currentErrorView?.text = error.message
                    currentErrorView?.visibility = View.VISIBLE
                }
            }
        }
    }
}
