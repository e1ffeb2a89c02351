/*
 * Checks that the check-mark adapter puts an end drawable only on the row whose item equals
 * selectedItem, and that it clears that drawable when a checked row view is reused for another
 * item.
 */
package se.belleto.calritix.list.adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakCheckMarkAdapterTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    @Test
    fun onlyTheSelectedRowCarriesTheCheckMarkAndARecycledRowLosesIt() {
        // The label lambda returns each item as its own text. selectedItem is set after
        // construction.
        val adapter = OakCheckMarkAdapter(listOf("1 000 km", "2 000 km")) { it }.apply { selectedItem = "2 000 km" }
        val parent = FrameLayout(context)

        // With no convertView the adapter builds a fresh row; position 1 holds the selected item.
        val checked = adapter.getView(1, null, parent) as TextView
        assertEquals("2 000 km", checked.text.toString())
        // The mark may sit in the relative end slot or in the right slot (index 2 in both arrays),
        // so either counts.
        assertNotNull(checked.compoundDrawablesRelative[2] ?: checked.compoundDrawables[2])

        // The checked view is passed back as convertView, so the adapter has to reset its drawable
        // rather than build a new row.
        val recycled = adapter.getView(0, checked, parent) as TextView
        assertEquals("1 000 km", recycled.text.toString())
        assertNull(recycled.compoundDrawables[2])
    }
}
