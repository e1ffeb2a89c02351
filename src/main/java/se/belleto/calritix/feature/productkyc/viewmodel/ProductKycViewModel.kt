/*
 * Drives a single know-your-customer page. loadProductKyc fetches an area's questions and builds
 * one row per question. The rows report each tap through onKycAnswer, which records it in answers.
 * The continue button calls submit, which checks the mandatory questions, sends the answers and
 * sets closeEvent on success. The shared state (areaName, response, questionItems, answers, error)
 * is turned into rows by render, which each path calls after changing it.
 */
package se.belleto.calritix.feature.productkyc.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.xwray.groupie.Group
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.kyclib.Kyc
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import se.belleto.calritix.lib.kyclib.section.KycMultiOptionsSection
import se.belleto.calritix.lib.kyclib.view.KycRadioGroupItem
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The know-your-customer questions of a product area before the product is opened: fetched from the
 * bank, answered one option (RADIO) or several (MULTI) a question, and saved when every mandatory
 * question is answered, after which the flow closes.
 */
class ProductKycViewModel : ViewModel(), Kyc.KycAnswerListener {

    private val service = createService(ProductKycService::class.java)

    /** The rows of the page. */
    val items = MutableLiveData<List<Group>>()

    /** The product area whose help sheet to show. */
    val helperEvent = MutableLiveData<String?>()

    /** True once the answers are saved and the flow is done. */
    val closeEvent = MutableLiveData<Boolean?>()

    /** Where the flow goes on within its graph; this flow ends on its one page. */
    val navigationEvent = MutableLiveData<NavDirections?>()

    /**
     * Set before the fetch starts; submit does nothing while it is null.
     */
    private var areaName: String? = null
    private var response: ProductKycResponse? = null
    private var questionItems: List<Group> = emptyList()
    /**
     * Question id to the picked option keys; a set, so repeated selects of one option never
     * duplicate its key.
     */
    private val answers = linkedMapOf<String, MutableSet<String>>()
    /**
     * Banner text shown by render; only a successful fetch clears it, so a submit error stays
     * until questions are loaded anew.
     */
    private var error: OakText? = null

    fun loadProductKyc(areaName: String) {
        // A repeat call for the same area with questions loaded only redraws, keeping the answers;
        // a new area, or an earlier failed fetch, fetches again.
        if (this.areaName == areaName && response != null) return render()
        this.areaName = areaName
        viewModelScope.launch {
            when (val result = service.getQuestions(areaName)) {
                is RepoResult.Success -> {
                    response = result.data
                    // Answers of an earlier load are dropped along with the rows they belonged to.
                    answers.clear()
                    // MULTI questions become multi-option sections and every other type a radio
                    // group; both report picks back to this view model.
                    questionItems = result.data.questions.orEmpty().map { question ->
                        if (question.type == "MULTI") KycMultiOptionsSection(question, this@ProductKycViewModel, null)
                        else KycRadioGroupItem(question, this@ProductKycViewModel)
                    }
                    error = null
                }
                is RepoResult.Error -> error = errorText(result)
            }
            // Runs after success and error alike; an error with no earlier response shows only the
            // banner.
            render()
        }
    }

    override fun onKycAnswer(question: KycQuestion, answer: Answer, selected: Boolean) {
        // An event without a question id or option key cannot be stored and is ignored.
        val id = question.id ?: return
        val key = answer.key ?: return
        val picked = answers.getOrPut(id) { linkedSetOf() }
        // For any type but MULTI a new pick replaces the earlier one, so picking B after A leaves
        // {B}. A deselect removes the key and may leave an empty set, which submit counts as
        // unanswered.
        if (question.type != "MULTI") picked.clear()
        if (selected) picked.add(key) else picked.remove(key)
    }

    /** Saves the answers; a mandatory question left unanswered keeps the page open with a notice. */
    private fun submit() {
        val area = areaName ?: return
        // A question is unanswered when its id has no entry or an empty set; isMandatory null
        // counts as optional.
        val unanswered = response?.questions.orEmpty().filter { it.isMandatory == true && answers[it.id].isNullOrEmpty() }
        if (unanswered.isNotEmpty()) {
            error = OakText(R.string.product_kyc_unanswered_error)
            return render()
        }
        viewModelScope.launch {
            // Sets become lists for the request body, and every question that got an event is
            // keyed, even if its set is now empty.
            when (val result = service.saveAnswers(area, ProductKycAnswers(answers.mapValues { it.value.toList() }))) {
                is RepoResult.Success -> closeEvent.value = true
                is RepoResult.Error -> {
                    error = errorText(result)
                    render()
                }
            }
        }
    }

    /**
     * Uses the server's first general error message when there is one, else the generic
     * unknown-error text.
     */
    private fun errorText(result: RepoResult.Error<*>): OakText =
        (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message?.let { OakText(it) }
            ?: OakText(R.string.generic_unknown_error)

    /**
     * Rebuilds all rows from state: the heading, description and error banner when present, then,
     * only once questions are loaded, the help link, the question rows and the continue button.
     */
    private fun render() {
        // A local copy, so the nullable property can be smart-cast inside buildList.
        val response = response
        items.value = buildList {
            response?.heading?.let { add(OakPageTitleItem(OakText(it))) }
            response?.description?.let { add(OakCopyTextItem(OakText(it))) }
            error?.let { add(OakBannerItem(OakBanner.OakBannerType.ERROR, messageTextConfig = OakTextConfig(it))) }
            if (response != null) {
                // The link posts the current area name to helperEvent for the screen to act on.
                add(OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.product_kyc_helper_link), onClick = { helperEvent.value = areaName }))
                addAll(questionItems)
                add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_continue), ::submit))
            }
        }
    }
}
