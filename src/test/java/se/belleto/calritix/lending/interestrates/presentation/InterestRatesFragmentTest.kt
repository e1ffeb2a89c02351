package se.belleto.calritix.lending.interestrates.presentation

import android.view.View
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The loans' interest rates tab: the bank's newest average rates, and its page about them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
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
        await { find(root, "3.12 %") != null }

        assertNotNull(find(root, "Average rates of November 2026"))
        assertNotNull(find(root, "2.98 %"))
        (find(root, "Read more about our interest rates")!!.parent as View).performClick()
        assertEquals("https://www.example.com/loans/interest-rates", shadowOf(activity).nextStartedActivity.data.toString())
    }
}
