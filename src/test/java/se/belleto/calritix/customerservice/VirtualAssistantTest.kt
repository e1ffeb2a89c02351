/*
 * Exercises the virtual assistant chat against BankServer: a question typed on the start page's
 * card, an option chosen, the chat ended, a refused question, and minimizing and reopening. setUp
 * writes the notification primer flag and the enabled start-page widgets before any activity is
 * built, so the start page reads them during setup. Chat state lives both in
 * VirtualAssistantSessionStore and in the conversations of the server's profile, and both are
 * shared by every activity within a test. tearDown sets the store to null and the feature flags to
 * an empty map, because both are global and would otherwise carry into the next test. countTexts
 * and containing search only the visible part of the view tree.
 */
package se.belleto.calritix.customerservice

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.common.VirtualAssistantSessionStore
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.set
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.StartActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsConfigs
import se.sparbankerna.calritix.R

/** The chat with the virtual assistant, opened with a question from the start page's card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class VirtualAssistantTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
        MiscDataConfig.DefaultNotificationDataStored.notificationPrimerCompletion = true
        // Enables the VIRTUAL_ASSISTANT widget so the start page shows the card that the first
        // test types into.
        StartPageSettingsConfigs.EnabledWidgets.set("VIRTUAL_ASSISTANT")
    }

    @After
    fun tearDown() {
        VirtualAssistantSessionStore.session = null
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theStartPagesQuestionIsAnsweredAndTheClosedChatAsksForFeedback() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        await { find(start.window.decorView, start.getString(R.string.virtual_assistant_card_welcome_message)) != null }
        val card = start.window.decorView.findViewById<TextInputEditText>(R.id.va_card_input_edit_text)
        card.setText("Hur spärrar jag mitt kort?")
        // Sends the keyboard's done action. The start page then starts the chat, which is caught
        // rather than run.
        card.onEditorAction(EditorInfo.IME_ACTION_DONE)

        // The chat is built from the captured Intent, so it receives the card's question.
        val chat = Robolectric.buildActivity(VirtualAssistantActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val root = chat.window.decorView
        // The answer to the card's question shows that the question was sent when the chat opened,
        // not only displayed.
        await { containing(root, "Ett nytt kort skickas hem") != null }
        assertNotNull(find(root, "Hur spärrar jag mitt kort?"))
        assertNotNull(containing(root, "Vad kan jag hjälpa dig med?"))

        // An option of the welcome is asked as the next question.
        find(root, "Swish")!!.performClick()
        await { containing(root, "Beloppsgränsen är 150 000 kr") != null }
        // There are two exact matches: the option itself and the same text sent as the customer's
        // message. countTexts counts every visible TextView, buttons included.
        assertEquals(2, countTexts(root, "Swish"))
        // Flattens every customer's profiles to find the session's profile. Each single() throws
        // unless exactly one profile and exactly one conversation exist, so a second conversation
        // would fail here.
        val conversation = server.state.data.objects("customers").flatMap { it.objects("profiles") }
            .single { it.str("id") == "p-anna" }.objects("assistantConversations").single()
        // Only the customer's messages, in the order they were sent: the card's question, then the
        // chosen option.
        assertEquals(listOf("Hur spärrar jag mitt kort?", "Swish"),
            conversation.objects("messages").filter { it.str("from") == "customer" }.map { it.str("text") })

        // The header's right button ends the chat. The conversation object is the server's live
        // state, so the next await sees its ended field once it is set.
        root.findViewById<View>(R.id.focused_header_right_button).performClick()
        await { conversation.str("ended") != null }
        val survey = shadowOf(chat).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, survey.component?.className)
        assertEquals(conversation.str("id"), survey.getStringExtra("extraPostChatSurveyConversationId"))
        // The node id is the one of the option chosen before the chat ended.
        assertEquals("swish", survey.getStringExtra("extraPostChatNodeId"))
        assertTrue(chat.isFinishing)
        // The store still holds a session, but hasSession() is false; a null session would also
        // fail this check, because null is not false.
        assertEquals(false, VirtualAssistantSessionStore.session?.hasSession())
    }

    @Test
    fun aQuestionTheAssistantRefusesOffersThePhoneList() {
        val chat = Robolectric.buildActivity(VirtualAssistantActivity::class.java).setup().get()
        val root = chat.window.decorView
        await { containing(root, "Vad kan jag hjälpa dig med?") != null }

        // The bank ended the conversation: the question is not answered.
        server.state.data.objects("customers").flatMap { it.objects("profiles") }.single { it.str("id") == "p-anna" }
            .objects("assistantConversations").single().addProperty("ended", "2026-01-01T00:00")
        root.findViewById<EditText>(R.id.va_message_input).setText("Vad är räntan?")
        root.findViewById<View>(R.id.va_send_button).performClick()
        // The not-sent notice and the error answer both appear in the chat.
        await { find(root, chat.getString(R.string.virtual_assistant_question_not_sent)) != null }
        assertNotNull(find(root, chat.getString(R.string.virtual_assistant_error_message_answer)))

        // The error answer offers the phone list, and clicking it starts PhoneListActivity.
        find(root, "Ring oss")!!.performClick()
        assertEquals(PhoneListActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
    }

    @Test
    fun aMinimizedChatOpensAsItWas() {
        val chat = Robolectric.buildActivity(VirtualAssistantActivity::class.java).setup().get()
        await { containing(chat.window.decorView, "Vad kan jag hjälpa dig med?") != null }
        chat.window.decorView.findViewById<EditText>(R.id.va_message_input).setText("Vad kostar")
        // The left header button minimizes: the activity finishes, but the draft and the session
        // outlive it.
        chat.window.decorView.findViewById<View>(R.id.focused_header_left_button).performClick()
        await { chat.isFinishing }

        // A brand-new activity instance, not a recreated one, so the draft and the conversation
        // can only come from shared state.
        val again = Robolectric.buildActivity(VirtualAssistantActivity::class.java).setup().get()
        val root = again.window.decorView
        await { containing(root, "Vad kan jag hjälpa dig med?") != null }
        assertEquals("Vad kostar", root.findViewById<EditText>(R.id.va_message_input).text.toString())
        // The server still holds one conversation, so reopening resumed it instead of starting
        // another.
        assertEquals(1, server.state.data.objects("customers").flatMap { it.objects("profiles") }
            .single { it.str("id") == "p-anna" }.objects("assistantConversations").size)
        assertEquals(true, VirtualAssistantSessionStore.session?.hasSession())
    }

    @Test
    fun aMinimizedChatsBubbleShowsOverTheNextScreenAndOpensTheChat() {
        // Turns the bubble flag on for this test only; tearDown clears the flags again.
        featureFlags.update(mapOf("CMN_VirtualAssistant_Update_Old_Chat_bubble" to true))
        val startController = Robolectric.buildActivity(StartActivity::class.java).setup()
        val start = startController.get()
        assertEquals(View.GONE, start.findViewById<View>(R.id.va_chat_bubble).visibility)
        // The start page is paused as if the chat covered it, and resumed only after the chat
        // finishes; the bubble is checked after that resume.
        startController.pause()

        val chatController = Robolectric.buildActivity(VirtualAssistantActivity::class.java).setup()
        val chat = chatController.get()
        await { containing(chat.window.decorView, "Vad kan jag hjälpa dig med?") != null }
        // Never over the chat itself.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.va_chat_bubble).visibility)
        chat.findViewById<View>(R.id.focused_header_left_button).performClick()
        await { chat.isFinishing }
        assertTrue(chat.isFinishing)
        chatController.pause()
        startController.resume()

        val bubble = start.findViewById<View>(R.id.va_chat_bubble)
        assertEquals(View.VISIBLE, bubble.visibility)
        bubble.performClick()
        assertEquals(VirtualAssistantActivity::class.java.name, shadowOf(start).nextStartedActivity.component?.className)
    }

    /**
     * Counts exact text matches depth first. A view that is not VISIBLE ends the search of its
     * whole subtree, so text inside hidden parents is never counted.
     */
    private fun countTexts(view: View, text: String): Int = when {
        view.visibility != View.VISIBLE -> 0
        view is TextView -> if (view.text.toString() == text) 1 else 0
        view is ViewGroup -> (0 until view.childCount).sumOf { countTexts(view.getChildAt(it), text) }
        else -> 0
    }

    /**
     * Returns the first visible TextView whose text contains the given text, searching children in
     * order. Like countTexts, it skips hidden subtrees, and it returns null when nothing matches.
     */
    private fun containing(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { containing(view.getChildAt(it), text) }
        else -> null
    }
}
