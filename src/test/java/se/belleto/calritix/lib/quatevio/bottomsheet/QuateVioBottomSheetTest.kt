/*
 * Tests the savings-for-my-child bottom sheet. It shows the sheet in a bare activity, lays out its
 * list by hand and gathers the text of every visible view. It checks that the question, the answer
 * and the learn-more label appear, then clicks the second link and checks that a VIEW intent opens
 * the learn-more address.
 */
package se.belleto.calritix.lib.quatevio.bottomsheet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class QuateVioBottomSheetTest {

    @Test
    fun savingsSheetShowsItsAnswerAndOpensTheChosenLink() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val sheet = QuateVioBottomSheet.newInstance(QuateVioBottomSheetType.SAVINGS_FOR_MY_CHILD)
        sheet.show(activity.supportFragmentManager, "sheet")
        // executePendingTransactions applies show() at once, and idling runs the posted work so
        // the sheet's view exists.
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A fixed width and an unbounded height make the RecyclerView bind all its rows for the
        // text search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)

        val texts = (0 until list.childCount).flatMap { textsIn(list.getChildAt(it)) }
        val question = activity.getString(R.string.child_services_overview_screen_savings_for_my_child_question_text)
        val answer = activity.getString(R.string.child_services_overview_screen_savings_for_my_child_answer_copy_text)
        val learnMore = activity.getString(R.string.child_services_overview_screen_savings_for_my_child_answer_link_2_text)
        // The collected texts are the failure message, so a failure shows what was actually found.
        assertTrue(texts.toString(), texts.containsAll(listOf(question, answer, learnMore)))

        // The second link opens the learn-more page in the browser.
        val links = (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { it.findViewById<View>(R.id.link_root) }
        // Rows without link_root give null and are dropped, so index 1 is the second link row, not
        // the second row.
        links[1].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The opened address must equal the string resource exactly.
        assertEquals(activity.getString(R.string.savings_for_my_child_learn_more_link), opened.dataString)
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE hides its whole subtree, a TextView
     * gives its text without further descent, and any other leaf gives nothing.
     */
    private fun textsIn(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
