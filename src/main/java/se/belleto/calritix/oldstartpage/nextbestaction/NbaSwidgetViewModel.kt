package se.belleto.calritix.oldstartpage.nextbestaction

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import se.belleto.calritix.recommendations.model.NbaActionData

/** The start page's next-best-action recommendation: acting on it opens the link it names. */
class NbaSwidgetViewModel(application: Application) : AndroidViewModel(application) {

    fun performAction(data: NbaActionData) {
        val url = data.action?.url ?: return
        getApplication<Application>().startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
