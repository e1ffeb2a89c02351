package se.belleto.calritix.oldstartpage.customerfeedback

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import se.belleto.calritix.lib.feedbackwidget.ui.CustomerFeedbackWidget
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.startIntent

/** Whether the start page still asks for feedback; kept by the page, so a rebuilt swidget remembers. */
class CustomerFeedbackSwidgetViewModel : ViewModel() {
    val isVisible = MutableLiveData(true)
}

/**
 * The start page's question how the customer likes it: a rating opens the feedback screen with it; the card
 * then, or when closed, leaves the page.
 */
class CustomerFeedbackSwidget : Swidget() {

    override val swidgetId = "CUSTOMER_FEEDBACK"

    private val viewModel: CustomerFeedbackSwidgetViewModel
        get() = action.getViewModel(CustomerFeedbackSwidgetViewModel::class.java)

    val customerFeedbackWidgetListener = object : CustomerFeedbackWidget.CustomerFeedbackWidgetListener {
        override fun onClose() {
            viewModel.isVisible.value = false
        }

        override fun onResult(intent: Intent) {
            action.startIntent(intent)
            viewModel.isVisible.value = false
        }
    }

    private val observer = Observer<Boolean?> { isVisible ->
        if (isVisible == true) {
            CustomerFeedbackItem(customerFeedbackWidgetListener).updateItem()
        } else {
            update(emptyList())
        }
    }

    override fun startObserving() {
        viewModel.isVisible.observe(lifecycleOwner, observer)
    }

    override fun stopObserving() {
        viewModel.isVisible.removeObserver(observer)
    }
}
