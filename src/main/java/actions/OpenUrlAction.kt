package actions

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** Opens [url] in the browser from [fragment]: the confirmed action of an external link dialog. */
class OpenUrlAction(private val fragment: Fragment, private val url: String) : () -> Unit {
    override fun invoke() {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
