package se.belleto.calritix.cards.ordernewcard

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the messaging app with a text message to [phoneNumber]. */
fun Context.sendMessage(phoneNumber: String) {
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber.filter { it.isDigit() || it == '+' })))
}
