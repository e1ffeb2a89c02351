package se.belleto.calritix.lib.accessibility.contentDescription.textinput

import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class TextInputFullAccessibilityDelegateTest {

    @Test
    fun fieldIsReadAsTitleHintSpokenValueAndErrorOrHelper() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)
        val layout = TextInputLayout(context)
        val editText = TextInputEditText(context)
        layout.addView(editText)
        layout.hint = "Amount"
        layout.helperText = "At most 5 000 kr"
        setupFullAccessibilityDelegate(layout, FormatterConfigs("Monthly savings"))

        editText.setText("1 500")
        assertEquals("Monthly savings, Amount, 1500, At most 5 000 kr", editText.createAccessibilityNodeInfo().contentDescription.toString())

        layout.error = "Too high"
        val node = editText.createAccessibilityNodeInfo()
        assertEquals("Monthly savings, Amount, 1500, Too high", node.contentDescription.toString())
        assertTrue(node.isContentInvalid)
    }
}
