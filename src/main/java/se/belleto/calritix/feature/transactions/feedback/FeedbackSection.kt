package se.belleto.calritix.feature.transactions.feedback

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackGravity
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** Whether the customer has given feedback on the screen's journey ([feedbackSent]) while it is open. */
class CustomerFeedbackViewModel : ViewModel() {
    val feedbackSent = MutableLiveData(false)

    /** The state as it stands: nothing is kept between visits, so the question is asked again on each. */
    fun loadFeedbackState() {
        feedbackSent.value = feedbackSent.value ?: false
    }

    fun onFeedbackSent() {
        feedbackSent.value = true
    }

    companion object {
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = CustomerFeedbackViewModel() as T
        }
    }
}

/**
 * The "what do you think" widget of the expense control's screens ([journey] numbers the screen): a rating starts
 * the feedback form through [onRating]; it goes once the feedback is sent.
 */
class FeedbackSection(private val journey: Int, private val onRating: (Int) -> Unit) : Section() {

    private var question = R.string.engagement_manager_tags_feedback_question
    private var customerFeedbackViewModel: CustomerFeedbackViewModel? = null

    /** The widget asking [customerFeedbackQuestion], shown at once unless the feedback was sent already. */
    constructor(
        feedbackViewModel: ViewModel,
        customerFeedbackViewModel: CustomerFeedbackViewModel,
        customerFeedbackQuestion: Int,
        onFeedbackClicked: (Int) -> Unit,
    ) : this(0, onFeedbackClicked) {
        question = customerFeedbackQuestion
        this.customerFeedbackViewModel = customerFeedbackViewModel
        if (customerFeedbackViewModel.feedbackSent.value != true) update(items(customerFeedbackQuestion))
    }

    fun bindLifecycleOwner(owner: LifecycleOwner) {
        val sent = customerFeedbackViewModel?.feedbackSent
        if (sent == null) {
            update(items(question))
        } else {
            sent.observe(owner) { if (it == true) clear() else update(items(question)) }
        }
    }

    private fun items(question: Int) = listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakFeedbackWidgetItem(
            labelConfig = OakTextConfig(OakText(question), null),
            config = OakFeedbackConfig(true, OakFeedbackGravity.CENTER),
            onClick = onRating,
        ),
    )

    fun hide() = clear()

    /** A form sent (RESULT_OK) hides the widget and counts as sent; a form left leaves it. */
    fun handleFeedbackResult(result: ActivityResult, viewModel: CustomerFeedbackViewModel) {
        customerFeedbackViewModel = viewModel
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.onFeedbackSent()
            clear()
        }
    }
}
