package se.belleto.calritix.recommendations.disclaimer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.recommendations.model.NbaDisclaimerData

/** A disclaimer to show, and the [placement] of the recommendation it belongs to. */
@Parcelize
data class DisclaimerDialogConfig(
    val disclaimerData: NbaDisclaimerData,
    val placement: String?,
) : Parcelable {
    companion object {
        /** In the disclaimer's result: true when the customer went on with the recommendation. */
        const val RESULT_ACCEPTED = "nbaDisclaimerAccepted"

        /** In the disclaimer's result: the recommendation it belongs to. */
        const val RESULT_RECOMMENDATION_ID = "nbaDisclaimerRecommendationId"
    }
}
