/*
 * Checks how changes to an OakSection reach a GroupAdapter as range notifications. An observer on
 * the adapter records each insert, remove and change as "kind start+count", and a full refresh as
 * "all". Each test clears the record after setup so that only the change under test is seen.
 * Positions count across the whole adapter, so a section's rows are offset by all the rows of the
 * sections before it.
 */
package se.belleto.calritix.ui.listsections

import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** Sections in an adapter: each change reaches the RecyclerView as the rows that came, went or changed. */
@RunWith(RobolectricTestRunner::class)
class OakSectionTest {
    /**
     * Filled by the observer in call order. It is compared as a list where the order matters and
     * as a set where it does not.
     */
    private val events = mutableListOf<String>()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                events += "insert $positionStart+$itemCount"
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                events += "remove $positionStart+$itemCount"
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                events += "change $positionStart+$itemCount"
            }

            // A full refresh is recorded as "all", so any test that expects ranges fails if a
            // section notifies this way.
            override fun onChanged() {
                events += "all"
            }
        })
    }

    /**
     * The id comes from the text, so two headers with the same text share an id.
     */
    private fun header(text: String) = OakHeaderItem(OakText(text), itemId = text.hashCode().toLong())

    @Test
    fun addAndRemoveInALaterSectionAreOffsetByTheRowsBeforeIt() {
        val first = OakSection(header("First"), listOf(OakSpaceItem(itemId = 1), OakSpaceItem(itemId = 2)))
        val second = OakSection(header("Second"))
        adapter.add(first)
        adapter.add(second)
        events.clear()

        val added = OakSpaceItem(itemId = 3)
        second.add(added)
        first.remove(first.getItem(1))
        second.remove(added)

        // First's header and two rows sit at 0 to 2 and second's header at 3, so the added row
        // goes to 4. First's item 1, with its header counted as item 0, is at position 1. After
        // that removal, the added row has moved up to 3.
        assertEquals(listOf("insert 4+1", "remove 1+1", "remove 3+1"), events)
        // What is left is first's header, one row and second's header, so second's header is now
        // at position 2.
        assertEquals(3, adapter.itemCount)
        assertEquals(header("Second"), adapter.getItem(2))
    }

    @Test
    fun updateReportsOnlyTheRowsThatDiffer() {
        val section = OakSection(header("Accounts"), listOf(header("a"), header("b"), header("c")))
        adapter.add(OakSection(header("Before")))
        adapter.add(section)
        events.clear()

        // "b" keeps its id with new content, "c" goes, "d" comes.
        section.update(
            listOf(
                header("a"),
                OakHeaderItem(OakText("b, renamed"), itemId = "b".hashCode().toLong()),
                header("d"),
            ),
        )

        // Before's header is at 0, Accounts' header at 1, and a, b and d at 2 to 4.
        assertEquals(5, adapter.itemCount)
        assertEquals(OakText("b, renamed"), (adapter.getItem(3) as OakHeaderItem).title)
        // Compared as a set, so the order of the three notifications is not checked. The removal
        // of c and the insertion of d both fall at position 4.
        assertEquals(setOf("change 3+1", "remove 4+1", "insert 4+1"), events.toSet())
    }

    @Test
    fun aSectionHiddenWhenEmptyShowsItsHeaderWithItsFirstRow() {
        // While it is empty and hidden, the section adds no rows to the adapter, not even its
        // header.
        val section = OakSection(header("Cards")).apply { setHideWhenEmpty(true) }
        adapter.add(OakSection(header("Before")))
        adapter.add(section)
        // Only the header of Before is counted.
        assertEquals(1, adapter.itemCount)
        events.clear()

        section.add(OakSpaceItem(OakSpacingSize.DOUBLE, 7))

        // Adding the first row brings the header in with it, as a single insert of two rows from
        // position 1.
        assertEquals(listOf("insert 1+2"), events)
        // The header is the first of the two rows inserted, at position 1.
        assertEquals(header("Cards"), adapter.getItem(1))
    }
}
