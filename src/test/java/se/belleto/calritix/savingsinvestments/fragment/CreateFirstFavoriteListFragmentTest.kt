/*
 * Drives the fund details page in Robolectric against a BankServer to check the dialog that makes
 * a customer's first favourite list when the star is tapped. setUp starts the server, registers a
 * session for the ERIK customer in the server's state, and starts a UserSession that carries only
 * the router links that customer's profile holds. tearDown clears the store and stops the server,
 * so each test begins from the server's starting state. Helpers open the page, tap the star, find
 * the dialog's views by walking its view tree, and poll the main looper until a condition holds or
 * AWAIT_MILLIS runs out.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.app.Activity
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.array
import bankserver.obj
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
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.fundDetail.FundDetailsActivity
import se.sparbankerna.calritix.R

/**
 * The first favourite list, made from the fund page's star by a customer without a list: the bank keeps the list,
 * and the fund is put on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class CreateFirstFavoriteListFragmentTest {

    /**
     * Started in each setUp and stopped in tearDown; the tests read and change its state directly,
     * both to arrange a case and to check what the bank stored.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Points the app's shared context at the Robolectric application before the session or any
        // page is built.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Erik, who has no favourite list yet.
        val erik = server.state.customerByPersonalNumber(ERIK)!!
        // Registers the session in the server's state; its token and profileId go into the
        // UserSession below, so the app's requests are made as this session.
        val session = server.state.newSession(erik, "securitytoken")
        // The profile the new session belongs to; it decides which router links the session is
        // given.
        val profile = erik.objects("profiles").first { it.str("id") == session.profileId }
        // Only links the profile holds are passed on, each turned from the router's pair of method
        // name and target into a Link; a link the profile lacks is simply absent from the session.
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100456", profileId = session.profileId, customerType = CustomerType.PRIVATE,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN),
                links = server.router.links.filter { server.router.holds(profile, it.key) }
                    .mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
    }

    @After
    fun tearDown() {
        // Clearing the store before stopping the server keeps one test's session from reaching the
        // next test.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theStarWithoutAListMakesTheFirstListAtTheBankWithTheFundOnIt() {
        val page = openPageAndTapStar()
        val dialog = dialogRoot(page)
        edit(dialog).setText("Fonder jag bevakar")
        click(dialog, "Skapa lista")

        // The star turns checked once the fund is on a list, so polling it waits for the whole
        // round trip; after AWAIT_MILLIS the assert below fails instead of hanging.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (star(page).isChecked.not() && System.currentTimeMillis() < deadline) idle()
        assertTrue(star(page).isChecked)
        // single() also proves exactly one list was made at the bank.
        val list = lists().single()
        assertEquals("Fonder jag bevakar", list.str("name"))
        assertEquals(listOf("F-GLOBAL"), list.objects("instruments").map { it.str("id") })
        // After success the dialog fragment must be gone from the nav host.
        assertTrue(navHost(page).childFragmentManager.fragments.none { it is CreateFirstFavoriteListFragment })
    }

    @Test
    fun anEmptyNameOrOneTakenIsRefusedUnderTheFieldAndNoListIsMade() {
        val page = openPageAndTapStar()
        val dialog = dialogRoot(page)
        // Submitted with nothing typed: the refusal shows under the field and nothing reaches the
        // bank's lists.
        click(dialog, "Skapa lista")
        await(dialog) { "Ge listan ett namn." in it }
        assertEquals(0, lists().size)

        // A list of the same name made meanwhile (e.g. in the other app): the bank refuses the name.
        server.state.customerByPersonalNumber(ERIK)!!.array("favoriteLists")
            .add(obj("id" to "fav-x", "name" to "Fonder", "instruments" to emptyList<Any>()))
        // The typed name differs from the stored "Fonder" only in case, and the test expects it
        // refused, with the message echoing the name as typed.
        edit(dialog).setText("fonder")
        click(dialog, "Skapa lista")
        await(dialog) { "Du har redan en lista som heter fonder." in it }
        // Still one list, the one added to the state above; the dialog made none.
        assertEquals(1, lists().size)
        // After a refusal the dialog stays open so the name can be corrected.
        assertTrue(navHost(page).childFragmentManager.fragments.any { it is CreateFirstFavoriteListFragment })
    }

    @Test
    fun theNameIsTypedOnTheTextKeyboard() {
        val type = edit(dialogRoot(openPageAndTapStar())).inputType
        // Only the class bits are compared, so flags such as capitalisation may be set on top of
        // TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, type and InputType.TYPE_MASK_CLASS)
    }

    @Test
    fun theStarWhenTheBankGivesNoListsShowsAnErrorAndAsksForNoFirstList() {
        val page = openPage()
        // The bank no longer knows the session: the lists are not given.
        server.state.sessions.clear()
        // Tapped after the sessions are cleared, so the request for the lists fails; the page must
        // show the generic error rather than open the first-list dialog.
        page.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite_icon, 0)
        await(page.window.decorView) { "Något gick fel. Försök igen senare." in it }
        assertTrue(navHost(page).childFragmentManager.fragments.none { it is CreateFirstFavoriteListFragment })
    }

    private fun openPage(): FragmentActivity {
        // Opens the page for the fund F-GLOBAL through a Navigator intent, then waits until the
        // star is visible before any test taps it.
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
            .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", "F-GLOBAL")
        val page = Robolectric.buildActivity(FundDetailsActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (star(page).isVisible.not() && System.currentTimeMillis() < deadline) idle()
        assertTrue(star(page).isVisible)
        return page
    }

    private fun openPageAndTapStar(): FragmentActivity {
        val page = openPage()
        // The deadline is taken before the tap and bounds the wait for the fragment; await below
        // has its own deadline for the dialog's texts.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        page.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite_icon, 0)
        while (navHost(page).childFragmentManager.fragments.none { it is CreateFirstFavoriteListFragment } && System.currentTimeMillis() < deadline) idle()
        // Both title and button must be shown, so the dialog's content is laid out before a test
        // types or clicks.
        await(dialogRoot(page)) { "Skapa en ny lista" in it && "Skapa lista" in it }
        return page
    }

    /**
     * Read from the server on each call, so it shows what the bank holds after the app's requests.
     */
    private fun lists() = server.state.customerByPersonalNumber(ERIK)!!.objects("favoriteLists")

    private fun star(activity: Activity) =
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.favorite_icon)

    /**
     * single() fails if the activity holds no NavHostFragment or more than one.
     */
    private fun navHost(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()

    /**
     * The dialog's own window decor view is the root for its views, which are not under the
     * activity's window.
     */
    private fun dialogRoot(activity: FragmentActivity): View =
        (navHost(activity).childFragmentManager.fragments.filterIsInstance<CreateFirstFavoriteListFragment>().single() as DialogFragment)
            .requireDialog().window!!.decorView

    /**
     * single() requires exactly one EditText in the dialog.
     */
    private fun edit(root: View): EditText = views(root).filterIsInstance<EditText>().single()

    private fun click(root: View, text: String) {
        // Idles before and after, so pending work settles first and the click's effects run before
        // returning.
        idle()
        // The matching TextView may not listen for clicks itself, so the walk climbs parents to
        // the first view that does; first() throws if no shown text matches or no ancestor
        // listens.
        views(root).first { it is TextView && it.text.toString() == text && it.isShown }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
            .performClick()
        idle()
    }

    private fun await(root: View, done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (!done(texts(root)) && System.currentTimeMillis() < deadline) idle()
        // The message is the list of shown texts, so a timeout reports what was on screen.
        assertTrue(texts(root).toString(), done(texts(root)))
    }

    private fun idle() {
        // Runs every task posted to the main looper, then sleeps 20 ms so work on other threads
        // can post its results before the next poll.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

    private companion object {
        /**
         * Personal number used to look the customer up in the server's state.
         */
        const val ERIK = "19750615-0034"
    }
}
