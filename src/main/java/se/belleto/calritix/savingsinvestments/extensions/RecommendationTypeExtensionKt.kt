/*
 * Maps a nullable recommendation to a drawable id, pairing HOLD with NEUTRAL and REDUCE with SELL.
 * Null or any other value yields null, so callers must handle a missing icon.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.RecommendationType

internal fun RecommendationType?.getRecommendationIcon() = when (this) {
    RecommendationType.BUY -> R.drawable.oak_ic_circle_solid
    RecommendationType.HOLD -> R.drawable.oak_ic_pause
    RecommendationType.NEUTRAL -> R.drawable.oak_ic_pause
    RecommendationType.REDUCE -> R.drawable.oak_ic_minus_square
    RecommendationType.SELL -> R.drawable.oak_ic_minus_square
    else -> null
}
