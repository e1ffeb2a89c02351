package se.belleto.calritix.uicomponent

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class BelletoViewsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    @Test
    fun badgeShowsTheEmptyLookForZeroAndTheTypeColourOtherwise() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.belletoBadgeA_type, "error").build()
        val badge = BelletoBadge(context, attrs)

        badge.setValue(0)
        assertEquals(badge.textColorEmpty, badge.textView.currentTextColor)
        assertEquals(badge.backgroundNone, badge.background)

        badge.setValue(4)
        assertEquals(badge.textColorUrgent, badge.textView.currentTextColor)
        assertEquals(badge.backgroundError, badge.background)
    }

    @Test
    fun tappingTheAccordionToolbarTogglesItAndTellsTheListenerUnlessDisabled() {
        // The toolbar's badge inflates through AppCompat, which only an AppCompat activity provides.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val toolbar = object : BelletoHeaderToolbarAccordionAbstract(activity, null) {
            override fun getHeadingColor() = 0
        }
        val changes = mutableListOf<Boolean>()
        toolbar.setBelletoHeaderToolbarAccordionListener(object : BelletoHeaderToolbarAccordionListener {
            override fun onBelletoHeaderToolbarContextClicked() = Unit
            override fun onCollapsedChanged(collapsed: Boolean) {
                changes += collapsed
            }
        })
        val header = toolbar.findViewById<View>(R.id.belleto_header_toolbar_layout)

        header.performClick()
        assertTrue(toolbar.collapsed)
        header.performClick()
        assertFalse(toolbar.collapsed)
        assertEquals(listOf(true, false), changes)

        toolbar.setEnabled(false)
        header.performClick()
        assertFalse(toolbar.collapsed)
        assertEquals(2, changes.size)
    }

    @Test
    fun carouselShowsOnePageAtATimeAndItsIndicatorFollows() {
        val carousel = BelletoCarousel(context, null)
        val pages = List(2) { View(context) }
        pages.forEach(carousel::addView)
        assertEquals(View.VISIBLE, carousel.pageIndicator.visibility)
        assertEquals(2, carousel.pageIndicator.numberOfPages)

        carousel.setCurrentViewIndex(1)
        carousel.setCurrentViewIndex(2)
        assertEquals(View.INVISIBLE, pages[0].visibility)
        assertEquals(View.VISIBLE, pages[1].visibility)
        assertEquals(1, carousel.pageIndicator.selectedPage)
    }

    @Test
    fun operationalMessagesShowOnlyThoseWithTextWithDividersBetweenAndHideWhenNone() {
        val layout = LinearLayout(context)
        val messages = listOf(
            OperationalMessage("Driftstörning", "Kort <b>ur funktion</b>"),
            OperationalMessage("Tom", ""),
            OperationalMessage(null, "Swish är långsamt")
        )

        OperationalMessagesUtil.populateMessages(layout, messages)
        assertEquals(View.VISIBLE, layout.visibility)
        assertEquals(3, layout.childCount)
        val first = layout.getChildAt(0) as BelletoWarningMessageView
        assertEquals("Driftstörning", first.titleView.text.toString())
        assertEquals("Kort ur funktion", first.textView.text.toString())
        assertFalse(layout.getChildAt(1) is BelletoWarningMessageView)
        assertEquals(View.GONE, (layout.getChildAt(2) as BelletoWarningMessageView).titleView.visibility)

        OperationalMessagesUtil.populateMessages(layout, emptyList())
        assertEquals(0, layout.childCount)
        assertEquals(View.GONE, layout.visibility)
    }
}
