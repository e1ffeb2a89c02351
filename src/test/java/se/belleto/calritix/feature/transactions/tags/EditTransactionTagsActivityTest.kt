/*
 * Drives the tag editor under Robolectric against an in-process BankServer. Each test opens the
 * editor with a transaction parcelled into the intent, types a tag, presses done, and waits until
 * the editor's view model publishes a state. The checks then read both the activity's result
 * intent and the server's stored JSON, so they prove that the tag reached the bank and not only
 * the screen. setUp starts the server and a session for every test, and tearDown clears the shared
 * session store before stopping the server.
 */
package se.belleto.calritix.feature.transactions.tags

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import bankserver.BankServer
import bankserver.objects
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import bankserver.startSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.feature.accountmanager.views
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.ui.chip.OakChip
import se.sparbankerna.calritix.R

/** Tagging a transaction from its details: a new tag is kept by the bank and the tagged transaction handed back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class EditTransactionTagsActivityTest {

    /**
     * Assigned anew in setUp, so each test works against its own server and its own stored data.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set before the session is started, so app code run from here on sees the Robolectric
        // application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
    }

    @After
    fun tearDown() {
        // The session store outlives a test; clearing it keeps the next test from starting inside
        // this one's session.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aNewTagIsKeptByTheBankAndTheTaggedTransactionReturned() {
        // The transaction already carries "hemmet", so the new tag is expected after it:
        // ["hemmet", "elrakning"].
        val (activity, _) = addTag(MenigaTransaction(id = "t-erik-26-1", tags = listOf("hemmet")), "elrakning")
        assertEquals(listOf("hemmet", "elrakning"), tags())

        // Finishing makes the result the editor set readable through the shadow: OK, with the
        // transaction under "extraTransaction".
        activity.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The !! fails the test when the extra is missing.
        val returned = shadowOf(activity).resultIntent.getParcelableExtra("extraTransaction", MenigaTransaction::class.java)!!
        assertEquals(listOf("hemmet", "elrakning"), returned.tags)
    }

    @Test
    fun aNewTagIsKeptBesideTheExpenseControlsTags() {
        // Anna's tags hold the expense control's "fika", whose id is no number: a new tag still gets its own.
        sessionStore.clear()
        // Clearing the store first means this session replaces the one from setUp. The profile is
        // then found by its id among that customer's profiles.
        server.startSession("p-anna", CustomerType.PRIVATE)
        val (_, tagging) = addTag(MenigaTransaction(id = "t-p02-3"), "semester")
        // The view model's state holds only the new tag, because the transaction passed in had
        // none.
        assertEquals(listOf("semester"), tagging.state.value?.tags)
        // At the bank, the existing "fika" stays first and "semester" is appended after it.
        assertEquals(listOf("fika", "semester"), server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
            .first { it.get("id").asString == "p-anna" }.objects("tags").map { it.get("name").asString })
    }

    @Test
    fun withTheCounterpartSuggestedTheTagsStillShowAsChips() {
        // The improved tags put the counterpart's name in the field; the tags set and added still show, to be removed.
        featureFlags.update(mapOf("CFEM_Improved_Tags_Features" to true))
        try {
            val (activity, _) = addTag(MenigaTransaction(id = "t-erik-26-1", description = "Ellevio", tags = listOf("hemmet")), "elrakning")
            val chips = views(activity.findViewById(R.id.edit_transaction_tags_active_chip_group)).filterIsInstance<OakChip>()
            // The chips list the added tag before the existing one, the reverse of the order the
            // bank stores.
            assertEquals(listOf("elrakning", "hemmet"), chips.map { it.text.toString() })
        } finally {
            featureFlags.update(emptyMap())
        }
    }

    /** Opens the tag editor on [transaction], adds the tag [name] and waits for the bank's answer. */
    private fun addTag(transaction: MenigaTransaction, name: String): Pair<EditTransactionTagsActivity, EditTransactionTagsViewModel> {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditTransactionTagsActivity::class.java)
            .putExtra("extraTransaction", transaction)
        // setup() runs the activity through create, start and resume, so its views exist for the
        // lookups below.
        val activity = Robolectric.buildActivity(EditTransactionTagsActivity::class.java, intent).setup().get()
        val input = activity.findViewById<TextInputLayout>(R.id.edit_transaction_tags_input).editText as EditText

        input.setText(name)
        // The done action submits the typed text as a tag, as the keyboard's done key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // A provider on the activity returns the instance scoped to the activity's store, the same
        // one the screen itself uses.
        val tagging = ViewModelProvider(activity)[EditTransactionTagsViewModel::class.java]
        // A non-null state is taken as the sign that the bank has answered the tagging.
        await { tagging.state.value != null }
        return activity to tagging
    }

    /**
     * Searches every account of every profile of the setUp customer and takes the first
     * transaction with that id; first throws if there is none.
     */
    private fun tags(): List<String> = server.state.customerByPersonalNumber("19750615-0034")!!.objects("profiles")
        .flatMap { it.objects("accounts") }.flatMap { it.objects("transactions") }
        .first { it.get("id").asString == "t-erik-26-1" }.getAsJsonArray("tags").map { it.asString }
}
