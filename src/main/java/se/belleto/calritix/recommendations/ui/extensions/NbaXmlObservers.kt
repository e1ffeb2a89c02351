package se.belleto.calritix.recommendations.ui.extensions

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel

/** The recommendations of [pageName] in a screen laid out in XML ([containers] by placement), as [setUpNbaObservers]. */
fun Fragment.setUpNbaXmlObservers(
    containers: Map<String, ViewGroup>,
    nbaViewModel: NbaViewModel,
    launcher: ActivityResultLauncher<Intent>,
    pageName: String,
    scrollTargetView: View?,
) = setUpNbaObservers(
    // Each container shows its placement's cards in a list of their own, first in the container.
    containers.mapValues { (_, container) ->
        Section().also { section ->
            container.addView(RecyclerView(container.context).apply {
                layoutManager = LinearLayoutManager(context)
                isNestedScrollingEnabled = false
                adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
            }, 0)
        }
    },
    nbaViewModel, launcher, pageName, scrollTargetView,
)
