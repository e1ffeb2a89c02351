/*
 * Shows OakConfirmationDialog in a themed AppCompat activity and checks two of its paths. In the
 * first, empty texts leave their views gone and the button calls confirmListener. In the second, a
 * tapped rating reaches feedbackListener, which answers through the handle it is given. Listeners
 * are always set before show, and show runs the fragment transaction and idles the looper before
 * it returns the view.
 */
package se.belleto.calritix.ui.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakConfirmationDialogTest {

    /**
     * Returns the dialog's view only after the pending transactions have run and the looper is
     * idle, since requireView fails while the view does not exist yet.
     */
    private fun show(dialog: OakConfirmationDialog): View {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        dialog.show(activity.supportFragmentManager, "confirmation")
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        return dialog.requireView()
    }

    @Test
    fun buttonConfirmsAndEmptyTextsAreHidden() {
        // The two empty OakText values stand for absent texts, and the test expects their views to
        // be GONE.
        val dialog = OakConfirmationDialog.newInstanceWithDefaults(
            OakText("Done"), OakText("The payment is sent."), OakText(), OakText()
        )
        var confirmed = 0
        dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { confirmed++ }
        val view = show(dialog)

        assertEquals("The payment is sent.", view.findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.content_title).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.feedback_widget).visibility)
        val button = view.findViewById<TextView>(R.id.button)
        // None of the four texts passed is used as the button label, so the button shows its
        // default label.
        assertEquals("Klar", button.text.toString())
        button.performClick()
        assertEquals(1, confirmed)
    }

    @Test
    fun ratingReachesTheFeedbackListenerAndTheResponseReplacesTheQuestion() {
        val dialog = OakConfirmationDialog.newInstanceWithText(
            OakText("Done"), OakText(), OakText(), OakText(), OakText("Close"),
            FeedbackConfig(0, OakText("How did it go?"), OakText("Thanks"))
        )
        // Stays null until a rating is tapped; it is checked right after show to prove that
        // showing the dialog reports no rating.
        var rated: Int? = null
        dialog.feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { rating, shown ->
            rated = rating
            // Calling showFeedback on the handle hides the rating selection and puts this text
            // into feedback_response.
            shown.showFeedback(OakText("Thanks"))
        }
        val view = show(dialog)
        assertNull(rated)

        val ratings = view.findViewById<LinearLayout>(R.id.feedback_selection)
        // Child index 3 is reported as rating 4, so ratings count from 1.
        ratings.getChildAt(3).performClick()
        assertEquals(4, rated)
        assertEquals(View.GONE, ratings.visibility)
        val response = view.findViewById<TextView>(R.id.feedback_response)
        assertEquals(View.VISIBLE, response.visibility)
        assertEquals("Thanks", response.text.toString())
    }
}
