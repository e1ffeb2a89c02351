/*
 * Drives the unsecured loan application through a local test bank server, from the intro's checks
 * through the loan information, the about-you, accommodation, car and other-loans steps, to the
 * sent application, the decision and the taking of an offer. Every test starts a server, signs in
 * the same customer and opens the activity with open(), which also keeps it in a shared field. The
 * helpers build on one another: openAboutYou, openAccommodation, openTerms and openAccounts each
 * fill in the step before and return the window's root view. Tests set up cases by editing the
 * server's JSON data directly, and afterwards read that data to check what the bank kept. Most
 * waits idle the main looper inside await, because the screens load through posted work.
 */
package se.belleto.calritix.lending.ucl.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import bankserver.BankServer
import bankserver.obj
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import se.belleto.calritix.lending.ucl.domain.model.ExistingLoan
import se.belleto.calritix.lending.ucl.domain.model.LenderBank
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.loan.common.model.ExistingLoanType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import se.belleto.calritix.feature.esigning.ESigningActivity
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/**
 * The unsecured loan application's start: the intro's checks of the applicant, the loan information's amount rule and
 * the about-you step's fields.
 */
@RunWith(RobolectricTestRunner::class)
class UCLActivityTest {

    /**
     * A new server per test, so each test starts with the bank data the server gives when it
     * starts.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The same customer is signed in for every test; the tests that stage applications use
        // this customer's personal number as its id.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The user name is set in the session so the verification step can show it under the
        // applicant's own details.
        sessionStore.start(
            UserSession(
                token = server.state.newSession(customer, "bankid").token, bankId = "08999",
                userName = "Anna Andersson", ssn = "19800101-0012"
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        // The session is cleared first, so the next test starts with no customer signed in.
        server.stop()
    }

    /**
     * Set by every open(), so tests that get only a root view from the helpers can still reach the
     * activity and its view model and check whether it is finishing.
     */
    private lateinit var activity: UCLActivity

