/*
 * Exercises FavoritesActivity under Robolectric against an in-process bank server. The screen
 * shows a customer's favourite lists and switches between them through the Ändra dialog. It
 * creates, renames, removes and sets the default list through the toolbar's Redigera listor popup
 * menu. Each test logs a fixture customer in with logIn, opens the screen and waits with
 * awaitTexts for the server's data. It then acts and checks both the shown texts and the lists
 * held in the server's state. setUp starts the server and sets the application context; tearDown
 * clears the session store before stopping the server.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites

import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ListView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.bool
import bankserver.objects
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView
import se.belleto.calritix.feature.savingsinvestments.funds.market.FundsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.feature.savingsinvestments.views

/**
 * The favourite lists (watchlists), the savings submenu's "Favoriter": the list shown with its instruments, another
 * list chosen, and the lists made, renamed, removed and made the default at the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class FavoritesActivityTest {

    /**
     * A new server per test, so list changes made by one test never reach another.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Creates a server session for the customer and starts the app's session store with its token.
     * profileId is set on the server session first, so the same value goes into UserSession.
     */
    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    /**
     * Opens FavoritesActivity with the given intent, or a plain one by default, and returns its
     * decor view for text lookups. The theme must be set before setup() runs onCreate.
     */
    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), FavoritesActivity::class.java)): View {
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java, intent)
        activity.get().setTheme(R.style.OakAppTheme)
        return activity.setup().get().window.decorView
    }

    /** Anna's lists at the bank. */
    private fun lists() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("favoriteLists")

    /**
     * Always the latest dialog Robolectric has recorded, whether shown or not. Callers rely on the
     * dialog they just opened being that latest one.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Chooses [title] of the lists' menu (the toolbar's "Redigera listor"); false where the menu does not offer it. */
    private fun chooseFromMenu(root: View, title: String): Boolean {
        // The menu opens once the screen has the bank's lists again (after a change it reloads them).
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // The popup may not open on the first click, so the click is repeated every 20 ms until a
        // popup shows or AWAIT_MILLIS passes.
        clickText(root, "Redigera listor")
        shadowOf(Looper.getMainLooper()).idle()
        var popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        while (popup?.isShowing != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            clickText(root, "Redigera listor")
            shadowOf(Looper.getMainLooper()).idle()
            popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        }
        // The menu's items are read from the first ListView inside the popup's content.
        val list = views(popup.contentView).filterIsInstance<ListView>().first()
        // Titles must match exactly. index stays null when the menu lacks the item, for example
        // Byt namn for a customer with no lists.
        val index = (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as MenuItem).title.toString() == title }
        if (index == null) {
            // Dismissed so the next chooseFromMenu call starts with no popup open.
            popup.dismiss()
            return false
        }
        // The click uses the adapter's own item id, as a real tap on that row would.
        list.performItemClick(null, index, list.adapter.getItemId(index))
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }

    private fun typeName(name: String) {
        views(dialog()).filterIsInstance<EditText>().first().setText(name)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSubmenusFavoritesTabShowsTheFirstListWithItsInstruments() {
        logIn("19800101-0012", "p-anna")
        // The favourites are reached from FundsActivity's savings submenu. Selecting its Favoriter
        // tab starts FavoritesActivity, and that intent is then opened directly.
        val funds = Robolectric.buildActivity(FundsActivity::class.java)
        funds.get().setTheme(R.style.OakAppTheme)
        val submenu = views(funds.setup().get().window.decorView).filterIsInstance<SubmenuView>().first()
        (0 until submenu.tabCount).map { submenu.getTabAt(it)!! }.first { it.text == "Favoriter" }.select()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(funds.get()).nextStartedActivity
        assertEquals(FavoritesActivity::class.java.name, opened.component?.className)

        val root = open(opened)
        val texts = awaitTexts(root) { "Ericsson B" in it }
        // The change figure is a single text with a newline between its label and the percentage.
        assertTrue(texts.toString(), texts.containsAll(listOf("Mina aktier", "Ändra", "Aktier", "Ericsson B", "Idag\n+1,08 %")))

        // "Ändra" offers the customer's lists; the other one is empty.
        clickText(root, "Ändra")
        assertTrue(texts(dialog()).containsAll(listOf("Välj lista", "Mina aktier", "Fonder att bevaka")))
        // Choosing the other list in the dialog switches the shown list. That list is empty, so
        // the empty-state message shows instead of instruments.
        clickText(dialog(), "Fonder att bevaka")
        val other = awaitTexts(root) { "Fonder att bevaka" in it }
        assertTrue(other.toString(), "Det finns inga värdepapper i listan än. Lägg till dem från värdepapprens sidor." in other)
        assertFalse(other.toString(), "Ericsson B" in other)
    }

    @Test
    fun aCustomerWithoutListsSeesNoneAndMakesTheFirst() {
        // This customer has no favourite lists at the bank.
        logIn("19750615-0034", "p-erik")
        val root = open()
        awaitTexts(root) { "Det finns inga värdepapper i listan än. Lägg till dem från värdepapprens sidor." in it }
        // No list to rename, remove or make the default.
        assertFalse(chooseFromMenu(root, "Byt namn"))
        assertFalse(chooseFromMenu(root, "Ta bort listan"))

        // The creation dialog proposes Min lista as the name, so Skapa is clicked without typing
        // anything.
        assertTrue(chooseFromMenu(root, "Skapa en ny lista"))
        assertTrue(texts(dialog()).toString(), texts(dialog()).containsAll(listOf("Skapa en ny lista", "Min lista", "Gör till standardlista")))
        clickText(dialog(), "Skapa")
        awaitTexts(root) { "Min lista" in it }
        // Checked at the server: exactly one list, with the proposed name.
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!.objects("favoriteLists")
        assertEquals(listOf("Min lista"), erik.map { it.str("name") })
    }

    @Test
    fun aNewListIsMadeTheDefaultAndShownUnlessTheBankRefusesItsName() {
        logIn("19800101-0012", "p-anna")
        val root = open()
        awaitTexts(root) { "Ericsson B" in it }

        assertTrue(chooseFromMenu(root, "Skapa en ny lista"))
        // The name differs from the existing Mina aktier only in case, and the server still
        // refuses it.
        typeName("mina aktier")
        clickText(dialog(), "Gör till standardlista")
        clickText(dialog(), "Skapa")
        // The bank refuses the name of a list the customer has; the dialog stays with its message at the name.
        assertTrue(awaitTexts(dialog()) { "Du har redan en lista som heter mina aktier." in it }.contains("Skapa en ny lista"))
        // The refusal created nothing: the server still holds the customer's two lists.
        assertEquals(2, lists().size)

        typeName("Bolag")
        clickText(dialog(), "Skapa")
        val texts = awaitTexts(root) { "Bolag" in it }
        assertTrue(texts.toString(), "Det finns inga värdepapper i listan än. Lägg till dem från värdepapprens sidor." in texts)
        // The new list is appended last. Gör till standardlista was ticked before the refused
        // attempt and stayed ticked, so Bolag becomes the only default.
        assertEquals(listOf("Mina aktier", "Fonder att bevaka", "Bolag"), lists().map { it.str("name") })
        assertEquals(listOf(false, false, true), lists().map { it.bool("isDefault") == true })

        // The default list is shown first when the favourites open again, and is not offered as the default again.
        val again = open()
        awaitTexts(again) { "Bolag" in it }
        assertFalse(chooseFromMenu(again, "Gör till standardlista"))
    }

    @Test
    fun theListShownIsRenamedMadeTheDefaultAndRemoved() {
        logIn("19800101-0012", "p-anna")
        val root = open()
        awaitTexts(root) { "Ericsson B" in it }

        // The rename dialog opens with the current name filled in and a Spara button.
        assertTrue(chooseFromMenu(root, "Byt namn"))
        assertTrue(texts(dialog()).toString(), texts(dialog()).containsAll(listOf("Byt namn", "Mina aktier", "Spara")))
        // An empty name is refused inside the dialog with "Ge listan ett namn." before a valid
        // name is saved.
        typeName("")
        clickText(dialog(), "Spara")
        awaitTexts(dialog()) { "Ge listan ett namn." in it }
        typeName("Svenska bolag")
        clickText(dialog(), "Spara")
        awaitTexts(root) { "Svenska bolag" in it && "Ericsson B" in it }
        // The renamed list keeps its position, first at the server.
        assertEquals("Svenska bolag", lists().first().str("name"))

        clickText(root, "Ändra")
        clickText(dialog(), "Fonder att bevaka")
        awaitTexts(root) { "Fonder att bevaka" in it }
        // Making the second list, now shown, the default moves the flag off the first one, leaving
        // exactly one default.
        assertTrue(chooseFromMenu(root, "Gör till standardlista"))
        // The condition reads server state rather than screen text, so the wait ends only once the
        // server has stored the change.
        awaitTexts(root) { lists().last().bool("isDefault") == true }
        assertEquals(listOf(false, true), lists().map { it.bool("isDefault") == true })

        // Removed once confirmed: the other list shows.
        assertTrue(chooseFromMenu(root, "Ta bort listan"))
        // Removal asks first, naming the list currently shown.
        assertTrue(texts(dialog()).contains("Vill du ta bort listan Fonder att bevaka?"))
        clickText(dialog(), "OK")
        awaitTexts(root) { "Svenska bolag" in it }
        // After removal only the renamed list remains, and the screen falls back to it.
        assertEquals(listOf("Svenska bolag"), lists().map { it.str("name") })
    }

    @Test
    fun aListTheBankNoLongerHasIsRefused() {
        logIn("19800101-0012", "p-anna")
        val root = open()
        awaitTexts(root) { "Ericsson B" in it }
        // Removed meanwhile (from another device): the bank refuses to remove it again.
        lists().first().addProperty("id", "fav-gone")
        assertTrue(chooseFromMenu(root, "Ta bort listan"))
        clickText(dialog(), "OK")
        val texts = awaitTexts(root) { "Favoritlistan finns inte." in it }
        assertTrue(texts.toString(), "Favoritlistan finns inte." in texts)
        // The refusal leaves both lists at the server.
        assertEquals(2, lists().size)
    }
}
