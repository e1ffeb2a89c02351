package se.belleto.calritix.ui.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText
import se.sparbankerna.calritix.R

/**
 * A question with a row of ratings (1 to [RATINGS]). Choosing one tells the listener; the response
 * text is shown by the client (see [feedbackResponse]), and [reset] brings the question back.
 */
class OakFeedbackWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Told of the rating the user chose. */
    fun interface OakFeedbackWidgetListener {
        fun onFeedbackSelected(item: Int)
    }

    private val label: TextView
    private val selection: LinearLayout
    val feedbackResponse: TextView
    private var listener: OakFeedbackWidgetListener? = null

    /** The rating last chosen or set (0 for none). */
    var rating: Int = 0
        private set

    init {
        orientation = VERTICAL
        inflate(context, R.layout.oak_feedback_widget, this)
        label = findViewById(R.id.feedback_label)
        selection = findViewById(R.id.feedback_selection)
        feedbackResponse = findViewById(R.id.feedback_response)
        for (rating in 1..RATINGS) {
            selection.addView(OakButton(context).apply {
                id = View.generateViewId()
                text = rating.toString()
                setOnClickListener {
                    setRating(rating)
                    listener?.onFeedbackSelected(rating)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setFeedbackListener(listener: OakFeedbackWidgetListener?) {
        this.listener = listener
    }

    fun setLabelText(text: OakText?) = label.setOakText(text)

    /** Marks the chosen [rating] (1 to [RATINGS]) as selected, the others faded; any other value clears the mark. */
    fun setRating(rating: Int) {
        this.rating = rating
        for (i in 0 until selection.childCount) {
            selection.getChildAt(i).isSelected = i + 1 == rating
            selection.getChildAt(i).alpha = if (rating !in 1..RATINGS || i + 1 == rating) 1f else UNSELECTED_ALPHA
        }
    }

    fun setFeedbackText(text: OakText?) = feedbackResponse.setOakText(text)

    fun setLabelTextContentDescription(description: OakText?) = label.setContentDescriptionText(description)

    fun setFeedbackTextContentDescription(description: OakText?) =
        feedbackResponse.setContentDescriptionText(description)

    /** Shows or hides the row of ratings. */
    fun setButtonsVisible(visible: Boolean) {
        selection.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLabelTextVisibility(visibility: Int) {
        label.visibility = visibility
    }

    fun setSelectionVisibility(visibility: Int) {
        selection.visibility = visibility
    }

    /** Shows the question and the ratings again and hides the response. */
    fun reset() {
        label.visibility = View.VISIBLE
        selection.visibility = View.VISIBLE
        feedbackResponse.visibility = View.GONE
    }

    private companion object {
        const val RATINGS = 5
        const val UNSELECTED_ALPHA = 0.4f
    }
}
