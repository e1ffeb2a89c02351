package se.belleto.calritix.feature.swish.feedback

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

/** The outcome of a Swish action: [message], and the caption of the button that leaves it. */
data class Feedback(val isSuccess: Boolean, val message: String, @StringRes val buttonCaptionRes: Int)

/** A view model whose actions end in a [Feedback]. */
interface FeedbackViewModel {
    val feedback: LiveData<Feedback?>
}

/**
 * A Swish screen that, once its action is done, shows the feedback in place of its form, with a
 * button back to Swish's first screen.
 */
interface FeedbackFragment {
    val screenName: String
    val trackingName: String

    fun setProgressVisible(visible: Boolean)

    fun navigateToSwishHome()

    fun LifecycleOwner.setupFeedback(
        adapter: GroupAdapter<GroupieViewHolder>,
        viewModel: FeedbackViewModel,
        fragmentManager: FragmentManager
    ) {
        viewModel.feedback.observe(this) { feedback ->
            feedback?.let { showFeedback(adapter, it) }
        }
    }

    fun showFeedback(adapter: GroupAdapter<GroupieViewHolder>, feedback: Feedback) {
        adapter.replaceAll(
            listOf(
                OakCopyTextItem(OakText(feedback.message)),
                OakButtonItem(Button.PRIMARY, OakText(feedback.buttonCaptionRes), { navigateToSwishHome() })
            )
        )
    }
}
