/*
 * Opens the transaction details screen in Robolectric with a parcelled transaction and checks what
 * it shows in four cases: a categorized transaction, a giro payment, an instant payment's OCR
 * numbers, and a history transaction. The payment tests load the bank's feature flags first. setUp
 * starts the server and a session and empties the category tree; tearDown resets the flags, the
 * session and the server. The helpers find a DialogFragment by tag through nested fragment
 * managers, take the row two places below the category header, and search TextViews for text they
 * contain.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.content.Intent
import android.view.View
import bankserver.BankServer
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
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.startErikSession
import se.belleto.calritix.feature.transactions.category.CategoryTreeCategorizeActivity
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import kotlinx.coroutines.runBlocking
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.preloginloader.PreLoginRepository
import se.belleto.calritix.paymenttransfer.model.HistoryTransaction

/** A transaction's details as the start page and the account history open them, with its category and tags. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class TransactionDetailsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
        // The category tree is global; it is emptied so that no categories left by another test
        // are present.
        MenigaCategoryTree.categories = emptyList()
    }

    @After
    fun tearDown() {
        // Two tests load the bank's flags into the global store, so they are emptied after every
        // test.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun detailsShowTheBanksTransactionWithItsTagsAndOpenTheCategoryTree() {
        val activity = open(MenigaTransaction(id = "t-erik-26-1"))
        val root = activity.window.decorView
        // The "#hemmet" tag row is taken as the sign that the bank's data is on screen.
        await { find(root, "#hemmet") != null }

        listOf("Elbolaget AB", "El och värme", "Taggar").forEach { text ->
            assertEquals(text, true, find(root, text) != null || shownContaining(root, text))
        }
        // The tap on the row below the "Kategori" header is expected to start the category tree
        // for a result.
        tap(find(root, "Kategori")!!.let { header -> categoryRowBelow(root, header) })
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CategoryTreeCategorizeActivity::class.java.name, next.intent.component?.className)
    }

    @Test
    fun aGiroPaymentOpensTheEarlierPaymentsToItsNumberWithTheBanksFlags() {
        // The cast fails the test unless the fetch succeeded; each flag's key then maps to its
        // enabled value.
        val flags = runBlocking { PreLoginRepository.fetchFeatureFlags() } as RepoResult.Success
        featureFlags.update(flags.data.associate { it.key to it.enabled })
        val activity = open(MenigaTransaction(id = "t-erik-26-1"))
        val root = activity.window.decorView
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(se.sparbankerna.calritix.R.id.recycler_view)
        await {
            // The list is scrolled to its last item on each pass, because find sees only rows the
            // RecyclerView has laid out.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            find(root, "Tidigare betalningar till mottagaren") != null
        }

        touch(find(root, "Tidigare betalningar till mottagaren")!!)
        // The history screen is built from the exact intent the details screen started.
        val history = Robolectric.buildActivity(PaymentHistoryActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        await { find(history.window.decorView, "2025-04-22") != null }
        assertEquals(true, shownContaining(history.window.decorView, "910,00"))
    }

    @Test
    fun theInstantPaymentsOcrNumbersAreListedTheDetailsCopiedAndTheOcrHelpShown() {
        val flags = runBlocking { PreLoginRepository.fetchFeatureFlags() } as RepoResult.Success
        featureFlags.update(flags.data.associate { it.key to it.enabled })
        val activity = open(MenigaTransaction(id = "t-erik-26-1"))
        val root = activity.window.decorView
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(se.sparbankerna.calritix.R.id.recycler_view)
        await {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            // Both rows must be present before going on, since they can appear on different
            // passes.
            find(root, "2 st") != null && find(root, "Var hittar jag OCR-numret?") != null
        }

        // The bank's two OCR numbers of the instant payment, in a sheet of their own.
        touch(find(root, "2 st")!!)
        val numbers = sheet(activity, "OAK_BOTTOM_SHEET")
        await { find(numbers.dialog!!.window!!.decorView, "77120463") != null }
        assertNotNull(find(numbers.dialog!!.window!!.decorView, "77120455"))
        // Both sheets use the same tag, so this one is removed at once and the next lookup cannot
        // find it.
        numbers.dismissNow()

        // "Kopiera uppgifter": a date tapped in its sheet is on the clipboard.
        touch(find(root, "Kopiera uppgifter")!!)
        val copy = sheet(activity, "OAK_BOTTOM_SHEET")
        await { find(copy.dialog!!.window!!.decorView, "2025-05-21") != null }
        touch(find(copy.dialog!!.window!!.decorView, "2025-05-21")!!)
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        // The clipboard holds exactly the value that was tapped.
        assertEquals("2025-05-21", clipboard.primaryClip!!.getItemAt(0).text.toString())
        copy.dismissNow()

        touch(find(root, "Var hittar jag OCR-numret?")!!)
        // The check here is the sheet lookup itself: its !! fails the test if no fragment with
        // that tag exists once waiting ends.
        sheet(activity, "OCRInternetBankInfoFragment")
    }

    @Test
    fun aHistoryTransactionOfAnAccountOutsideTheExpenseControlShowsNoCategory() {
        // A history transaction goes in under the same extra, so the screen has to tell the two
        // types apart itself.
        val activity = open(HistoryTransaction(id = "t-erik-3-1", date = "2025-05-20", description = "Veckopeng", amount = 200.0))
        val root = activity.window.decorView
        await { find(root, "Insättning") != null }
        // Pending work on the main looper runs before the absence checks, so they cannot pass only
        // because rows are not added yet.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertNull(find(root, "Kategori"))
        assertNull(find(root, "Taggar"))
    }

    /**
     * Taking a Parcelable lets both transaction types go in under "extraTransaction".
     */
    private fun open(transaction: android.os.Parcelable): TransactionDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivity::class.java)
            .putExtra("extraTransaction", transaction)
        return Robolectric.buildActivity(TransactionDetailsActivity::class.java, intent).setup().get()
    }

    /** The sheet shown under [tag] (by the details' fragment). */
    private fun sheet(activity: TransactionDetailsActivity, tag: String): androidx.fragment.app.DialogFragment {
        // Checks this manager's tag first, then descends depth first into each fragment's child
        // manager and returns the first match.
        fun lookup(manager: androidx.fragment.app.FragmentManager): androidx.fragment.app.DialogFragment? =
            manager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment
                ?: manager.fragments.firstNotNullOfOrNull { lookup(it.childFragmentManager) }
        await { lookup(activity.supportFragmentManager)?.dialog?.isShowing == true }
        return lookup(activity.supportFragmentManager)!!
    }

    /** The list row that follows the category header (a divider between them). */
    private fun categoryRowBelow(root: View, header: View): View {
        var row: View = header
        // Climbs from the header to the ancestor that is a direct child of the RecyclerView.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        val list = row.parent as androidx.recyclerview.widget.RecyclerView
        // Two rows on, past the divider, among the list's laid-out children only.
        return list.getChildAt(list.indexOfChild(row) + 2)
    }

    private fun tap(view: View) {
        view.performClick()
        // Idling runs the work the click posted, so the started activity is recorded before the
        // caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Recursive. Only each TextView's own visibility is checked, not its parents'.
     */
    private fun shownContaining(view: View, text: String): Boolean = when (view) {
        is android.widget.TextView -> view.visibility == View.VISIBLE && view.text.contains(text)
        is android.view.ViewGroup -> (0 until view.childCount).any { shownContaining(view.getChildAt(it), text) }
        else -> false
    }
}
