package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.LoadingPensionAdviceFragment

/**
 * An observer shared by several screens, told apart by [kind]; [initial] is the value that was there
 * when observing began.
 *
 * 25, 26: the pension advice's loading screen, observing the advice's page (25) and what the bank
 * says of the service (26): once a value comes that was not there before, the advice opens on its
 * first page.
 */
class AdapterRefreshListener(
    private val kind: Int,
    private val initial: Any?,
    private val target: Any,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            25, 26 -> {
                val fragment = target as LoadingPensionAdviceFragment
                if (value != null && value !== initial && fragment.isAdded) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.toBeforeYouStart)
                }
            }
        }
    }
}
