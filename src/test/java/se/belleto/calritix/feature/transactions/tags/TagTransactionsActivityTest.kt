/*
 * Exercises the list of a tag's transactions, and the all-tags overview reached from it, against
 * BankServer. setUp turns the improved tags flag on; the overview tests turn it off through
 * openDeletion before the screen opens, and tearDown empties the flags. Each test drives the
 * toolbar menu by item id and waits on shown texts, or on the activity finishing. It then checks
 * the server's JSON for the profile's tag names and a transaction's tags, along with the result
 * extras. The dialog helpers read the texts of the latest showing dialog and press its positive
 * button to confirm deletions.
 */
package se.belleto.calritix.feature.transactions.tags

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import bankserver.BankServer
import bankserver.objects
import com.google.android.material.textfield.TextInputLayout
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
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** A tag's transactions, from a tag of a transaction's details: listed, the tag renamed or deleted at the bank. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class TagTransactionsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
        // On for every test by default; openDeletion clears it for the overview tests.
        featureFlags.update(mapOf("CFEM_Improved_Tags_Features" to true))
    }

    @After
    fun tearDown() {
        // Flags are reset first, so a test that changed them cannot leak them into the next one.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    private fun open(): TagTransactionsActivity {
        // The tag is passed by name; the screen lists the transactions that carry it.
        val intent = Intent(RuntimeEnvironment.getApplication(), TagTransactionsActivity::class.java).putExtra("extraTag", "middag")
        val activity = Robolectric.buildActivity(TagTransactionsActivity::class.java, intent).setup().get()
        // Opening counts as done only once the tagged transaction's row text is shown, that is,
        // once the bank's list has arrived.
        await { "Swish Anna Andersson" in shownTexts(activity.window.decorView) }
        return activity
    }

    @Test
    fun theTaggedTransactionsAreListedAndTheTagDeletedAtTheBank() {
        val activity = open()
        // One transaction carries the tag, listed with its amount under the tag shown with a "#".
        assertTrue(shownTexts(activity.window.decorView).containsAll(listOf("#middag", "1 transaktion har taggen", "−250,00 kr")))

        // Deleting finishes the screen once the bank has removed the tag, which is why the test
        // waits on isFinishing.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actions_delete, 0)
        await { activity.isFinishing }
        // The tag is gone from the profile's list, leaving "hemmet", and from transaction t-6,
        // leaving it with no tags.
        assertEquals(listOf("hemmet"), tagNames())
        assertEquals(emptyList<String>(), transactionTags("t-6"))
        // The result tells the caller that a tag was deleted and which one.
        val result = shadowOf(activity).resultIntent
        assertTrue(result.getBooleanExtra(TagTransactionsActivity.EXTRA_TAG_DELETED, false))
        assertEquals("middag", result.getStringExtra(TagTransactionsActivity.EXTRA_TAG))
    }

    @Test
    fun aTagIsRenamedAtTheBankButNotToANameTheCustomerHas() {
        val activity = open()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actions_edit, 0)
        // The edit field appears only after the edit action, so the lookup is nullable until then.
        await { activity.findViewById<TextInputLayout?>(R.id.edit_transaction_tags_input) != null }
        val input = activity.findViewById<TextInputLayout>(R.id.edit_transaction_tags_input)
        val save = { activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_save, 0) }
        // The field starts out holding the current name.
        await { (input.editText as EditText).text.toString() == "middag" }

        // The customer's tags come from the bank after the screen opens; until then the bank refuses the name itself.
        await {
            // Each pass types the duplicate again and saves again. The loop ends only once the
            // screen itself flags the name, because an earlier save may get the bank's refusal
            // instead.
            input.editText!!.setText("hemmet")
            save()
            input.error == "Du har redan en tagg med det namnet."
        }
        assertEquals("Du har redan en tagg med det namnet.", input.error)
        // Neither refused attempt changed anything at the bank: the names are still ["middag",
        // "hemmet"].
        assertEquals(listOf("middag", "hemmet"), tagNames())

        // The new name is stored in lower case and takes the old one's place, both first in the
        // list and on t-6.
        input.editText!!.setText("Restaurang")
        save()
        await { activity.isFinishing }
        assertEquals(listOf("restaurang", "hemmet"), tagNames())
        assertEquals(listOf("restaurang"), transactionTags("t-6"))
        // A rename is reported with the EDITED extra rather than the DELETED one.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(TagTransactionsActivity.EXTRA_TAG_EDITED, false))
    }

    /**
     * The all-tags overview, from a tag's list while the improved tags are off: each tag with its sum; "Markera alla"
     * chooses every tag (again, none), and they are deleted.
     */
    @Test
    fun theAllTagsOverviewListsTheTagsAndDeletesAllAtTheBank() {
        val delete = openDeletion()
        val root = delete.window.decorView
        val menu = delete.findViewById<Toolbar>(R.id.toolbar).menu
        // Counts only the visible, checked boxes, so the rows' choice state is read straight from
        // the screen.
        val chosen = { views(root).filterIsInstance<CheckBox>().filter { it.isShown && it.isChecked }.count() }
        // Before anything is chosen, the done button reads "Markera alla". Each press toggles the
        // choice: both tags, then none, then both again.
        assertEquals("Markera alla", menu.findItem(R.id.contextualmenu_done_button).title)
        menu.performIdentifierAction(R.id.contextualmenu_done_button, 0)
        await { chosen() == 2 }
        // The delete item is visible only while at least one tag is chosen.
        assertTrue(menu.findItem(R.id.contextualmenu_delete_button).isVisible)
        menu.performIdentifierAction(R.id.contextualmenu_done_button, 0)
        await { chosen() == 0 }
        assertFalse(menu.findItem(R.id.contextualmenu_delete_button).isVisible)
        menu.performIdentifierAction(R.id.contextualmenu_done_button, 0)
        await { chosen() == 2 }
        menu.performIdentifierAction(R.id.contextualmenu_delete_button, 0)
        // The confirmation question carries the count of chosen tags, here 2.
        confirm("Vill du ta bort 2 taggar? Taggarna tas bort från alla transaktioner.")

        // After success the bank has no tags, the transaction's tags are empty, and the overview
        // shows its empty text.
        await { "Taggarna är borttagna." in dialogTexts() }
        assertEquals(emptyList<String>(), tagNames())
        assertEquals(emptyList<String>(), transactionTags("t-erik-26-1"))
        await { "Inga taggar" in shownTexts(root) }
    }

    /** A tag the bank no longer has is not deleted: the customer is told that not all went; the other one goes. */
    @Test
    fun aTagTheBankNoLongerHasIsRefused() {
        val delete = openDeletion()
        val root = delete.window.decorView
        touch(shown(root, "middag")!!)
        touch(shown(root, "hemmet")!!)
        // The bank's first tag, "middag" by the order seen above, is removed straight from the
        // server's JSON after both rows were chosen, so its deletion fails.
        profile().getAsJsonArray("tags").remove(0)
        delete.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_delete_button, 0)
        confirm("Vill du ta bort 2 taggar? Taggarna tas bort från alla transaktioner.")

        // A partial failure gets its own message. The profile ends with no tags, but t-6 still
        // carries "middag", because the refused deletion did not strip it from the transaction.
        await { "Alla taggar kunde inte tas bort. Försök igen senare." in dialogTexts() }
        assertEquals(emptyList<String>(), tagNames())
        assertEquals(listOf("middag"), transactionTags("t-6"))
    }

    /** From the tag's list ("Alla taggar", the improved tags off) to the overview and its "Ändra", the deletion. */
    private fun openDeletion(): TagTransactionsActivity {
        // With the flag off, the list offers the all-tags button that the next steps use.
        featureFlags.update(emptyMap())
        val activity = open()
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_all_tags_button, 0)
        val root = activity.window.decorView
        await { "hemmet" in shownTexts(root) }
        // Each overview row shows the tag with its transaction count and sum.
        assertTrue(shownTexts(root).containsAll(listOf("middag", "1 transaktion", "−250,00 kr", "hemmet", "−845,00 kr")))
        // The edit action enters choose mode; the mode is ready once the done button is visible.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.contextualmenu_edit, 0)
        await { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.contextualmenu_done_button)?.isVisible == true }
        return activity
    }

    /**
     * Only the latest dialog is read, and only while it is showing. Otherwise the result is an
     * empty list, so an await keeps polling.
     */
    private fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::shownTexts).orEmpty()

    /**
     * Waiting on the question is the check that the right confirmation appeared; the cast fails
     * the test if the latest dialog is not an AlertDialog.
     */
    private fun confirm(question: String) {
        await { question in dialogTexts() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * The first profile of the customer whose session setUp started.
     */
    private fun profile() = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles").first()

    private fun tagNames(): List<String> = profile().objects("tags").map { it.get("name").asString }

    /**
     * The first transaction with that id across the profile's accounts; first throws if there is
     * none.
     */
    private fun transactionTags(id: String): List<String> = profile().objects("accounts").flatMap { it.objects("transactions") }
        .first { it.get("id").asString == id }.getAsJsonArray("tags").map { it.asString }
}
