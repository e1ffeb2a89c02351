/*
 * Builds ArtusActivity twice within one test and compares what back does in each case. Built with
 * no extras, the activity finishes and starts the start page. Built with artusKeepBackStack, it
 * finishes and starts nothing. find locates the notice text in the decor view's tree.
 */
package se.belleto.calritix.feature.artus

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.oldstartpage.find

/** The restricted-access notice: back goes to the start page, or only closes the notice when it keeps the back stack. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ArtusTest {

    @Test
    fun theNoticeSendsTheCustomerBackToTheStartPage() {
        // ApplicationContext has to be set before the activity is built.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ArtusActivity::class.java, Intent()).setup().get()
        val root = activity.window.decorView
        assertNotNull(find(root, "Du har inte behörighet att använda den här tjänsten. Kontakta den som administrerar ditt företags behörigheter."))
        // Back goes through the dispatcher, and the idle after it runs what the callback posts.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // nextStartedActivity takes the one intent the activity started and checks its target
        // class by name.
        assertEquals("se.belleto.calritix.oldstartpage.StartActivity", shadowOf(activity).nextStartedActivity.component?.className)

        // Opened to keep the back stack, back only closes the notice.
        val kept = Robolectric.buildActivity(ArtusActivity::class.java, Intent().putExtra("artusKeepBackStack", true)).setup().get()
        // The second instance gets the same back press, but with the keep-back-stack extra set.
        kept.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(kept.isFinishing)
        // Null means the activity started nothing before finishing.
        assertNull(shadowOf(kept).nextStartedActivity)
    }
}
