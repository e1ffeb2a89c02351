package se.belleto.calritix.feature.paymenttransfer.form

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import bankserver.BankServer
import bankserver.startSession
import bankserver.num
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
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.sparbankerna.calritix.R

/** The payment form as the payment overview opens it: a transfer between own accounts moves the money. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class PaymentTransferFormFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun tappable(view: View): View? = if (view.hasOnClickListeners()) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { tappable(group.getChildAt(it)) } }

    /** Taps the first shown text [text] that sits in something tappable (the toolbar may show it too). */
    private fun click(root: View, text: String) {
        fun texts(view: View): List<View> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView && view.text.toString() == text -> listOf(view)
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        texts(root).firstNotNullOf { found ->
            generateSequence(found) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        }.performClick()
    }

    private fun balance(accountId: String): Double = server.state.customerByPersonalNumber("19800101-0012")!!
        .objects("profiles").first { it.str("id") == "p-anna" }
        .objects("accounts").first { it.str("id") == accountId }.num("balance")!!.toDouble()

    /** Opens the payment form from the overview's "Betala och överföra", as the drawer's payment entry shows it. */
    private fun openForm(): View {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val intent = PaymentTransferNavigation.getIntent(RuntimeEnvironment.getApplication())
        val root = Robolectric.buildActivity(PaymentOverviewActivity::class.java, intent).setup().get().window.decorView
        await { find(root, "Betala och överföra") != null }
        click(root, "Betala och överföra")
        await { find(root, "Lönekonto") != null }
        return root
    }

    private fun chooseRecipient(root: View, name: String) {
        tappable(root.findViewById(R.id.to_account_picker))!!.performClick()
        await { find(root, "Egna konton") != null }
        click(root, name)
        await { root.findViewById<View>(R.id.add_payment_button) != null }
    }

    @Test
    fun transferFromTheOverviewMovesTheMoney() {
        val root = openForm()
        // The form picks the paying account, then the recipient list offers the own accounts.
        chooseRecipient(root, "Sparkonto")
        root.findViewById<EditText>(R.id.amount_edit_text).setText("350")
        root.findViewById<View>(R.id.add_payment_button).performClick()

        await { balance("a-anna-2") != 105000.0 }
        assertEquals(105350.0, balance("a-anna-2"), 0.001)
        assertEquals(24000.75, balance("a-anna-1"), 0.001)
        // The registered transfer leads back to the overview.
        await { find(root, "Mottagare") != null }
        assertNotNull(find(root, "Mottagare"))
    }

    @Test
    fun theFormRefusesTheSameAccountAndAMissingAmount() {
        val root = openForm()
        chooseRecipient(root, "Lönekonto")
        root.findViewById<View>(R.id.add_payment_button).performClick()

        await { find(root, "Ange ett belopp") != null }
        assertNotNull(find(root, "Välj en annan mottagare än kontot du betalar från"))
        assertEquals(24350.75, balance("a-anna-1"), 0.001)
    }
}
