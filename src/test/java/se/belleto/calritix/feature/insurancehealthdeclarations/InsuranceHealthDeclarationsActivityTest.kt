/*
 * Drives the insurance health declaration screen under Robolectric against a BankServer started
 * for each test. Each test opens the activity with a case id and status as intent extras, waits
 * for texts to appear, taps or types into views, and then checks both the screen and the server's
 * stored errand JSON. setUp must run before any activity is built: it starts the server, turns the
 * health declaration flag on and starts a session whose token and links come from that server. The
 * questionnaire helpers build on one another: openQuestionnaire reaches the first step, type and
 * tap act on it, and answer waits until the server holds the answer.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import bankserver.BankServer
import bankserver.byId
import bankserver.objOrNull
import bankserver.objects
import bankserver.str
import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.feature.esigning.ESigningActivity
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The health declaration of an errand of the insurance overview: the bank's case, its information step. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHealthDeclarationsActivityTest {

    /**
     * Created fresh in each setUp; the tests read and change its state directly, both to set up a
     * case and to check what was stored.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Set before any activity is built so every test runs with the flag on; tearDown resets it
        // to an empty map.
        featureFlags.update(mapOf("sb-1016_newHealthDeclaration_android" to true))
        // The token is the server's own session for this customer, so the session started below
        // carries a token the server issued; the !! fails setUp if the fixture customer is
        // missing.
        val token = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "bankid").token
        // Each server route is a pair of method name and URL; HttpMethod.valueOf throws unless the
        // name matches an enum constant exactly.
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        sessionStore.start(UserSession(token = token, bankId = "08999", links = links))
    }

    @After
    fun tearDown() {
        // The flag and session are cleared before the server stops, so no state carries over into
        // the next test's setUp.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * setup() takes the activity through create, start and resume; the returned decor view is the
     * root that find and await search.
     */
    private fun open(intent: Intent): View =
        Robolectric.buildActivity(InsuranceHealthDeclarationsActivity::class.java, intent).setup().get().window.decorView

    /** Erik's new errand on the overview opens its declaration; "Frågor och svar" opens the FAQ sheet. */
    @Test
    fun errandOfTheOverviewOpensItsDeclaration() {
        // Starts from the insurance overview, so the case id checked below is the one the overview
        // itself puts into the intent.
        val overview = Robolectric.buildActivity(
            InsuranceActivity::class.java, getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        // The overview fills in asynchronously, so the row is awaited before it is touched.
        await { find(overview.window.decorView, "Hälsodeklaration för sjukförsäkring") != null }
        touch(find(overview.window.decorView, "Hälsodeklaration för sjukförsäkring")!!)
        // nextStartedActivity hands back the intent the touch started, or null if none was
        // started, in which case the next line fails.
        val started = shadowOf(overview).nextStartedActivity
        assertEquals("err-p14-erik-1", started.getStringExtra("caseId"))

        // Robolectric records the started intent but does not launch it, so the declaration
        // activity is built here from that intent.
        val root = open(started)
        await { find(root, "Du har en ny hälsodeklaration att fylla i") != null && find(root, "Frågor och svar") != null }
        // The error text must be absent, showing that the load succeeded rather than falling back
        // to the error state.
        assertNull(find(root, "Hälsodeklarationen kunde inte hämtas. Försök igen senare."))
        touch(find(root, "Frågor och svar")!!)
        // getLatestDialog stays null until a dialog opens, so the wait holds until the sheet shows
        // its question.
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Hur lång tid tar det?") } != null }
    }

    /** The bank refuses an errand that waits for the insurer's reply and one that is not the customer's. */
    @Test
    fun bankRefusesAClosedOrUnknownCase() {
        // Both cases are opened with status OPEN in turn, each as a new activity on the same
        // server and session.
        listOf("err-p12-erik-1", "err-nobody").forEach { caseId ->
            val intent = Intent(RuntimeEnvironment.getApplication(), InsuranceHealthDeclarationsActivity::class.java)
                .putExtra("caseId", caseId).putExtra("caseStatus", "OPEN")
            val root = open(intent)
            await { find(root, "Hälsodeklarationen kunde inte hämtas. Försök igen senare.") != null }
            // Even when the load is refused, the screen still shows its continue text alongside
            // the error.
            assertNotNull(find(root, "Fortsätt fylla i din hälsodeklaration"))
        }
    }

    /**
     * Both getters query the server again on every access, so assertions see the errand as it is
     * at that moment; !! fails if the fixture is missing.
     */
    private val erik get() = server.state.customerByPersonalNumber("19750615-0034")!!
    private val errand get() = erik.byId("insuranceErrands", "err-p14-erik-1")!!

    /** Erik's new errand, on its questionnaire's first step. */
    private fun openQuestionnaire(): Pair<Activity, View> {
        // Status NEW leads to the start screen with its fill-in button.
        val intent = Intent(RuntimeEnvironment.getApplication(), InsuranceHealthDeclarationsActivity::class.java)
            .putExtra("caseId", "err-p14-erik-1").putExtra("caseStatus", "NEW")
        val activity = Robolectric.buildActivity(InsuranceHealthDeclarationsActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        await { find(root, "Fyll i hälsodeklarationen") != null }
        touch(find(root, "Fyll i hälsodeklarationen")!!)
        // The smoking question marks the questionnaire's first step as shown.
        await { find(root, "Röker du eller använder du nikotinprodukter?") != null }
        return activity to root
    }

    private fun type(root: View, label: String, text: String) {
        // Depth-first search in child order for the first TextInputLayout whose hint equals the
        // label; with no match it returns null.
        fun layout(view: View): TextInputLayout? = when {
            view is TextInputLayout && view.hint?.toString() == label -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { layout(view.getChildAt(it)) }
            else -> null
        }
        // A step's fields may not exist yet right after navigation, so the search is retried until
        // the field appears.
        await { layout(root) != null }
        // Fails with a null pointer if the layout has no edit text.
        layout(root)!!.editText!!.setText(text)
    }

    /** Clicks [text] once the screen shows [shown] and is laid out (clicked: the step's views may still move). */
    private fun tap(root: View, text: String, shown: String = text) {
        // Waiting until no layout is pending keeps the click from landing on a view that is about
        // to move.
        await { find(root, shown) != null && !root.isLayoutRequested }
        find(root, text)!!.performClick()
        // Runs the work the click posted to the main looper before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }


    /** Answers the health question [code] (on its step [title]) and waits until the bank keeps the answer. */
    private fun answer(root: View, code: String, title: String, yes: Boolean) {
        // Waits on the step title, because "Ja" and "Nej" are the same labels on every step.
        tap(root, if (yes) "Ja" else "Nej", shown = title)
        // Completes only once the server stores an entry under answers for this code.
        await { errand.objOrNull("answers")?.objOrNull(code) != null }
    }

    /** Erik fills in the declaration step by step, approves it and signs it: the bank keeps his answers, signed. */
    @Test
    fun customerFillsInTheDeclarationApprovesAndSignsIt() {
        val (activity, root) = openQuestionnaire()
        type(root, "Längd (cm)", "182")
        type(root, "Vikt (kg)", "80")
        // The only yes/no question on the first step; the personal answers are checked on the
        // server at the end of the test.
        tap(root, "Nej")
        tap(root, "Fortsätt")
        answer(root, "SICK_LEAVE", "2. Sjukskrivning", yes = false)
        tap(root, "Fortsätt")
        answer(root, "MEDICATION", "3. Medicinering", yes = true)
        // The yes reveals a disclosure field, so type waits until it exists.
        type(root, "Vilken medicin tar du och mot vad?", "Levaxin mot underfunktion i sköldkörteln")
        tap(root, "Fortsätt")
        answer(root, "CONDITIONS", "4. Sjukdomar och besvär", yes = false)
        tap(root, "Fortsätt")
        await { find(root, "5. Sammanfattning") != null }
        // The summary lists each step's answers under its heading.
        listOf("182", "80", "Levaxin mot underfunktion i sköldkörteln").forEach { await { find(root, it) != null } }
        // Approving opens an AlertDialog, and its positive button confirms the approval.
        tap(root, "Godkänn")
        await { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The declaration is signed in the e-signing (ESigningActivityTest goes through it) with the bank's order.
        var signing: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The started intent is consumed when read, so also keeps it in signing at the moment it
        // appears.
        await { shadowOf(activity).nextStartedActivityForResult?.also { signing = it } != null }
        assertEquals(ESigningActivity::class.java.name, signing!!.intent.component?.className)
        val link = IntentCompat.getParcelableExtra(signing!!.intent, ESigningNavigation.EXTRA_SIGNING_LINK, Link::class.java)!!
        // The signing link must point at the order id stored on the errand.
        assertEquals("/v5/signing/edocument/registered?orderId=${errand.str("orderId")}", link.url)
        // Marks the order as signed on the server: its single step gets the personal number in
        // signedBy; single throws unless exactly one order and one step match.
        server.state.data.objOrNull("eSigning")!!.objects("orders").single { it.str("id") == errand.str("orderId") }
            .objects("steps").single().getAsJsonArray("signedBy").add("19750615-0034")
        // Delivers RESULT_OK to the activity as if the e-signing screen had returned it.
        shadowOf(activity).receiveResult(signing!!.intent, Activity.RESULT_OK,
            Intent().putExtra(ESigningActivity.RESULT_CONFIRMATION_RESPONSE, EDocumentSigningConfirmResponse(false)))

        // The errand is confirmed: the bank has it signed with the answers, and the declaration shows its signed case.
        var confirmation: Intent? = null
        await {
            // Drains every started intent until the first one for this activity; the sequence ends
            // at the first null, and the wait retries.
            confirmation = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == InsuranceHealthDeclarationsActivity::class.java.name }
            confirmation != null
        }
        // The confirmation reopens this activity with status SIGNED, and the server errand carries
        // the same status.
        assertEquals("SIGNED", confirmation!!.getStringExtra("caseStatus"))
        assertEquals("SIGNED", errand.str("status"))
        val answers = errand.objOrNull("answers")!!
        assertEquals("182", answers.objOrNull("personal")!!.str("HEIGHT"))
        assertEquals("FALSE", answers.objOrNull("SICK_LEAVE")!!.str("answerValue"))
        // The disclosure text is stored under disclosureAnswers, keyed by the question's id.
        assertEquals("Levaxin mot underfunktion i sköldkörteln", answers.objOrNull("MEDICATION")!!.objOrNull("disclosureAnswers")!!.str("Medicin/201"))
        // The confirmation intent is built like any other to check the signed screen.
        val signed = open(confirmation!!)
        await { find(signed, "Tack, din hälsodeklaration är skickad") != null }
    }

    /**
     * The bank refuses a height out of range and a change of an errand already answered; a yes whose disclosure is not
     * answered does not go on.
     */
    @Test
    fun bankRefusesAnAnswerOutOfRangeAnUnansweredDisclosureAndAnErrandAlreadyAnswered() {
        val (_, root) = openQuestionnaire()
        // 82 is below the 100 to 250 range named in the error text.
        type(root, "Längd (cm)", "82")
        type(root, "Vikt (kg)", "80")
        tap(root, "Nej")
        tap(root, "Fortsätt")
        await { find(root, "Längd (cm): ange ett värde mellan 100 och 250.") != null }
        // A refused height leaves no personal answers on the server.
        assertNull(errand.objOrNull("answers")?.objOrNull("personal"))

        type(root, "Längd (cm)", "182")
        tap(root, "Fortsätt")
        // Yes on sick leave is stored at once, and the follow-up question appears.
        answer(root, "SICK_LEAVE", "2. Sjukskrivning", yes = true)
        await { find(root, "Är du fortfarande sjukskriven?") != null }
        // Continuing with the follow-up unanswered is blocked on the screen.
        tap(root, "Fortsätt")
        await { find(root, "Svara på alla frågor för att gå vidare.") != null }
        // The yes itself is already on the server, and the screen stays on step 2.
        assertEquals("TRUE", errand.objOrNull("answers")!!.objOrNull("SICK_LEAVE")!!.str("answerValue"))
        assertNotNull(find(root, "2. Sjukskrivning"))

        // Signed meanwhile (on another device): the bank keeps no more changes.
        errand.addProperty("status", "SIGNED")
        // The next answer reaches the server after the status change, and the error text shows
        // that it was refused.
        tap(root, "Nej")
        await { find(root, "Hälsodeklarationen är redan besvarad.") != null }
    }
}

