/*
 * Robolectric tests of the pension advice flow against an in-process BankServer, whose data holds
 * the advice's ordered "pages". Most tests trim those pages so the flow starts straight at one
 * section, then build PensionAdviceActivity, press continue and check two things: the texts shown
 * and the answers the server stored under page keys such as "3". The local await polls the main
 * looper and collects the visible texts of the view tree until a predicate holds or AWAIT_MILLIS
 * runs out. It returns the last texts whether or not the predicate held, so each test asserts on
 * what it returns. setUp signs a session in with absolute link URLs. tearDown resets feature
 * flags, the session, the server and FileProvider's static cache, in that order.
 */
package se.belleto.calritix.feature.pensionadvice

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import com.google.android.material.textfield.TextInputLayout
import bankserver.array
import bankserver.int
import bankserver.objOrNull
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.lib.advisorycommon.viewmodel.PensionAdvisoryViewModel
import se.sparbankerna.calritix.R

/** The pension advice goes page by page as the bank leads it, and keeps the customer's answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PensionAdviceActivityTest {

    /**
     * A new server for each test; answers() and the other helpers read its state every time they
     * are called.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The !! fails setup at once if the server has no such customer.
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        val session = server.state.newSession(customer, "bankid")
        // The server URL is put in front of each path, so the app gets absolute URLs.
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), server.url + link.second) }
        // No profileId is set here; the session carries only token, user, customer type and links.
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId"), customerType = CustomerType.PRIVATE, links = links))
    }

    @After
    fun tearDown() {
        // One test turns single sign-on on at runtime, so the flags are reset to an empty map
        // after each test.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
        // FileProvider keeps the roots it found (this test's data folder) for the whole JVM: forget them.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @Test
    fun leadsThroughTheAdviceAndKeepsTheAnswers() {
        // buildActivity creates the activity without running its lifecycle, so the theme can be
        // set on the instance before setup() inflates the views.
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView

        // await does not fail by itself, so the returned texts are checked here to make a timeout
        // fail the test.
        assertTrue("Innan du börjar" in await(root) { "Innan du börjar" in it })
        continueButton(root).performClick()
        assertTrue("Din pension" in await(root) { "Din pension" in it })
        continueButton(root).performClick()
        await(root) { "Din allmänna pension" in it }

        // An amount below the bank's limit is asked about: editing it sends nothing.
        root.findViewById<EditText>(R.id.pension_input_edit_text).setText("5000")
        continueButton(root).performClick()
        // Idling lets the confirmation dialog post and show before it is read.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(null, answers()?.objOrNull("3"))
        root.findViewById<EditText>(R.id.pension_input_edit_text).setText("350000")
        continueButton(root).performClick()
        await(root) { "Din tjänstepension" in it }
        // An accepted amount is stored as a string under page key "3".
        assertEquals("350000", answers()?.objOrNull("3")?.str("totalValue"))

        // Occupational pension: a plan must be answered; a contribution is sent only for a plan without agreement.
        root.findViewById<EditText>(R.id.occupational_pension_input_text).setText("400000")
        // Continuing with no plan answered shows the validation text in place of going on.
        continueButton(root).performClick()
        assertTrue("Välj ett av alternativen för att fortsätta." in await(root) { "Välj ett av alternativen för att fortsätta." in it })
        root.findViewById<RadioButton>(R.id.occupational_pension_yes_radio_button).performClick()
        // Choices are picked by position in the list: 4 for the plan and 2 for the contribution;
        // the assertion below shows the enum names they are stored as.
        pick(root, R.id.occupational_pension_plan_input, 4)
        pick(root, R.id.occupational_pension_contribution_input, 2)
        continueButton(root).performClick()
        await(root) { "Ditt privata pensionssparande" in it }
        val occupational = answers()?.objOrNull("4")
        assertEquals(listOf("400000", "NonCollectivelyAgreedPensionPlan", "10Percent"),
            listOf("totalValue", "activePlan", "activePlanContribution").map { occupational?.str(it) })

        // My Pension opens signed on with a token the bank issued.
        featureFlags.update(mapOf("SPIB_SingleSignOnMinPension" to true))
        // The first view with a click listener inside the button's subtree receives the click.
        views(root.findViewById(R.id.my_pension_button)).first { it.hasOnClickListeners() }.performClick()
        var started: Intent? = null
        // nextStartedActivity consumes the intent, so the elvis keeps the first one found and a
        // later poll cannot overwrite it with null.
        await(root) { started = started ?: shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started?.action)
        assertEquals("text/html", started?.type)

        // An amount above the bank's limit is asked about before it is sent.
        root.findViewById<EditText>(R.id.private_pension_input_edit_text).setText("2000000")
        continueButton(root).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("Din inkomst" in await(root) { "Din inkomst" in it })
        assertEquals("2000000", answers()?.objOrNull("5")?.str("totalValue"))

        // An income below the bank's limit is asked about too; kept as typed, it is sent as the taxable income.
        root.findViewById<EditText>(R.id.income_before_tax_input_edit_text).setText("8000")
        continueButton(root).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val choices = await(root) { "Hur vill du spara?" in it }
        // Each choice's title stands on its own line above its text.
        assertTrue(choices.toString(), "Aktivt\nJag vill själv välja och följa mina fonder." in choices)
        // The income is stored under page key "6" as incomeTaxablePerMonth.
        assertEquals("8000", answers()?.objOrNull("6")?.str("incomeTaxablePerMonth"))

        // Nothing chosen: the page asks for a choice and sends nothing.
        continueButton(root).performClick()
        assertTrue("Välj ett av alternativen för att fortsätta." in await(root) { "Välj ett av alternativen för att fortsätta." in it })

        // The click goes to the card's card_background child, the view that handles selection.
        root.findViewById<View>(R.id.pension_savings_type_active).findViewById<View>(R.id.card_background).performClick()
        continueButton(root).performClick()
        assertTrue("Din inställning till risk" in await(root) { "Din inställning till risk" in it })
        assertEquals("Active", answers()?.objOrNull("7")?.str("activityPreference"))

        // Back asks the bank for the page before, with the answer given on it.
        activity.onBackPressed()
        await(root) { "Hur vill du spara?" in it }
        assertTrue(root.findViewById<se.belleto.calritix.ui.cards.OakSelectionCard>(R.id.pension_savings_type_active).isCardSelected)
    }

    @Test
    fun cancelEndsTheAdvice() {
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { "Innan du börjar" in it }
        continueButton(root).performClick()
        await(root) { "Din pension" in it }

        // Every page's buttons are in the tree, so only the cancel button that is shown is
        // clicked.
        views(root).first { it.id == R.id.continue_cancel_buttons_cancel_button && it.isShown }.performClick()
        // The activity is finishing right after the click, with no waiting.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun riskQuestionsKeepTheAnswersAndGoOn() {
        // An advice of the risk questions alone: after the start its session opens on their introduction.
        repeat(6) { server.state.data.objOrNull("pensionAdvice")!!.array("pages").remove(1) }
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { "Innan du börjar" in it }
        continueButton(root).performClick()
        await(root) { "Din inställning till risk" in it }
        continueButton(root).performClick()

        // Question 3, asked first, names the risk-free amount; nothing chosen sends nothing.
        val question = await(root) { texts -> texts.any { it.startsWith("Utan risk får du 10") } }
        assertTrue(question.any { it.endsWith("kr/mån. Är du beredd att ta en risk för chansen till mer?") })
        // Each choice's title stands on its own line above its text.
        assertTrue(question.toString(), question.any { it.startsWith("Med risk\nDu får mellan") })
        continueButton(root).performClick()
        assertTrue("Välj ett av alternativen för att fortsätta." in await(root) { "Välj ett av alternativen för att fortsätta." in it })
        assertEquals(null, answers()?.objOrNull("3"))

        root.findViewById<View>(R.id.risk_questions_risky).findViewById<View>(R.id.card_background).performClick()
        continueButton(root).performClick()
        assertTrue("Tänk dig att beloppen i stället är de här. Vilket väljer du nu?" in await(root) { "Tänk dig att beloppen i stället är de här. Vilket väljer du nu?" in it })
        // A risky choice is stored as riskyAlternativeSelected "true" under key "3".
        assertEquals("true", answers()?.objOrNull("3")?.str("riskyAlternativeSelected"))

        // Why we ask opens its information page over the question.
        views(root.findViewById(R.id.risk_questions_why_we_ask_about_risk)).first { it.hasOnClickListeners() }.performClick()
        // The wait ends when the section heading is gone, and then the information page's title
        // must be present.
        assertTrue("Varför frågar vi om risk?" in await(root) { "Din inställning till risk" !in it })
        // The first back closes the information page; the second goes to the question before.
        activity.onBackPressed()
        await(root) { "Tänk dig att beloppen i stället är de här. Vilket väljer du nu?" in it }

        // Back to the question before, with its answer chosen again.
        activity.onBackPressed()
        await(root) { texts -> texts.any { it.startsWith("Utan risk får du") } }
        assertTrue(root.findViewById<se.belleto.calritix.ui.cards.OakSelectionCard>(R.id.risk_questions_risky).isCardSelected)
    }

    @Test
    fun fundQuestionsTakeTheRightAnswerOnly() {
        // An advice of the questions about funds alone, from their introduction.
        val pages = server.state.data.objOrNull("pensionAdvice")!!.array("pages")
        // Pages are removed from index 1 until the page to start at is next; if no page matches,
        // the loop runs off the end and throws.
        while (pages[1].asJsonObject.str("destination") != "KnowledgeAndExperience") pages.remove(1)
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { "Innan du börjar" in it }
        continueButton(root).performClick()
        await(root) { "Dina kunskaper om fonder" in it }
        continueButton(root).performClick()
        await(root) { "Vad är en fond?" in it }

        // A wrong answer is told as wrong; trying again sends nothing.
        answerCard(root, "BucketOfAssetsTradedAtLowRisk").performClick()
        assertTrue("Tyvärr, det var fel svar." in await(root) { "Tyvärr, det var fel svar." in it })
        continueButton(root).performClick()
        // Continuing after a wrong answer clears the message and offers the question again, and
        // nothing is stored.
        assertTrue("Tyvärr, det var fel svar." !in await(root) { "Tyvärr, det var fel svar." !in it })
        assertEquals(null, answers()?.objOrNull("3"))

        answerCard(root, "BucketOfAssetsLikeStockAndBonds").performClick()
        assertTrue("Rätt svar!" in await(root) { "Rätt svar!" in it })
        continueButton(root).performClick()
        assertTrue("Vad avgör hur mycket en fond ger i avkastning?" in await(root) { "Vad avgör hur mycket en fond ger i avkastning?" in it })
        // The right answer is stored by its name as answerFqn.
        assertEquals("BucketOfAssetsLikeStockAndBonds", answers()?.objOrNull("3")?.str("answerFqn"))
    }

    @Test
    fun aRightAnswerPickedAfterAWrongOneIsContinuedFromNotTriedAgain() {
        val pages = server.state.data.objOrNull("pensionAdvice")!!.array("pages")
        while (pages[1].asJsonObject.str("destination") != "KnowledgeAndExperience") pages.remove(1)
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { "Innan du börjar" in it }
        continueButton(root).performClick()
        await(root) { "Dina kunskaper om fonder" in it }
        continueButton(root).performClick()
        await(root) { "Vad är en fond?" in it }

        answerCard(root, "BucketOfAssetsTradedAtLowRisk").performClick()
        await(root) { "Försök igen" in it }
        // The right answer picked at once, without trying again: the button that goes on says so.
        answerCard(root, "BucketOfAssetsLikeStockAndBonds").performClick()
        // The right answer is picked while the retry button still shows; the button then reads
        // "Fortsätt" and not "Försök igen".
        val texts = await(root) { "Rätt svar!" in it && "Försök igen" !in it }
        assertTrue("Rätt svar!" in texts)
        assertEquals("Fortsätt", (continueButton(root) as TextView).text.toString())
    }

    @Test
    fun fundQuestionsLeadToTheRecommendation() {
        // An advice of the last question about funds alone, then the recommendation the bank makes of the answers.
        val pages = server.state.data.objOrNull("pensionAdvice")!!.array("pages")
        // The last fund question is moved up to index 1, and the insurance choice is removed, so
        // the recommendation follows the answer; indexOfFirst gives -1 if the choice is absent,
        // and remove(-1) throws.
        while (pages[1].asJsonObject.str("questionFqn") != "FundMaxLossWhenInvesting100000") pages.remove(1)
        pages.remove(pages.indexOfFirst { it.asJsonObject.str("questionType") == "SelectInsuranceContract" })
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { "Innan du börjar" in it }
        continueButton(root).performClick()
        // This predicate ignores the texts and waits for a view tagged with the answer.
        await(root) { views(root).any { it.tag == "TheTotalAmount" } }
        answerCard(root, "TheTotalAmount").performClick()
        await(root) { "Rätt svar!" in it }
        continueButton(root).performClick()

        // No risky choice kept: the careful portfolio, its shares as the bank gives them.
        val texts = await(root) { "Vårt råd till dig" in it && "Räntefond Kort" in it }
        // The shares follow the first fund name as name and percent pairs; take(4) gives the two
        // funds, 70 % and 30 %.
        assertEquals(texts.toString(), listOf("Räntefond Kort", "70 %", "Globalfond", "30 %"), texts.dropWhile { it != "Räntefond Kort" }.take(4))
    }

    @Test
    fun selectPensionChoosesTheInsuranceTheAdviceIsOn() {
        val (activity, root) = startAtSelectPension()
        val picker = root.findViewById<se.belleto.calritix.ui.picker.OakPicker>(R.id.select_pension_picker)
        // The picker must be shown as well, because the title alone can be on screen before the
        // picker has loaded.
        assertTrue("Välj pension" in await(root) { picker.isShown && "Välj pension" in it })

        // Two insurances can be chosen: none is chosen for the customer, and continuing sends nothing.
        continueButton(root).performClick()
        idle()
        assertEquals(null, answers()?.objOrNull("2"))

        // The list offers the active insurances only.
        views(picker).first { it.hasOnClickListeners() }.performClick()
        val choices = await(root) { ShadowDialog.getLatestDialog()?.isShowing == true }.let { dialogTexts() }
        assertTrue(choices.toString(), "Tjänstepension ITP" in choices && "Tjänstepension Trygg" in choices)
        assertTrue("Tjänstepension Fribrev" !in choices)
        // The row's text is found and then its clickable ancestor is clicked, the same way as with
        // clickable rows elsewhere.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>()
            .first { it.text == "Tjänstepension ITP" }.let { row -> generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() } }
            .performClick()
        // The wait covers the policy number on screen and also the view model's details response,
        // because continuing needs the allocation.
        assertTrue("77 123 45" in await(root) { "77 123 45" in it && advisory(activity).pensionDetailsResponse != null })

        // The choice goes with its allocation in whole percents (59,6 / 39,4 / 1,0), and the bank keeps the insurance.
        continueButton(root).performClick()
        assertTrue("Vårt råd till dig" in await(root) { "Vårt råd till dig" in it })
        val answer = answers()?.objOrNull("2")
        // The allocation is rounded to whole percents (59.6 to 60, 39.4 to 39, 1.0 to 1, summing
        // to 100), and the account number is the policy number without spaces.
        assertEquals(listOf("77 123 45", "60", "39", "1", "false", "7712345"),
            listOf("policyNumber", "allocationEquity", "allocationBonds", "allocationOther", "currentHoldingIsComfortable", "accountNumber")
                .map { answer?.str(it) })
        assertTrue(activity.isFinishing.not())
    }

    @Test
    fun reviewAndApproveMovesThePensionToTheAdvisedFunds() {
        val (activity, root) = startAtReview()
        // Continue is pressed only once it is enabled, after the review content has loaded.
        val review = await(root) { "Granska och godkänn" in it && "Räntefond Kort" in it && continueButton(root).isEnabled }
        assertTrue(review.toString(), "Tjänstepension" in review)

        continueButton(root).performClick()
        assertTrue(await(root) { dialogTexts().contains("Klart!") }.let { dialogTexts() }.contains("Klart!"))
        // The wait covers the server's state: the insurance now holds the two advised funds and
        // the advice's current page is 4.
        await(root) { insurances()[0].asJsonObject.array("holdings").size() == 2 && pensionAdvice()?.int("current") == 4 }
        assertEquals(listOf("Räntefond Kort", "Globalfond"), insurances()[0].asJsonObject.array("holdings").map { it.asJsonObject.str("name") })
        assertEquals("true", answers()?.objOrNull("3")?.str("adviceExecuted"))

        // The dialog's "Klar" closes the advice, and idle lets the finish happen.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().first { it.text == "Klar" }.performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anApprovalTheBankRefusesIsShown() {
        val (_, root) = startAtReview()

        // The insurance can no longer be moved: the bank refuses, the page says so and nothing is moved.
        insurances()[0].asJsonObject.addProperty("active", false)
        continueButton(root).performClick()
        assertTrue("Försäkringen kan inte längre flyttas. Kontakta oss." in await(root) { "Försäkringen kan inte längre flyttas. Kontakta oss." in it })
        // The holdings keep their ids and order, which shows nothing was moved.
        assertEquals(listOf("SBGI", "SBRF"), insurances()[0].asJsonObject.array("holdings").map { it.asJsonObject.str("id") })
        assertEquals(null, answers()?.objOrNull("3"))
    }

    @Test
    fun theInsurancesAdvisedOnAreTheOccupationalPensionsOfThePensionOverview() {
        // A different activity, built without setting a theme; it lists the same pensions from the
        // server.
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        val texts = await(activity.window.decorView) { "Tjänstepension ITP" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Från din arbetsgivare", "Tjänstepension ITP", "Tjänstepension Trygg", "Tjänstepension Fribrev")))
        assertTrue(texts.toString(), "Du har ingen tjänstepension hos oss." !in texts)
    }

    /** An advice of the choice of insurance and the recommendation alone. */
    /** The advice on one insurance (chosen for the customer), led through its recommendation to review and approve. */
    private fun startAtReview(): Pair<PensionAdviceActivity, View> {
        // Removing the second insurance leaves one, so the advice chooses it for the customer and
        // no picker step is needed.
        insurances().remove(1)
        val (activity, root) = startAtSelectPension()
        await(root) { "Tjänstepension ITP" in it && advisory(activity).pensionDetailsResponse != null }
        continueButton(root).performClick()
        await(root) { "Vårt råd till dig" in it }
        continueButton(root).performClick()
        // The review is ready only once the view model holds recommendation ids, which approving
        // needs.
        await(root) { "Granska och godkänn" in it && advisory(activity).pensionRecommendationIds.value != null }
        return activity to root
    }

    private fun startAtSelectPension(): Pair<PensionAdviceActivity, View> {
        val pages = server.state.data.objOrNull("pensionAdvice")!!.array("pages")
        // Pages are removed until the insurance choice is at index 1, right after the start page.
        while (pages[1].asJsonObject.str("questionType") != "SelectInsuranceContract") pages.remove(1)
        val controller = Robolectric.buildActivity(PensionAdviceActivity::class.java)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        await(root) { "Innan du börjar" in it }
        continueButton(root).performClick()
        await(root) { "Vilken pension gäller rådet?" in it }
        return activity to root
    }

    /**
     * The visible texts of the latest dialog, or an empty list when no dialog exists.
     */
    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView
        ?.let { views(it) }.orEmpty().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** The advice as the app holds it (the holdings and the recommendation the bank has sent). */
    private fun advisory(activity: PensionAdviceActivity) =
        androidx.lifecycle.ViewModelProvider(activity)[PensionAdvisoryViewModel::class.java]

    private fun insurances() = server.state.customerByPersonalNumber("19750615-0034")!!.array("pensions")

    private fun pensionAdvice() = server.state.customerByPersonalNumber("19750615-0034")!!.objOrNull("pensionAdvice")

    /**
     * Returns the card_background child of the first selection card whose tag equals the answer;
     * it throws NoSuchElementException if no card has that tag.
     */
    private fun answerCard(root: View, answer: String): View =
        views(root).first { it is se.belleto.calritix.ui.cards.OakSelectionCard && it.tag == answer }.findViewById(R.id.card_background)

    private fun answers() = server.state.customerByPersonalNumber("19750615-0034")!!
        .objOrNull("pensionAdvice")?.objOrNull("answers")

    private fun continueButton(root: View): View =
        views(root).first { it.id == R.id.continue_cancel_buttons_continue_button && it.isShown }

    /** Picks the [position]th choice of the drop-down [inputId] (a text input layout). */
    private fun pick(root: View, inputId: Int, position: Int) {
        // The listener is called directly with a null parent and view, so it may use only the
        // position.
        val list = root.findViewById<TextInputLayout>(inputId).editText as AutoCompleteTextView
        list.onItemClickListener.onItemClick(null, null, position, 0)
    }

    /**
     * Runs the tasks queued on the main looper so posted UI work takes effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first list of the view and all of its descendants, with the parent before its
     * children; hidden views are included.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Polls every 20 ms until done accepts the texts or the deadline passes, and returns the last
     * texts collected either way.
     */
    private fun await(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            idle()
            texts = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
            if (done(texts)) break
            Thread.sleep(20)
        }
        return texts
    }
}
