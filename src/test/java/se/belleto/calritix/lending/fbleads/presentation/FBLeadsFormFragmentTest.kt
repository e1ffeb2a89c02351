/*
 * Drives the lead form from the loans overview's "Nytt lån" tab and checks what reaches the local
 * BankServer. openLeadForm starts a session with three lending links, opens LoanOverviewActivity,
 * switches tab, finds the card's tappable ancestor and waits for the form's first question. The
 * tests fill the form through type(), then read results from the views, from the latest dialog, or
 * from the leads the server stored in the customer's lending object.
 */
package se.belleto.calritix.lending.fbleads.presentation

import android.view.View
import bankserver.BankServer
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The lead form, opened from the card "Bli kontaktad om bolån" of the loans' "Nytt lån" tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class FBLeadsFormFragmentTest {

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

    private fun openLeadForm(): View {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // associateWith maps each of the three link names to the same GET link; the session needs
        // the keys to be present.
        val links = listOf("LendingCarLoanBaseInfo", "LendingMortgageLoanCommitmentBaseInfo", "LendingMortgageMoreBaseInfo")
            .associateWith { Link(HttpMethod.GET, "loans/new-loan") }
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999", links = links))
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(app)).setup().get()
        val root = activity.window.decorView
        // The tab is tapped at once, and its content loads afterwards, hence the await.
        touch(find(root, "Nytt lån")!!)
        await { find(root, "Bli kontaktad om bolån") != null }
        // Walks up from the card's title through its parents and takes the first ancestor in which
        // find locates "Bli kontaktad". That view is tapped, not the title; firstNotNullOf fails
        // if no ancestor has it.
        val card = generateSequence(find(root, "Bli kontaktad om bolån")) { it.parent as? View }.firstNotNullOf { find(it, "Bli kontaktad") }
        touch(card)
        await { find(root, "Vad vill du ha hjälp med?") != null }
        return root
    }

    private fun type(root: View, layout: Int, text: String) {
        // The text goes into the layout's EditText; the !! fails the test if the layout holds
        // none.
        root.findViewById<TextInputLayout>(layout).editText!!.setText(text)
    }

    @Test
    fun leadIsSentToTheOfficeOfThePostcode() {
        val root = openLeadForm()
        // Picks the topic, which the server stores as VALUATION.
        touch(find(root, "Värdering")!!)
        type(root, R.id.nameInputLayout, "Anna Andersson")
        type(root, R.id.phoneInputLayout, "070-123 45 67")
        type(root, R.id.emailInputLayout, "anna@example.com")
        type(root, R.id.addressInputLayout, "Storgatan 1")
        type(root, R.id.postcodeInputLayout, "11422")
        type(root, R.id.cityInputLayout, "Stockholm")
        // The office comes from the postcode; await waits for it to show before consenting and
        // sending.
        await { find(root, "Kontoret Östermalm, Stockholm") != null }
        touch(find(root, "Jag godkänner att banken kontaktar mig")!!)
        touch(find(root, "Skicka")!!)

        // The confirmation shows in a dialog, not in the form's root, so the latest dialog's decor
        // view is searched.
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Vi kontaktar dig inom kort.") } != null }
        // single fails unless exactly one lead was stored.
        val lead = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!.objects("leads").single()
        assertEquals("VALUATION", lead.str("topic"))
        assertEquals("Kontoret Östermalm, Stockholm", lead.str("office"))
    }

    @Test
    fun formIsCheckedBeforeItIsSent() {
        val root = openLeadForm()
        // Sends the form with nothing filled in.
        touch(find(root, "Skicka")!!)
        // Nothing filled in: each part of the form says what is missing, and nothing is sent.
        await { find(root, "Fyll i ditt namn.") != null }
        assertNotNull(find(root, "Välj vad du vill ha hjälp med."))
        assertNotNull(find(root, "Godkänn att vi kontaktar dig."))
        // The phone error is read from the layout's error property rather than searched for as
        // text.
        assertEquals("Fyll i ditt telefonnummer.", root.findViewById<TextInputLayout>(R.id.phoneInputLayout).error)

        type(root, R.id.phoneInputLayout, "12ab")
        type(root, R.id.emailInputLayout, "anna@")
        // A postcode that no office serves: the bank refuses it and the form says so.
        type(root, R.id.postcodeInputLayout, "99999")
        // The postcode's answer comes from the server, so await waits for it before the field
        // errors are read.
        await { find(root, "Inget kontor finns nära det postnumret.") != null }
        assertEquals("Telefonnumret är inte giltigt.", root.findViewById<TextInputLayout>(R.id.phoneInputLayout).error)
        assertEquals("E-postadressen är inte giltig.", root.findViewById<TextInputLayout>(R.id.emailInputLayout).error)
        // The lending object has no leads key at all, which shows that no lead reached the server.
        assertEquals(null, server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!.get("leads"))
    }
}
