/*
 * Tests that the customer feedback widget turns a chosen rating into an intent for the feedback
 * activity. The test builds the widget in a themed context and collects what its listener gets. It
 * sets the category, flow tag and question, then clicks a rating button and checks the intent's
 * extras and the button's selected state.
 */
package se.belleto.calritix.lib.feedbackwidget.ui

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class CustomerFeedbackWidgetTest {

    @Test
    fun choosingARatingHandsOnTheFeedbackScreenIntentWithTheWidgetsValues() {
        // The theme wrapper gives the widget's views the theme attributes they resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)
        // An empty attribute set, so all values come from the setters below.
        val widget = CustomerFeedbackWidget(context, Robolectric.buildAttributeSet().build())
        val results = mutableListOf<Intent>()
        widget.setListener(object : CustomerFeedbackWidget.CustomerFeedbackWidgetListener {
            override fun onClose() = Unit
            override fun onResult(intent: Intent) {
                results.add(intent)
            }
        })
        widget.setCategoryId("OTHER_STARTING_PAGE")
        widget.setFlowTag("CSAT_CFEM_customizedStartpage")
        widget.setQuestion("How was it?")

        // The fourth rating button of the Oak widget.
        val selection = widget.widget.findViewById<ViewGroup>(R.id.feedback_selection)
        // Child index 3 is the fourth button, which gives rating 4, one above the index.
        selection.getChildAt(3).performClick()

        // single() fails on zero or several intents, so one click must give exactly one result.
        val intent = results.single()
        assertEquals("se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetActivity", intent.component?.className)
        assertEquals(4, intent.getIntExtra("extraCustomerFeedbackWidgetActivityRating", 0))
        assertEquals("OTHER_STARTING_PAGE", intent.getStringExtra("extraCustomerFeedbackWidgetActivityCategoryId"))
        assertEquals("How was it?", intent.getStringExtra("extraCustomerFeedbackWidgetActivityHeaderLabelText"))
        assertEquals("CSAT_CFEM_customizedStartpage", intent.getStringExtra("extraCustomerFeedbackWidgetActivityFlowTag"))
        assertTrue(selection.getChildAt(3).isSelected)
    }
}
