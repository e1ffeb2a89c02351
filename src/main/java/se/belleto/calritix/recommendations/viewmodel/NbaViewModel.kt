package se.belleto.calritix.recommendations.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.recommendations.disclaimer.DisclaimerDialogConfig
import se.belleto.calritix.recommendations.model.DisclaimerType
import se.belleto.calritix.recommendations.model.NbaActionData
import se.belleto.calritix.recommendations.model.NbaDisclaimerData
import se.belleto.calritix.recommendations.model.Recommendation
import se.belleto.calritix.recommendations.service.NbaFeedback
import se.belleto.calritix.recommendations.service.NbaService
import se.belleto.calritix.recommendations.ui.NbaViewAction

/** The recommendations a page shows, and the action to open once (after a recommendation was accepted). */
data class NbaNavigation(
    val recommendations: List<Recommendation> = emptyList(),
    val pendingAction: NbaActionData? = null,
)

/**
 * The next-best-action recommendations of one page: fetched from the bank for the page, shown in the
 * page's sections through [navigationLiveData], and the customer's answers sent back: an accepted one
 * opens what it names, a declined one is gone, a seen one is told once.
 */
class NbaViewModel : ViewModel() {

    private val service = createService(NbaService::class.java)

    /** The name the page is known by where its recommendations are seen. */
    var tag: String? = null

    private var page: String? = null

    private val viewed = mutableSetOf<String>()

    private val _navigation = MutableLiveData<NbaNavigation>()
    val navigationLiveData: LiveData<NbaNavigation> = _navigation

    private val _disclaimer = MutableLiveData<DisclaimerDialogConfig?>()

    /** A disclaimer to show in a dialog or bottom sheet; null once shown. */
    val disclaimerLiveData: LiveData<DisclaimerDialogConfig?> = _disclaimer

    /** Fetches the recommendations of [page]; when the bank has none to give, the page shows none. */
    /** The page [event] is shown: its recommendations are fetched. */
    fun sendEvent(event: String) = fetchRecommendations(event)

    /** The advice page [advice] is shown: its recommendations are fetched. */
    fun setAdvice(advice: String) = fetchRecommendations(advice)

    fun fetchRecommendations(page: String) {
        this.page = page
        viewModelScope.launch {
            val recommendations = when (val result = service.getRecommendations(page)) {
                is RepoResult.Success -> result.data.recommendations.orEmpty()
                is RepoResult.Error -> emptyList()
            }
            _navigation.value = NbaNavigation(recommendations)
        }
    }

    /** What the customer did on the card of [recommendation]. */
    fun onAction(recommendation: Recommendation, action: NbaViewAction) {
        when (action) {
            NbaViewAction.Positive -> accept(recommendation)
            NbaViewAction.Negative -> decline(recommendation)
            NbaViewAction.ViewDisclaimerDialog -> showDisclaimer(recommendation, DisclaimerType.DIALOG)
            NbaViewAction.ViewDisclaimerBottomSheet -> showDisclaimer(recommendation, DisclaimerType.BOTTOM_SHEET)
            // The full disclaimer is a screen of its own, which the page opens.
            NbaViewAction.ViewFullDisclaimer -> Unit
        }
    }

    /** The answer given in a disclaimer dialog: its recommendation accepted or declined. */
    fun onDisclaimerResult(result: Bundle) {
        val id = result.getString(DisclaimerDialogConfig.RESULT_RECOMMENDATION_ID)
        val recommendation = _navigation.value?.recommendations?.firstOrNull { it.id == id } ?: return
        if (result.getBoolean(DisclaimerDialogConfig.RESULT_ACCEPTED)) accept(recommendation) else decline(recommendation)
    }

    fun disclaimerShown() {
        _disclaimer.value = null
    }

    /** The accepted recommendation's action was opened. */
    fun actionStarted() {
        _navigation.value = _navigation.value?.copy(pendingAction = null)
    }

    /** The card of [recommendation] came into view: the bank is told the first time. */
    fun onViewed(recommendation: Recommendation) {
        if (viewed.add(recommendation.id)) send(recommendation, "VIEWED")
    }

    private fun accept(recommendation: Recommendation) {
        send(recommendation, "POSITIVE")
        _navigation.value = (_navigation.value ?: NbaNavigation()).copy(pendingAction = recommendation.actionData)
    }

    private fun decline(recommendation: Recommendation) {
        viewModelScope.launch {
            if (service.sendFeedback(recommendation.id, NbaFeedback("NEGATIVE", page)) is RepoResult.Success) {
                _navigation.value = _navigation.value?.let { navigation ->
                    navigation.copy(recommendations = navigation.recommendations.filter { it.id != recommendation.id })
                }
            }
        }
    }

    private fun send(recommendation: Recommendation, action: String) {
        viewModelScope.launch { service.sendFeedback(recommendation.id, NbaFeedback(action, page)) }
    }

    private fun showDisclaimer(recommendation: Recommendation, type: DisclaimerType) {
        val page = recommendation.page
        _disclaimer.value = DisclaimerDialogConfig(
            NbaDisclaimerData(recommendation.id, type, page?.disclaimer, page?.positiveText, page?.negativeText),
            recommendation.placement,
        )
    }
}
