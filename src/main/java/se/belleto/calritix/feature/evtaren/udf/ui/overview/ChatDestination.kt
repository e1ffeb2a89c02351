package se.belleto.calritix.feature.evtaren.udf.ui.overview

import android.content.Intent
import se.belleto.calritix.core.navigation.CustomerServiceNavigation
import se.belleto.calritix.core.runtime.ApplicationContext

/** The bank's customer service chat, on the subject [chatType]. */
class ChatDestination(val chatType: ChatType) {
    enum class ChatType { OTHER }

    /** Opens the customer service; [navigateWithin]: inside the app rather than in a browser (the only way here). */
    fun navigate(navigateWithin: Boolean) {
        val context = ApplicationContext.appContext
        context.startActivity(CustomerServiceNavigation.createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
