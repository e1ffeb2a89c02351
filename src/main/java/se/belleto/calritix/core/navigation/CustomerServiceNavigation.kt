/*
 * Builds intents for the customer service screens and the message box, each by activity class name
 * through Navigator, so callers need no link to those modules. Every builder is @JvmStatic, so
 * Java callers can call it directly on the object. Each get... function only forwards to its
 * counterpart and returns an equal intent. Only messagingIntent adds extras: a boolean and a Link
 * that may be null.
 */
package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.datamodels.Link

object CustomerServiceNavigation {

    /**
     * These class names are resolved only when an intent is started, so a wrong name still
     * compiles.
     */
    const val CUSTOMER_SERVICE_ACTIVITY = "se.belleto.calritix.customerservice.CustomerServiceActivity"
    const val PHONE_LIST_ACTIVITY = "se.belleto.calritix.customerservice.PhoneListActivity"
    const val FEEDBACK_ACTIVITY = "se.belleto.calritix.customerservice.FeedbackActivity"
    const val VIRTUAL_ASSISTANT_ACTIVITY = "se.belleto.calritix.customerservice.VirtualAssistantActivity"
    /**
     * The message box sits in the messaging package, not in customer service, yet it is opened
     * from here.
     */
    const val MESSAGE_BOX_ACTIVITY = "se.belleto.calritix.messaging.MessageBoxActivity"

    @JvmStatic
    fun createIntent(context: Context): Intent = Navigator.createIntent(context, CUSTOMER_SERVICE_ACTIVITY)

    @JvmStatic
    fun customerServiceIntent(context: Context): Intent = createIntent(context)

    /** The bank's phone numbers. */
    @JvmStatic
    fun phoneListIntent(context: Context): Intent = Navigator.createIntent(context, PHONE_LIST_ACTIVITY)

    @JvmStatic
    fun getPhoneListIntent(context: Context): Intent = phoneListIntent(context)

    /** General feedback to the bank. */
    @JvmStatic
    fun feedbackIntent(context: Context): Intent = Navigator.createIntent(context, FEEDBACK_ACTIVITY)

    @JvmStatic
    fun getFeedbackIntent(context: Context): Intent = feedbackIntent(context)

    /** The chat with the virtual assistant. */
    @JvmStatic
    fun virtualAssistantIntent(context: Context): Intent = Navigator.createIntent(context, VIRTUAL_ASSISTANT_ACTIVITY)

    @JvmStatic
    fun getVirtualAssistantIntent(context: Context): Intent = virtualAssistantIntent(context)

    /** The message box; with [startNewMessage] it opens at a new message, [link] the message box to open. */
    @JvmStatic
    fun messagingIntent(context: Context, startNewMessage: Boolean, link: Link?): Intent =
        Navigator.createIntent(context, MESSAGE_BOX_ACTIVITY)
            .putExtra("extraStartNewMessage", startNewMessage)
            .putExtra("extraLink", link)

    @JvmStatic
    fun getMessagingIntent(context: Context, startNewMessage: Boolean, link: Link?): Intent =
        messagingIntent(context, startNewMessage, link)
}
