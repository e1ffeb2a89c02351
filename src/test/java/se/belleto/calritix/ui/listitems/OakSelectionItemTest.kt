/*
 * Checks OakSelectionItem rows under two ways of holding state. In the first, the test class keeps
 * selected, the item's click lambda flips it, and a new item built from the flipped value is bound
 * to show the change, as a screen that rebuilds its list would do. In the second, a
 * checkedListener on the selection config reports the new checked value. Rows are inflated without
 * a parent and bound at position 0. Taps are made both directly and as accessibility click
 * actions.
 */
package se.belleto.calritix.ui.listitems

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.xwray.groupie.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakSelectionItemTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    /** A row whose owner keeps the state and rebuilds the item on a tap, as the screens do. */
    private var selected = false
    /**
     * Reads selected when the item is built, so an item shows the state at the moment it was
     * created. A tap changes only the field, not a row that is already bound.
     */
    private fun item(type: SelectionType, enabled: Boolean = true) = OakSelectionItem(
        selectionConfig = SelectionConfig(type, selected, enabled),
        firstLineConfig = TextConfig(OakText("Savings account")),
        contentDescription = null,
        onItemClickConfig = OnItemClickConfig(OakText("Choose")) { selected = !selected },
    )

    private fun bind(item: OakSelectionItem): View =
        LayoutInflater.from(context).inflate(item.layout, null).also { item.bind(ViewHolder(it), 0) }

    @Test
    fun tapTogglesTheStateAndTheRebuiltRowShowsIt() {
        val row = bind(item(SelectionType.LEFT_CHECKBOX))
        val checkbox = row.findViewById<CheckBox>(R.id.left_checkbox)
        assertEquals(View.VISIBLE, checkbox.visibility)
        assertFalse(checkbox.isChecked)
        assertEquals(View.GONE, row.findViewById<View>(R.id.right_switch).visibility)

        // The click is on the whole row, not on the checkbox.
        row.performClick()
        assertTrue(selected)
        // The first row is not checked after the tap; only a row bound from a newly built item is
        // expected to show the checked state.
        val rebuilt = bind(item(SelectionType.LEFT_CHECKBOX))
        assertTrue(rebuilt.findViewById<CheckBox>(R.id.left_checkbox).isChecked)
    }

    @Test
    fun switchRowShowsItsStateAndADisabledRowTakesNoFocus() {
        selected = true
        // With enabled set to false, the switch still shows its checked state, but it is disabled
        // and the row cannot take focus.
        val row = bind(item(SelectionType.RIGHT_SWITCH, enabled = false))
        val switch = row.findViewById<CompoundButton>(R.id.right_switch)
        assertEquals(View.VISIBLE, switch.visibility)
        assertTrue(switch.isChecked)
        assertFalse(switch.isEnabled)
        assertFalse(row.isFocusable)
        // With the switch on the right, the left frame, which holds the left checkbox, is gone.
        assertEquals(View.GONE, row.findViewById<View>(R.id.left_frame).visibility)
    }

    @Test
    fun aScreenReaderClickOnTheRowChoosesItAsATapDoes() {
        // An accessibility click on the row does what a tap does and flips selected from false to
        // true.
        ViewCompat.performAccessibilityAction(bind(item(SelectionType.LEFT_CHECKBOX)), AccessibilityNodeInfoCompat.ACTION_CLICK, null)
        assertTrue(selected)

        val checked = mutableListOf<Boolean>()
        // This item has no selected value and no onItemClickConfig. The listener receives true,
        // the new checked value after the click.
        val row = bind(
            OakSelectionItem(
                selectionConfig = SelectionConfig(SelectionType.RIGHT_CHECKBOX, checkedListener = { checked += it }),
                firstLineConfig = TextConfig(OakText("Savings account")),
                contentDescription = null,
            )
        )
        ViewCompat.performAccessibilityAction(row, AccessibilityNodeInfoCompat.ACTION_CLICK, null)
        assertEquals(listOf(true), checked)
    }
}
