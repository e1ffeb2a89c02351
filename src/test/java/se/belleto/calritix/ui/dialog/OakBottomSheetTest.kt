/*
 * Checks that an OakBottomSheet subclass, shown in a themed AppCompat activity, lists the groups
 * its getItems returns in its recycler view and sends taps back to the lambdas those groups were
 * built with. ChoiceSheet counts button and row taps in two public fields, and the test reads them
 * right after each click. The test first shows the sheet, then runs the pending fragment
 * transactions and idles the main looper. It then measures and lays out the list by hand before
 * any view lookup, because until then the sheet's view or the list's child rows may not exist.
 */
package se.belleto.calritix.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakBottomSheetTest {

    /** A sheet of the kind the app's screens open: a header, a copy text, a list row and a button. */
    class ChoiceSheet : OakBottomSheet() {
        /**
         * Incremented by the button's lambda, so a single click must leave it at 1.
         */
        var continued = 0
        /**
         * Incremented by the list row's click lambda and read after the click on the row
         * container's parent.
         */
        var opened = 0

        /**
         * The order of these groups is the order of the rows in the recycler view.
         */
        override fun getItems(): List<Group> = listOf(
            OakHeaderItem("Move money"),
            OakExplanationCopyItem(OakText("The transfer is made today.")),
            OakListItem(
                firstLineConfig = TextConfig(OakText("Savings account")),
                rightValueConfig = ValueConfig(OakText("1 200 kr")),
                onItemClick = { opened++ },
            ),
            OakButtonItem(Button.PRIMARY, OakText("Continue"), { continued++ }),
        )
    }

    @Test
    fun sheetListsItsItemsAndReactsToTheButton() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup so that the sheet's layouts can resolve theme attributes
        // when they inflate.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val sheet = ChoiceSheet()
        sheet.show(activity.supportFragmentManager, "sheet")
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The width is exactly 1080 px and the height is unspecified, so every row is laid out and
        // becomes a child. Only laid-out children are searched for texts below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)

        // Four items and the trailing space the sheet adds.
        assertEquals(5, list.adapter!!.itemCount)
        // Collects the visible TextView texts of each child row in turn into one flat list.
        val texts = (0 until list.childCount).flatMap { textsIn(list.getChildAt(it)) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Move money", "The transfer is made today.", "Savings account", "1 200 kr", "Continue")))

        val button = list.findViewById<View>(R.id.primary_button)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertEquals(1, sheet.continued)

        // The click listener is expected on the container's parent rather than on the container
        // itself, so the click is sent there.
        list.findViewById<View>(R.id.oaklistitem_row_container).let { (it.parent as View).performClick() }
        assertEquals(1, sheet.opened)
    }

    /**
     * Walks the view tree depth first. Any view that is not VISIBLE is skipped together with its
     * whole subtree, so hidden texts never count.
     */
    private fun textsIn(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }
}
