/*
 * Shows the web referral page of the loans graph on its own. It checks that both its link text and
 * its toolbar's navigation button start a VIEW intent for APPLY_FOR_MORTGAGE_URL_V2. The page is
 * reached by hosting a NavHostFragment in a themed activity and making the page the graph's start
 * destination before the graph is set, then idling the looper.
 */
package se.belleto.calritix.lending.mortgagenew.presentation

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The mortgage web referral of the loans graph: its link and its toolbar both open the bank's mortgage application. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class LoanWebReferralFragmentTest {

    @Test
    fun theLinkAndTheToolbarOpenTheBanksApplicationPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.OakAppTheme) }.setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(container.id, host).commitNow()
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph_loans)
            .apply { setStartDestination(R.id.loanWebReferralFragment) }
        shadowOf(activity.mainLooper).idle()
        val root = activity.window.decorView

        touch(find(root, "Ansök om bolån på vår webbplats")!!)
        // Taking this intent off the shadow leaves the toolbar's intent as the next one.
        val opened: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(APPLY_FOR_MORTGAGE_URL_V2, opened.dataString)

        // The toolbar must be titled "Ansök om bolån".
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Ansök om bolån", toolbar.title)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is android.widget.ImageButton }.performClick()
        assertEquals(APPLY_FOR_MORTGAGE_URL_V2, shadowOf(activity).nextStartedActivity.dataString)
    }
}
