package se.belleto.calritix.ui.listitems

/** How an [OakFeedbackWidgetItem] shows its widget: with or without the ratings, and aligned how. */
data class OakFeedbackConfig(
    val buttonsVisible: Boolean = true,
    val gravity: OakFeedbackGravity = OakFeedbackGravity.START,
)

/** The alignment of the feedback widget's content. */
enum class OakFeedbackGravity {
    START,
    CENTER,
    END,
}
