package se.belleto.calritix.common.analytics.model

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.belleto.calritix.lib.analytics.model.ClickStatus
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.uicomponent.BelletoLinkButton
import se.sparbankerna.calritix.R

@RunWith(RobolectricTestRunner::class)
class AnalyticsClickBuilderTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.OakAppTheme)

    @Test
    fun clickDataIsReadFromTheViewCompoundButtonsFirst() {
        val radio = OakRadioButton(context).apply { isChecked = true }
        val radioClick = AnalyticsClickBuilder(radio).build()
        assertEquals(ClickType.CHECK_BOX, radioClick.type)
        assertEquals(ClickStatus.ENABLE, radioClick.status)

        val link = BelletoLinkButton(context, null).apply { text = "Läs mer" }
        val linkClick = AnalyticsClickBuilder(link).build()
        assertEquals(ClickType.LINK_BUTTON, linkClick.type)
        assertEquals("Läs mer", linkClick.name)

        val other = AnalyticsClickBuilder(View(context)).build()
        assertEquals(ClickType.UNKNOWN, other.type)
        assertEquals("unknown", other.name)
    }
}
