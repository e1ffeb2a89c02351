package se.belleto.calritix.feature.advisory.customerInventory

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import bankserver.BankServer
import bankserver.bool
import bankserver.num
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.advisory.AdvisoryActivity
import se.belleto.calritix.feature.advisory.savingsgoal.await
import se.belleto.calritix.feature.advisory.savingsgoal.tap
import se.belleto.calritix.feature.advisory.savingsgoal.views
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.sparbankerna.calritix.R

/**
 * The customer inventory opened by the advisory's deep link: the economy's six steps, each step's answers kept by the bank;
 * the risk profile's questions, the set kept by the bank; the pension's three steps, each step's answers kept by the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CustomerInventoryTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        featureFlags.update(mapOf("SPIB_advisory_pre_customer_inventory_nib" to true))
    }

    @After
    fun tearDown() {
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    private fun login(personalNumber: String, profileId: String?) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    private fun economy(personalNumber: String) =
        server.state.customerByPersonalNumber(personalNumber)!!.objOrNull("inventory")?.objOrNull("economy")

    private fun household(personalNumber: String) = economy(personalNumber)?.objOrNull("household")

    /** The advisory as the deep link [path] opens it. */
    private fun startInventory(path: String = "advisory"): View = inventory(path).get().window.decorView

    private fun inventory(path: String = "advisory"): ActivityController<AdvisoryActivity> {
        val link = Uri.parse(DeepLinkParsingUtil.DEEPLINK_DOMAIN + path)
        val intent = Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), AdvisoryActivity::class.java)
        val controller = Robolectric.buildActivity(AdvisoryActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup()
    }

    /** The advisory of [controller] as Android brings it back after its process was ended: a new activity from its saved state. */
    private fun restored(controller: ActivityController<AdvisoryActivity>): View {
        val state = Bundle()
        controller.pause().saveInstanceState(state).stop().destroy()
        val restored = Robolectric.buildActivity(AdvisoryActivity::class.java, controller.intent)
        restored.get().setTheme(R.style.OakAppTheme)
        return restored.setup(state).get().window.decorView
    }

    @Test
    fun theEconomysSixStepsAreKeptByTheBankAndTheEconomyIsThenDone() {
        login("19750615-0034", null)
        val root = startInventory()
        await(root) { "Din ekonomi" in it && "Ej besvarad" in it }
        tap(root, "Berätta om ditt hushåll, dina inkomster och lån.")
        await(root) { "Vilket civilstånd har du?" in it }

        // No civil status chosen: Continue is refused on the page, the bank is not asked.
        tap(root, "Fortsätt")
        await(root) { "Välj ditt civilstånd." in it }
        assertEquals(null, household("19750615-0034"))

        settleChips(root)
        tap(root, "Sambo")
        tap(root, " + Lägg till barn")
        await(root) { "Alla fält måste fyllas i." in it }
        root.findViewById<EditText>(R.id.text_input).setText("Maja")
        shadowOf(Looper.getMainLooper()).idle()
        tap(root, "Lägg till")
        await(root) { "Maja" in it && "Vilket civilstånd har du?" in it }

        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 6" in it && "Hur bor du?" in it }
        val kept = household("19750615-0034")!!
        assertEquals("CO_HABITEE", kept.str("civilStatus"))
        assertEquals(listOf("Maja"), kept.objects("children").map { it.str("name") })

        // No home chosen: Continue is refused on the page. A type of home opens the home's page, asking its rent.
        tap(root, "Fortsätt")
        await(root) { "Välj hur du bor." in it }
        settleChips(root)
        tap(root, "Hyresrätt")
        await(root) { "Lägg till boende" in it && "Alla fält måste fyllas i." in it }
        typeAmounts(root, "9500")
        tap(root, "Lägg till")
        await(root) { "Steg 2 av 6" in it && "Hyresrätt" in it && "Hyra 9\u00A0500 kr/mån" in it }
        tap(root, "Fortsätt")

        // A saving and a loan elsewhere, each given on its page.
        await(root) { "Steg 3 av 6" in it && "Inget sparande på andra håll." in it }
        tap(root, " + Lägg till sparande")
        await(root) { "Välj typ av sparande" in it }
        settleChips(root)
        tap(root, "Fonder")
        typeAmounts(root, "20000")
        tap(root, "Lägg till")
        await(root) { "Steg 3 av 6" in it && "Fonder" in it && "20\u00A0000 kr" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 4 av 6" in it && "Inga lån på andra håll." in it }
        tap(root, " + Lägg till lån")
        await(root) { "Välj typ av lån" in it }
        settleChips(root)
        tap(root, "Studielån")
        typeAmounts(root, "150000")
        tap(root, "Lägg till")
        await(root) { "Steg 4 av 6" in it && "Studielån" in it && "150\u00A0000 kr" in it }
        tap(root, "Fortsätt")

        await(root) { "Steg 5 av 6" in it }
        typeAmounts(root, "42000", "", "15000")
        tap(root, "Fortsätt")
        await(root) { "Steg 6 av 6" in it && "Buffert" in it }
        val economy = economy("19750615-0034")!!
        assertEquals(listOf("TENANCY" to 9500), economy.objects("accommodations").map { it.str("type") to it.num("fee")!!.toInt() })
        assertEquals(listOf("FOND" to 20000), economy.objects("savings").map { it.str("type") to it.num("amount")!!.toInt() })
        assertEquals(listOf("STUDENT" to 150000), economy.objects("loans").map { it.str("type") to it.num("amount")!!.toInt() })

        // No answer: the bank refuses it, the step stays.
        tap(root, "Klar")
        assertTrue("Svara ja eller nej." in awaitDialog())
        ShadowDialog.getLatestDialog().dismiss()
        tap(root, "Ja")
        tap(root, "Klar")
        await(root) { "Dina uppgifter" in it && "Klar" in it && "Ofullständig" !in it }
        assertEquals(true, economy("19750615-0034")!!.objOrNull("buffer")!!.bool("enabled"))
    }

    @Test
    fun aChildRemovedIsNoLongerKeptAndANamelessChildIsRefused() {
        login("19800101-0012", "p-anna")
        // The link's destination is the economy: its questions open at once, with the bank's answers.
        val root = startInventory("advisory?destination=economy")
        await(root) { "Elsa" in it && "Vilket civilstånd har du?" in it }
        tap(root, "Elsa")
        await(root) { "Ändra barn" in it }
        tap(root, "Ta bort")
        await(root) { "Vilket civilstånd har du?" in it && "Elsa" !in it }

        // A child whose name was cleared: the bank refuses it and keeps what it had.
        tap(root, " + Lägg till barn")
        await(root) { "Alla fält måste fyllas i." in it }
        tap(root, "Lägg till")
        await(root) { "Vilket civilstånd har du?" in it }
        tap(root, "Fortsätt")
        assertTrue("Ange barnets namn." in awaitDialog())
        assertEquals(listOf("Elsa"), household("19800101-0012")!!.objects("children").map { it.str("name") })
        ShadowDialog.getLatestDialog().dismiss()
        await(root) { "Vilket civilstånd har du?" in it }

        // Cancelled: the hub, with the states the bank keeps.
        tap(root, "Avbryt")
        await(root) { "Klar" in it && "Se över" in it && "Ofullständig" in it }
    }

    @Test
    fun aChildsNameTypedIsKeptWhenThePageIsRestored() {
        login("19800101-0012", "p-anna")
        val controller = inventory("advisory?destination=economy")
        var root = controller.get().window.decorView
        await(root) { "Elsa" in it && "Vilket civilstånd har du?" in it }
        tap(root, "Elsa")
        await(root) { "Ändra barn" in it }
        root.findViewById<EditText>(R.id.text_input).setText("Elsa Maria")
        shadowOf(Looper.getMainLooper()).idle()

        root = restored(controller)
        await(root) { "Ändra barn" in it }
        assertEquals("Elsa Maria", root.findViewById<EditText>(R.id.text_input).text.toString())
    }

    @Test
    fun theHubRestoredShowsThePartsAndTheirStatesAgain() {
        login("19800101-0012", "p-anna")
        val controller = inventory()
        await(controller.get().window.decorView) { "Dina uppgifter" in it && "Ofullständig" in it }

        val root = restored(controller)
        await(root) { "Din ekonomi" in it && "Ofullständig" in it }
    }

    @Test
    fun aPartWithAnswersOpensItsSummaryAndItsUpdateItsQuestionsAndOneWithoutAnswersItsQuestions() {
        login("19800101-0012", "p-anna")
        val root = startInventory()
        await(root) { "Dina uppgifter" in it && "Ofullständig" in it }

        // The economy has answers at the bank: its summary shows them, the parts not answered as such.
        tap(root, "Berätta om ditt hushåll, dina inkomster och lån.")
        val summary = listOf("Civilstånd", "Gift", "Elsa", "Villa", "4\u00A0500\u00A0000 kr", "Buffert", "Ej besvarat")
        assertTrue(await(root) { it.containsAll(summary) }.containsAll(summary))
        update(root)
        await(root) { "Vilket civilstånd har du?" in it && "Elsa" in it }

        // Cancelled: the summary again; its arrow goes back to the hub.
        tap(root, "Avbryt")
        await(root) { "Civilstånd" in it && "Villa" in it }
        views(root).first { it is ImageButton && it.isShown }.performClick()
        await(root) { "Dina uppgifter" in it && "Ofullständig" in it }

        // The sustainability's summary: the preferences, the consequence chosen and the shares.
        tap(root, "Vad är viktigt för dig när du sparar?")
        val esg = listOf("Hållbarhetspreferenser", "Mänskliga rättigheter", "Hållbara investeringar enligt SFDR")
        assertTrue(await(root) { it.containsAll(esg) }.containsAll(esg))
        views(root).first { it is ImageButton && it.isShown }.performClick()

        // The pension has no answers: its card opens its questions.
        await(root) { "Dina uppgifter" in it }
        tap(root, "Berätta om ditt pensionssparande.")
        await(root) { "Steg 1 av 3" in it && "Allmän pension" in it }
    }

    @Test
    fun theIncomesAreKeptByTheBankAndShownAgainAndASalaryMissingIsRefusedAndTheHelpShowsTheEstimate() {
        login("19800101-0012", "p-anna")
        val root = startInventory("advisory?destination=economy")
        await(root) { "Elsa" in it && "Vilket civilstånd har du?" in it }
        continueTo(root, 5)
        await(root) { "Inkomster och utgifter" in it && "Ungefär vad hushållet lägger varje månad." in it }

        // The help link: the bank's estimate of the monthly expenses, part by part, and its total.
        tap(root, "Vad räknas som inkomst?")
        val parts = listOf("Levnadskostnader", "10\u00A0500 kr", "Boende", "5\u00A0000 kr", "Totalt", "18\u00A0000 kr")
        assertTrue(awaitDialog { it.containsAll(parts) }.containsAll(parts))
        ShadowDialog.getLatestDialog().dismiss()

        // No salary given: the bank refuses it, keeps nothing, and the step stays.
        typeAmounts(root, "", "", "21000")
        tap(root, "Fortsätt")
        assertTrue("Ange din lön per månad, högst 1\u00A0000\u00A0000 kr." in awaitDialog())
        assertEquals(null, economy("19800101-0012")!!.objOrNull("incomes"))
        ShadowDialog.getLatestDialog().dismiss()

        typeAmounts(root, "38000", "1250", "21000")
        tap(root, "Fortsätt")
        await(root) { "Steg 6 av 6" in it && "Buffert" in it }
        val incomes = economy("19800101-0012")!!.objOrNull("incomes")!!
        assertEquals(listOf(38000, 1250, 21000), listOf("salary", "benefits", "monthlyExpenses").map { incomes.num(it)!!.toInt() })

        // Opened again (through the economy's summary): the step shows the kept amounts.
        tap(root, "Avbryt")
        await(root) { "Dina uppgifter" in it }
        tap(root, "Berätta om ditt hushåll, dina inkomster och lån.")
        update(root)
        await(root) { "Vilket civilstånd har du?" in it }
        continueTo(root, 5)
        assertEquals(listOf("38000", "1250", "21000"), amountFields(root).map { it.text.toString().filter(Char::isDigit) })
    }

    @Test
    fun aSavingOfNoAmountIsRefusedAndTheHomesSavingsAndLoansChangedAreKeptAndShownAgain() {
        login("19800101-0012", "p-anna")
        val root = startInventory("advisory?destination=economy")
        continueTo(root, 2)
        await(root) { "Villa" in it && "4\u00A0500\u00A0000 kr" in it }

        // Another home: its page refuses it without a type; a holiday home asks its value.
        tap(root, " + Lägg till boende")
        await(root) { "Välj typ av boende" in it }
        tap(root, "Lägg till")
        await(root) { "Välj hur du bor." in it }
        settleChips(root)
        tap(root, "Fritidshus")
        typeAmounts(root, "900000")
        tap(root, "Lägg till")
        await(root) { "Fritidshus" in it && "900\u00A0000 kr" in it }
        tap(root, "Fortsätt")

        // The savings at the bank are its accounts'; a saving elsewhere of no amount is refused by the bank, the step stays.
        await(root) { "Steg 3 av 6" in it && "Sparande hos oss totalt" in it && "105\u00A0000 kr" in it }
        tap(root, " + Lägg till sparande")
        await(root) { "Välj typ av sparande" in it }
        settleChips(root)
        tap(root, "Investeringssparkonto")
        tap(root, "Lägg till")
        await(root) { "Steg 3 av 6" in it && "Investeringssparkonto" in it }
        tap(root, "Fortsätt")
        assertTrue("Ange ett sparat belopp, högst 50\u00A0000\u00A0000 kr." in awaitDialog())
        assertEquals(null, economy("19800101-0012")!!.get("savings"))
        ShadowDialog.getLatestDialog().dismiss()

        // Its row opens it: changed, it is kept.
        tap(root, "Investeringssparkonto")
        await(root) { "Ändra sparande" in it }
        typeAmounts(root, "5000")
        tap(root, "Spara")
        await(root) { "Steg 3 av 6" in it && "5\u00A0000 kr" in it }
        tap(root, "Fortsätt")

        // A loan added, then removed on its page: none is kept.
        await(root) { "Steg 4 av 6" in it && "Lån hos oss totalt" in it && "2\u00A0150\u00A0000 kr" in it }
        tap(root, " + Lägg till lån")
        await(root) { "Välj typ av lån" in it }
        settleChips(root)
        tap(root, "Bolån")
        typeAmounts(root, "1000000")
        tap(root, "Lägg till")
        await(root) { "Steg 4 av 6" in it && "Bolån" in it }
        tap(root, "Bolån")
        await(root) { "Ändra lån" in it }
        tap(root, "Ta bort")
        await(root) { "Steg 4 av 6" in it && "Inga lån på andra håll." in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 5 av 6" in it }
        val economy = economy("19800101-0012")!!
        assertEquals(
            listOf(Triple("HOUSE", true, 4500000), Triple("HOLIDAY_HOME", false, 900000)),
            economy.objects("accommodations").map { Triple(it.str("type"), it.bool("primary"), it.num("value")!!.toInt()) }
        )
        assertEquals(listOf("INVESTMENT" to 5000), economy.objects("savings").map { it.str("type") to it.num("amount")!!.toInt() })
        assertEquals(0, economy.objects("loans").size)

        // Opened again (through the economy's summary): the steps show what the bank kept.
        tap(root, "Avbryt")
        await(root) { "Dina uppgifter" in it }
        tap(root, "Berätta om ditt hushåll, dina inkomster och lån.")
        update(root)
        continueTo(root, 2)
        await(root) { "Villa" in it && "Fritidshus" in it }
        continueTo(root, 3)
        await(root) { "Investeringssparkonto" in it && "5\u00A0000 kr" in it }
    }

    @Test
    fun theRiskProfilesAnswersAreKeptByTheBankAndShownAgainAndAQuestionWithoutAnAnswerIsRefused() {
        login("19750615-0034", null)
        val root = startInventory()
        await(root) { "Din riskprofil" in it && "Ej besvarad" in it }
        tap(root, "Hur mycket risk vill du ta med ditt sparande?")
        await(root) { "Bra att veta om risk" in it && "Fortsätt" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 1 av 3" in it && "Hur länge tänker du spara?" in it }

        // No answer chosen: Continue is refused on the page (a radio's, then a checkbox's question).
        tap(root, "Fortsätt")
        await(root) { "Välj ett alternativ." in it }
        tap(root, "Längre än 5 år")
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 3" in it && "Vad har du sparat i tidigare?" in it }
        tap(root, "Fortsätt")
        await(root) { "Välj minst ett alternativ." in it }
        tap(root, "Fonder")
        tap(root, "Aktier")
        tap(root, "Fortsätt")
        await(root) { "Steg 3 av 3" in it && "Spara" in it }
        tap(root, "Vänta och se")
        assertEquals(null, risk())
        tap(root, "Spara")

        // The bank keeps the set: the hub shows the risk profile done.
        await(root) { "Dina uppgifter" in it && "Klar" in it }
        val kept = risk()!!
        assertEquals(
            listOf(listOf("long"), listOf("funds", "stocks"), listOf("wait")),
            listOf("horizon", "experience", "reaction").map { id -> kept.getAsJsonArray(id).map { it.asString } }
        )

        // The bank assessed the set: the card opens its assessment, part by part (the rule in AdvisoryRoutes: waiting after a
        // fall, two kinds saved in, longer than five years; the circumstances the most cautious of the three).
        tap(root, "Hur mycket risk vill du ta med ditt sparande?")
        assertEquals(listOf("Medel", "Medel", "Hög", "Medel"), levels(await(root) { RISK_PARTS.all(it::contains) }))

        // Its "Uppdatera": each question shows the answers kept.
        update(root)
        await(root) { "Bra att veta om risk" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 1 av 3" in it }
        assertEquals(listOf("Längre än 5 år"), checked(root))
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 3" in it }
        assertEquals(listOf("Fonder", "Aktier"), checked(root))
    }

    @Test
    fun theRiskProfilesSummaryIsTheBanksAssessmentAndIsAssessedAgainWhenUpdatedAndWithoutAnswersItsCardOpensTheQuestions() {
        login("19800101-0012", "p-anna")
        val root = startInventory()
        await(root) { "Dina uppgifter" in it && "Klar" in it }

        // Anna's risk profile is done: its card opens the bank's assessment of her answers.
        tap(root, "Hur mycket risk vill du ta med ditt sparande?")
        var shown = await(root) { RISK_PARTS.all(it::contains) }
        assertEquals(listOf("Medel", "Låg", "Hög", "Låg"), levels(shown))
        assertTrue("Du tänker spara längre än fem år. Med lång tid hinner sparandet återhämta sig efter nedgångar." in shown)

        // "Uppdatera": her questions; selling all after a fall is kept and assessed, and the summary reads the bank again.
        update(root)
        await(root) { "Bra att veta om risk" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 1 av 3" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 3" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 3 av 3" in it && "Spara" in it }
        tap(root, "Sälja allt")
        tap(root, "Spara")
        shown = await(root) { RISK_PARTS.all(it::contains) && levels(it).first() == "Låg" }
        assertEquals(listOf("Låg", "Låg", "Hög", "Låg"), levels(shown))
        assertTrue(shown.any { it.startsWith("Du vill helst inte se ditt sparande minska.") })
        val kept = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("inventory")!!
        assertEquals("LOW", kept.objOrNull("riskAssessment")?.str("risk"))

        // The bank no longer keeps her answers (the card still says done): the card opens the questions.
        views(root).first { it is ImageButton && it.isShown }.performClick()
        await(root) { "Dina uppgifter" in it }
        kept.remove("risk")
        kept.remove("riskAssessment")
        tap(root, "Hur mycket risk vill du ta med ditt sparande?")
        await(root) { "Bra att veta om risk" in it && "Fortsätt" in it }
    }

    @Test
    fun theSustainabilityAnswersAreKeptByTheBankAndWithoutPreferencesTheirQuestionIsTheLast() {
        login("19750615-0034", null)
        val root = startInventory()
        await(root) { "Hållbarhet" in it && "Ej besvarad" in it }
        tap(root, "Vad är viktigt för dig när du sparar?")
        await(root) { "Hållbarhet i ditt sparande" in it && "Börja" in it }
        tap(root, "Börja")
        await(root) { "Steg 1 av 4" in it && "Vill du att ditt sparande ska ta hänsyn till hållbarhet?" in it }

        // No answer chosen: Continue is refused on the page (a radio's, then a checkbox's question).
        tap(root, "Fortsätt")
        await(root) { "Välj ett alternativ." in it }
        tap(root, "Ja")
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 4" in it && "Välj ett eller flera alternativ." in it }
        tap(root, "Fortsätt")
        await(root) { "Välj minst ett alternativ." in it }
        tap(root, "Utsläpp av växthusgaser")
        tap(root, "Kontroversiella vapen")
        tap(root, "Fortsätt")
        await(root) { "Steg 3 av 4" in it && "Hur stor del av ditt sparande ska minst vara hållbara investeringar?" in it }
        tap(root, "Minst 25 procent")
        tap(root, "Fortsätt")
        await(root) { "Steg 4 av 4" in it && "Klar" in it }
        tap(root, "Minst 10 procent")
        assertEquals(null, esg())
        tap(root, "Klar")

        // The bank keeps the answers: the hub shows the sustainability done.
        await(root) { "Dina uppgifter" in it && "Klar" in it }
        assertEquals(
            listOf("true", "[\"GREENHOUSE_GASES\",\"CONTROVERSIAL_WEAPONS\"]", "MEDIUM", "LOW"),
            listOf("preferences", "pai", "sfdr", "taxonomy").map { esg()!!.get(it).toString().trim('"') }
        )

        // Opened again (its summary shows the answers kept, then "Uppdatera") it shows the answer kept; "Nej" makes its
        // question the last: no preferences are kept.
        tap(root, "Vad är viktigt för dig när du sparar?")
        await(root) { listOf("Hållbarhetspreferenser", "Utsläpp av växthusgaser", "Hållbara investeringar enligt SFDR").all(it::contains) }
        update(root)
        await(root) { "Börja" in it }
        tap(root, "Börja")
        await(root) { "Steg 1 av 4" in it }
        assertEquals(listOf("Ja"), checked(root))
        tap(root, "Nej")
        await(root) { "Klar" in it }
        tap(root, "Klar")
        // Back at the summary, read again: no preferences, so none of the consequences.
        await(root) { "Hållbarhetspreferenser" in it && "Nej" in it && "Utsläpp av växthusgaser" !in it }
        assertEquals(listOf(false, "NONE"), listOf(esg()!!.bool("preferences"), esg()!!.str("sfdr")))
    }

    @Test
    fun theNationalPensionIsKeptByTheBankAndShownAgainAndAnAmountMissingIsRefused() {
        login("19750615-0034", null)
        val root = startInventory()
        await(root) { "Förbereda för pensionen" in it && "Ej besvarad" in it }
        tap(root, "Berätta om ditt pensionssparande.")
        await(root) { "Steg 1 av 3" in it && "Allmän pension" in it && "Vad är allmän pension?" in it }
        // Nothing typed yet: no field is shown in error.
        assertEquals(emptyList<TextInputLayout>(), views(root).filterIsInstance<TextInputLayout>().filter { it.isShown && it.isErrorEnabled })

        // No premium pension given: the bank refuses it, keeps nothing, and the step stays.
        typeAmounts(root, "850000", "")
        tap(root, "Fortsätt")
        val refusal = "Ange din intjänade premiepension, högst 5\u00A0000\u00A0000 kr."
        assertTrue(refusal in awaitDialog { refusal in it })
        // The bank's message is the dialog's text, under its title.
        assertEquals(refusal, ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(null, pension())
        ShadowDialog.getLatestDialog().dismiss()

        // Both given: the bank keeps them and the occupational step shows; left there, the hub shows the pension begun.
        typeAmounts(root, "850000", "120000")
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 3" in it && "Tjänstepension" in it }
        assertEquals(listOf(850000, 120000), listOf("incomePension", "premiumPension").map { pension()!!.num(it)!!.toInt() })
        tap(root, "Avbryt")
        await(root) { "Dina uppgifter" in it && "Ofullständig" in it }

        // Opened again: its summary shows the amounts kept, its "Uppdatera" the step with them.
        tap(root, "Berätta om ditt pensionssparande.")
        await(root) { "Din pension" in it && "850\u00A0000 kr" in it && "Tjänstepension" in it }
        update(root)
        await(root) { "Steg 1 av 3" in it }
        assertEquals(listOf("850000", "120000"), amountFields(root).map { it.text.toString().filter(Char::isDigit) })
    }

    @Test
    fun theOccupationalAndPrivatePensionAreKeptByTheBankAndThePensionIsThenDone() {
        login("19750615-0034", null)
        val root = startInventory()
        await(root) { "Förbereda för pensionen" in it }
        tap(root, "Berätta om ditt pensionssparande.")
        await(root) { "Steg 1 av 3" in it }
        typeAmounts(root, "850000", "120000")
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 3" in it && "Välj kollektivavtal" in it && "Löneväxling" in it }

        // The earned pension not given: the field shows its limits (0 to 20 000 000 kr) as its error and nothing is sent.
        tap(root, "Fortsätt")
        assertEquals(listOf("020000000"), awaitErrors(root).map { it.filter(Char::isDigit) })
        assertEquals(null, occupational())

        // No collective agreement chosen: the bank refuses it and the step stays.
        typeAmounts(root, "640000")
        tap(root, "Fortsätt")
        val refusal = "Välj ditt kollektivavtal."
        assertTrue(refusal in awaitDialog { refusal in it })
        assertEquals(null, occupational())
        ShadowDialog.getLatestDialog().dismiss()

        // Another plan asks for its percents; a salary exchange for its amount a month.
        tap(root, "Välj kollektivavtal")
        tap(awaitDialog { "Annan pensionsplan" in it }.let { ShadowDialog.getLatestDialog().window!!.decorView }, "Annan pensionsplan")
        // The list clicks its row once the tap's time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        await(root) { "Annan pensionsplan" in it && amountFields(root).size == 3 }
        tap(root, "Ja")
        await(root) { "Ange hur mycket lön du växlar varje månad." in it && amountFields(root).size == 4 }
        typeAmounts(root, "640000", "30", "4,5", "1500")
        tap(root, "Fortsätt")
        await(root) { "Steg 3 av 3" in it && "Privat pension" in it }
        val kept = occupational()!!
        assertEquals(listOf("OTHER_PLAN", "true"), listOf(kept.str("agreement"), kept.bool("salaryExchange").toString()))
        assertEquals(listOf(640000.0, 30.0, 4.5, 1500.0), listOf("earned", "overThreshold", "underThreshold", "salaryExchangeMonthly").map { kept.num(it)!!.toDouble() })

        // The private savings: an amount missing is held at its field; all given, the bank keeps them and the pension is done.
        typeAmounts(root, "200000", "", "1000")
        tap(root, "Klar")
        assertEquals(listOf("020000000"), awaitErrors(root).map { it.filter(Char::isDigit) })
        typeAmounts(root, "200000", "50000", "1000")
        tap(root, "Klar")
        await(root) { "Dina uppgifter" in it && "Förbereda för pensionen" in it && "Klar" in it }
        val privateSavings = pensionAnswers()!!.objOrNull("privatePension")!!
        assertEquals(listOf(200000, 50000, 1000), listOf("deductible", "capital", "monthly").map { privateSavings.num(it)!!.toInt() })
        assertEquals("UP_TO_DATE", server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("inventory")!!.objOrNull("states")!!.str("PENSION"))

        // Opened again (through its summary): the occupational step shows what was kept.
        tap(root, "Berätta om ditt pensionssparande.")
        update(root)
        await(root) { "Steg 1 av 3" in it }
        tap(root, "Fortsätt")
        await(root) { "Steg 2 av 3" in it && "Annan pensionsplan" in it && "Ange hur mycket lön du växlar varje månad." in it }
        assertEquals(listOf("640000", "30", "45", "1500"), amountFields(root).map { it.text.toString().filter(Char::isDigit) })
    }

    /** The summary of the part opened shown: its "Uppdatera" pressed. */
    private fun update(root: View) {
        await(root) { "Uppdatera" in it }
        tap(root, "Uppdatera")
    }

    private fun pensionAnswers() = server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("inventory")?.objOrNull("pension")

    private fun pension() = pensionAnswers()?.objOrNull("national")

    private fun occupational() = pensionAnswers()?.objOrNull("occupational")

    /** The errors shown under the fields of the step shown, once there are some (at most AWAIT_MILLIS). */
    private fun awaitErrors(root: View): List<String> {
        val errors = { views(root).filterIsInstance<TextInputLayout>().filter { it.isShown && it.isErrorEnabled }.mapNotNull { it.error?.toString() } }
        await(root) { errors().isNotEmpty() }
        return errors()
    }

    private fun esg() = server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("inventory")?.objOrNull("esg")

    /** The risk level shown under each part of the risk profile's assessment, in [RISK_PARTS]' order. */
    private fun levels(texts: List<String>) = RISK_PARTS.map { part ->
        texts.drop(texts.indexOf(part) + 1).firstOrNull { it in listOf("Låg", "Medel", "Hög") }
    }

    private fun risk() = server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("inventory")?.objOrNull("risk")

    /** The answers shown checked (radio buttons and checkboxes of the question shown). */
    private fun checked(root: View): List<String> = views(root).filter { it.id == R.id.oakselectionitem_row_container && it.isShown }
        .filter { row -> views(row).any { it is CompoundButton && it.isShown && it.isChecked } }
        .map { row -> row.findViewById<TextView>(R.id.first_line).text.toString() }

    /** Continue pressed on each step until the step [step] of six shows. */
    private fun continueTo(root: View, step: Int) {
        var shown = await(root) { texts -> texts.any { it.startsWith("Steg ") } || "Vilket civilstånd har du?" in texts }
        while ("Steg $step av 6" !in shown) {
            tap(root, "Fortsätt")
            shown = await(root) { texts -> texts.any { it.startsWith("Steg ") } && texts != shown }
        }
    }

    /** The chips' row scrolls to the chosen chip when shown (its scroller runs as frames are drawn): the finger lands once it has. */
    private fun settleChips(root: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    /** The amount fields of the step or page shown, in their order (the incomes': salary, benefits, monthly expenses). */
    private fun amountFields(root: View) = views(root).filterIsInstance<EditText>().filter { it.id == R.id.text_input && it.isShown }

    private fun typeAmounts(root: View, vararg amounts: String) {
        amountFields(root).zip(amounts).forEach { (field, amount) -> field.setText(amount) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts of the dialog shown, once one shows with texts that satisfy [done] (at most AWAIT_MILLIS). */
    private fun awaitDialog(done: (List<String>) -> Boolean = { true }): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog?.isShowing == true) {
                views(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }.takeIf(done)?.let { return it }
            }
            Thread.sleep(20)
        }
        throw AssertionError("no dialog shown")
    }

    private companion object {
        /** The parts of the bank's assessment of the risk profile, as the summary shows them. */
        val RISK_PARTS = listOf("Inställning till risk", "Kunskap och erfarenhet", "Placeringshorisont", "Dina förutsättningar")
    }
}
