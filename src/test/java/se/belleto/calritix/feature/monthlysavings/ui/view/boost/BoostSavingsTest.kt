/*
 * Robolectric tests drive the monthly-savings boost flow against a BankServer started for each
 * test, then check what the server holds. setUp applies the server's pre-login feature flags and
 * opens a session for one private customer. Each test reaches the boost by tapping shown texts and
 * waiting for others to appear. It then reads the server's JSON through profile, account and
 * saving, and changes balances by writing into that same JSON. tearDown empties the flags, clears
 * the session and stops the server, so no test inherits another's state.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.str
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.belleto.calritix.feature.monthlysavings.ui.view.await
import se.belleto.calritix.feature.monthlysavings.ui.view.awaitDialog
import se.belleto.calritix.feature.monthlysavings.ui.view.dialogTexts
import se.belleto.calritix.feature.monthlysavings.ui.view.tap
import se.belleto.calritix.feature.monthlysavings.ui.view.views
import se.sparbankerna.calritix.R

/** "Köp fler fonder" on Erik's saving (1 000 kr a month, 60 % Sparfond Global, 40 % Hållbar Blandfond): the boost. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class BoostSavingsTest {

    /**
     * Started anew in setUp for every test, so each test begins from the server's own data.
     */
    private lateinit var server: BankServer
    /**
     * The customer's JSON in the server state; the helpers below read it, and the tests write
     * balances into it.
     */
    private lateinit var customer: JsonObject

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The !! makes setup fail at once if the server data has no customer with this personal
        // number.
        customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // The flags as the bank gives them before login.
        featureFlags.update(server.state.data.getAsJsonObject("prelogin").getAsJsonObject("featureFlags").entrySet().associate { it.key to it.value.asBoolean })
        // The profile id is set before the session is built, so the session refers to the profile
        // that profile() looks up.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-erik" }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        // Flags are reset to an empty map so the next test does not start with this server's
        // values.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * Looked up anew on every call, so an assertion sees the values as they stand at that moment;
     * first throws if the profile is absent.
     */
    private fun profile() = customer.getAsJsonArray("profiles").map { it.asJsonObject }.first { it.str("id") == "p-erik" }

    private fun account() = profile().getAsJsonArray("accounts").map { it.asJsonObject }.first { it.str("id") == "a-erik-1" }

    /**
     * Takes the first monthly saving of the profile, which is the one the boost tests open.
     */
    private fun saving() = profile().getAsJsonArray("monthlySavings")[0].asJsonObject

    /** Opens the boost of Erik's saving and goes on to step 4 with [amount] kronor. */
    private fun toStep4(amount: String): FragmentActivity {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        // The theme is set on the bare activity before setup, because setup creates the views and
        // they need it.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Sparfond Global, Hållbar Blandfond" in it }
        tap(activity, "Sparfond Global, Hållbar Blandfond")
        await(activity) { "Köp fler fonder" in it }
        tap(activity, "Köp fler fonder")
        await(activity) { "Välj fonder" in it && "Hållbar Blandfond" in it }
        tap(activity, "Fortsätt")
        await(activity) { "Välj belopp" in it }
        // The amount chip is matched on its exact text, such as "1 000 kr"; first throws if no
        // chip has it.
        views(activity.window.decorView).filterIsInstance<Chip>().first { it.text == amount }.performClick()
        tap(activity, "Fortsätt")
        val step3 = await(activity) { "Kvar att fördela" in it && "0 kr" in it && "Sparfond Global" in it }
        // Step 3 lists the funds with their parts, shared as the saving shares its monthly amount (60 %, 40 %).
        val rows = setOf("Sparfond Global", "Hållbar Blandfond", "600 kr", "400 kr")
        // Filtering keeps only these four strings, in screen order, so the assertion also checks
        // that each part sits after its own fund.
        assertEquals(listOf("Sparfond Global", "600 kr", "Hållbar Blandfond", "400 kr"), step3.filter { it in rows })
        tap(activity, "Fortsätt")
        return activity.also { await(it) { "Privatkonto" in it && "Köp" in it } }
    }

    @Test
    fun aBoostIsBoughtByTheBankFromTheAccount() {
        val activity = toStep4("1 000 kr")
        tap(activity, "Köp")
        awaitDialog("Köp i 2 fonder")
        // No-break spaces are turned into plain spaces before comparing, since a formatted amount
        // may use them; the lambda puts the dialog texts in the failure message.
        assert("1 000 kr" in dialogTexts().map { it.replace('\u00a0', ' ') }) { dialogTexts() }
        assertEquals(7120.0, account().get("balance").asDouble, 0.001)
        val boost = saving().getAsJsonArray("boosts")[0].asJsonObject
        // The 1 000 kr is split as the saving is: 60 % gives 600 and 40 % gives 400, in that
        // order.
        assertEquals(listOf(600.0, 400.0), boost.getAsJsonArray("purchases").map { it.asJsonObject.get("amount").asDouble })

        val done = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == "Klar" }
        // The listener may sit on a parent of the "Klar" text, so the click goes to the nearest
        // ancestor that has one.
        generateSequence<View>(done) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        await(activity) { "Köp fler fonder" in it && "Privatkonto" in it && "Välj belopp" !in it }
        assert(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun theBoostAsksForAFundAndAnAmountAndTheBankRefusesMoreThanTheBalance() {
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MonthlySavingsActivity::class.java, MonthlySavingsNavigation.createIntent(context))
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        await(activity) { "Sparfond Global, Hållbar Blandfond" in it }
        tap(activity, "Sparfond Global, Hållbar Blandfond")
        await(activity) { "Köp fler fonder" in it }
        tap(activity, "Köp fler fonder")
        await(activity) { "Hållbar Blandfond" in it }
        // No fund chosen: step 1 says so and stays.
        tap(activity, "Sparfond Global")
        tap(activity, "Hållbar Blandfond")
        tap(activity, "Fortsätt")
        await(activity) { "Välj minst en fond." in it }
        tap(activity, "Hållbar Blandfond")
        tap(activity, "Fortsätt")
        await(activity) { "Välj belopp" in it }
        // Under 100 kr: the field says so and the step stays.
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.apply { requestFocus(); setText("50") }
        tap(activity, "Fortsätt")
        // Runs the main looper's pending tasks so the check of the entered amount has run before
        // the wait.
        shadowOf(Looper.getMainLooper()).idle()
        await(activity) { "Ange ett högre belopp." in it && "Välj belopp" in it }

        // Written straight into the server's JSON: 150 kr is less than the 200 kr entered next.
        account().addProperty("balance", 150)
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("200")
        tap(activity, "Fortsätt")
        // With one fund chosen, all 200 kr go to it, so nothing is left to distribute.
        await(activity) { "Kvar att fördela" in it && "0 kr" in it }
        tap(activity, "Fortsätt")
        await(activity) { "Privatkonto" in it && "Köp" in it }
        tap(activity, "Köp")
        await(activity) { "Det finns inte tillräckligt med pengar på kontot." in it }
        assertEquals(150.0, account().get("balance").asDouble, 0.001)
        // A missing boosts array counts as zero boosts.
        assertEquals(0, saving().getAsJsonArray("boosts")?.size() ?: 0)
    }

    @Test
    fun aBoostBoughtAfterTheBankRefusedItShowsNoBalanceError() {
        // 500 kr is less than the 1 000 kr chosen, so the first purchase is refused.
        account().addProperty("balance", 500)
        val activity = toStep4("1 000 kr")
        tap(activity, "Köp")
        await(activity) { "Det finns inte tillräckligt med pengar på kontot." in it }
        assertEquals(0, saving().getAsJsonArray("boosts")?.size() ?: 0)

        // Money is put into the account and "Köp" is tapped again: the bank buys the funds, and the refusal is gone.
        account().addProperty("balance", 5000)
        // Moves the main looper's clock on by a second, so tasks delayed after the refusal run
        // before "Köp" is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(activity, "Köp")
        awaitDialog("Köp i 2 fonder")
        // 5 000 kr less the 1 000 kr boost leaves 4 000 kr.
        assertEquals(4000.0, account().get("balance").asDouble, 0.001)
        await(activity) { "Det finns inte tillräckligt med pengar på kontot." !in it && "Privatkonto" in it }
    }
}
