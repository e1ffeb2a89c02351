/*
 * Checks that Navigator.createIntent turns an activity class name given as a string into an
 * explicit intent aimed at this app's own package.
 */
package se.belleto.calritix.core.navigation

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigatorTest {

    @Test
    fun intentTargetsTheNamedActivityOfThisApp() {
        val context = RuntimeEnvironment.getApplication()
        // The target is named only by a string, so no compile-time reference to the login
        // feature's class is needed.
        val intent = Navigator.createIntent(context, "se.belleto.calritix.feature.login.LoginActivity")

        assertEquals(context.packageName, intent.component!!.packageName)
        assertEquals("se.belleto.calritix.feature.login.LoginActivity", intent.component!!.className)
    }
}
