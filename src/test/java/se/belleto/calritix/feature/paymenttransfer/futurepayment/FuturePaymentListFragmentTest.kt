/*
 * Robolectric tests of the upcoming-payments list, opened through
 * PaymentTransferNavigation.goToScheduledSepa with the account-history entry point. setUp moves
 * pay-1 ten days ahead and opens the session once for every test. start optionally puts an account
 * filter, as clearing number and account number, into the intent before the activity is built.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.view.View
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import java.time.LocalDate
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
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find

/** The upcoming payments: grouped per account paid from, with their sums and total; or those of one account. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FuturePaymentListFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        PaymentTransferBaseInfoCache.baseInfo = null
        val profile = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles").first { it.str("id") == "p-anna" }
        // A due date relative to today keeps pay-1 in the future on whatever day the test runs.
        profile.objects("payments").first { it.str("id") == "pay-1" }.addProperty("dueDate", LocalDate.now().plusDays(10).toString())
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun start(filter: Pair<String, String>? = null): View {
        val intent = PaymentTransferNavigation.goToScheduledSepa(RuntimeEnvironment.getApplication(), PaymentEntryPoint.ACCOUNT_HISTORY)
        // The extras go in before buildActivity, so the filter is part of the intent the activity
        // starts with.
        filter?.let { (clearing, number) ->
            intent.putExtra("extraFilterAccountNumber", number).putExtra("extraFilterClearingNumber", clearing)
        }
        return (Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get() as FragmentActivity).window.decorView
    }

    @Test
    fun theUpcomingPaymentsAreGroupedPerAccountWithTheirSumsAndTotal() {
        val root = start()
        await { find(root, "Elbolaget AB") != null }

        // The group header shows the account as name, clearing number and account number; with one
        // payment of 642, the same -642,00 is both the group's sum and the total.
        listOf("Totalt", "-642,00 kr", "Lönekonto, 8105-9, 123 456 789-0", "Elbolaget AB", "5050-1055", "-642,00", "Summa")
            .forEach { assertNotNull(it, find(root, it)) }
    }

    @Test
    fun openedForOneAccountTheListShowsThatAccountsPaymentsAlone() {
        // The savings account pays none of the upcoming payments.
        val root = start("8105-9" to "987 654 321-0")
        await { find(root, "Du har inga kommande betalningar eller överföringar.") != null }
        assertNotNull(find(root, "Du har inga kommande betalningar eller överföringar."))
        assertNull(find(root, "Elbolaget AB"))

        // A second activity in the same session, filtered to the same clearing number with the
        // paying account's number, lists the payment.
        val paying = start("8105-9" to "123 456 789-0")
        await { find(paying, "Elbolaget AB") != null }
        assertNotNull(find(paying, "Elbolaget AB"))
    }
}
