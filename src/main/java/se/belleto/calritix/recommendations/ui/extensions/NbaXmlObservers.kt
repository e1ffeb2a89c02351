package se.belleto.calritix.recommendations.ui.extensions

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel

/** The recommendations of [pageName] in a screen laid out in XML ([containers] by placement), as [setUpNbaObservers]. */
fun Fragment.setUpNbaXmlObservers(
    containers: Map<String, ViewGroup>,
    nbaViewModel: NbaViewModel,
    launcher: ActivityResultLauncher<Intent>,
    pageName: String,
    scrollTargetView: View?,
) = setUpNbaObservers(mapOf("pageName" to pageName, "containers" to containers.keys), nbaViewModel, launcher, pageName, scrollTargetView)
