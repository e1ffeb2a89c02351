/*
 * Runs the dictionary activity against a BankServer with a private session. open builds it through
 * Navigator by class name and waits until a known term is listed; tests then type into its
 * SearchView and await the filtered list and a term's answer. Every check goes through await, so
 * the screen is read only after the looper has run.
 */
package se.belleto.calritix.feature.dictionary

import android.view.View
import androidx.appcompat.widget.SearchView
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The dictionary of banking terms as the youth profile opens it: the bank's terms, searched, and a term's answer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class DictionaryTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun open(): View {
        // The intent is built from the activity's class name as a string.
        val intent = Navigator.generateIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.dictionary.DictionaryActivity")
        val root = Robolectric.buildActivity(DictionaryActivity::class.java, intent).setup().get().window.decorView
        await { find(root, "Amortering") != null }
        return root
    }

    @Test
    fun aSearchedTermOpensItsAnswer() {
        val root = open()
        // setQuery with submit false only filters; the known term vanishing shows the filter has
        // run.
        root.findViewById<SearchView>(R.id.search_view).setQuery("ränt", false)
        await { find(root, "Amortering") == null }
        // Clicks the term's nearest clickable view, itself or an ancestor; its answer text then
        // appears.
        generateSequence(find(root, "Ränta")!!) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

        await { find(root, "Priset för att låna pengar, eller ersättningen du får för pengar du har på ett sparkonto.") != null }
    }

    @Test
    fun aSearchWithNoHitsSaysSo() {
        val root = open()
        root.findViewById<SearchView>(R.id.search_view).setQuery("ränt", false)
        await { find(root, "Amortering") == null }
        // The second query replaces the first; waiting on both conditions makes sure the earlier
        // hit has gone, not only that the message has appeared.
        root.findViewById<SearchView>(R.id.search_view).setQuery("xyz", false)
        await { find(root, "Vi hittade inget ord som matchar \"xyz\"") != null && find(root, "Ränta") == null }
        assertNotNull(find(root, "Vi hittade inget ord som matchar \"xyz\""))
        assertNull(find(root, "Ränta"))
    }
}
