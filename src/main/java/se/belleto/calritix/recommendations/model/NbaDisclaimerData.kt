package se.belleto.calritix.recommendations.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The full disclaimer of the recommendation [recommendationId], as its dialog or bottom sheet shows it:
 * the text and the labels of the two answers.
 */
@Parcelize
class NbaDisclaimerData(
    val recommendationId: String,
    private val disclaimerType: DisclaimerType,
    private val text: String?,
    private val positiveButtonText: String?,
    private val negativeButtonText: String?,
) : Parcelable {
    fun type(): DisclaimerType = disclaimerType

    fun description(): String? = text

    fun positiveText(): String? = positiveButtonText

    fun negativeText(): String? = negativeButtonText
}
