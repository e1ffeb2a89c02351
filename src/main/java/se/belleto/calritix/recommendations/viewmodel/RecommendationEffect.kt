package se.belleto.calritix.recommendations.viewmodel

import se.belleto.calritix.recommendations.model.NbaActionData

/** What a click on a recommendation does. */
sealed interface RecommendationEffect {
    /** Opens the recommendation's page, when it has [actionData]. */
    data class NavigateToPage(val actionData: NbaActionData?) : RecommendationEffect
}
