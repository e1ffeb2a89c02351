/*
 * Renders two pages of the loans navigation graph, without a server or a session, and checks their
 * texts. open builds a themed plain activity and hosts a NavHostFragment in a container with a
 * generated id. It then inflates the loans graph with the wanted start destination and drains the
 * main looper before returning the window's root view for find to search.
 */
package se.belleto.calritix.lending.mortgage.documents

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The mortgage paperwork's pages of the loans graph that are in: the physical signing and the waiting page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class PMFPagesTest {

    /**
     * Each call builds a fresh activity, so the signing page and the waiting page never share a
     * fragment manager or back stack.
     */
    private fun open(destination: Int): View {
        // The theme is set on the activity before setup, so it is in place when the page's views
        // inflate.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.OakAppTheme) }.setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(container.id, host).commitNow()
        // The start destination is changed before the graph is assigned, because assigning a graph
        // navigates to its start page; this way the chosen page is shown instead of the graph's
        // own start.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph_loans)
            .apply { setStartDestination(destination) }
        // Idling runs the queued fragment and layout work, so the texts are on screen before find
        // looks for them.
        shadowOf(activity.mainLooper).idle()
        return activity.window.decorView
    }

    @Test
    fun thePhysicalSigningAndTheWaitingPages() {
        val signing = open(R.id.pmfPhysicalSigningFragment)
        assertNotNull(find(signing, "Bolånehandlingar"))
        assertNotNull(find(signing, "Dina handlingar är godkända"))
        assertNotNull(find(signing, "Handlingarna skickas till dig med post. Skriv under dem och skicka tillbaka dem i det bifogade svarskuvertet."))

        assertNotNull(find(open(R.id.pmfWaitingFragment), "Bolånehandlingar"))
    }
}
