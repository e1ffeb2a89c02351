/*
 * Binds items from the ui list items package into freshly inflated rows and checks what they show:
 * prominent bullets, the feedback widget, a slider and a page stepper. The bind helper can also
 * take an existing row, so one item can be bound twice into the same view, the way a recycled view
 * holder is reused. Each test reads views by id after bind and asserts their text or visibility,
 * using only a themed context with no adapter or activity.
 */
package se.belleto.calritix.ui.listitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.LabelFormatter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.slider.SliderConfig
import se.belleto.calritix.ui.slider.SliderLabels
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakListComponentsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    /** Inflates the item's row into a list parent, as the adapter does, and binds it. */
    private fun bind(item: Item<ViewHolder>, row: View? = null): View {
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // When a row is given, nothing new is inflated, so a second bind works on the views that
        // the first bind created.
        return (row ?: LayoutInflater.from(context).inflate(item.layout, parent, false))
            .also { item.bind(ViewHolder(it), 0) }
    }

    @Test
    fun aTextBulletShowsItsFirstCharacterAndAnIconBulletItsIcon() {
        val item = OakProminentBulletListItem(
            listOf(OakProminentBulletList.BulletText(OakText("Sign with your ID"), OakText("In the app"))),
            OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Text(OakText("12")))
        )
        // This item's row is itself a ViewGroup, and its children are the bullets.
        val list = bind(item) as ViewGroup
        // A recycled row is bound again: it shows its bullets once.
        bind(item, list)
        // One bullet text still gives one child after two binds, which only holds if bind clears
        // the bullets it added before.
        assertEquals(1, list.childCount)
        // The text bullet was given "12" but shows only its first character.
        assertEquals("1", list.findViewById<TextView>(R.id.oakprominentbullet_bullet_text).text.toString())
        assertEquals("In the app", list.findViewById<TextView>(R.id.oakprominentbullet_supporting_text).text.toString())
        // A text bullet hides the icon frame. The assertion only requires that the frame is not
        // VISIBLE, so both GONE and INVISIBLE pass.
        assertFalse(list.findViewById<View>(R.id.oakprominentbullet_bullet_icon_frame).visibility == View.VISIBLE)

        val checked = bind(
            OakProminentBulletListItem(
                listOf(OakProminentBulletList.BulletText(OakText("Done"))),
                OakProminentBulletList.Config(OakProminentBulletList.Config.BulletType.Icon.Checkmark)
            )
        )
        // The checkmark icon bullet shows the icon frame instead of the bullet text. With no
        // supporting text given, the supporting text view is not visible either.
        assertTrue(checked.findViewById<View>(R.id.oakprominentbullet_bullet_icon_frame).visibility == View.VISIBLE)
        assertFalse(checked.findViewById<View>(R.id.oakprominentbullet_bullet_text).visibility == View.VISIBLE)
        assertFalse(checked.findViewById<View>(R.id.oakprominentbullet_supporting_text).visibility == View.VISIBLE)
    }

    @Test
    fun aTappedRatingReachesTheItemsListenerAndHiddenButtonsLeaveNone() {
        val ratings = mutableListOf<Int>()
        val row = bind(
            OakFeedbackWidgetItem(
                labelConfig = OakTextConfig(OakText("How was it?")),
                config = OakFeedbackConfig(),
                onClick = { ratings += it },
            )
        )
        val selection = row.findViewById<ViewGroup>(R.id.feedback_selection)
        // Child index 2 is reported as 3, so ratings count from 1.
        selection.getChildAt(2).performClick()
        assertEquals(listOf(3), ratings)

        val hidden = bind(
            OakFeedbackWidgetItem(
                labelConfig = OakTextConfig(OakText("How was it?")),
                config = OakFeedbackConfig(buttonsVisible = false),
                onClick = { ratings += it },
            )
        )
        // Setting buttonsVisible to false hides the whole selection row, so no rating button can
        // be tapped.
        assertEquals(View.GONE, hidden.findViewById<View>(R.id.feedback_selection).visibility)
    }

    @Test
    fun aSliderItemShowsItsLabelAndStartValueThroughTheFormatter() {
        // The formatter turns the float value into whole kronor text, for example 500f into "500
        // kr".
        val row = bind(
            OakSliderItem2(
                SliderLabels(OakTextConfig(OakText("Monthly amount")), LabelFormatter { "${it.toInt()} kr" }),
                SliderConfig(100f, 500f, 100f, 30_000f),
                null
            )
        )
        assertEquals("Monthly amount", row.findViewById<TextView>(R.id.oakslider_label).text.toString())
        // "500 kr" is the second SliderConfig argument passed through the formatter, and the test
        // name calls it the start value.
        assertEquals("500 kr", row.findViewById<TextView>(R.id.oakslider_value).text.toString())
    }

    @Test
    fun aPageStepperFromALayoutNamesItsArrowsByDefault() {
        // Inflated with no parent and no extra attributes, so the arrow's content description
        // comes from the layout's defaults.
        val stepper = LayoutInflater.from(context).inflate(R.layout.oak_page_stepper_item, null)
        assertEquals("Föregående", stepper.findViewById<View>(R.id.left_arrow_click_area).contentDescription.toString())
    }
}
