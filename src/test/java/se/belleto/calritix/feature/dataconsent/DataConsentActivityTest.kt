/*
 * Tests the data consent screen from two entries: the question asked at login, built with
 * returnToLogin, and the settings, built with createDataConsentIntentWrapper. Each test opens the
 * activity into the shared activity field, acts by clicking shown texts or switches, and checks
 * what dataConsentStorage then holds through DataConsentState. tearDown resets the storage, so
 * every test starts with no consent unless it saves one.
 */
package se.belleto.calritix.feature.dataconsent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.navigation.DataConsentNavigation
import se.belleto.calritix.oldstartpage.dataconsent.DataConsentState
import se.sparbankerna.calritix.R

/** The customer's consent to the data the app keeps: asked at login, changed in the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class DataConsentActivityTest {

    private lateinit var activity: Activity
    /**
     * A getter, so the application is read at each use rather than captured when the test object
     * is made.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = dataConsentStorage.reset()

    private fun open(intent: Intent) {
        activity = Robolectric.buildActivity(DataConsentActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        idle()
    }

    @Test
    fun consentAskedAtLoginIsStoredAndThenShownOnTheStartPage() {
        // A fresh storage has no answer, which is what the login question is asked for.
        assertEquals(DataConsentState.UNKNOWN, DataConsentState.of(dataConsentStorage))
        open(DataConsentNavigation.returnToLogin(app))

        // Accepting only the necessary data both stores the choice and closes the screen.
        click(string(R.string.data_consent_only_necessary))

        assertTrue(activity.isFinishing)
        assertEquals(DataConsentState.NECESSARY_ACCEPTED, DataConsentState.of(dataConsentStorage))
    }

    @Test
    fun consentQuestionCannotBeLeftUnanswered() {
        open(DataConsentNavigation.returnToLogin(app))

        // Back is ignored at login: the screen stays and nothing is stored.
        activity.onBackPressed()
        idle()

        assertFalse(activity.isFinishing)
        assertFalse(dataConsentStorage.hasGivenConsent())
    }

    @Test
    fun settingsStoreEachSwitchAndWithdrawingAsksTheQuestionAgain() {
        // Starts from full consent, performance and marketing, so switching marketing off leaves a
        // custom set of categories.
        dataConsentStorage.save(DataConsentPrefs(System.currentTimeMillis(), performanceSharing = true, marketingSharing = true))
        open(DataConsentNavigation.createDataConsentIntentWrapper(app))

        switch(R.string.data_settings_relevant_marketing_switch_title).performClick()
        idle()
        assertEquals(DataConsentState.CUSTOM_CATEGORIES_ACCEPTED, DataConsentState.of(dataConsentStorage))
        // The necessary category can't be switched off.
        assertFalse(switch(R.string.data_settings_necessary_switch_title).isEnabled)

        // Withdrawing clears the consent and shows the login question again, with its approve-all
        // option.
        click(string(R.string.data_settings_revoke_consent))

        assertFalse(dataConsentStorage.hasGivenConsent())
        assertTrue(string(R.string.data_consent_approve_all) in texts())
    }

    @Test
    fun faqAndStoredDataAreReadFromTheSettings() {
        open(DataConsentNavigation.createDataConsentIntentWrapper(app))

        click(string(R.string.data_settings_read_more_button))
        // The stored data page is reached from read more and lists the consent version; back
        // returns to read more, where the FAQ is opened.
        click(string(R.string.data_information_title))
        assertTrue(string(R.string.data_item_title_consent_version) in texts())
        activity.onBackPressed()
        idle()
        click(string(R.string.data_faq_title))

        assertTrue(string(R.string.data_faq_duration_header) in texts())
    }

    /**
     * Matches a switch by its text against the resource string; first throws if none has it.
     */
    private fun switch(title: Int): CompoundButton =
        views(activity.window.decorView).filterIsInstance<CompoundButton>().first { it.text.toString() == string(title) }

    private fun click(text: String) {
        // Fails with the shown texts in the message, to see what the screen held instead.
        val view = views(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on the screen; it shows ${texts()}")
        // Clicks the first clickable view from the label upwards.
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * Runs the main looper 200 ms ahead rather than only idling now, so work delayed by up to that
     * much also runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun string(res: Int) = app.getString(res)
}
