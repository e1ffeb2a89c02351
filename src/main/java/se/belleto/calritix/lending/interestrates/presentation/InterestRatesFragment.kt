/*
 * Shows the bank's mortgage rates in a recycler view. Once the view exists, the fragment attaches
 * a lazily built InterestRatesAdapter and, for the view's lifetime, passes it every non-null state
 * from InterestRatesViewModel. Item and link clicks open a link in a web browser. The rating
 * widget reports through InterestRatesFeedbackInvoker.
 */
package se.belleto.calritix.lending.interestrates.presentation

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.external.WebBrowserUtil

/** The bank's mortgage rates (listed or average), with a link to its page about them and a feedback widget. */
class InterestRatesFragment : Fragment(R.layout.fragment_recycler_view) {

    private val viewModel: InterestRatesViewModel by viewModels()

    /** Starts the feedback form, so its result comes back to this screen. */
    val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * Lazy, so the adapter and the invoker holding this fragment are first built in onViewCreated;
     * an item click casts the state it receives to read its link.
     */
    private val adapter by lazy {
        InterestRatesAdapter(
            mortgages = true,
            onItemClick = { state -> openLink((state as InterestRatesState).link) },
            onLinkClick = ::openLink,
            feedback = InterestRatesFeedbackInvoker(this),
            disclaimerSection = Section(),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // filterNotNull skips the null that stands for "not answered yet"; collecting in the
            // view lifecycle's scope stops when the view is destroyed.
            viewModel.state.filterNotNull().collect(adapter::updateState)
        }
    }

    private fun openLink(link: String?) {
        WebBrowserUtil.openWebBrowser(link, activity)
    }
}
