package se.belleto.calritix.feature.advisory

/** Refreshes the start page's data from the bank, posted a little after a change on it. */
class DelayedFragmentRefresh(private val fragment: AdvisoryStartFragment) : Runnable {
    override fun run() {
        fragment.viewModel?.refresh()
    }
}