    /**
     * Builds the activity through its whole lifecycle with the union-flow extra false, and stores
     * it in the field before returning it.
     */
    private fun open() = Robolectric.buildActivity(
        UCLActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UCLActivity::class.java).putExtra("isUnionFlow", false)
    ).setup().get().also { activity = it }

    @Test
    fun anApplicationStillOpenStopsANewOneAtTheIntro() {
        val customerId = server.state.customerByPersonalNumber("19800101-0012")!!.str("personalNumber")
        // Gson's add replaces any existing "applications" member, so the bank now holds exactly
        // this one open application for the signed-in customer.
        server.state.data.objOrNull("ucl")!!.add("applications", JsonArray().apply { add(obj("status" to "OPEN", "customerId" to customerId)) })
        val activity = open()
        // The refusal comes as a dialog, and the loan amount field behind it is expected never to
        // appear.
        await { ShadowDialog.getLatestDialog() != null }
        assertNotNull(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Du har redan en ansökan"))
        assertNull(find(activity.window.decorView, "Lånebelopp (kr)"))
    }

    @Test
    fun anIntroTheBankCannotAnswerLetsNoApplicationOn() {
        // The bank cannot check the applicant: an offer of its own has a last day it cannot read, so its answer fails.
        server.state.data.objOrNull("ucl")!!.add("applications", JsonArray().apply { add(obj("status" to "APPROVED", "validToDate" to "okänt")) })
        val activity = open()
        // The assertion that follows holds only if the loan amount layout still has not appeared
        // once the wait with 3000 is over.
        await(3000) { activity.findViewById<TextInputLayout>(R.id.loanAmountInputLayout) != null }
        assertNull(activity.findViewById<TextInputLayout>(R.id.loanAmountInputLayout))
    }

    @Test
    fun anAmountOutsideWhatTheBankLendsIsRefused() {
        val activity = open()
        // An adapter on the repayment period list marks the loan information step as loaded.
        await { activity.findViewById<AutoCompleteTextView>(R.id.repaymentPeriodInput)?.adapter != null }
        // 1000 kr is below the lowest amount in the expected message, so pressing next must put
        // the error on the amount's layout.
        activity.findViewById<EditText>(R.id.loanAmountInput).setText("1000")
        activity.findViewById<android.view.View>(R.id.nextButton).performClick()
        // The bank's limits shown as amounts are, grouped in threes.
        assertEquals(
            "Ange ett belopp från 5 000 till 600 000 kr",
            activity.findViewById<TextInputLayout>(R.id.loanAmountInputLayout).error.toString()
        )
    }

    @Test
    fun theLoanInformationIsTitledAndItsCloseLeavesTheFlow() {
        val activity = open()
        await { activity.findViewById<AutoCompleteTextView>(R.id.repaymentPeriodInput)?.adapter != null }
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertEquals("Ditt lån", toolbar.title.toString())
        assertTrue(toolbar.navigationIcon != null)
        // Clicks the toolbar's first ImageButton child, which holds the navigation icon; first
        // throws if the toolbar has none.
        toolbar.getChildAt((0 until toolbar.childCount).first { toolbar.getChildAt(it) is android.widget.ImageButton }).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theLoanChosenShowsTheBanksCalculationExampleWithItsFeesAndTotalCost() {
        val activity = open()
        await { activity.findViewById<AutoCompleteTextView>(R.id.repaymentPeriodInput)?.adapter != null }
        activity.findViewById<EditText>(R.id.loanAmountInput).setText("100000")
        // Passing false sets the period without filtering the dropdown, so no popup opens while
        // the test types.
        activity.findViewById<AutoCompleteTextView>(R.id.repaymentPeriodInput).setText("5 år", false)
        val root = activity.window.decorView
        // 100 000 kr over 60 months paid off straight-line at the example rate 7,45 %: 1 667 kr, 621 kr interest, 35 kr fee.
        awaitDrawn { find(root, "2 323 kr") != null && find(root, "Avgifter och total kostnad") != null }
        assertNotNull(find(root, "1 667 kr/mån"))
        assertNotNull(find(root, "Exemplet räknar med räntan 7,45 %, effektiv ränta 8,83 %."))
        assertNotNull(find(root, "5,95 % - 12,95 %"))
        // The monthly cost is expected as a range, which this test checks only as it is shown.
        assertNotNull(find(root, "2 198 - 2 781 kr"))

        // The row is tapped through its clickable parent, because the text view itself need not
        // have a listener.
        tap(root, "Avgifter och total kostnad")
        // The fees sheet is a dialog; its "Totalt" row marks it as filled in.
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Totalt") } != null }
        val sheet = ShadowDialog.getLatestDialog()!!.window!!.decorView
        assertNotNull(find(sheet, "595 kr"))
        assertNotNull(find(sheet, "100 000 kr"))
        assertNotNull(find(sheet, "17 818 kr - 35 610 kr"))
        // Each total is the loan plus the matching cost bound: 100 000 + 17 818 = 117 818 and 100
        // 000 + 35 610 = 135 610.
        assertNotNull(find(sheet, "117 818 kr - 135 610 kr"))
        ShadowDialog.getLatestDialog()!!.dismiss()

        // A loan the bank does not lend has no example.
        activity.findViewById<EditText>(R.id.loanAmountInput).setText("1000")
        // The example is expected to go away once the amount leaves the bank's range, with no
        // button press needed.
        await { find(root, "2 323 kr") == null }
        assertNull(find(root, "Avgifter och total kostnad"))
    }

    /** Waits for [done] while the screen is drawn frame by frame (a list lays its rows out as it is drawn). */
    private fun awaitDrawn(done: () -> Boolean) = await { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); done() }

    /** The about-you step, reached from the loan information with a valid loan. */
    private fun openAboutYou(): View {
        // Uses 100 000 kr over 5 years, an amount inside the range the amount-rule test checks.
        val activity = open()
        await { activity.findViewById<AutoCompleteTextView>(R.id.repaymentPeriodInput)?.adapter != null }
        activity.findViewById<EditText>(R.id.loanAmountInput).setText("100000")
        activity.findViewById<AutoCompleteTextView>(R.id.repaymentPeriodInput).setText("5 år", false)
        activity.findViewById<View>(R.id.nextButton).performClick()
        val root = activity.window.decorView
        // The employment status list is filled only when the about-you step has loaded its
        // choices, so a count above 0 marks it ready.
        await { (root.findViewById<AutoCompleteTextView>(R.id.employmentStatusText)?.adapter?.count ?: 0) > 0 }
        return root
    }

    @Test
    fun aboutYouAsksEachFieldAndASingleParentAboutChildSupport() {
        val root = openAboutYou()
        // Pressing next with every field empty is expected to put an error on each required
        // layout.
        root.findViewById<View>(R.id.nextButton).performClick()
        assertEquals("Fyll i telefonnummer", root.findViewById<TextInputLayout>(R.id.phoneNumber).error.toString())
        assertEquals("Välj anställningsform", root.findViewById<TextInputLayout>(R.id.employmentStatus).error.toString())
        assertEquals("Fyll i inkomst", root.findViewById<TextInputLayout>(R.id.income).error.toString())

        root.findViewById<AutoCompleteTextView>(R.id.maritalStatusText).setText("Ensamstående", false)
        // Choosing single alone does not raise the child-support question.
        assertNull(find(root, "Får du underhållsbidrag för ditt barn?"))
        // The view showing "+" is tapped to make the question appear, and the amount field stays
        // gone until it is answered.
        find(root, "+")!!.performClick()
        assertNotNull(find(root, "Får du underhållsbidrag för ditt barn?"))
        assertEquals(View.GONE, root.findViewById<View>(R.id.childIncome).visibility)
        find(root, "Ja")!!.performClick()
        // Once "Ja" is chosen, the amount becomes required and an empty one is refused on next.
        root.findViewById<View>(R.id.nextButton).performClick()
        assertEquals("Fyll i underhållsbidrag", root.findViewById<TextInputLayout>(R.id.childIncome).error.toString())
    }

    @Test
    fun theCoApplicantsFormOpensFromAboutYouAndItsNamesTakeNoDigits() {
        val root = openAboutYou()
        tap(root, "Lägg till medsökande")
        // The co-applicant form comes in through posted work, so the looper is idled on every poll
        // until its first-name field exists.
        await { shadowOf(Looper.getMainLooper()).idle(); root.findViewById<View>(R.id.firstNameText) != null }
        val firstName = root.findViewById<EditText>(R.id.firstNameText)
        // The digit typed is expected to be dropped, leaving only the letters in the field.
        firstName.setText("Anna2")
        assertEquals("Anna", firstName.text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.coApplicantAttentionArea).visibility)
        // Answering yes on the radio button is expected to show the attention area that was gone
        // before.
        root.findViewById<View>(R.id.radioButtonYes).performClick()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.coApplicantAttentionArea).visibility)
    }

    /** Taps the row that shows [text]. */
    private fun tap(root: View, text: String) {
        // Starts at the view showing the text and climbs to the nearest parent with a click
        // listener; `!!` throws if the text is missing or no ancestor is clickable.
        var view: View? = find(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** The accommodation step, reached from a filled-in about-you step with the monthly [income]. */
    private fun openAccommodation(income: String = "25000"): View {
        val root = openAboutYou()
        // Fills in each field the about-you step requires, so next leads on to the accommodation
        // step.
        root.findViewById<EditText>(R.id.phoneNumberText).setText("0701234567")
        root.findViewById<AutoCompleteTextView>(R.id.employmentStatusText).setText("Pensionär", false)
        root.findViewById<EditText>(R.id.incomeText).setText(income)
        // A married applicant is chosen, so the child-support question does not come up here.
        root.findViewById<AutoCompleteTextView>(R.id.maritalStatusText).setText("Gift eller registrerad partner", false)
        root.findViewById<View>(R.id.nextButton).performClick()
        // The step's heading is awaited first and then its accommodation list, since the list is
        // filled only after the step shows.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Var bor du?") != null }
        await { shadowOf(Looper.getMainLooper()).idle(); (root.findViewById<AutoCompleteTextView>(R.id.accommodationTypeText).adapter?.count ?: 0) > 0 }
        return root
    }

    @Test
    fun theHomeIsAskedForAndKeptBeforeTheCars() {
        val root = openAccommodation()
        // Continuing with nothing chosen is expected to give an error on both the accommodation
        // type and the living cost.
        root.findViewById<View>(R.id.continueButton).performClick()
        assertEquals("Välj ett boende", root.findViewById<TextInputLayout>(R.id.accommodationType).error.toString())
        assertEquals("Fyll i boendekostnad", root.findViewById<TextInputLayout>(R.id.livingCost).error.toString())

        root.findViewById<AutoCompleteTextView>(R.id.accommodationTypeText).setText("Hyresrätt", false)
        root.findViewById<EditText>(R.id.livingCostText).setText("6500")
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Äger eller leasar du bil?") != null }
        // ViewModelProvider on the same activity returns the form view model the steps share, so
        // the test reads the form they have stored.
        val form = ViewModelProvider(activity)[UCLFormViewModel::class.java].form.value
        // The chosen "Hyresrätt" is expected to be stored under its id, and the living cost as the
        // string typed.
        assertEquals("RENTAL", form.mainResidence?.accommodation?.id)
        assertEquals("6500", form.mainResidence?.livingCost)
    }

    @Test
    fun aCarAddedIsListedAndTheOtherLoansFollow() {
        val root = openAccommodation()
        root.findViewById<AutoCompleteTextView>(R.id.accommodationTypeText).setText("Villa", false)
        root.findViewById<EditText>(R.id.livingCostText).setText("4000")
        root.findViewById<View>(R.id.continueButton).performClick()
        // The car step is reached when its add row shows.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Lägg till bil") != null }

        tap(root, "Lägg till bil")
        await { shadowOf(Looper.getMainLooper()).idle(); root.findViewById<View>(R.id.radio_button_own) != null }
        root.findViewById<View>(R.id.radio_button_own).performClick()
        // After the car is marked as owned, it is expected to be listed as "Ägd".
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Ägd") != null }

        root.findViewById<View>(R.id.continueButton).performClick()
        // Continuing from the car step leads to the other loans, whose add row is awaited before
        // it is tapped.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Lägg till lån eller kredit") != null }
        tap(root, "Lägg till lån eller kredit")
        await { root.findViewById<View>(R.id.loanCreditTypeText) != null }
        assertNotNull(root.findViewById<View>(R.id.loanCreditTypeText))
    }

    @Test
    fun theLoansToRedeemMayNotCostMoreThanTheLoan() {
        val root = openAccommodation()
        root.findViewById<AutoCompleteTextView>(R.id.accommodationTypeText).setText("Villa", false)
        root.findViewById<EditText>(R.id.livingCostText).setText("4000")
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Lägg till bil") != null }
        // A loan of 200 000 kr at another bank, chosen to be redeemed: more than the 100 000 kr applied for.
        ViewModelProvider(activity)[UCLFormViewModel::class.java].updateOtherLoans(
            listOf(
                UCLOtherLoanAndCredit(
                    "0", ExistingLoan(ExistingLoanType.UNSECURED_CONSUMER_LOAN, "Privatlån"),
                    bank = LenderBank("09201", "Nordlån"), amount = "200000", isInternal = false, doRedeem = true,
                )
            )
        )
        // The first continue leaves the car step for the other loans, where the injected loan is
        // listed; the second goes on to the redeem question.
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Nordlån") != null }
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Ska lånet lösa andra lån eller krediter?") != null }

        find(root, "Ja")!!.performClick()
        // Answering yes brings up the list of loans to redeem, awaited by a row the test expects
        // in it.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Kontokredit") != null }
        // Continuing with 200 000 kr to redeem against 100 000 kr applied for is expected to be
        // refused in a dialog.
        root.findViewById<View>(R.id.continueButton).performClick()
        await { ShadowDialog.getLatestDialog() != null }
        assertNotNull(
            find(
                ShadowDialog.getLatestDialog()!!.window!!.decorView,
                "Lånen du vill lösa är på 200 000 kr, mer än de 100 000 kr du ansöker om. Höj lånebeloppet eller välj färre lån att lösa."
            )
        )
    }

    /** The terms of an application of 100 000 kr over 5 years from the applicant with [income], living in a villa. */
    private fun openTerms(income: String = "25000"): View {
        val root = openAccommodation(income)
        root.findViewById<AutoCompleteTextView>(R.id.accommodationTypeText).setText("Villa", false)
        root.findViewById<EditText>(R.id.livingCostText).setText("4000")
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Lägg till bil") != null }
        // Two continues pass the car and other-loans steps with nothing added.
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Lägg till lån eller kredit") != null }
        root.findViewById<View>(R.id.continueButton).performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Ska lånet lösa andra lån eller krediter?") != null }
        // Answering no to redeeming other loans lets the verification follow.
        find(root, "Nej")!!.performClick()
        root.findViewById<View>(R.id.continueButton).performClick()

        // The verification shows the application as filled in.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Skicka ansökan") != null }
        assertNotNull(find(root, "Kontrollera din ansökan"))
        // The phone number filled in by openAccommodation is expected on the verification.
        assertNotNull(find(root, "0701234567"))
        // The applicant's own details, under the applicant's own name.
        assertNotNull(find(root, "Uppgifter om dig"))
        assertNotNull(find(root, "Anna Andersson"))
        // Sending leads to the terms, recognised by the credit check notice.
        tap(root, "Skicka ansökan")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Banken gör en kreditupplysning på dig och en eventuell medsökande.") != null }
        return root
    }

    @Test
    @Config(qualifiers = "sv-rSE-w420dp-h4000dp") // "Mina lån" lists its cases below the homes and the car loan
    fun theApplicationIsSentWhenTheTermsAreAcceptedAndRefusedWhileAnotherIsOpen() {
        // The terms are shown before the competing application is added, so only the final send
        // meets it.
        val root = openTerms()

        // Another application of the customer's opened meanwhile: the bank refuses, and keeps nothing new.
        val applications = server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")
        val customerId = server.state.customerByPersonalNumber("19800101-0012")!!.str("personalNumber")
        // An open application of the same customer is added after the terms are shown.
        applications.add(obj("id" to "ucl-0", "status" to "OPEN", "customerId" to customerId))
        tap(root, "Godkänn och skicka")
        await { shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog()?.isShowing == true }
        // After the refusal the array still holds only the injected application.
        assertEquals(1, applications.size())

        // Another customer's application still open stops nothing.
        applications.remove(0)
        // The competing application now belongs to the other customer in the bank data.
        applications.add(obj("id" to "ucl-0", "status" to "OPEN", "customerId" to server.state.customerByPersonalNumber("19750615-0034")!!.str("personalNumber")))
        // The refusal dialog is dismissed before sending again.
        ShadowDialog.getLatestDialog()!!.dismiss()
        tap(root, "Godkänn och skicka")
        // The send that goes through appends the new application, so the array reaches two.
        await { shadowOf(Looper.getMainLooper()).idle(); applications.size() == 2 }
        val kept = applications[1].asJsonObject
        assertEquals("OPEN", kept.get("status").asString)
        assertEquals(100000, kept.get("loanAmount").asInt)
        assertEquals("0701234567", kept.getAsJsonObject("form").get("phoneNumber").asString)
        // Left to the bank's officers, the application is pending: its case and when the bank answers.
        await { shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Tack, din ansökan är skickad!") } != null }
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        // The thank-you dialog is expected to give this case number.
        assertNotNull(find(dialog, "Ärendenummer ucl-2"))
        assertNotNull(find(dialog, "Vi går igenom din ansökan och svarar dig inom två bankdagar. Svaret kommer i appen."))
        find(dialog, "Klar")!!.performClick()
        // "Klar" on the thank-you dialog ends the activity.
        assertTrue(activity.isFinishing)

        // The application sent is a case of "Mina lån" (the customer's other cases set aside), with its status and
        // the amount applied for.
        server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!.remove("ongoingCases")
        // The overview is a separate activity built against the same running server and session.
        val overview = loanOverview()
        await { find(overview, "100 000,00 kr") != null }
        assertNotNull(find(overview, "Privatlån"))
        assertNotNull(find(overview, "Status: Under handläggning"))
    }

    /** The loans' "Mina lån" tab, as the drawer's "Lån" opens it. */
    private fun loanOverview(): View = Robolectric.buildActivity(
        se.belleto.calritix.lending.overview.LoanOverviewActivity::class.java,
        se.belleto.calritix.core.navigation.LoanNavigation.getIntent(RuntimeEnvironment.getApplication())
    ).setup().get().window.decorView

    @Test
    fun aLoanTheIncomeCannotBearIsRejected() {
        // 12 000 kr a month less 4 000 kr for the home and 1 666 kr for the loan leaves less than the bank's 8 000 kr.
        val root = openTerms(income = "12000")
        // The test's existing comment gives the arithmetic: 12 000 − 4 000 − 1 666 = 6 334 kr,
        // below 8 000 kr, so a rejection is expected.
        tap(root, "Godkänn och skicka")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Du kan tyvärr inte få lånet") != null }
        assertNotNull(find(root, "Vi har gått igenom din ansökan och kan tyvärr inte bevilja lånet. Beslutet är fattat automatiskt utifrån uppgifterna i ansökan."))
        assertNotNull(find(root, "Ring oss på 0771-22 11 00 så går vi igenom din ekonomi tillsammans."))
        // The bank keeps the application with the status REJECTED.
        assertEquals("REJECTED", server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")[0].asJsonObject.get("status").asString)

        // The decision is in the customer's message box too, where "Till meddelanden" leads.
        val threads = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("messaging")!!.objects("threads")
        // The decision is expected as the newest thread in the customer's message box.
        assertEquals("Beslut om privatlån", threads.last().str("subject"))
        tap(root, "Till meddelanden")
        // The activity Robolectric recorded as started must be the message box, named by its
        // class.
        assertEquals("se.belleto.calritix.messaging.MessageBoxActivity", shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun theRejectionShowsTheApplicationAsTheBankKeepsIt() {
        val root = openTerms(income = "12000")
        tap(root, "Godkänn och skicka")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Du kan tyvärr inte få lånet") != null }
        // The rejection does not show the application's details.
        assertNull(find(root, "0701234567"))

        // The application as sent, from the bank's copy of it.
        tap(root, "Visa ansökan")
        // "Visa ansökan" replaces the rejection with the application, recognised by the phone
        // number sent.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "0701234567") != null }
        assertNull(find(root, "Du kan tyvärr inte få lånet"))
        // "Klar" on the application leads back to the rejection.
        tap(root, "Klar")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Du kan tyvärr inte få lånet") != null }
        // Shown again, the rejection keeps its title.
        assertNotNull(find(root, "Privatlån"))
    }

    @Test
    fun aPendingApplicationsDetailsShowWhatTheBankKeeps() {
        val customerId = server.state.customerByPersonalNumber("19800101-0012")!!.str("personalNumber")
        server.state.data.objOrNull("ucl")!!.add("applications", JsonArray().apply {
            // A pending application with its own id and form, so the details can only come from
            // this stored copy.
            add(obj("id" to "ucl-7", "status" to "OPEN", "customerId" to customerId,
                "form" to obj("loanAmount" to 50000, "repaymentYears" to 3, "phoneNumber" to "0701112233")))
        })
        val activity = open()
        val root = activity.window.decorView
        // Closes the refusal dialog that this customer's open application raises at the intro, if
        // one is showing.
        ShadowDialog.getLatestDialog()?.dismiss()
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as androidx.navigation.fragment.NavHostFragment)
            .navController.navigate(R.id.loanPendingFragment, android.os.Bundle().apply {
                // Navigates straight to the pending screen with a UCL screen type, skipping the
                // intro's flow.
                putParcelable("screenType", se.belleto.calritix.lending.ucl.presentation.decisions.yellow.LoanPendingScreenType.UCL(false))
            })
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "ucl-7") != null }
        tap(root, "Visa ansökan")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "0701112233") != null }
        // The details screen replaces the pending one, so the case id is no longer shown.
        assertNull(find(root, "ucl-7"))
    }

    /** Scrolls the offer's list down, row by row, until a row shows [text]. */
    private fun scrollTo(root: View, text: String) {
        val list = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Tries every row position in turn, idling after each scroll so the row gets bound; if the
        // text never shows, it returns without failing and the caller's tap does the failing.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            if (find(root, text) != null) return
        }
    }

    @Test
    fun anApprovedLoanShowsTheOfferWhichMayBeTurnedDownAtTheBank() {
        // 40 000 kr a month less 4 000 kr for the home and 1 666 kr for the loan leaves more than the bank's 25 000 kr.
        val root = openTerms(income = "40000")
        tap(root, "Godkänn och skicka")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Din ansökan är beviljad") != null }
        assertNotNull(find(root, "100 000 kr"))
        assertNotNull(find(root, "7,45 %"))
        val application = server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")[0].asJsonObject
        assertEquals("APPROVED", application.get("status").asString)

        // The offer's details: the bank's fees and the whole loan's cost.
        scrollTo(root, "Visa fler detaljer")
        tap(root, "Visa fler detaljer")
        // The details screen is recognised by its setup-fee row.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Uppläggningsavgift") != null }
        assertNotNull(find(root, "595 kr"))
        assertNotNull(find(root, "ucl-1"))
        // Going back returns to the offer, which is awaited by the link it was left at.
        activity.onBackPressedDispatcher.onBackPressed()
        // The offer comes back scrolled where it was left, at the details link; its heading is above, out of sight.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Visa fler detaljer") != null }

        scrollTo(root, "Ta bort ansökan")
        tap(root, "Ta bort ansökan")
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming the removal in the dialog ends the flow.
        find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Ta bort")!!.performClick()
        await { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
        // The same JsonObject read before now carries the status the bank stored on removal.
        assertEquals("DELETED", application.get("status").asString)
    }

    @Test
    fun anOfferPastItsLastDayExpiresAtTheBankAndNoLongerStopsANewApplication() {
        // The bank's offers lapse the day they are made: the approved offer is already past its last day.
        server.state.data.objOrNull("ucl")!!.objOrNull("decision")!!.addProperty("offerValidDays", -1)
        val root = openTerms(income = "40000")
        tap(root, "Godkänn och skicka")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Erbjudandet har gått ut") != null }
        assertNotNull(find(root, "Privatlån"))
        val application = server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")[0].asJsonObject
        // The bank itself marks the application as expired.
        assertEquals("EXPIRED", application.str("status"))
        tap(root, "Klar")
        await { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }

        val again = open()
        // A new start reaches the loan amount field, recognised by its hint.
        await { shadowOf(Looper.getMainLooper()).idle(); again.findViewById<TextInputLayout>(R.id.loanAmountInputLayout)?.hint?.toString() == "Lånebelopp (kr)" }
        // No dialog is showing, so the expired application no longer stops a new one.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    /** The offer's step 2 (the accounts), reached from the approved offer's "Fortsätt". */
    private fun openAccounts(): View {
        // Uses an income high enough for an approval.
        val root = openTerms(income = "40000")
        tap(root, "Godkänn och skicka")
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Din ansökan är beviljad") != null }
        scrollTo(root, "Fortsätt")
        // "Fortsätt" leaves the offer for the accounts step.
        tap(root, "Fortsätt")
        // The page shows once the customer's accounts are loaded.
        await { shadowOf(Looper.getMainLooper()).idle(); root.findViewById<View>(R.id.scroll_view)?.isShown == true }
        assertNotNull(find(root, "Välj konto för utbetalning"))
        return root
    }

    /** Picks the account [name] in the picker showing [picker]. */
    private fun pick(root: View, picker: String, name: String) {
        // Tapping the picker's row opens the account list as a dialog.
        tap(root, picker)
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The cast throws if the latest dialog is not an AlertDialog.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The first item whose text starts with the name is picked; first throws if none does.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(name) }
        // The position is passed as the item id too.
        list.performItemClick(list, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLoansToRedeemGetTheirPaymentDetailsBeforeTheOfferIsTaken() {
        val customerId = server.state.customerByPersonalNumber("19800101-0012")!!.str("personalNumber")
        server.state.data.objOrNull("ucl")!!.add("applications", JsonArray().apply {
            // An approved application is staged directly, with one credit to redeem whose creditor
            // the bank does not know.
            add(obj("id" to "ucl-7", "status" to "APPROVED", "isAutoDecision" to true, "customerId" to customerId,
                "validToDate" to java.time.LocalDate.now().plusDays(30).toString(),
                "form" to obj("loanAmount" to 100000, "repaymentYears" to 5, "firstName" to "Anna"),
                "offer" to obj("approvedLoanAmount" to "100 000", "repaymentTimeInYears" to 5, "creditsToRedeem" to listOf(
                    obj("id" to "0", "creditType" to obj("displayName" to "Billån"), "isKnownCreditor" to false,
                        "amount" to obj("amount" to 40000.0, "formattedString" to "40 000"))))))
        })
        val activity = open()
        val root = activity.window.decorView
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as androidx.navigation.fragment.NavHostFragment)
            .navController.navigate(R.id.action_global_to_navigator)
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Din ansökan är beviljad") != null }
        scrollTo(root, "Fortsätt")
        tap(root, "Fortsätt")
        // The accounts step must be shown and must list the credit to redeem.
        await { shadowOf(Looper.getMainLooper()).idle(); root.findViewById<View>(R.id.scroll_view)?.isShown == true && find(root, "Billån") != null }

        // The creditor and the loan number are asked for a creditor the bank does not know.
        tap(root, "Billån")
        await { shadowOf(Looper.getMainLooper()).idle(); root.findViewById<View>(R.id.saveButton)?.isShown == true }
        // The amount is shown as the stored amount formatted, followed by "kr".
        assertNotNull(find(root, "40 000 kr"))
        root.findViewById<EditText>(R.id.creditorEditText).setText("Lånebolaget")
        // The save button takes one tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        root.findViewById<View>(R.id.saveButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Saving with only the creditor filled in is expected to ask for the loan number.
        assertEquals("Fyll i lånenummer.", root.findViewById<TextInputLayout>(R.id.loanNumberInput).error.toString())
        root.findViewById<EditText>(R.id.loanNumberEditText).setText("9988776655")
        // A second one-second wait lets the save button take another tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        root.findViewById<View>(R.id.saveButton).performClick()

        // Saved, the loan is listed as done, and the bank keeps its details with the offer taken.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Välj konto för utbetalning") != null }
        // "Klar" marks the credit as done.
        assertNotNull(find(root, "Klar"))
        pick(root, "Välj konto för utbetalning", "Sparkonto")
        pick(root, "Välj konto för dragning", "Lönekonto")
        // Taking the offer needs both accounts, which are picked before it.
        tap(root, "Fortsätt")
        val application = server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")[0].asJsonObject
        await { shadowOf(Looper.getMainLooper()).idle(); application.str("status") == "ACCEPTED" }
        // The single credit to redeem must keep the loan number and creditor typed.
        val credit = application.objects("creditsToRedeem").single()
        assertEquals("9988776655", credit.str("loanNumber"))
        assertEquals("Lånebolaget", credit.str("creditorDisplayName"))
    }

    @Test
    fun theOfferIsTakenOnTheCustomersAccountsSignedAndPaidOut() {
        // Both accounts are picked before the offer is taken.
        val root = openAccounts()
        pick(root, "Välj konto för utbetalning", "Sparkonto")
        pick(root, "Välj konto för dragning", "Lönekonto")
        tap(root, "Fortsätt")

        // The bank keeps the offer taken, and its agreement is signed in the e-signing.
        val application = server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")[0].asJsonObject
        var signing: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Waits until the activity starts another activity for a result, and keeps that intent.
        await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(activity).nextStartedActivityForResult?.also { signing = it } != null }
        assertEquals(ESigningActivity::class.java.name, signing!!.intent.component?.className)
        assertEquals("ACCEPTED", application.str("status"))
        // The disbursement account stored is the id of the savings account picked.
        assertEquals("a-anna-2", application.str("disbursementAccountId"))
        // Marks the signing order's single step as signed by the customer, in the bank data,
        // before the signing result comes back.
        server.state.data.objOrNull("eSigning")!!.objects("orders").single { it.str("id") == application.str("orderId") }
            .objects("steps").single().getAsJsonArray("signedBy").add("19800101-0012")
        // Delivers RESULT_OK with a confirmation response, as the e-signing activity would return
        // it.
        shadowOf(activity).receiveResult(signing!!.intent, Activity.RESULT_OK,
            Intent().putExtra(ESigningActivity.RESULT_CONFIRMATION_RESPONSE, EDocumentSigningConfirmResponse(false)))

        // Signed, the loan is paid out to the account chosen.
        await { shadowOf(Looper.getMainLooper()).idle(); application.str("status") == "PAID_OUT" }
        // The payout is checked on the chosen savings account's balance and its first transaction.
        val savings = server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-2")!!
        assertEquals(205000.0, savings.get("balance").asDouble, 0.001)
        assertEquals("Utbetalning privatlån", savings.getAsJsonArray("transactions")[0].asJsonObject.str("text"))
        // The disbursement page (step 4) shows the loan paid out and the agreement signed; "Klar" leaves the flow.
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Ditt privatlån är klart") != null }
        // The disbursement step shows the loan and its signed agreement.
        assertNotNull(find(root, "Ditt privatlån"))
        assertNotNull(find(root, "Avtal om privatlån"))
        // The agreement's details list the documents signed.
        tap(root, "Avtal om privatlån")
        // Searches the view tree depth first and returns the first text that names the promissory
        // note, or null.
        fun documents(view: View): String? = when (view) {
            is android.widget.TextView -> view.text.toString().takeIf { "Skuldebrev privatlån" in it }
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { documents(view.getChildAt(it)) }
            else -> null
        }
        await { shadowOf(Looper.getMainLooper()).idle(); documents(root) != null }
        // That same text must also list the general terms.
        assertTrue(documents(root).orEmpty().contains("Allmänna villkor för privatlån"))
        // Going back from the agreement's details returns to the disbursement step.
        activity.onBackPressedDispatcher.onBackPressed()
        await { shadowOf(Looper.getMainLooper()).idle(); find(root, "Klar") != null }
        // "Klar" on the disbursement step ends the activity.
        tap(root, "Klar")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theOfferNeedsBothAccountsAndIsRefusedOnceTaken() {
        val root = openAccounts()
        // Continuing with no account picked is expected to give an error and leave the offer
        // approved.
        tap(root, "Fortsätt")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(find(root, "Du behöver välja ett konto."))
        val application = server.state.data.objOrNull("ucl")!!.getAsJsonArray("applications")[0].asJsonObject
        assertEquals("APPROVED", application.str("status"))

        // Taken and paid out meanwhile (on another device): the bank refuses to take it again.
        application.addProperty("status", "PAID_OUT")
        pick(root, "Välj konto för utbetalning", "Sparkonto")
        pick(root, "Välj konto för dragning", "Lönekonto")
        tap(root, "Fortsätt")
        // The refusal comes as a dialog.
        await { shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog()?.isShowing == true }
        // Nothing of the second try is stored, and no signing is started.
        assertNull(application.str("disbursementAccountId"))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
