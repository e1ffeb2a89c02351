/*
 * Hosts the general meeting settings screen: it binds a scroll view with toolbar, sets the toolbar
 * title and back navigation, and attaches a ScrollViewAdapter to the content layout. It then
 * collects the view model's state and effects in two coroutines tied to the view lifecycle. State
 * goes to GeneralMeetingStateCollector and effects go to EffectCollector, and both receive this
 * fragment. When an activity started through activityResultLauncher returns, whatever its result,
 * the view model gets a Refresh action.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingAction
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.utils.OakText

class GeneralMeetingFragment : Fragment(R.layout.fragment_scroll_view_with_toolbar), NetworkErrorDialogHost {

  /**
   * Internal so the collectors in this package can send user actions to the view model.
   */
  internal val viewModel: GeneralMeetingViewModel by viewModels()

  /**
   * Registered in a property initializer, so registration happens while the fragment is being
   * created, which the Activity Result API requires before the fragment reaches STARTED. The
   * result code and data are ignored.
   */
  internal val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { viewModel.onAction(GeneralMeetingAction.Refresh) }

  /**
   * Each lifecycle override notifies the AppDynamics runtime before delegating to the superclass.
   */
  override fun onPause() {
    InstrumentationCallbacks.m(this, 2)
    super.onPause()
  }

  override fun onResume() {
    InstrumentationCallbacks.m(this, 3)
    super.onResume()
  }

  override fun onStart() {
    InstrumentationCallbacks.m(this, 0)
    super.onStart()
  }

  override fun onStop() {
    InstrumentationCallbacks.m(this, 1)
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = FragmentScrollViewWithToolbarBinding.bind(view)

    binding.toolbar.setupToolbar(OakText(R.string.sni_settings2_general_meeting)) { navigateUp() }
    val adapter = ScrollViewAdapter()
    adapter.attachTo(binding.linearLayoutContent, false)

    // Tied to viewLifecycleOwner, so both collections are cancelled when the view is destroyed and
    // never touch a stale binding. collect suspends for as long as its flow runs, so state and
    // effects each need their own child coroutine to be consumed at the same time.
    viewLifecycleOwner.lifecycleScope.launch {
      launch {
        collectState(binding, adapter)
      }
      launch {
        collectEffect()
      }
    }
  }

  /**
   * A new collector is built for each view, holding that view's binding and adapter.
   */
  private suspend fun collectState(binding: FragmentScrollViewWithToolbarBinding, adapter: ScrollViewAdapter) {
    viewModel
      .state
      .collect(GeneralMeetingStateCollector(binding, adapter, this))
  }

  private suspend fun collectEffect() {
    viewModel.effects.collect(EffectCollector(this))
  }
}
