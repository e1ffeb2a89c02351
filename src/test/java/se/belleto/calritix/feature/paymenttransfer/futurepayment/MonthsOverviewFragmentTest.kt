/*
 * A Robolectric test adds payments to the server, opens the payment overview, and navigates its
 * NavHostFragment straight to monthsOverviewFragment. It then checks that each month with planned
 * payments shows a count and a sum, and that a month holding only an executed payment shows no
 * row.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.BankServer
import bankserver.array
import bankserver.obj
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The months of the upcoming payments (a destination of the payment graph that no screen leads to). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class MonthsOverviewFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theUpcomingPaymentsAreCountedAndSummedByMonth() {
        val payments = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
            .first { it.str("id") == "p-anna" }.array("payments")
        // Two January payments, 100 + 250 = 350 SEK in 2 payments, and one of 40 in March; the
        // index gives the ids m-0 to m-2.
        listOf("2027-01-05" to 100, "2027-01-25" to 250, "2027-03-01" to 40).forEachIndexed { i, (date, amount) ->
            payments.add(obj("id" to "m-$i", "fromAccountId" to "a-anna-1", "amount" to amount, "dueDate" to date, "status" to "PLANNED"))
        }
        // One made already is no longer upcoming.
        payments.add(obj("id" to "m-x", "fromAccountId" to "a-anna-1", "amount" to 999, "dueDate" to "2027-02-01", "status" to "EXECUTED"))
        // The session opens only after all payments are on the server.
        server.startSession("p-anna", CustomerType.PRIVATE)
        val activity: FragmentActivity = Robolectric.buildActivity(
            PaymentOverviewActivity::class.java, PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        ).setup().get()
        // First NavHostFragment among the top-level fragments; navigate goes straight to the
        // destination by its id.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        host.navController.navigate(R.id.monthsOverviewFragment)
        val root = activity.window.decorView

        await { find(root, "Januari 2027") != null }
        assertNotNull(find(root, "Månadsöversikt"))
        // The January row: 2 payments summed to 100 + 250 = 350 SEK.
        assertNotNull(find(root, "2 betalningar"))
        assertNotNull(find(root, "350 SEK"))
        assertNotNull(find(root, "Mars 2027"))
        // February holds only the executed payment, so it gets no month row.
        assertNull(find(root, "Februari 2027"))
    }
}
