package se.belleto.calritix.feature.customerprofile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.QUATEVIO_ACTIVITY
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsFunction
import se.sparbankerna.calritix.R

/** The profile hub: its child services entry, offered to a session granted child services, opens child services. */
@RunWith(RobolectricTestRunner::class)
class CustomerProfileActivityTest {

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
    }

    @Test
    fun childServicesEntryOpensChildServices() {
        val activity = start(mapOf(EnforcementsCategory.OTHER_SERVICES to setOf(EnforcementsFunction.QUATEVIO)))

        click(activity.window.decorView, "Barns tjänster")

        assertEquals(QUATEVIO_ACTIVITY, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun childServicesEntryNeedsItsEnforcement() {
        val activity = start(emptyMap())

        assertFalse("Barns tjänster" in texts(activity.window.decorView))
    }

    private fun start(enforcements: Map<EnforcementsCategory, Set<EnforcementsFunction>>): CustomerProfileActivity {
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        sessionStore.start(UserSession(token = "t", userId = "u", profileId = "p", enforcements = enforcements))
        val intent = CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(CustomerProfileActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun click(root: View, text: String) {
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }.let { view ->
            generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
}
