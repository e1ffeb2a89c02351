/*
 * Covers an account's summary screen, the transaction search view models and account renaming, all
 * against BankServer with the session from startErikSession. The activity tests build
 * HistoricalTransactionActivity from AccountManagerNavigation's intent, set the theme before
 * setup(), and end by walking the controller to destroyed. The two view-model tests instead
 * construct TransactionHistorySearchViewModel and AmountSearchViewModel directly inside
 * runBlocking, then read their state and side effects. One test swaps the client session for a
 * company profile after setUp, so every read it makes goes to that profile. Screens load from the
 * server asynchronously, so assertions first await a shown text, a fragment or a state.
 */
package se.belleto.calritix.feature.accountmanager

import android.app.Activity
import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.SavedStateHandle
import androidx.viewpager2.widget.ViewPager2
import bankserver.BankServer
import bankserver.str
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.accountname.AccountNameDetailsArgs
import se.belleto.calritix.core.navigation.paymentTransfer.transaction.history.HistoricalTransactionActivityArgs
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.accountmanager.account.history.AccountSummaryTabs
import se.belleto.calritix.feature.accountmanager.account.history.CopyAccountInfoBottomSheetFragment
import se.belleto.calritix.feature.accountmanager.account.history.TransactionHistorySearchFragmentArgs
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AmountSearchEffect
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AmountSearchViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchAction
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchViewModel
import se.belleto.calritix.feature.changeaccountname.ChangeAccountNameActivity
import se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity
import se.belleto.calritix.ui.highlight.OakHighlightArea
import se.sparbankerna.calritix.R

