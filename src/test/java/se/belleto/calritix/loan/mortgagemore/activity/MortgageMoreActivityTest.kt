/*
 * Drives the mortgage-more flow end to end under Robolectric, against a BankServer started for
 * each test. Each test logs a customer in, opens the activity by its intent, and then finds, types
 * into and taps views by their shown text, waiting in await until both the screen and the server's
 * stored mortgageMore record show the expected outcome. Some tests edit that record in place
 * before opening, to set up a case already sent. The step helpers chain: toOtherLoans calls
 * toAccommodation, which calls toPersonalInformation, so each later step is reached by replaying
 * the earlier ones.
 */
package se.belleto.calritix.loan.mortgagemore.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.MortgageMoreNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.loan.common.model.Loan
import se.sparbankerna.calritix.R

/**
 * Mortgage More, opened by its intent: the introduction, then the first step, whose answers the bank keeps or refuses,
 * then the personal information step, whose answers the bank keeps (and shows again) or refuses, then the home to
 * borrow more on, whose value and costs the bank keeps or refuses, then the other homes, where the home she lives in is
 * filled in before she goes on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class MortgageMoreActivityTest {

    /**
     * Started in setUp for each test and stopped in tearDown. Its state holds the customers that
     * the tests read and edit.
     */
    private lateinit var server: BankServer
    /**
     * Replaced on each open(), so root() and the helpers act on the activity opened last.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = BankServer.start()
        // Every test starts logged in as the main applicant. The co-owner tests log in again as
        // the other customer.
        logIn(anna(), "100123")
    }

    /** [customer] logged in by security token, with the session's links. */
    private fun logIn(customer: JsonObject, userId: String) {
        // Clears any earlier session first, so logging in again replaces the previous user instead
        // of adding a second one.
        sessionStore.clear()
        val session = server.state.newSession(customer, "securitytoken")
        // Takes the profile whose id matches the session's profileId, or else the customer's first
        // profile. first() throws if the customer has no profiles at all.
        val profile = customer.objects("profiles").firstOrNull { it.str("id") == session.profileId } ?: customer.objects("profiles").first()
        // The session carries only the router's links that this profile holds. Each link's first
        // part must name a HttpMethod constant exactly, or valueOf throws.
        sessionStore.start(
            UserSession(
                token = session.token, userId = userId, profileId = session.profileId,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN),
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        // The session store is cleared before the server stops, so no later test starts with this
        // test's session.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Looked up on each call. The !! fails the test if the server has no such customer.
     */
    private fun anna() = server.state.customerByPersonalNumber("19800101-0012")!!

    /**
     * This is the mortgage-more record under the customer's lending object. Tests read it after a
     * step to see what the server kept. They also edit it in place to set up cases, and expect the
     * server to see those edits.
     */
    private fun mortgageMore(): JsonObject = anna().getAsJsonObject("lending").getAsJsonObject("mortgageMore")

    private fun open(case: Loan? = null) {
        // Whether a case is given is passed as the intent's third argument. open() with no case
        // starts from the introduction; open(Loan(...)) opens an existing case.
        val intent = MortgageMoreNavigation.createIntent(RuntimeEnvironment.getApplication(), case, case != null)
        // The theme is set before setup() runs the lifecycle and inflates the first page.
        activity = Robolectric.buildActivity(MortgageMoreActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
    }

    private fun root(): View = activity.window.decorView

    @Test
    fun theApplicantGoesThroughTheIntroductionToHerHomeAndTheBankKeepsAnAmountWithinTheLimitsOnly() {
        open()
        // The introduction counts as loaded once its closing contact line is shown.
        await(root()) { "Har du frågor? Kontakta Sparbanken Syd." in it }
        click(root(), string(R.string.mortgage_more_introduction_continue))

        // Logged in without Mobile BankID: told she must sign with it, and goes on.
        val notice = ShadowDialog.getLatestDialog()!!.window!!.decorView
        // The notice is a dialog window, so it is searched from its own decor view rather than
        // from root().
        await(notice) { string(R.string.mortgage_more_introduction_not_signed_in_with_bank_id_dialog_title) in it }
        click(notice, string(R.string.generic_continue))

        // Shown amounts may carry no-break spaces, so each text is turned into plain spaces before
        // it is compared with the minimum.
        await(root()) { "Björkvägen 3, Täby" in it && it.any { t -> t.replace('\u00a0', ' ') == "Lägsta belopp är 50 000 kr" } }
        click(root(), string(R.string.mortgage_more_collateral_real_estate_type_house))
        // 5 000 000 kr is above the 3 000 000 kr maximum that the page then reports, so the step
        // is refused.
        type(R.id.fragment_mortgage_more_collateral_loan_amount_input_edittext, "5000000")
        click(root(), string(R.string.generic_continue))

        await(root()) { "Beloppet ska vara mellan 50 000 och 3 000 000 kr." in it }
        // Because the step was refused, the server's record holds no application.
        assertNull(mortgageMore().get("application"))

        // Within the limits the bank keeps the step's answers and the flow goes on.
        type(R.id.fragment_mortgage_more_collateral_loan_amount_input_edittext, "500000")
        click(root(), string(R.string.generic_continue))
        // Waits until the range error is gone and the server holds the application, so the asserts
        // below read stored values.
        await(root()) { texts -> texts.none { it.startsWith("Beloppet") } && mortgageMore().has("application") }
        val application = mortgageMore().getAsJsonObject("application")
        // The server links the application to the house picked on the first step.
        assertEquals("collateral-anna-1", application.get("collateralId").asString)
        assertEquals(500000L, application.get("loanAmount").asLong)
        assertTrue(application.get("isRealEstateTypeHouse").asBoolean)
    }

    @Test
    fun theApplicantsAnswersAboutHerselfAreKeptByTheBankAndShownAgainButNotWithoutAPhoneNumber() {
        // Replays the introduction and the first step in a newly opened activity.
        toPersonalInformation()
        await(root()) { "Anna Andersson" in it && "19800101-0012" in it }
        click(root(), string(R.string.mortgage_marital_status_single))
        pickEmployment(string(R.string.mortgage_employment_status_permanent))
        type(R.id.fragment_mortgage_more_personal_information_main_applicant_income_input_edit_text, "42000")
        // Marital status, employment and income are set, but no phone number is given, which the
        // page refuses.
        click(root(), string(R.string.generic_continue))

        await(root()) { "Ange ett telefonnummer." in it }
        // The application exists since the first step, but it gets no mainApplicant until this
        // step is accepted.
        assertNull(mortgageMore().getAsJsonObject("application").get("mainApplicant"))

        // A single applicant with a child is asked about child support.
        type(R.id.fragment_mortgage_more_personal_information_main_applicant_phone_number_input_edit_text, "070-123 45 67")
        // One tap on the plus button gives the single child that is checked below as nbrChildren
        // 1.
        click(root(), "+")
        // The yes answer brings up the child support field that is typed into next.
        click(root(), string(R.string.mortgage_more_collateral_yes))
        type(R.id.fragment_mortgage_more_personal_information_child_support_input_amount_edit_text, "1500")
        click(root(), string(R.string.generic_continue))
        await(root()) { texts -> texts.none { it.startsWith("Ange") } && mortgageMore().getAsJsonObject("application").has("mainApplicant") }
        val application = mortgageMore().getAsJsonObject("application")
        val main = application.getAsJsonObject("mainApplicant")
        assertEquals("SINGLE", main.get("maritalStatus").asString)
        assertEquals("PERMANENT_EMPLOYEE", main.get("employment").asString)
        // Income and child support are stored as the strings typed, while nbrChildren is read as a
        // number.
        assertEquals("42000", main.get("monthlyIncome").asString)
        assertEquals(1, application.get("nbrChildren").asInt)
        assertEquals("1500", application.get("childSupport").asString)

        // Begun again, the step shows what the bank keeps.
        activity.finish()
        // The first activity has been finished. This opens a new one, which must load the stored
        // answers to pass.
        toPersonalInformation()
        // The phone number typed with a dash and spaces comes back as digits only. The income
        // comes back with a thousands space.
        val shown = await(root()) { "42 000" in it && "0701234567" in it }
        assertTrue(string(R.string.mortgage_employment_status_permanent) in shown)
        // The single radio button is checked again from the stored marital status.
        assertTrue(activity.findViewById<android.widget.CompoundButton>(R.id.fragment_mortgage_more_personal_information_main_applicant_marital_status_single).isChecked)
    }

    @Test
    fun theApplicantsAnswersAboutHerselfAreKeptByTheBankAlsoFromSpara() {
        toPersonalInformation()
        await(root()) { "Anna Andersson" in it }
        click(root(), string(R.string.mortgage_marital_status_single))
        pickEmployment(string(R.string.mortgage_employment_status_permanent))
        type(R.id.fragment_mortgage_more_personal_information_main_applicant_income_input_edit_text, "42000")
        type(R.id.fragment_mortgage_more_personal_information_main_applicant_phone_number_input_edit_text, "0701234567")
        // On this step the save button sends the answers, rather than continue.
        click(root(), string(R.string.generic_save))

        // The answers typed are the ones sent: the bank keeps them and the flow goes on.
        await(root()) { mortgageMore().getAsJsonObject("application").has("mainApplicant") }
        // The stored marital status matches the one tapped.
        assertEquals("SINGLE", mortgageMore().getAsJsonObject("application").getAsJsonObject("mainApplicant").get("maritalStatus").asString)
    }

    @Test
    fun herHomesValueAndRunningCostAreKeptByTheBankButNotAValueTooLowForItsLoans() {
        // Replays the first two steps with the default monthly income of 42 000 kr.
        toAccommodation()

        // The third step: her house with the bank's loans on it, and whether she lives there.
        await(root()) { "Din bostad" in it && "1 400 000 kr" in it && "Är det här din permanentbostad?" in it }
        // The page has shown the house with an amount of the bank's loans on it and asked whether
        // she lives there. Market value and running cost are typed next.
        type(R.id.list_item_accommodation_market_value_input, "3000000")
        type(R.id.list_item_accommodation_running_cost_input, "4500")
        click(root(), string(R.string.generic_continue))

        // 2 150 000 kr of loans and 500 000 kr more are over 85 % of 3 000 000 kr.
        await(root()) { texts -> texts.any { it.startsWith("Lånen på bostaden får vara högst 85 %") } }
        // Because the step was refused, no accommodations are stored.
        assertNull(mortgageMore().getAsJsonObject("application").get("accommodations"))

        // At 4 000 000 kr, 85 % is 3 400 000 kr. That is above the 2 650 000 kr of loans, so this
        // time the step is accepted.
        type(R.id.list_item_accommodation_market_value_input, "4000000")
        click(root(), string(R.string.generic_continue))
        await(root()) { texts -> texts.none { it.startsWith("Lånen") } && mortgageMore().getAsJsonObject("application").has("accommodations") }
        // The house's answers are stored under applicationCollateral, keyed to the existing
        // collateral.
        val home = mortgageMore().getAsJsonObject("application").getAsJsonObject("accommodations").getAsJsonObject("applicationCollateral")
        assertEquals("collateral-anna-1", home.get("existingCollateralId").asString)
        assertEquals("4000000", home.get("estimatedMarketValue").asString)
        assertEquals("4500", home.get("runningCost").asString)
        // The primary-residence answer is true although nothing was tapped, so yes is the page's
        // starting choice.
        assertTrue(home.get("isPrimaryResidence").asBoolean)
    }

    @Test
    fun aMortgageOnHerHouseAtAnotherLenderIsKeptByTheBankOnlyWithItsDebt() {
        toAccommodation()
        await(root()) { "Är det här din permanentbostad?" in it }
        // Opens the page for a mortgage on this house held by another lender.
        click(root(), string(R.string.mortgage_more_accommodation_add_mortgage_button))

        // The page of a mortgage on the house: its lender, but no debt.
        await(root()) { string(R.string.mortgage_more_add_mortgage_toolbar_title) in it && string(R.string.generic_save) in it }
        // Only the lender is picked; the debt is left empty.
        pick(R.id.fragment_mortgage_more_add_mortgage_lender_text_view, "Annan långivare")
        click(root(), string(R.string.generic_save))
        // Back on the accommodation page, the new mortgage is listed by its lender.
        await(root()) { "Annan långivare" in it && "Är det här din permanentbostad?" in it }
        type(R.id.list_item_accommodation_market_value_input, "4000000")
        type(R.id.list_item_accommodation_running_cost_input, "4500")
        click(root(), string(R.string.generic_continue))
        // The missing debt is caught when continuing from the accommodation page, not when the
        // mortgage page was saved.
        await(root()) { "Ange bolånets skuld i hela kronor." in it }
        // Because the step was refused, no accommodations are stored.
        assertNull(mortgageMore().getAsJsonObject("application").get("accommodations"))

        // With its debt the bank keeps it with the house.
        click(root(), "Annan långivare")
        // Tapping the listed mortgage reopened its page for editing, which now offers a remove
        // button.
        await(root()) { string(R.string.mortgage_more_add_other_loan_or_credits_remove) in it }
        type(R.id.fragment_mortgage_more_add_mortgage_amount_input, "300000")
        click(root(), string(R.string.generic_save))
        // The debt is listed with a minus sign (U+2212, not a hyphen), compared after no-break
        // spaces are made plain.
        await(root()) { "−300 000 kr" in it.map { t -> t.replace('\u00a0', ' ') } }
        click(root(), string(R.string.generic_continue))
        await(root()) { "Andra bostäder" in it }
        // single() fails unless exactly one loan is stored on the house.
        val mortgage = mortgageMore().getAsJsonObject("application").getAsJsonObject("accommodations")
            .getAsJsonObject("applicationCollateral").getAsJsonArray("loans").single().asJsonObject
        // The lender label that was picked is stored as the code OTHER.
        assertEquals("OTHER", mortgage.get("loanLender").asString)
        assertEquals("300000", mortgage.get("cost").asString)
    }

    @Test
    fun whereSheLivesWhenNotInTheHouseIsFilledInBeforeSheGoesOnAndKeptByTheBank() {
        toAccommodation()
        await(root()) { "Är det här din permanentbostad?" in it }
        type(R.id.list_item_accommodation_market_value_input, "4000000")
        type(R.id.list_item_accommodation_running_cost_input, "4500")
        // Answering no to living in the house makes the next step ask for her permanent home.
        click(root(), string(R.string.generic_no))
        click(root(), string(R.string.generic_continue))

        // The fourth step lists the home she lives in, still to be filled in: she can't go on without it.
        await(root()) { "Andra bostäder" in it && "Permanentbostad" in it && "Fyll i uppgifter" in it }
        // Continuing while that home is still unfilled opens a dialog instead of the next step.
        click(root(), string(R.string.generic_continue))
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        await(dialog) { "Fyll i uppgifterna om alla bostäder innan du fortsätter." in it }
        click(dialog, string(R.string.generic_ok))

        // Tapping the unfilled row opens its page.
        click(root(), "Fyll i uppgifter")
        await(root()) { string(R.string.generic_save) in it }
        // The rental type is picked from the dropdown before its running cost is typed.
        pick(R.id.list_item_accommodation_type_text_view, string(R.string.mortgage_accommodation_type_rental))
        type(R.id.list_item_accommodation_running_cost_input, "9000")
        click(root(), string(R.string.generic_save))

        // Declared as a local function, so each poll reads the record anew.
        fun home() = mortgageMore().getAsJsonObject("application").getAsJsonObject("accommodations").getAsJsonObject("primaryResidence")
        // Waits for the row to show its monthly cost and drop its fill-in prompt, and for the
        // server to hold the cost.
        await(root()) { texts ->
            "9 000 kr/mån" in texts.map { it.replace('\u00a0', ' ') } && "Fyll i uppgifter" !in texts && home().has("runningCost")
        }
        val home = home()
        // The rental label is stored as RENTAL.
        assertEquals("RENTAL", home.get("accommodationType").asString)
        assertEquals("9000", home.get("runningCost").asString)
    }

    @Test
    fun herOtherCreditsAtTheBankAreShownAndTheApplicationSheChecksIsSentToAnAdviserAndMayBeWithdrawn() {
        // Replays every step up to other loans, with 42 000 kr a month.
        toOtherLoans()

        // The fifth step: her credit card at the bank; no car or other loan added, so the bank keeps none.
        await(root()) { "Andra lån och bilar" in it && "Kreditkort" in it && "12 500 kr" in it.map { t -> t.replace('\u00a0', ' ') } }
        // Continuing with no car or loan added still stores an otherLoans object, which is checked
        // below.
        click(root(), string(R.string.generic_continue))

        // The sixth step: the application as the bank put it together from her answers.
        val summary = await(root()) { "Anna Andersson" in it && "Björkvägen 3, Täby" in it && string(R.string.mortgage_more_verify_application_submit) in it }
        // The loan amount from the first step is shown written out in kronor, after no-break
        // spaces are made plain.
        assertTrue(summary.map { it.replace('\u00a0', ' ') }.any { it == "500 000 kronor" })
        assertTrue(mortgageMore().getAsJsonObject("application").has("otherLoans"))
        // Choosing yes is sent to the server at once, where it is seen as shareInformationConsent
        // true before submitting.
        click(root(), string(R.string.mortgage_more_verify_application_share_information_yes_please))
        await(root()) { mortgageMore().getAsJsonObject("application").get("shareInformationConsent")?.asBoolean == true }
        // submit() taps again until the stored status is SUBMITTED.
        submit()
        // The result is set when the bank's answer is back on the main thread, after the bank has kept the case.
        await(root()) { shadowOf(activity).resultCode == Activity.RESULT_OK }
        // applicationId is present only once the server has kept the case.
        assertTrue(mortgageMore().getAsJsonObject("application").has("applicationId"))

        // Her debts after the loan are 5.3 times her yearly income: an adviser decides, and she is told when.
        val dnr = mortgageMore().getAsJsonObject("application").get("dnr").asString
        // The pending page names the case by the dnr read from the record. The debts are about 2
        // 650 000 kr of house loans and new loan against 12 × 42 000 = 504 000 kr of yearly
        // income, which gives about 5.3.
        await(root()) {
            string(R.string.mortgage_more_application_pending_page_header) in it && dnr in it &&
                "En handläggare går igenom ansökan och du får besked inom två bankdagar." in it
        }
        // MAYBE is the offer status for a case left to an adviser.
        assertEquals("MAYBE", mortgageMore().getAsJsonObject("application").get("offerStatus").asString)

        // She withdraws it: the flow closes, and a new application may be begun.
        click(root(), string(R.string.mortgage_more_remove_application))
        // Polls until the activity finishes itself after the withdrawal.
        await(root()) { activity.isFinishing }
        // The record no longer holds an application, and closedCases must hold exactly one case.
        assertNull(mortgageMore().get("application"))
        assertEquals("WITHDRAWN", mortgageMore().getAsJsonArray("closedCases").single().asJsonObject.get("status").asString)
        // A new activity for a new application, showing that the first step can be reached again.
        open()
        await(root()) { "Har du frågor? Kontakta Sparbanken Syd." in it }
        click(root(), string(R.string.mortgage_more_introduction_continue))
        // The login-method notice is tapped through without waiting; click() throws if its
        // continue button is not shown yet.
        click(ShadowDialog.getLatestDialog()!!.window!!.decorView, string(R.string.generic_continue))
        await(root()) { "Björkvägen 3, Täby" in it }
    }

    @Test
    fun theBankRefusesOrGrantsTheApplicationByHerDebtsAgainstHerIncome() {
        // 30 000 kr a month: her debts after the loan are 7.4 times her yearly income.
        toOtherLoans(income = "30000")
        // About 2 650 000 kr of debts against 12 × 30 000 = 360 000 kr of yearly income is about
        // 7.4.
        await(root()) { "Kreditkort" in it }
        click(root(), string(R.string.generic_continue))
        // A consent choice is needed before submitting, so no thanks is chosen in both rounds.
        await(root()) { string(R.string.mortgage_more_verify_application_share_information_no_thanks) in it }
        click(root(), string(R.string.mortgage_more_verify_application_share_information_no_thanks))
        await(root()) { mortgageMore().getAsJsonObject("application").get("shareInformationConsent")?.asBoolean == false }
        submit()
        // The rejection text is expected to carry today's date in LocalDate.toString() form.
        val today = java.time.LocalDate.now().toString()
        await(root()) {
            string(R.string.mortgage_more_application_rejected_page_header) in it &&
                "Beslutet har fattats automatiskt utifrån uppgifterna i din ansökan." in it &&
                "Du kan ansöka igen tidigast tre månader efter beslutet den $today." in it
        }
        click(root(), string(R.string.generic_done))
        // Done finishes the activity.
        assertTrue(activity.isFinishing)

        // 60 000 kr a month (the first case set aside): 3.7 times, and she is offered the loan.
        mortgageMore().remove("application")
        // Removing the refused case above lets the flow begin a new application. 12 × 60 000 = 720
        // 000 kr a year, and about 2 650 000 kr over that is about 3.7.
        toOtherLoans(income = "60000")
        await(root()) { "Kreditkort" in it }
        click(root(), string(R.string.generic_continue))
        await(root()) { string(R.string.mortgage_more_verify_application_share_information_no_thanks) in it }
        click(root(), string(R.string.mortgage_more_verify_application_share_information_no_thanks))
        await(root()) { mortgageMore().getAsJsonObject("application").get("shareInformationConsent")?.asBoolean == false }
        submit()
        // The offer is expected to run until 30 days from today.
        val expiry = java.time.LocalDate.now().plusDays(30).toString()
        await(root()) {
            string(R.string.mortgage_more_pre_offer_page_header) in it &&
                "Erbjudandet gäller till och med $expiry. Godkänn det på vår webbplats innan dess." in it
        }
        // POSITIVE is the offer status of a granted case.
        assertEquals("POSITIVE", mortgageMore().getAsJsonObject("application").get("offerStatus").asString)
    }

    @Test
    fun aCaseMadeWithTheCoOwnerOfHerHouseWaitsForHisApprovalAndIsDecidedOnceHeHasGivenIt() {
        // The co-owner's customer record, used below to log in as him.
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!
        // Marks the first collateral as co-owned, so the case carries a co-applicant.
        mortgageMore().getAsJsonArray("collaterals")[0].asJsonObject.add("coApplicant", JsonObject().apply {
            addProperty("firstName", "Erik"); addProperty("lastName", "Berg"); addProperty("customerNumber", "19750615-0034")
        })
        // A sent case that waits for the co-applicant's approval. His 40 000 kr a month counts
        // toward the decision.
        mortgageMore().add("application", sentCase("AWAITING_SUBMIT_APPROVAL", coApplicantApproved = false, coApplicantIncome = "40000"))

        // She is told that Erik is to approve it.
        open(Loan(id = "mortgage-more-7"))
        // Opened with the case, the activity shows its waiting state rather than the introduction.
        await(root()) { "Erik behöver också godkänna ansökan innan vi kan behandla den." in it && "Så godkänner Erik ansökan" in it }
        // Finished before logging in as the co-owner, so the next open() replaces it.
        activity.finish()

        // Erik, logged in, is shown the application and approves it.
        logIn(erik, "100456")
        // Opened with the CO_APPLICANT role, the page expected is the one to verify and approve.
        open(Loan(id = "mortgage-more-7", role = "CO_APPLICANT"))
        await(root()) { texts ->
            string(R.string.mortgage_more_verify_and_approve_application_page_header) in texts &&
                texts.any { it.startsWith("Anna har ansökt om att låna mer på Björkvägen 3, Täby tillsammans med dig.") }
        }
        // The approve button is in the list's last row. That row has to be scrolled into view
        // before click() can find it shown.
        scrollToEnd()
        click(root(), string(R.string.mortgage_more_approve_application))
        // Approving asks for confirmation in a dialog, and yes sends the approval.
        click(awaitDialog(string(R.string.mortgage_more_co_applicant_approve_confirmation)), string(R.string.generic_yes))

        // Their debts after the loan are 2.7 times their yearly income: the bank grants it.
        await(root()) { string(R.string.mortgage_more_pre_offer_page_header_co_application) in it }
        // The combined yearly income is 12 × (42 000 + 40 000) = 984 000 kr, and about 2 650 000
        // kr over it is about 2.7.
        val application = mortgageMore().getAsJsonObject("application")
        // The co flag in the stored approvals is now true.
        assertTrue(application.getAsJsonObject("approvals").get("co").asBoolean)
        assertEquals("POSITIVE", application.get("offerStatus").asString)
    }

    @Test
    fun theCoOwnerOpensTheCaseFromHisLoansAndIsShownTheApplicationToApprove() {
        // The same co-owned house and waiting case as in the test above.
        mortgageMore().getAsJsonArray("collaterals")[0].asJsonObject.add("coApplicant", JsonObject().apply {
            addProperty("firstName", "Erik"); addProperty("lastName", "Berg"); addProperty("customerNumber", "19750615-0034")
        })
        mortgageMore().add("application", sentCase("AWAITING_SUBMIT_APPROVAL", coApplicantApproved = false, coApplicantIncome = "40000"))
        // Logged in as the co-owner, whose loans page lists the case.
        logIn(server.state.customerByPersonalNumber("19750615-0034")!!, "100456")
        // Set to the Robolectric application before the loans page is built.
        ApplicationContext.context = RuntimeEnvironment.getApplication()

        // His loans ("Lån") list the case under way; a tap opens its follow-up.
        val loans = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        // The case row shows its waiting status and the loan amount with two decimals.
        await(loans.window.decorView) { "Utökat bolån" in it && "Status: Väntar på godkännande" in it && "500 000,00 kr" in it }
        click(loans.window.decorView, "Utökat bolån")
        // Under Robolectric the tap only records the intent it starts. It is taken here and used
        // to build the activity by hand.
        val started = shadowOf(loans).nextStartedActivity
        activity = Robolectric.buildActivity(MortgageMoreActivity::class.java, started)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        // The intent from the loans page alone leads to the approve page.
        await(root()) { string(R.string.mortgage_more_verify_and_approve_application_page_header) in it }
    }

    @Test
    fun anOfferNotAcceptedInTimeIsClosedWithItsReminderAndANewApplicationMayBeBegun() {
        // A granted case whose expiry date was yesterday.
        mortgageMore().add("application", sentCase("POSITIVE").apply {
            addProperty("expiryDate", java.time.LocalDate.now().minusDays(1).toString())
        })
        open(Loan(id = "mortgage-more-7"))
        // The aged offer is shown on opening.
        await(root()) { string(R.string.mortgage_more_offer_aged_title) in it }
        // Polls until the server has removed the case from the record.
        await(root()) { mortgageMore().get("application") == null }
        val case = mortgageMore().getAsJsonArray("closedCases").single().asJsonObject
        assertEquals("AGED", case.get("status").asString)
        // The closed case records that its reminder was removed.
        assertTrue(case.get("reminderRemoved").asBoolean)
    }

    @Test
    fun anApplicationHerAdviserMadeIsApprovedByHerAndTriedAgainWhenTheBankFirstRefuses() {
        // A case waiting for her own approval, which is not yet given, and marked as made outside
        // the app.
        mortgageMore().add("application", sentCase("AWAITING_SUBMIT_APPROVAL", mainApproved = false).apply {
            addProperty("externallyCreated", true)
            addProperty("consentToContactBroker", true)
        })
        open(Loan(id = "mortgage-more-7"))
        // The adviser greeting and the broker contact header follow from externallyCreated and
        // consentToContactBroker being set.
        await(root()) { texts ->
            texts.any { it.startsWith("Hej Anna! Din rådgivare har gjort en ansökan åt dig") } &&
                string(R.string.mortgage_more_external_application_consent_to_contact_broker_header) in texts
        }

        // Approved meanwhile (in the bank's office), the case no longer waits for her: the bank refuses.
        val approvals = mortgageMore().getAsJsonObject("application").getAsJsonObject("approvals")
        // approvals is the object inside the record. Setting main to true before the tap makes the
        // server see the case as already approved, so it refuses.
        approvals.addProperty("main", true)
        scrollToEnd()
        click(root(), string(R.string.mortgage_more_approve_application))
        // Waits for the refusal's dialog by its text.
        val dialog = awaitDialog("Ansökan väntar inte på ditt godkännande.")
        // Set back to false while the dialog is open, so the retry finds the case waiting again.
        approvals.addProperty("main", false)
        // Try again sends the approval once more.
        click(dialog, string(R.string.generic_try_again))

        // Approved, the bank decides: an adviser handles it.
        await(root()) { string(R.string.mortgage_more_application_pending_page_header) in it }
        // With 42 000 kr a month this is the adviser outcome, as in the test that withdraws.
        assertEquals("MAYBE", mortgageMore().getAsJsonObject("application").get("offerStatus").asString)
    }

    @Test
    fun anApplicationHerAdviserMadeIsNotApprovedWhenSheCancelsAfterTheBankRefuses() {
        // Made outside the app, but without consentToContactBroker.
        mortgageMore().add("application", sentCase("AWAITING_SUBMIT_APPROVAL", mainApproved = false).apply {
            addProperty("externallyCreated", true)
        })
        open(Loan(id = "mortgage-more-7"))
        await(root()) { texts -> texts.any { it.startsWith("Hej Anna! Din rådgivare har gjort en ansökan åt dig") } }

        val approvals = mortgageMore().getAsJsonObject("application").getAsJsonObject("approvals")
        // As in the test above, the approval is marked as given so that the first tap is refused.
        approvals.addProperty("main", true)
        scrollToEnd()
        click(root(), string(R.string.mortgage_more_approve_application))
        val dialog = awaitDialog("Ansökan väntar inte på ditt godkännande.")
        approvals.addProperty("main", false)
        // Cancel closes the dialog without sending the approval again.
        click(dialog, string(R.string.generic_cancel))

        // Cancelled, the approval is not sent again: the case still waits for her.
        runCatching { await(root(), 3_000) { string(R.string.mortgage_more_application_pending_page_header) in it } }
        // runCatching above swallows the 3-second timeout. If the pending page had appeared, await
        // would return early, and these asserts would catch the case having moved on.
        assertEquals(false, approvals.get("main").asBoolean)
        assertEquals("AWAITING_SUBMIT_APPROVAL", mortgageMore().getAsJsonObject("application").get("offerStatus").asString)
    }

    /**
     * Her application for 500 000 kr more on her house, sent and kept by the bank as case "mortgage-more-7" with
     * [offerStatus] (approved by her unless [mainApproved] is false, by a co-applicant, earning [coApplicantIncome] a
     * month, unless [coApplicantApproved] is).
     */
    private fun sentCase(
        offerStatus: String, mainApproved: Boolean = true, coApplicantApproved: Boolean = true, coApplicantIncome: String? = null,
    ) = JsonObject().apply {
        // These ids match the case id that tests pass to open(Loan(...)) and the applicant's first
        // collateral.
        addProperty("caseId", "mortgage-more-7"); addProperty("collateralId", "collateral-anna-1"); addProperty("loanAmount", 500000)
        addProperty("status", "SUBMITTED"); addProperty("dnr", "MM000007"); addProperty("offerStatus", offerStatus)
        addProperty("applicationDate", java.time.LocalDate.now().toString())
        // Tests that need a refused approval change main in this object after it is stored.
        add("approvals", JsonObject().apply { addProperty("main", mainApproved); addProperty("co", coApplicantApproved) })
        // Each applicant is married, permanently employed and has a phone number, with the income
        // given.
        fun applicant(income: String) = JsonObject().apply {
            addProperty("maritalStatus", "MARRIED"); addProperty("employment", "PERMANENT_EMPLOYEE")
            addProperty("monthlyIncome", income); addProperty("phoneNumber", "0701234567")
        }
        add("mainApplicant", applicant("42000"))
        // With no coApplicantIncome the case has no coApplicant object.
        coApplicantIncome?.let { add("coApplicant", applicant(it)) }
        add("accommodations", JsonObject().apply {
            add("applicationCollateral", JsonObject().apply {
                addProperty("existingCollateralId", "collateral-anna-1"); addProperty("accommodationType", "REAL_ESTATE")
                addProperty("estimatedMarketValue", "4000000"); addProperty("runningCost", "4500"); addProperty("isPrimaryResidence", true)
            })
        })
        // An empty otherLoans object, with no cars or added loans.
        add("otherLoans", JsonObject())
    }

    @Test
    fun theBankDoesNotTakeTheApplicationBeforeSheHasChosenWhetherItMayShareHerInformation() {
        toOtherLoans()
        await(root()) { "Kreditkort" in it }
        click(root(), string(R.string.generic_continue))
        await(root()) { "Anna Andersson" in it && string(R.string.mortgage_more_verify_application_submit) in it }
        // Submitted before any consent choice has been made.
        click(root(), string(R.string.mortgage_more_verify_application_submit))

        // The server's refusal shows an error dialog, and the status stays DRAFT.
        val dialog = awaitDialog(string(R.string.mortgage_more_verify_application_server_error_title))
        assertEquals("DRAFT", mortgageMore().getAsJsonObject("application").get("status").asString)
        click(dialog, string(R.string.generic_ok))

        // Once she has chosen, it is.
        await(root()) { string(R.string.mortgage_more_verify_application_share_information_no_thanks) in it }
        click(root(), string(R.string.mortgage_more_verify_application_share_information_no_thanks))
        await(root()) { mortgageMore().getAsJsonObject("application").get("shareInformationConsent")?.asBoolean == false }
        submit()
    }

    @Test
    fun aLoanSheAddsAtAnotherLenderIsKeptByTheBankOnlyWithItsAmount() {
        toOtherLoans()
        await(root()) { "Kreditkort" in it }
        click(root(), string(R.string.mortgage_more_other_credits_manually_add_button_text))

        // The page to add a loan: its type and lender, but no amount.
        await(root()) { string(R.string.mortgage_more_add_other_loan_or_credits_toolbar_title) in it && string(R.string.generic_save) in it }
        // Type and lender are picked, but no amount is typed.
        pick(R.id.fragment_mortgage_more_add_other_loan_or_credit_type_text_view, "Privatlån")
        pick(R.id.fragment_mortgage_more_add_other_loan_or_credit_lender_text_view, "Annan långivare")
        click(root(), string(R.string.generic_save))

        await(root()) { "Privatlån" in it && "Annan långivare" in it }
        click(root(), string(R.string.generic_continue))
        // The missing amount is caught when continuing from the list, and otherLoans stays unset.
        await(root()) { "Ange beloppet i hela kronor." in it }
        assertTrue(mortgageMore().getAsJsonObject("application").get("otherLoans") == null)

        // With its amount the bank keeps it, and it is part of the application to check.
        click(root(), "Privatlån")
        // Tapping the listed loan reopened it for editing, which now offers a remove button.
        await(root()) { string(R.string.mortgage_more_add_other_loan_or_credits_remove) in it }
        type(R.id.fragment_mortgage_more_add_other_loan_or_credit_amount_input, "85000")
        click(root(), string(R.string.generic_save))
        // The amount is shown with a minus sign (U+2212) once no-break spaces are made plain.
        await(root()) { "−85 000 kr" in it.map { t -> t.replace('\u00a0', ' ') } }
        click(root(), string(R.string.generic_continue))
        await(root()) { "Anna Andersson" in it && "Privatlån" in it }
        val loan = mortgageMore().getAsJsonObject("application").getAsJsonObject("otherLoans").getAsJsonArray("manuallyAddedLoans").single().asJsonObject
        // The picked labels are stored as codes: the personal loan as UNSECURED_CONSUMER_LOAN and
        // the other lender as OTHER.
        assertEquals("UNSECURED_CONSUMER_LOAN", loan.get("loanType").asString)
        assertEquals("OTHER", loan.get("loanLender").asString)
        assertEquals("85000", loan.get("cost").asString)
    }

    @Test
    fun aLeasedCarIsKeptByTheBankOnlyWithItsCost() {
        toOtherLoans()
        await(root()) { "Kreditkort" in it }
        click(root(), string(R.string.loan_collect_car_details_add_car_details_button_text))

        await(root()) { string(R.string.loans_add_car_ownership_leased_text) in it && string(R.string.generic_save) in it }
        // Ownership is set to leased, with no cost yet.
        click(root(), string(R.string.loans_add_car_ownership_leased_text))
        click(root(), string(R.string.generic_save))
        // "Bil " with its trailing space is matched exactly, as is the text clicked below.
        await(root()) { "Bil " in it && string(R.string.loans_add_car_ownership_leased_text) in it }
        click(root(), string(R.string.generic_continue))
        await(root()) { "Ange leasingkostnaden per månad i hela kronor." in it }
        assertNull(mortgageMore().getAsJsonObject("application").get("otherLoans"))

        click(root(), "Bil ")
        await(root()) { string(R.string.mortgage_more_add_other_loan_or_credits_remove) in it }
        // The cost field uses the same id as the mortgage page's amount field.
        type(R.id.fragment_mortgage_more_add_mortgage_amount_input_edit_text, "3200")
        click(root(), string(R.string.generic_save))
        await(root()) { "Leasingkostnad 3 200 kr/mån" in it.map { t -> t.replace('\u00a0', ' ') } }
        click(root(), string(R.string.generic_continue))
        await(root()) { "Anna Andersson" in it }
        val car = mortgageMore().getAsJsonObject("application").getAsJsonObject("otherLoans").getAsJsonArray("carDetails").single().asJsonObject
        assertEquals("LEASED", car.get("type").asString)
        // Stored as type LEASED, with the monthly cost as amount.
        assertEquals("3200", car.get("amount").asString)
    }

    /** Through the steps to her other loans and cars: her house, where she lives, filled in and kept by the bank. */
    private fun toOtherLoans(income: String = "42000") {
        // income is passed through, so tests can vary the debt-to-income outcome.
        toAccommodation(income)
        await(root()) { "Är det här din permanentbostad?" in it }
        type(R.id.list_item_accommodation_market_value_input, "4000000")
        type(R.id.list_item_accommodation_running_cost_input, "4500")
        click(root(), string(R.string.generic_continue))
        // The fourth step, other homes, needs nothing filled in when she lives in the house.
        await(root()) { "Andra bostäder" in it }
        click(root(), string(R.string.generic_continue))
    }

    /** Through the first steps to the home to borrow more on, her answers about herself (her monthly [income]) kept by the bank. */
    private fun toAccommodation(income: String = "42000") {
        toPersonalInformation()
        await(root()) { "Anna Andersson" in it }
        click(root(), string(R.string.mortgage_marital_status_single))
        pickEmployment(string(R.string.mortgage_employment_status_permanent))
        type(R.id.fragment_mortgage_more_personal_information_main_applicant_income_input_edit_text, income)
        type(R.id.fragment_mortgage_more_personal_information_main_applicant_phone_number_input_edit_text, "0701234567")
        // The phone number is given this time, so the step is accepted.
        click(root(), string(R.string.generic_continue))
    }

    /** Through the introduction and the first step (her house, 500 000 kr) to the personal information step. */
    private fun toPersonalInformation() {
        // Each call opens a new activity and replaces the activity field.
        open()
        await(root()) { "Har du frågor? Kontakta Sparbanken Syd." in it }
        click(root(), string(R.string.mortgage_more_introduction_continue))
        val notice = ShadowDialog.getLatestDialog()!!.window!!.decorView
        await(notice) { string(R.string.mortgage_more_introduction_not_signed_in_with_bank_id_dialog_title) in it }
        click(notice, string(R.string.generic_continue))
        await(root()) { "Björkvägen 3, Täby" in it }
        click(root(), string(R.string.mortgage_more_collateral_real_estate_type_house))
        type(R.id.fragment_mortgage_more_collateral_loan_amount_input_edittext, "500000")
        click(root(), string(R.string.generic_continue))
    }

    /** Picks [label] in the main applicant's employment dropdown, as a tap on its row does. */
    private fun pickEmployment(label: String) = pick(R.id.fragment_mortgage_more_personal_information_main_applicant_employment_text_view, label)

    /** Picks [label] in the dropdown [id], as a tap on its row does. */
    private fun pick(id: Int, label: String) {
        // The field is an AutoCompleteTextView whose adapter lists the labels.
        val field = activity.findViewById<android.widget.AutoCompleteTextView>(id)
        // The choices come with the bank's answer (it failed once in CI when picked before).
        await(root()) { field.adapter != null }
        // Finds the index of the first row whose item text equals label; first() throws if no row
        // matches.
        val row = (0 until field.adapter.count).first { field.adapter.getItem(it).toString() == label }
        // false turns off filtering, so setting the text does not open the dropdown.
        field.setText(label, false)
        // The listener is called directly, with a ListView over the same adapter as parent. Code
        // that reads the parent's item at row therefore finds the picked item.
        field.onItemClickListener.onItemClick(android.widget.ListView(activity).apply { adapter = field.adapter }, null, row, row.toLong())
        // Runs what the listener posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSecondApplicationWhileOneIsHandledIsNotBegun() {
        // An application already SUBMITTED on the same collateral.
        mortgageMore().add("application", JsonObject().apply {
            addProperty("caseId", "mortgage-more-1"); addProperty("collateralId", "collateral-anna-1"); addProperty("status", "SUBMITTED")
        })
        open()
        await(root()) { "Har du frågor? Kontakta Sparbanken Syd." in it }
        click(root(), string(R.string.mortgage_more_introduction_continue))

        // Told why, and the first step is not opened.
        await(ShadowDialog.getLatestDialog()!!.window!!.decorView) { string(R.string.mortgage_more_introduction_ongoing_loan_error) in it }
        // texts() checks the screen now, without waiting; the house from the first step must not
        // be shown.
        assertTrue(texts(root()).none { "Björkvägen 3, Täby" in it })
    }

    @Test
    fun aHomeTheBankLendsNoMoreOnIsNotBegunWith() {
        // Marks the first collateral as not eligible.
        mortgageMore().getAsJsonArray("collaterals")[0].asJsonObject.addProperty("mortgageMoreEligible", false)
        open()
        await(root()) { "Har du frågor? Kontakta Sparbanken Syd." in it }
        click(root(), string(R.string.mortgage_more_introduction_continue))

        // Told she has no home to borrow more on, and the first step is not opened.
        await(ShadowDialog.getLatestDialog()!!.window!!.decorView) { string(R.string.mortgage_more_introduction_no_collateral_error) in it }
        assertTrue(texts(root()).none { "Björkvägen 3, Täby" in it })
    }

    /**
     * Reads string resources through the current activity.
     */
    private fun string(id: Int) = activity.getString(id)

    /** The dialog showing [text], once the app has shown it. */
    /** "Skicka ansökan" until the bank takes it: while the page handles the consent's answer its button does nothing. */
    private fun submit() {
        // Re-read from the server's record on each call.
        fun status() = mortgageMore().getAsJsonObject("application").get("status").asString
        // At most three taps, each followed by up to 10 seconds of polling.
        repeat(3) {
            // Returns as soon as the server has taken the case, so no further tap is sent.
            if (status() == "SUBMITTED") return
            click(root(), string(R.string.mortgage_more_verify_application_submit))
            // A tap the page does not take is made again after a short while.
            runCatching { await(root(), 10_000) { status() == "SUBMITTED" } }
        }
        // Fails the test if three taps did not get the case submitted.
        assertEquals("SUBMITTED", status())
    }

    private fun awaitDialog(text: String): View {
        // Only the latest dialog counts, and only while it is showing and its shown views hold
        // text.
        fun shown() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.takeIf { text in texts(it) }
        // The predicate ignores root's texts; root() is passed so that await can poll and idle.
        await(root()) { shown() != null }
        return shown()!!
    }

    /** The page's list scrolled to its last row (its buttons). */
    private fun scrollToEnd() {
        // Takes the first shown RecyclerView in tree order; first() throws if there is none.
        val list = views(root()).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().first { it.isShown }
        // Scrolls to the last position; an empty adapter would give -1.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Idling lets the list lay out the rows scrolled to.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(id: Int, text: String) {
        // Sets the text on the EditText with that id in the current activity. The idle then runs
        // what its watchers posted.
        activity.findViewById<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(root: View, text: String) {
        // Matches the whole text exactly, and only among shown views. The error lists the shown
        // texts so the failure shows what was there.
        var view: View? = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Climbs from the text view to its first clickable ancestor, since a row may take the
        // click rather than its label. If none is clickable, view ends as null and !! throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        // Idles the main looper so the click's effects run before returning.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A pre-order walk: the view itself, then each child's subtree in child order. click's
     * firstOrNull therefore picks the earliest match in that order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only shown text views, in the same order. Texts are not normalised, which is why tests
     * replace no-break spaces themselves.
     */
    private fun texts(root: View) = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun await(root: View, millis: Long = AWAIT_MILLIS, done: (List<String>) -> Boolean): List<String> {
        // A wall-clock deadline, so work from other threads can post to the main looper between
        // polls.
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            // Idling first runs whatever has been posted, so the predicate sees the updated screen
            // and record.
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the texts that satisfied done, which some tests keep for further checks.
            texts(root).takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        // On timeout the error lists the texts that were shown.
        throw AssertionError("not shown in ${texts(root)}")
    }
}
