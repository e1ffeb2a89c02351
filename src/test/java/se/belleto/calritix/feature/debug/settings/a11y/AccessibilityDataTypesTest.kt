/*
 * Opens the debug accessibility data types activity under a Swedish locale and checks its samples.
 * It reads the reformatted amount's spoken text, shows that an unformatted row opens no dialog,
 * and that the amount's row opens the TalkBack reading dialog, which its cancel button closes.
 */
package se.belleto.calritix.feature.debug.settings.a11y

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The debug build's accessibility data types: each sample with what the screen reader says, and the dialog of a reformatted one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h2400dp")
class AccessibilityDataTypesTest {

    @Test
    fun aReformattedTypeShowsItsSpokenFormAndOpensTheReadingDialog() {
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val root = Robolectric.buildActivity(AccessibilityDataTypesActivity::class.java).setup().get().window.decorView
        // The list is awaited by its section heading before single rows are looked up.
        await { find(root, "Reformatted") != null }
        assertNotNull(find(root, "Unformatted"))
        // The amount is spoken as one number after its label.
        assertNotNull(find(root, "Belopp 1500,75"))

        // An unformatted type opens nothing.
        rowOf(find(root, "ocr")!!).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog stays null while no dialog has been created in this test.
        assertNull(ShadowDialog.getLatestDialog())

        rowOf(find(root, "amount")!!).performClick()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("TalkBack: amount", dialog.findViewById<TextView>(R.id.talk_back_dialog_title).text.toString())
        assertEquals("1 500,75", dialog.findViewById<EditText>(R.id.value_from_edit_text).text.toString())
        dialog.findViewById<View>(R.id.cancel_button).performClick()
        await { !dialog.isShowing }
    }

    /**
     * The nearest view, itself or an ancestor, with a click listener; first throws if there is
     * none.
     */
    private fun rowOf(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }
}
