/*
 * Tests the start page's virtual assistant card against a BankServer with a signed-in private
 * customer, with the primer marked as completed and only this widget enabled. The test waits for
 * the card's welcome message and sends a question from the keyboard, which should open the
 * assistant screen with the question. It then clicks the card's read-more link, which should open
 * a PDF view. Both intents are read in order from Robolectric's record of the activity's started
 * intents.
 */
package se.belleto.calritix.oldstartpage.virtualassistant

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import bankserver.BankServer
import com.google.android.material.textfield.TextInputEditText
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
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs
import se.sparbankerna.calritix.R

/** The virtual assistant card of the start page: a question opens the assistant, read-more its PDF. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class VirtualAssistantSwidgetTest {

    /**
     * Holds the BankServer for one test: setUp starts it and tearDown stops it.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        // Keeps StartActivity from starting the primer, which would otherwise be the first intent
        // read below.
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        StartPageSettingsConfigs.EnabledWidgets.set("VIRTUAL_ASSISTANT")
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun asksTheAssistantAndOpensItsPdf() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The welcome text comes from the app's resources, so the wait follows whatever the card
        // shows.
        val welcome = activity.getString(R.string.virtual_assistant_card_welcome_message)
        await { find(root, welcome) != null }

        val input = root.findViewById<TextInputEditText>(R.id.va_card_input_edit_text)
        input.setText("Hur spärrar jag mitt kort?")
        // The keyboard's DONE action sends the question; it travels in the extraUserQueryChat
        // extra.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val started = shadowOf(activity).nextStartedActivity
        // The assistant screen is named by its class name as a string.
        assertEquals("se.belleto.calritix.customerservice.VirtualAssistantActivity", started.component?.className)
        assertEquals("Hur spärrar jag mitt kort?", started.getStringExtra("extraUserQueryChat"))

        // The link's clickable view is link_root inside the card's external link view.
        root.findViewById<View>(R.id.va_card_external_link).findViewById<View>(R.id.link_root).performClick()
        val pdf = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals("application/pdf", pdf.type)
        // The PDF is opened with ACTION_VIEW and the application/pdf type, at a URL built on the
        // network config's base URL.
        assertEquals(BelletoNetworkConfig.baseUrl() + "documents/virtual-assistant.pdf", pdf.data.toString())
    }
}
