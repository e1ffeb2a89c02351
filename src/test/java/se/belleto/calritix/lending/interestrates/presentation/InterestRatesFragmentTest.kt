package se.belleto.calritix.lending.interestrates.presentation

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import java.time.Duration
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.onScreen
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The loans overview (the drawer's "Lån") and its interest rates tab: the bank's newest average rates, and its page about them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h1800dp")
class InterestRatesFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun showsTheNewestAverageRatesAndOpensTheRatesPage() {
        val intent = LoanNavigation.getIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        touch(find(root, "Räntor")!!)
        await { find(root, "3,12 %") != null }

        // The title bar of a drawer screen: "Lån", and its menu button opens the drawer.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Lån", toolbar.title.toString())
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer slides open frame by frame; Robolectric draws no frames.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        assertNotNull(find(root, "Genomsnittsräntor för november 2026"))
        // Each row of the table shows its period and rate, one row under the other.
        val rows = listOf("3 månader", "1 år", "3 år").map { find(root, it)!! }
        rows.forEach { assertTrue(it.height > 0) }
        rows.zipWithNext().forEach { (above, below) -> assertTrue(onScreen(above).bottom <= onScreen(below).top) }
        assertTrue(find(root, "2,98 %")!!.height > 0)
        (find(root, "Läs mer om våra räntor")!!.parent as View).performClick()
        assertEquals("https://www.example.com/loans/interest-rates", shadowOf(activity).nextStartedActivity.data.toString())
    }
}
