/*
 * Builds FocusedHeader from attribute sets alone and checks how the back and close flags assign
 * roles, content descriptions and visibility to its two buttons and title, with clicks routed to a
 * listener that records them.
 */
package se.belleto.calritix.common.view

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.sparbankerna.calritix.R

/** The header of the focused screens: which button does what, as its attributes set it up. */
@RunWith(RobolectricTestRunner::class)
class FocusedHeaderTest {

    @Test
    fun backWithCloseShowsBackOnTheLeftAndCloseOnTheRight() {
        // With title, back and close all set, back takes the left button and close moves to the
        // right one.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "Överföring")
            .addAttribute(R.attr.back, "true")
            .addAttribute(R.attr.close, "true")
            .build()
        val header = FocusedHeader(RuntimeEnvironment.getApplication(), attrs)
        val picks = mutableListOf<String>()
        header.listener = object : FocusedHeader.FocusedHeaderListener {
            override fun onBack() { picks += "back" }
            override fun onMinimize() { picks += "minimize" }
            override fun onClose() { picks += "close" }
        }

        header.leftButton.performClick()
        header.rightButton.performClick()

        assertEquals("Överföring", header.title.text.toString())
        assertEquals("Tillbaka", header.leftButton.contentDescription)
        assertEquals(View.VISIBLE, header.rightButton.visibility)
        // The recorded order shows that the left click reached onBack and the right click reached
        // onClose, and that onMinimize was never called.
        assertEquals(listOf("back", "close"), picks)
    }

    @Test
    fun closeAloneTakesTheLeftButton() {
        // With only close set, close takes the left button, the right button is GONE, and the
        // title without a title attribute is GONE too.
        val header = FocusedHeader(
            RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.close, "true").build()
        )

        assertEquals("Stäng", header.leftButton.contentDescription)
        assertEquals(View.GONE, header.rightButton.visibility)
        assertEquals(View.GONE, header.title.visibility)
    }
}
