/*
 * Posts a local notification with a fixed title and text on a "Debug" channel, so the debug
 * buttons can show a pushed notification of each kind. Each subclass only supplies its title and
 * text; the bank id is put into the text where one is given.
 */
package se.belleto.calritix.settings

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * A notification of the bank made on the device, as the debug buttons of the notification settings
 * show what a pushed one would look like.
 */
abstract class DebugNotificationCommand(private val title: String, private val text: String) {

    fun execute(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creating a channel whose id already exists does not add a second channel, so this can
        // run on every press.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Debug", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .build()
        // The id comes from the subclass's class name, so pressing a button again replaces that
        // kind's earlier notification, while different kinds stack. Any exception from posting is
        // dropped, and the button then shows nothing.
        runCatching { NotificationManagerCompat.from(context).notify(javaClass.name.hashCode(), notification) }
    }

    private companion object {
        const val CHANNEL = "debug_notifications"
    }
}

/** Why a debug rejected payment was rejected, where it is not a plain text. */
sealed class RejectedPaymentReason(val text: String)

/**
 * A fixed reason text for the rejected-payment notification.
 */
object RejectedPaymentDefaultAccount : RejectedPaymentReason("Fel på förvalt konto")

object RejectedPaymentDefaultUser : RejectedPaymentReason("Fel användare")

class DebugCreateIncomingEInvoiceNotification(bankId: String) :
    DebugNotificationCommand("Ny e-faktura", "Bank $bankId")

class DebugCreateRejectedPaymentNotification(bankId: String, reason: String) :
    DebugNotificationCommand("Avvisad betalning", "Bank $bankId: $reason") {
    /**
     * Takes the reason's text, so both constructors produce the same notification.
     */
    constructor(bankId: String, reason: RejectedPaymentReason) : this(bankId, reason.text)
}

class DebugCreateTradeEventNotification : DebugNotificationCommand("Kurshändelse", "Ett värdepapper har nått din kursgräns")

class DebugCreateClosuresNotification : DebugNotificationCommand("Avslutad order", "Din order är avslutad")

class DebugCreateThresholdReachedNotification : DebugNotificationCommand("Stop loss", "Din gräns har nåtts")

class DebugCreatePersonalMessageNotification : DebugNotificationCommand("Nytt meddelande", "Du har ett personligt meddelande")

class DebugCreateFraudSecurityInformationNotification : DebugNotificationCommand("Säkerhetsinformation", "Var uppmärksam på bedrägeriförsök")
