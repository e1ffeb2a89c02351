/*
 * Tests the pension calculator reached from the holdings page, against a `BankServer` started for
 * each test with a private customer's session. The first test follows the holdings link into the
 * calculator and fills in salary, retirement age, share and payout period. It then fills the
 * extended form with saved values and a collective agreement and checks the forecast. The second
 * test checks the messages for fields filled in wrong, and a share of the salary entered by hand.
 */
package se.belleto.calritix.feature.pensionprivate.calculator

import bankserver.BankServer
import bankserver.startSession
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
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.type
import se.belleto.calritix.feature.pensionprivate.calculator.activity.PensionCalculatorActivity
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity

/** The pension pages' "Räkna på din pension" opens the older calculator, which the bank calculates for. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionCalculatorActivityTest {

    /**
     * Started in `setUp` and stopped in `tearDown`, so each test gets a server of its own.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Points the app's shared context at the Robolectric application before the session is
        // started.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so no signed-on state carries into the
        // next test.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun linkOfThePensionPagesOpensTheCalculatorWhoseForecastTheBankCalculates() {
        val holdings = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(holdings) { "Räkna på din pension" in it }
        tap(holdings, "Räkna på din pension")
        // Under Robolectric the tap only records the started intent, so the calculator is then
        // built from that intent by hand.
        val intent = shadowOf(holdings).nextStartedActivity
        assertEquals(PensionCalculatorActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(PensionCalculatorActivity::class.java, intent).setup().get()
        tap(activity, "Sätt igång")
        // "Sätt igång" leads on to the form; its "Beräkna" marks it as loaded.
        await(activity) { "Beräkna" in it }
        type(activity, "Lön före skatt", "40000")
        type(activity, "Ålder när du går i pension", "65")
        tap(activity, "80 %")
        tap(activity, "10 år")
        // Worked: 80 % of 40 000 is 32 000 kr/mån, shown already before "Beräkna" is tapped.
        assertTrue("32 000 kr/mån" in texts(activity.window.decorView))
        // The extended calculation counts what is saved already, under the collective agreement chosen.
        tap(activity, "Ja")
        type(activity, "Allmän pension, värde idag", "300000")
        type(activity, "Tjänstepension, värde idag", "200000")
        type(activity, "Privat pensionssparande, värde idag", "50000")
        tap(activity, "Välj kollektivavtal")
        // The `let` drops the awaited texts and hands back the activity, so the two-line agreement
        // option is tapped only once it is on screen.
        tap(await(activity) { "PA 16\nStatligt anställd" in it }.let { activity }, "PA 16\nStatligt anställd")
        // Waits for the chosen agreement to show on the form before calculating.
        await(activity) { "PA 16" in it }
        tap(activity, "Beräkna")

        // What the pensions lack of 80 % of the salary is what the customer saves more, so the payout period gets it all.
        val texts = await(activity) { "Din prognos" in it }
        // The payout period "Pension 65–75 år" follows from the age 65 and the "10 år" chosen.
        assertTrue(texts.toString(), texts.containsAll(listOf("för att få 32 000 kr/mån från 65 års ålder.", "Din lön idag", "40 000 kr/mån", "Pension 65–75 år", "32 000 kr/mån")))
        // The amount to save is the text right after its label. Only its form is checked, a
        // grouped number not starting with 0, since its value is the bank's calculation.
        assertTrue(texts.toString(), texts[texts.indexOf("Du behöver spara") + 1].matches(Regex("[1-9][0-9 ]* kr/mån")))
    }

    @Test
    fun fieldsFilledInWrongAreMarkedAndAShareOfTheSalaryIsCheckedBeforeItIsChosen() {
        val activity = Robolectric.buildActivity(PensionCalculatorActivity::class.java).setup().get()
        tap(activity, "Sätt igång")
        await(activity) { "Beräkna" in it }
        // An empty salary and an age under 63 give two messages from one tap of "Beräkna".
        type(activity, "Ålder när du går i pension", "55")
        tap(activity, "Beräkna")
        val texts = await(activity) { "Fyll i din lön före skatt." in it }
        assertTrue(texts.toString(), "Fyll i en ålder mellan 63 och 80 år." in texts)
        // No forecast appears while any field is wrong.
        assertTrue("Din prognos" !in texts)

        // A share of its own: above 200 % it is refused, else it is the chosen one.
        tap(activity, "Fyll i själv")
        await(activity) { "Spara" in it }
        type(activity, "Egen andel av lönen", "250")
        tap(activity, "Spara")
        // Read without waiting, since `tap` has already idled the looper after "Spara".
        assertTrue("Fyll i en andel mellan 1 och 200 %." in texts(activity.window.decorView))
        type(activity, "Egen andel av lönen", "150")
        tap(activity, "Spara")
        // Waits for the chosen 150 % before typing the salary. Worked: 150 % of 20 000 is 30 000
        // kr/mån.
        type(await(activity) { "150 %" in it }.let { activity }, "Lön före skatt", "20000")
        assertTrue(texts(activity.window.decorView).toString(), "30 000 kr/mån" in texts(activity.window.decorView))
    }
}
