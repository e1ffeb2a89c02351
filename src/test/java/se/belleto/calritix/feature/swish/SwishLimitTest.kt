/*
 * Exercises the weekly and the temporary Swish limit pages for profile p-erik, whose session uses
 * a security token, so raised limits are signed by answering a challenge. start opens
 * SwishActivity. openWeeklyLimit and openLimit tap a limit row and wait until the
 * SwishLimitFragment has its data. Tests then pick amounts through the dropdown, or send
 * SwishLimitAction values straight to the fragment's view model, save, and either play the signing
 * step themselves or expect none. Outcomes are checked both in the server's stored swishAgreement
 * and in the texts of shown dialogs and the management page.
 */
package se.belleto.calritix.feature.swish

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.int
import bankserver.str
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.feature.swish.management.change.SwishLimitFragment
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitAction
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitViewModel
import se.sparbankerna.calritix.R

/** The weekly and the temporary Swish limit, changed from the management's limit rows: picked, signed when raised, kept by the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SwishLimitTest {

    private lateinit var server: BankServer
    /**
     * Kept so post can authenticate as the same session the app uses.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // Opened with the securitytoken method, so signing answers a challenge from the customer's
        // stored codes rather than BankID.
        val session = server.state.newSession(customer, "securitytoken").apply { profileId = "p-erik" }
        token = session.token
        // profile() reads the server state directly, so it works before any activity exists.
        val path = server.router.pathOf(profile(), "PaymentAgreementSwishStart")
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE, links = mapOf("PaymentAgreementSwishStart" to Link(server.url + path))
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aRaiseIsPickedSignedKeptAndShownOnTheManagement() {
        val (activity, root) = start()
        val page = openWeeklyLimit(activity, root)
        // Tapping the dropdown's edit text opens the amount list; the amount is then tapped
        // through its nearest clickable ancestor.
        page.binding!!.amountLimitInputDropdown.editText!!.performClick()
        click(await { shown(root, "30 000 kr") })
        // The field may format the amount with non-breaking spaces, which are replaced so the
        // comparison with "30 000 kr" holds.
        await { page.binding?.amountLimitInputDropdown?.editText?.text?.toString()?.replace('\u00a0', ' ')?.takeIf { it == "30 000 kr" } }

        root.findViewById<View>(R.id.amountLimitSaveButton).performClick()
        // A raise starts the signing activity; peek leaves the intent in place for receiveResult
        // below.
        val signing = await { shadowOf(activity).peekNextStartedActivityForResult() }
        assertEquals(SigningNavigation.SIGNING_ACTIVITY, signing.intent.component?.className)
        // What the signing activity does: Erik answers the order's challenge with his security token.
        val orderRef = signing.intent.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference
        // The order's challenge is used as a key into the customer's security token codes, and the
        // code found there is posted as the response.
        val codes = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonObject("securityToken").getAsJsonObject("codes")
        assertEquals(true, "COMPLETE" in post("signing/securitytoken/$orderRef", """{"response": "${codes.str(server.state.orders[orderRef]!!.challenge!!)}"}"""))
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)
        // Checked without an await, so the new limit must already be stored when the signing
        // result has been delivered.
        assertEquals(30000, profile().getAsJsonObject("swishAgreement").int("weeklyLimit"))

        // The done button is awaited because the result dialog opens asynchronously; dialogTexts
        // normalizes spaces for the check below.
        val done = await { dialogButton(context.getString(R.string.generic_done)) }
        assertEquals(true, "Din veckogräns för Swish är nu 30 000 kr." in dialogTexts())
        done.performClick()
        // Back on the management page, the new amount must show together with the weekly limit
        // title.
        await { shownTexts(root).takeIf { "30 000 kr" in it && context.getString(R.string.swish_weekly_limit_title) in it } }
    }

    @Test
    fun aLimitAboveTheHighestIsRefusedAndALowerOneIsKeptWithoutSigning() {
        val (activity, root) = start()
        val page = openWeeklyLimit(activity, root)

        // The picker offers only the bank's amounts; an amount above them is refused on the field.
        page.viewModel.onAction(SwishLimitAction.PickerAmountSelected(80000))
        root.findViewById<View>(R.id.amountLimitSaveButton).performClick()
        await { shownTexts(root).takeIf { "Veckogränsen kan vara högst 50000 kr." in it } }
        // The refused amount leaves no weeklyLimit stored.
        assertEquals(null, profile().getAsJsonObject("swishAgreement").int("weeklyLimit"))

        page.viewModel.onAction(SwishLimitAction.PickerAmountSelected(10000))
        root.findViewById<View>(R.id.amountLimitSaveButton).performClick()
        await { dialogButton(context.getString(R.string.generic_done)) }
        // A lower limit is saved with no signing activity started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertEquals(10000, profile().getAsJsonObject("swishAgreement").int("weeklyLimit"))
    }

    @Test
    fun aTemporaryLimitIsSetToADaySignedKeptAndRemoved() {
        val (activity, root) = start()
        // LocalDate.toString gives the ISO form (yyyy-MM-dd), the same string expected in the date
        // field and as the stored validityDate.
        val day = LocalDate.now().plusDays(7).toString()
        val page = openLimit(activity, root, context.getString(R.string.ptr_swish_temporary_increase_title))
        page.binding!!.amountLimitInputDropdown.editText!!.performClick()
        click(await { shown(root, "100 000 kr") })
        // The day is sent to the view model directly instead of through a date picker dialog.
        page.viewModel.onAction(SwishLimitAction.DateSelected(day))
        await { page.binding?.limitDateEditText?.text?.toString()?.takeIf { it == day } }

        root.findViewById<View>(R.id.amountLimitSaveButton).performClick()
        val signing = await { shadowOf(activity).peekNextStartedActivityForResult() }
        // A temporary raise is signed the same way as a weekly one.
        sign(signing.intent.getParcelableExtra<SigningInitiationArgs.AndromedaArgs>(SigningNavigation.EXTRA_INITIATION_ARGS)!!.orderReference)
        shadowOf(activity).receiveResult(signing.intent, Activity.RESULT_OK, null)
        val kept = profile().getAsJsonObject("swishAgreement").getAsJsonObject("temporaryLimit")
        assertEquals(100000, kept.int("amount"))
        assertEquals(day, kept.str("validityDate"))
        await { dialogButton(context.getString(R.string.generic_done)) }
        assertEquals(true, "Din tillfälliga gräns är nu 100 000 kr." in dialogTexts())
        dialogButton(context.getString(R.string.generic_done))!!.performClick()
        // swish_limit_valid_to is formatted with the same day string, so the management page must
        // show the stored date.
        await { shownTexts(root).takeIf { "100 000 kr" in it && context.getString(R.string.swish_limit_valid_to, day) in it } }

        // Removed again: the bank asks first, then keeps none.
        openLimit(activity, root, context.getString(R.string.ptr_swish_temporary_increase_title))
        // Deleting asks for confirmation first; its positive button is tapped once the dialog is
        // up.
        root.findViewById<View>(R.id.amountLimitDeleteButton).performClick()
        await { dialogButton(context.getString(R.string.ptr_swish_temporary_limit_deletion_dialog_positive_button_text)) }.performClick()
        await { dialogTexts().takeIf { "Din tillfälliga gräns är borttagen." in it } }
        // After removal the agreement holds no temporaryLimit at all.
        assertNull(profile().getAsJsonObject("swishAgreement").get("temporaryLimit"))
    }

    @Test
    fun aTemporaryLimitWithoutADayAndTheRemovalOfNoneAreRefused() {
        val (activity, root) = start()
        val page = openLimit(activity, root, context.getString(R.string.ptr_swish_temporary_increase_title))
        // An amount with no day picked yet.
        page.viewModel.onAction(SwishLimitAction.PickerAmountSelected(50000))
        root.findViewById<View>(R.id.amountLimitSaveButton).performClick()
        await { shownTexts(root).takeIf { "Välj en dag från och med i dag." in it } }
        // A day picked answers it: the error goes.
        page.viewModel.onAction(SwishLimitAction.DateSelected(LocalDate.now().toString()))
        await { shownTexts(root).takeIf { "Välj en dag från och med i dag." !in it } }

        // Deletion is tried with no temporary limit stored.
        root.findViewById<View>(R.id.amountLimitDeleteButton).performClick()
        await { dialogButton(context.getString(R.string.ptr_swish_temporary_limit_deletion_dialog_positive_button_text)) }.performClick()
        // The bank's answer is shown on the page and nothing is signed.
        await { shownTexts(root).takeIf { "Du har ingen tillfällig gräns." in it } }
        assertNull(profile().getAsJsonObject("swishAgreement").get("temporaryLimit"))
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    /**
     * A getter, so each use reads the application of the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** What the signing activity does: Erik answers the order's challenge with his security token. */
    private fun sign(orderRef: String) {
        val codes = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonObject("securityToken").getAsJsonObject("codes")
        // The answer must return COMPLETE or the test fails; the !! fail it if the server has no
        // such order or the order no challenge.
        assertEquals(true, "COMPLETE" in post("signing/securitytoken/$orderRef", """{"response": "${codes.str(server.state.orders[orderRef]!!.challenge!!)}"}"""))
    }

    /** The limit's change page opened from its row of the management, once it has the bank's limit. */
    private fun openLimit(activity: FragmentActivity, root: View, title: String): SwishLimitFragment {
        click(await { shown(root, title) })
        // Reads the view model's private "limit" field by reflection; the page counts as ready
        // only once it is non-null. Renaming that field makes this helper throw
        // NoSuchFieldException.
        val fetched = SwishLimitViewModel::class.java.getDeclaredField("limit").apply { isAccessible = true }
        return await {
            // Looks among the nav host's child fragments for the first SwishLimitFragment.
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_swish)!!.childFragmentManager.fragments
                .filterIsInstance<SwishLimitFragment>().firstOrNull()?.takeIf { page ->
                    page.binding != null && fetched.get(page.viewModel) != null
                }
        }
    }

    private fun start(): Pair<FragmentActivity, View> {
        val controller = Robolectric.buildActivity(SwishActivity::class.java, SwishNavigation.createIntent(context))
        // Set before setup so the activity's layouts inflate with the app theme.
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        return activity to activity.window.decorView
    }

    /**
     * The weekly page counts as ready once its amount field shows text, whereas openLimit waits on
     * the view model's loaded limit.
     */
    private fun openWeeklyLimit(activity: FragmentActivity, root: View): SwishLimitFragment {
        click(await { shown(root, context.getString(R.string.swish_weekly_limit_title)) })
        return await {
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_swish)!!.childFragmentManager.fragments
                .filterIsInstance<SwishLimitFragment>().firstOrNull()?.takeIf { page ->
                    page.binding?.amountLimitInputDropdown?.editText?.text?.isNotEmpty() == true
                }
        }
    }

    /**
     * first throws if the customer has no profile p-erik.
     */
    private fun profile() = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("profiles")
        .map { it.asJsonObject }.first { it.str("id") == "p-erik" }

    /**
     * getShownDialogs also returns dialogs dismissed since, so only those still showing are
     * searched.
     */
    private fun dialogViews(): List<View> = ShadowDialog.getShownDialogs()
        .filter { it.isShowing }.flatMap { views(it.window!!.decorView) }

    /**
     * Non-breaking spaces become plain ones, so texts compare with amounts written with ordinary
     * spaces.
     */
    private fun dialogTexts() = dialogViews().filterIsInstance<TextView>().map { it.text.toString().replace('\u00a0', ' ') }

    /**
     * Returns null while no such clickable text is shown, which makes await keep polling.
     */
    private fun dialogButton(text: String): View? =
        dialogViews().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && it.hasOnClickListeners() }

    private fun post(path: String, body: String): String {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Reading inputStream throws an IOException on an error status, failing the test.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    private fun click(view: View) {
        // Taps the nearest clickable ancestor; it does not idle the looper, so callers follow it
        // with an await.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }
}
