package se.belleto.calritix.lending.newloan

import android.view.View
import bankserver.BankServer
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.lending.ucl.presentation.UCLActivity
import se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity
import se.sparbankerna.calritix.R
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The loans' "Nytt lån" tab: the loans the bank offers the customer, and the loan application it starts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class ChooseNewLoanTypeFragmentTest {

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

    /** Logs [personalNumber] in, opens the loans (the drawer's "Lån") and its "Nytt lån" tab once [shown] is there. */
    private fun openNewLoanTab(personalNumber: String, shown: String): LoanOverviewActivity {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // Logged in at a bank, with the links the bank's session hands out for the new loan page.
        val links = listOf("LendingCarLoanBaseInfo", "LendingMortgageLoanCommitmentBaseInfo", "LendingMortgageMoreBaseInfo")
            .associateWith { Link(HttpMethod.GET, "loans/new-loan") }
        val token = server.state.newSession(customer, "bankid").token
        sessionStore.start(UserSession(token = token, bankId = "08999", links = links))
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(activity())).setup().get()
        val root = activity.window.decorView
        touch(find(root, "Nytt lån")!!)
        await { find(root, shown) != null }
        return activity
    }

    private fun activity() = RuntimeEnvironment.getApplication()

    /** The button [label] of the card titled [title]. */
    private fun cardButton(root: View, title: String, label: String): View =
        generateSequence(find(root, title)) { it.parent as? View }.firstNotNullOf { find(it, label) }

    @Test
    fun privateLoanCardStartsTheLoanApplication() {
        val activity = openNewLoanTab("19800101-0012", "Ansök om privatlån")
        val root = activity.window.decorView
        // A customer who may borrow and has a mortgage: the numbered mortgage steps and the raise of the mortgage.
        assertNotNull(find(root, "2. Ansök om lånelöfte"))
        assertNotNull(find(root, "Utöka ditt bolån"))

        touch(cardButton(root, "Ansök om privatlån", "Läs mer och ansök"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.lending.ucl.presentation.UCLActivity", started.component!!.className)
        assertFalse(started.getBooleanExtra("isUnionFlow", true))

        // The application opens at its intro, which checks the applicant at the bank and goes on to the loan information.
        val application = Robolectric.buildActivity(UCLActivity::class.java, started).setup().get()
        await { application.findViewById<TextInputLayout>(R.id.loanAmountInputLayout)?.hint?.toString() == "Lånebelopp (kr)" }
    }

    @Test
    fun increaseCardStartsMortgageMore() {
        val activity = openNewLoanTab("19800101-0012", "Utöka ditt bolån")
        touch(cardButton(activity.window.decorView, "Utöka ditt bolån", "Läs mer och ansök"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity", started.component!!.className)

        // The application opens at its introduction, with the bank's data.
        val application = Robolectric.buildActivity(MortgageMoreActivity::class.java, started)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        await { find(application.window.decorView, "Har du frågor? Kontakta Sparbanken Syd.") != null }
    }

    @Test
    fun customerWithCreditStopIsToldNoLoanCanBeHad() {
        val activity = openNewLoanTab("19750615-0034", "Räkna på ditt bolån")
        val root = activity.window.decorView
        // No loan to apply for: no private loans, no numbered steps, no raise (no mortgage either).
        assertNull(find(root, "Ansök om privatlån"))
        assertNull(find(root, "Utöka ditt bolån"))

        touch(cardButton(root, "Räkna på ditt bolån", "Till bolånekalkylen"))
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        assertNotNull(find(dialog, "Lån är inte möjligt"))
    }
}
