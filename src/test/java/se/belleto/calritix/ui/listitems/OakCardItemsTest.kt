/*
 * Binds card list items outside any adapter and checks what their rows show and report on a tap,
 * then saves and restores the state of an OakSelectionCard. Each row is inflated from its item's
 * layout with a RecyclerView as parent, so it gets list layout params, and is bound at position 0.
 * The selection card test shows that the item does not toggle itself on a tap: it asks its
 * listener for the opposite of its current state, and only updateCardSelected changes that state.
 */
package se.belleto.calritix.ui.listitems

import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.ui.cards.OakSelectionCard
import se.belleto.calritix.ui.cards.Validation
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakCardItemsTest {

    /**
     * Every view in this class is built through this themed wrapper so that theme attributes in
     * the layouts resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    /** Inflates the item's row into a list parent, as the adapter does, and binds it. */
    private fun bind(item: Item<ViewHolder>): View {
        // A parent with a layout manager gives the inflated row list layout params. The row is
        // inflated with attachToRoot set to false, so it is never added to this parent.
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        return LayoutInflater.from(context).inflate(item.layout, parent, false)
            .also { item.bind(ViewHolder(it), 0) }
    }

    @Test
    fun navigationCardShowsItsTitlesAndATapReachesTheListener() {
        var tapped = 0
        val row = bind(
            OakNavigationCardItem(
                iconRes = R.drawable.oak_ic_check,
                titleText = OakText("Funds"),
                smallTitleText = OakText("See all funds"),
                clickListener = { tapped++ },
            )
        )
        assertEquals("Funds", row.findViewById<TextView>(R.id.card_large_title).text.toString())
        assertEquals("See all funds", row.findViewById<TextView>(R.id.card_small_title).text.toString())

        row.findViewById<View>(R.id.card_root).performClick()
        assertEquals(1, tapped)
    }

    @Test
    fun selectionCardShowsTitleAndBodyAndATapAsksForTheOtherState() {
        val asked = mutableListOf<Boolean>()
        val item = OakSelectionCardItem(
            titleText = OakText("Yes. "),
            contentText = OakText("I have traded before"),
            isCardSelected = false,
            outerMargins = null,
            onClick = { asked += it },
            accessibilityConfig = null,
        )
        val row = bind(item)
        // Title and content are joined with no separator, so the trailing space in the title is
        // what keeps the two words apart.
        assertEquals("Yes. I have traded before", row.findViewById<TextView>(R.id.content_text).text.toString())

        row.findViewById<View>(R.id.card_background).performClick()
        // The state is changed from outside between the two taps, so the first tap asks for true
        // and the second asks for false.
        item.updateCardSelected(true)
        row.findViewById<View>(R.id.card_background).performClick()
        assertEquals(listOf(true, false), asked)
    }

    @Test
    fun aChosenAnsweredCardKeepsItsResultWhenTheScreenIsRebuilt() {
        val states = SparseArray<Parcelable>()
        OakSelectionCard(context).apply {
            // Both cards use id 7 because hierarchy state is saved and looked up by view id.
            id = 7
            setCardSelected(true)
            applyValidation(Validation.INVALID, true)
            saveHierarchyState(states)
        }
        val restored = OakSelectionCard(context).apply { id = 7; restoreHierarchyState(states) }
        assertTrue(restored.isCardSelected)
        assertEquals(Validation.INVALID, restored.validation)
    }
}