/**
 * An account's summary (balance, details, copying its numbers, transactions) as the bank keeps the account; searching its
 * transactions by amount and text; renaming it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class AccountSummaryTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        startErikSession(server)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun summaryShowsTheAccountItsGoalAndItsTransactions() {
        val context = RuntimeEnvironment.getApplication()
        val intent = AccountManagerNavigation.createHistoricalTransactionIntent(
            context, HistoricalTransactionActivityArgs(identifier = "a-erik-2", displayName = "Sparkonto")
        )
        val controller = Robolectric.buildActivity(HistoricalTransactionActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView

        // Waits for the goal's label, then checks that the balance, the numbers, the goal amount
        // and the rate are among the shown texts.
        val texts = await { shownTexts(root).takeIf { "Sparmål" in it } }
        assertTrue(texts.containsAll(listOf("42 500,00 kr", "8214-7, 444 333 555-2", "Saldo", "av 60 000,00", "1,50 %")))
        // The goal's ring is filled as far as the balance reaches (70 %): its top is in the fill colour.
        val ring = (root.findViewById<ImageView>(R.id.progressIcon).drawable as BitmapDrawable).bitmap
        // The pixel is addressed in the bitmap's own coordinates, not the screen's.
        assertEquals(Color.rgb(0x1E, 0x7B, 0x5C), ring.getPixel(72, 14))

        // A long press on the account's details opens the sheet of its numbers; a row copies its number.
        views(root).filterIsInstance<OakHighlightArea>().first { it.isShown }.performLongClick()
        // The sheet is searched for among the activity's fragments and their children; the await
        // yields the sheet's account-number text view once the sheet has a view.
        val sheet = await { controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<CopyAccountInfoBottomSheetFragment>().firstOrNull()?.view?.let { shown(it, "Kontonummer") } }
        // Climbs from that text to its clickable row.
        generateSequence(sheet) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // Only the part after the comma in the shown numbers is copied; it is read back from the
        // clipboard's first item.
        assertEquals("444 333 555-2", context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // Selects the history tab by its enum ordinal, which must match the pager's page order.
        views(root).filterIsInstance<ViewPager2>().single().currentItem = AccountSummaryTabs.ACCOUNT_HISTORY.ordinal
        await { shown(root, "Månadssparande") }
        controller.pause().stop().destroy()
    }

    @Test
    fun theAvailableAmountShowsWithItsUnitOnTheAccountAndInItsTransactionsDetails() {
        val intent = AccountManagerNavigation.createHistoricalTransactionIntent(
            RuntimeEnvironment.getApplication(), HistoricalTransactionActivityArgs(identifier = "a-erik-1", displayName = "Privatkonto")
        )
        val controller = Robolectric.buildActivity(HistoricalTransactionActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        val texts = await { shownTexts(root).takeIf { "Disponibelt belopp" in it } }
        // The value is taken as the text that comes right after its label in screen order.
        assertEquals("8 120,00 kr", texts[texts.indexOf("Disponibelt belopp") + 1])

        // A transaction of the account opens its details, which name the account's available amount too.
        views(root).filterIsInstance<ViewPager2>().single().currentItem = AccountSummaryTabs.ACCOUNT_HISTORY.ordinal
        val row = await { shown(root, "Swish Anna Andersson") }
        // The row's text sits inside the clickable row. The details activity is then built from
        // the Intent the click started.
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val next = shadowOf(activity).nextStartedActivity
        val details = Robolectric.buildActivity(TransactionDetailsActivity::class.java, next).setup().get().window.decorView
        val detailTexts = await { shownTexts(details).takeIf { "Disponibelt belopp" in it } }
        assertEquals("8 120,00 kr", detailTexts[detailTexts.indexOf("Disponibelt belopp") + 1])
        controller.pause().stop().destroy()
    }

    @Test
    fun aCompanysTransactionAccountIsACompanyAccount() {
        // Anna's company profile instead of Erik's private one.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // Opens a server session for the same customer on the company profile. The next line
        // points the client session at it, and copy keeps the current session's other fields.
        val session = server.state.newSession(customer, "token").apply { profileId = "p-anna-corp" }
        sessionStore.start(sessionStore.current().copy(token = session.token, profileId = "p-anna-corp", customerType = CustomerType.CORPORATE))
        val intent = AccountManagerNavigation.createHistoricalTransactionIntent(
            RuntimeEnvironment.getApplication(), HistoricalTransactionActivityArgs(identifier = "a-corp-1", displayName = "Företagskonto")
        )
        val controller = Robolectric.buildActivity(HistoricalTransactionActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val root = controller.setup().get().window.decorView

        val texts = await { shownTexts(root).takeIf { "Kontotyp" in it } }
        // The value is read the same way, as the text following its label.
        assertEquals("Företagskonto", texts[texts.indexOf("Kontotyp") + 1])
        controller.pause().stop().destroy()
    }

    @Test
    fun searchFindsTransactionsByAmountAndText() = runBlocking {
        val search = TransactionHistorySearchViewModel(
            TransactionHistorySearchFragmentArgs(Link("accounts/a-erik-1/transactions"), null)
        )
        // Waits for the first load to finish with transactions; there are three of them, in this
        // order.
        val all = await { search.state.value.takeIf { !it.isLoading && it.transactions.isNotEmpty() } }
        assertEquals(listOf("Swish Anna Andersson", "Elbolaget AB", "Elbolaget AB"), all.transactions.map { it.description })

        // With a minimum of 1000, no transaction matches, the list empties, and clear-all is
        // offered because a filter is set.
        search.onAction(TransactionHistorySearchAction.AmountTextChanged("1000", amountIsMax = false))
        val none = await { search.state.value.takeIf { !it.isLoading && it.amountFilter.minimumAmount != null } }
        assertTrue(none.transactions.isEmpty() && none.showClearAll)

        search.onAction(TransactionHistorySearchAction.AllFilterRemoved("all"))
        search.onAction(TransactionHistorySearchAction.QueryTextChanged("swish"))
        // All filters are removed before the text query, and the await requires clear-all off, so
        // the query alone does not turn clear-all on.
        val found = await { search.state.value.takeIf { !it.isLoading && !it.showClearAll } }
        // The lowercase query matches a description that starts with a capital letter.
        assertEquals(listOf("Swish Anna Andersson"), found.transactions.map { it.description })
    }

    @Test
    fun theSearchsDateSheetOpensTheCalendar() {
        val intent = AccountManagerNavigation.createHistoricalTransactionIntent(
            RuntimeEnvironment.getApplication(), HistoricalTransactionActivityArgs(identifier = "a-erik-1", displayName = "Privatkonto")
        )
        val controller = Robolectric.buildActivity(HistoricalTransactionActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val root = activity.window.decorView
        views(root).filterIsInstance<ViewPager2>().single().currentItem = AccountSummaryTabs.ACCOUNT_HISTORY.ordinal
        val toolbar = await {
            // Waits for a toolbar whose search item is visible, then opens the search through that
            // item.
            views(root).filterIsInstance<Toolbar>().firstOrNull { it.menu.findItem(R.id.menu_search_transactions)?.isVisible == true }
        }
        toolbar.menu.performIdentifierAction(R.id.menu_search_transactions, 0)

        // The search's date chip opens the date sheet; the sheet's dates open the calendar.
        await { views(root).firstOrNull { it.id == R.id.dateChip && it.isShown } }.performClick()
        // Lists every fragment in a manager and, recursively, in each fragment's child manager.
        fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        // Bottom sheets are found by their OAK_BOTTOM_SHEET tag once they have a view.
        val sheet = await { fragments(activity.supportFragmentManager).firstOrNull { it.tag == "OAK_BOTTOM_SHEET" && it.view != null } }
        sheet.requireView().findViewById<View>(R.id.transactionDateTextView).performClick()
        // Passes once a MaterialDatePicker is a child fragment of the sheet.
        await { sheet.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().firstOrNull() }
        controller.pause().stop().destroy()
    }

    @Test
    fun amountSearchTakesNoHighestAmountBelowTheLowest() = runBlocking {
        val sheet = AmountSearchViewModel(SavedStateHandle())
        sheet.onFromAmountChanged("500")
        sheet.onToAmountChanged("100")
        // A highest amount of 100 under a lowest amount of 500 raises the warning.
        assertTrue(sheet.state.value.showAmountWarning)
        sheet.onOkButtonClicked()
        // Raising the highest amount to 1000 makes the range valid, so this OK is accepted.
        sheet.onToAmountChanged("1000")
        sheet.onOkButtonClicked()

        // The refused OK sent nothing: the first answer is the accepted range.
        assertEquals(AmountSearchEffect.NavigateToSearchScreen("500", "1000"), sheet.sideEffect.first())
    }

    @Test
    fun renamingNeedsANameAndRenamesTheAccountAtTheBank() {
        val context = RuntimeEnvironment.getApplication()
        // The args go under the key AccountNameDetailsArgs and carry the PUT link to the account's
        // name.
        val intent = android.content.Intent(context, ChangeAccountNameActivity::class.java).putExtra(
            "AccountNameDetailsArgs",
            AccountNameDetailsArgs("Privatkonto", "Privatkonto", Link(HttpMethod.PUT, "accounts/a-erik-1/name")),
        )
        val controller = Robolectric.buildActivity(ChangeAccountNameActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        val activity = controller.setup().get()
        val field = activity.findViewById<TextInputLayout>(R.id.accountNameLayout)
        val save = activity.findViewById<Button>(R.id.saveButton)

        // A single space counts as no name, so saving sets an error on the field.
        field.editText!!.setText(" ")
        save.performClick()
        // Runs queued main-looper work so the error is set before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(field.error)

        (field.editText as EditText).setText("Vardagskonto")
        save.performClick()
        // Saving a real name finishes the activity with RESULT_OK.
        await { activity.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The error from the blank attempt has been cleared.
        assertNull(field.error)
        val erik = server.state.customerByPersonalNumber("19750615-0034")!!
        // The new name is stored on the account in the server's state.
        assertEquals("Vardagskonto", server.state.account(erik, "a-erik-1")!!.str("name"))
    }
}
