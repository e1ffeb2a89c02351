/*
 * Renames an own account through the payment overview under Robolectric and checks the new name at
 * the in-process BankServer. The test makes a server session for p-anna and a client session that
 * holds every router link. It opens PaymentOverviewActivity, switches to "Mottagare", opens the
 * options of the "Sparkonto" row and clicks the first item in the popup's list. It then finds
 * ChangeAccountNameDialogFragment among the child fragments, types a new name, saves, and waits
 * until both the list and the server hold it. setUp resets the static base info cache, and
 * tearDown clears the session store and stops the server.
 */
package se.belleto.calritix.feature.paymenttransfer.account.name

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** Renaming an own account from the recipients' options, as the payment overview's "Mottagare" lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class ChangeAccountNameDialogFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Clears the static base info so the overview loads it from this test's server.
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Gives the nearest view, starting with the one passed in, that has a click listener, and
     * throws if none is found.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /** The options button in the row that shows [name]. */
    private fun optionsOf(root: View, name: String): View = generateSequence(find(root, name)) { it.parent as? View }
        .firstNotNullOf { it.findViewById<View>(R.id.right_drawable_click_area)?.takeIf { area -> area.hasOnClickListeners() } }

    @Test
    fun renamingAnAccountKeepsTheNewNameAtTheBank() {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The server-side session for the customer, under token "bankid", bound to profile p-anna,
        // so the client's requests act on that profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE,
                links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) },
            )
        )
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        await { find(root, "Mottagare") != null }
        clickable(find(root, "Mottagare")!!).performClick()
        // Waits for the own account "Sparkonto" to be listed under "Mottagare" before its options
        // are opened.
        await { find(root, "Sparkonto") != null }

        // The row's options: the first one is "Byt namn".
        optionsOf(root, "Sparkonto").performClick()
        // The options open in a PopupWindow, which the application shadow reports as its latest
        // one.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // A breadth-first walk of the popup: the sequence starts as the content view, each step
        // replaces a level with all its children, and takeIf ends it at a level with no children.
        // flatten then yields every view level by level, and the first ListView holds the options.
        val list = generateSequence(listOf(popup.contentView)) { views ->
            views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<ListView>().first()
        // Clicks position 0 with a null view and id 0, which calls the list's item click listener
        // for the first option.
        list.performItemClick(null, 0, 0)

        // The dialog is a child fragment of a top-level fragment, so it is looked for one level
        // down, and the test waits until it has a view.
        await { (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .any { it is ChangeAccountNameDialogFragment && it.view != null } }
        val dialog = (activity as FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChangeAccountNameDialogFragment>().first()
        val dialogView = dialog.requireView()
        // The dialog opens with the account's current name already filled in.
        assertEquals("Sparkonto", dialogView.findViewById<TextView>(R.id.change_account_name_edit_text).text.toString())
        dialogView.findViewById<TextView>(R.id.change_account_name_edit_text).text = "Resekassa"
        dialogView.findViewById<View>(R.id.change_recipient_save_button).performClick()

        // The bank keeps the name, and the list shows it once the dialog has closed.
        await { find(root, "Resekassa") != null }
        assertNotNull(find(root, "Resekassa"))
        // The server account with id a-anna-2 is the one the row shows, and it must now hold the
        // new name.
        val account = customer.objects("profiles").first { it.str("id") == "p-anna" }
            .objects("accounts").first { it.str("id") == "a-anna-2" }
        assertEquals("Resekassa", account.str("name"))
    }
}
