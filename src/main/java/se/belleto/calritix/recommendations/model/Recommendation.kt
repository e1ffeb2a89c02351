package se.belleto.calritix.recommendations.model

/**
 * A next-best-action recommendation of the bank for a page: the [placement] (TOP, MIDDLE or BOTTOM) it
 * takes there, its card ([page]) and what accepting it opens ([action]). [isLong] marks a regulatory
 * recommendation, whose disclaimer may be longer before it is shortened.
 */
data class Recommendation(
    val id: String,
    val placement: String? = null,
    val page: Page? = null,
    val action: NbaActionData.Action? = null,
    val isLong: Boolean = false,
) {
    val actionData: NbaActionData get() = NbaActionData(action)

    /** The card: its texts, picture and answers; [imageType] "PNRM_IMG_APP" puts the title over the picture. */
    data class Page(
        val title: String? = null,
        val content: Content? = null,
        val disclaimer: String? = null,
        val disclaimerType: DisclaimerType? = null,
        val image: Image? = null,
        val imageType: String? = null,
        val positiveText: String? = null,
        val negativeText: String? = null,
    )

    data class Content(val body: String? = null)
}
