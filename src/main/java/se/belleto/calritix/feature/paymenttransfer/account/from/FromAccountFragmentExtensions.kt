package se.belleto.calritix.feature.paymenttransfer.account.from

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.feature.paymenttransfer.account.from.viewmodel.FromAccountViewModel
import se.belleto.calritix.lib.payment.model.AccountInfo

/**
 * Follows the picker's [viewModel] as any managed screen's (loading, error dialog in [fragmentManager]); the
 * account chosen goes back to the screen that opened the picker under "extraSelectedFromAccount", and the
 * picker closes.
 */
internal fun FromAccountFragment.bindViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    viewModel: FromAccountViewModel,
    fragmentManager: FragmentManager,
) {
    setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)
    viewModel.chosenAccount.observe(lifecycleOwner) { account ->
        fragmentManager.setFragmentResult("extraSelectedFromAccount", bundleOf("extraSelectedFromAccount" to AccountInfo(account)))
        NavHostFragment.findNavController(this).popBackStack()
    }
}
