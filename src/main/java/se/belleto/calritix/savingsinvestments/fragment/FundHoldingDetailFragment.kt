/*
 * Shows one fund holding, described by its navigation arguments, in a single RecyclerView made of
 * three Groupie sections. Two view models, both scoped to this fragment, are collected by
 * FundHoldingDetailCollector and HumanfondenCollector while the view is at least STARTED. Those
 * collectors fill the sections and read each other's state to drive the shared spinner. A trade
 * ends by posting the order type and ISIN as a fragment result and navigating up. For the gated
 * holding, sell and switch first pass a confirm dialog whose answer returns through a result
 * listener.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.NavHostFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.savingsinvestments.groupie.ErrorSection
import se.belleto.calritix.savingsinvestments.groupie.HumanfondenHoldingSection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.FundOrderType
import se.belleto.calritix.savingsinvestments.viewmodel.FundHoldingDetailViewModel
import se.belleto.calritix.savingsinvestments.viewmodel.HumanfondenAction
import se.belleto.calritix.savingsinvestments.viewmodel.HumanfondenViewModel
import se.belleto.calritix.ui.utils.OakText

public class FundHoldingDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
  /**
   * Arguments are read on first access, which happens in onViewCreated, and a fragment without
   * arguments throws IllegalStateException there.
   */
  private val navArgsLazy: NavArgsLazy<FundHoldingDetailFragmentArgs> = NavArgsLazy(FundHoldingDetailFragmentArgs::class) {
        arguments
            ?: throw IllegalStateException("Fragment ${this} has null arguments")
    }

  /**
   * The store owner resolves to this fragment, so the view model outlives view recreation, and its
   * factory and extras come from the fragment because a Fragment implements
   * HasDefaultViewModelProviderFactory.
   */
  private val detailViewModelLazy: ViewModelLazy<FundHoldingDetailViewModel> = ViewModelLazy(FundHoldingDetailViewModel::class, { detailOwner.value.viewModelStore }, {
        val owner = detailOwner.value
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else defaultViewModelProviderFactory
    }, {
        val owner = detailOwner.value
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    })

  /**
   * Both owner lazies return this fragment, so both view models share the fragment's
   * ViewModelStore.
   */
  private val detailOwner: Lazy<ViewModelStoreOwner> = kotlin.lazy(LazyThreadSafetyMode.NONE) { this }

  private val humanfondenOwner: Lazy<ViewModelStoreOwner> = kotlin.lazy(LazyThreadSafetyMode.NONE) { this }

  internal val humanfondenViewModel: ViewModelLazy<HumanfondenViewModel> = ViewModelLazy(HumanfondenViewModel::class, { humanfondenOwner.value.viewModelStore }, {
        val owner = humanfondenOwner.value
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else defaultViewModelProviderFactory
    }, {
        val owner = humanfondenOwner.value
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    })

  internal val errorSection: ErrorSection = ErrorSection()

  /**
   * The section holds a reference to onChangeOrganisationClicked, and HumanfondenCollector wires
   * it to the buttons it builds.
   */
  internal val humanfondenHoldingSection: HumanfondenHoldingSection = HumanfondenHoldingSection(::onChangeOrganisationClicked)

  internal val detailSection: Section = Section()

  internal val formatterConfigs: FormatterConfigs = FormatterConfigs(null)

  internal val navArgs: FundHoldingDetailFragmentArgs
    get() {
        return navArgsLazy.value
      }

  internal val detailViewModel: FundHoldingDetailViewModel
    get() {
        return detailViewModelLazy.value
      }

  /**
   * Sets up the adapter and toolbar, starts the organisation fetch, registers the dialog result
   * listener and starts collecting both view models.
   */
  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
    val adapter = GroupAdapter<GroupieViewHolder>()
    binding.recyclerView.adapter = adapter
    // The order in which the sections are added fixes the screen order: errors, then humanfonden,
    // then details.
    adapter.add(this.errorSection)
    adapter.add(this.humanfondenHoldingSection)
    adapter.add(this.detailSection)
    // The fetch is dispatched on every view creation, and a null ISIN is sent as an empty string.
    humanfondenViewModel.value.dispatch(HumanfondenAction.FetchSelectedOrganisation(organisationOwner = this.navArgs.organisationOwner, fundId = this.navArgs.asset.isin
        ?: ""))
    binding.toolbar.setupToolbar(title = OakText(R.string.eti_holding_detail_toolbar)) {
      this@FundHoldingDetailFragment.requireActivity().onBackPressed()
    }
    // The confirm dialog returns its bundle under this key, with the data given to it; the boolean sent by
    // showSellOrSwitchDialog picks SELL when true and SWITCH when false.
    setFragmentResultListener("dialogAlertKey") { _, bundle ->
      if (AlertDialogFragment.getClickType(bundle) != AlertDialogFragment.ClickType.POSITIVE) return@setFragmentResultListener
      val data = bundle.getBundle(AlertDialogFragment.RESULT_REQUEST_DATA)
      returnWithOrderResult(if (data?.getBoolean("sellOrSwitchKey") == true) FundOrderType.SELL else FundOrderType.SWITCH)
    }
    // repeatOnLifecycle cancels both collections when the view stops and restarts them at STARTED,
    // and the two launches let both flows be collected at the same time.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch {
          detailViewModel.state.collect(FundHoldingDetailCollector(binding, this@FundHoldingDetailFragment))
        }
        launch {
          humanfondenViewModel.value.state.collect(HumanfondenCollector(binding, this@FundHoldingDetailFragment))
        }
      }
    }
  }

  /**
   * Passes the organisation owner and the currently selected organisation, which can be null, to
   * the humanfonden destination.
   */
  private fun onChangeOrganisationClicked() {
    NavHostFragment.findNavController(this).navigate(FundHoldingDetailFragmentDirections.ToHumanfondenFragment(
        navArgs.organisationOwner, humanfondenViewModel.value.state.value.selectedOrganisation))
  }

  /**
   * Returns true only for that single ISIN while the "spi_block_and_roll" flag is disabled; it
   * gates both the confirm dialog and the humanfonden section rows.
   */
  internal fun shouldShowBlockAndRoll(): Boolean = navArgs.asset.isin == "SE0000708950" &&
      !featureFlags.isEnabled("spi_block_and_roll")

  /**
   * Both dialogs use the request key the listener in onViewCreated waits for; they differ only in
   * message, confirm text and the boolean in the request data.
   */
  internal fun showSellOrSwitchDialog(sell: Boolean) {
    val dialog = if (sell) {
          AlertDialogFragment.newInstance(title = OakText(R.string.humanfonden_sell_switch_title),
              message = OakText(R.string.humanfonden_sell_content),
              positiveButtonText = OakText(R.string.humanfonden_sell_confirm),
              negativeButtonText = OakText(R.string.generic_cancel),
              requestKey = "dialogAlertKey", requestData = bundleOf("sellOrSwitchKey" to true))
        } else {
          AlertDialogFragment.newInstance(title = OakText(R.string.humanfonden_sell_switch_title),
              message = OakText(R.string.humanfonden_switch_content),
              positiveButtonText = OakText(R.string.humanfonden_switch_confirm),
              negativeButtonText = OakText(R.string.generic_cancel),
              requestKey = "dialogAlertKey", requestData = bundleOf("sellOrSwitchKey" to false))
        }
    dialog.show(parentFragmentManager, "javaClass")
  }

  /**
   * Posts the result on the activity's fragment manager before navigating up, so a listener
   * registered there receives it; the type is stored by enum name, for example FundOrderType.SELL
   * becomes "SELL".
   */
  internal fun returnWithOrderResult(type: FundOrderType) {
    val fragmentManager = requireActivity().supportFragmentManager
    fragmentManager.setFragmentResult("fundTradeInfoKey", bundleOf("fundOrderTypeKey" to type.name,
        "fundOrderIsinKey" to navArgs.asset.isin))
    NavHostFragment.findNavController(this).navigateUp()
  }
}
