/*
 * Hosts a feedback widget in a fragment, configures it from a saved configuration and keeps its
 * visibility in step with the view model. onCreate restores the displayed flag and the
 * configuration from saved state. onViewCreated then pushes the configuration into the widget,
 * attaches a listener and sets the first visibility. It also asks the view model for the feedback
 * status and starts collecting showFeedbackWidget. onActivityResult applies the outcome of the
 * feedback flow that was started with FEEDBACK_REQUEST.
 */
package se.belleto.calritix.customerfeedbackwidget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.customerservice.viewmodel.GeneralFeedbackViewModel
import se.belleto.calritix.lib.feedbackwidget.ui.CustomerFeedbackWidget

class CustomerFeedbackWidgetLoaderFragment : AwesomeFragment() {

    private val viewModel: GeneralFeedbackViewModel by viewModels()

    /**
     * Must be set before the view is created. When it is null, onViewCreated skips all widget
     * setup and status loading, though the observer still starts.
     */
    var widgetConfiguration: CustomerFeedbackWidgetConfiguration? = null
    var feedbackWidget: CustomerFeedbackWidget? = null
    /**
     * Holds the last value from showFeedbackWidget and is saved with the instance, so a recreated
     * fragment shows the widget again before any new status arrives.
     */
    var isDisplayed = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_customer_feedback_widget_loader
    }

    override fun bindViews(view: View) {
        feedbackWidget = view.findViewById(R.id.fragment_customer_feedback_widget_loader_view)
    }

    fun getScreenName() =
        "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetLoaderFragment"

    /**
     * Relies on bindViews having bound the widget. A canceled flow resets the rating to 0, while
     * other result codes only refresh visibility.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FEEDBACK_REQUEST) {
            feedbackWidget!!.apply {
                if (resultCode == Activity.RESULT_OK) {
                    isFeedbackGiven = true
                    listener?.onClose()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    setRating(0)
                }
                updateVisibility()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is null on first creation, so isDisplayed stays false and the configuration keeps
        // whatever the caller set.
        savedInstanceState?.let {
            isDisplayed = it.getBoolean(IS_DISPLAYED_TAG)
            widgetConfiguration = it.getParcelable(WIDGET_CONFIGURATION_TAG)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putBoolean(IS_DISPLAYED_TAG, isDisplayed)
            putParcelable(WIDGET_CONFIGURATION_TAG, widgetConfiguration)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        widgetConfiguration?.let {
            feedbackWidget?.apply {
                setCategoryId(it.widgetId)
                setFlowTag(it.customerJourneyDescription)
                setQuestion(it.questionTextRes)
                setWidgetHidden(false)
            }
            feedbackWidget?.setListener(SetupCustomerFeedbackWidgetListener(this))
            // Until the view model emits, the widget stays hidden unless it was shown before
            // recreation.
            feedbackWidget!!.apply {
                if (isDisplayed) {
                    updateVisibility()
                } else {
                    visibility = View.GONE
                }
            }
            // Loading is keyed by the journey description, the same value given to the widget as
            // its flow tag.
            if (!isDataLoadingDisabled()) {
                viewModel.loadFeedbackStatus(it.customerJourneyDescription)

            }
        }
        // This is scoped to the view lifecycle, so collection stops when the view is destroyed and
        // restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            setupObservers()
        }
    }

    // Keeps the widget's visibility in line with the view model's state
    private suspend fun setupObservers() {
        // collect suspends for as long as the flow is active. It updates isDisplayed on every
        // emission, even while the widget is unbound.
        viewModel.showFeedbackWidget.collect { show ->
            isDisplayed = show
            feedbackWidget?.apply {
                if (show) {
                    updateVisibility()
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    interface CustomerFeedbackWidgetLoaderFragmentListener

    companion object {
        /**
         * This is the request code matched in onActivityResult. The two tags below are the
         * saved-state keys read in onCreate.
         */
        const val FEEDBACK_REQUEST = 400
        const val IS_DISPLAYED_TAG = "savedIsDisplayStatus"
        const val WIDGET_CONFIGURATION_TAG = "savedWidgetConfiguration"
    }

}
