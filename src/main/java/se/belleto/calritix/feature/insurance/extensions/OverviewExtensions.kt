package se.belleto.calritix.feature.insurance.extensions

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel

/** Scrolls the list back to its top, where the screen shows its error; [onRetry] is what its retry reloads. */
@Suppress("UNUSED_PARAMETER")
fun RecyclerView.handleError(viewState: ManagedViewState.Error?, onRetry: () -> Unit) {
    scrollToPosition(0)
}

/** The toolbar is raised above [recyclerView] while the list is scrolled away from its top. */
fun Toolbar.setupElevationOnScroll(recyclerView: RecyclerView) {
    val raised = 4 * resources.displayMetrics.density
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            elevation = if (recyclerView.canScrollVertically(-1)) raised else 0f
        }
    })
}

/** Opens the bank's page or document at [url] in the browser. */
fun Fragment.startDocumentsFeature(url: String?, viewModel: InsuranceCommonViewModel) = openUrlInBrowser(url, viewModel)

/** A date of the bank (yyyy-MM-dd) as the insurance screens show it; empty when there is none. */
fun String?.formatDate(): String = this.orEmpty()
