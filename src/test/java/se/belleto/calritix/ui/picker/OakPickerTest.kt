/*
 * Checks that an OakPicker in its error state shows its error message and puts the error text
 * first in the root's content description, and that a new label text clears the error. The
 * description joins the error, title and label with commas. Once the error is cleared, it holds
 * only the title and the label.
 */
package se.belleto.calritix.ui.picker

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class OakPickerTest {

    @Test
    fun errorIsReadFirstAndANewChoiceClearsIt() {
        val picker = OakPicker(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme))
        picker.setTitleText("To")
        picker.setLabelText("Savings")
        picker.setErrorText("Choose another account")
        picker.setErrorState(true)

        val errorView = picker.findViewById<View>(R.id.error_message)
        assertTrue(picker.isErrorVisible)
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals("Choose another account, To, Savings", picker.binding.root.contentDescription.toString())

        // Setting a new label counts as a new choice: it turns the error state off and hides the
        // message.
        picker.setLabelText("Salary")
        assertFalse(picker.isErrorVisible)
        assertEquals(View.GONE, errorView.visibility)
        assertEquals("To, Salary", picker.binding.root.contentDescription.toString())
    }
}
