/*
 * Shows the first step of opening an account as one Groupie Section in a RecyclerView: a step
 * title, the account name, an attention notice and a continue button. Nav args supply the account
 * name, customer SSN and target account id. Continue starts SparkontoMoveFlowActivity through an
 * activity-result launcher, and only a RESULT_OK result moves on to the verify destination with
 * the nav args. The lifecycle overrides report each state change to InstrumentationCallbacks
 * before calling super.
 */
package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class SparkontoPlusStartPageFragment :
  Fragment(R.layout.fragment_recycler_view_with_toolbar) {

  private val navArgs: SparkontoPlusStartPageFragmentArgs by navArgs()

  private val adapter = GroupAdapter<GroupieViewHolder>()

  /**
   * Lazy so the nav args are not read while the fragment is being constructed. Once read, the same
   * name feeds the title, the name row, the intent and the forwarded args.
   */
  private val accountName by lazy { navArgs.openAccountNavArgs.accountName }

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
    // Binds the layout already inflated from the id passed to the Fragment constructor instead of
    // inflating a new one.
    val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

    binding.toolbar.setupToolbar(
      title = OakText(R.string.ptr_open_account),
      navigationBack = BackNavigationListener(this)
    )

    binding.recyclerView.apply {
      applyWindowInsets()
      adapter = this@SparkontoPlusStartPageFragment.adapter
    }

    // Tied to this fragment's view lifecycle, so the callback stops receiving back presses once the
    // view is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, HardwareBackCallback(this))

    // The step-1 header string is a format pattern, and its placeholder receives the account name.
    val title = OakText(
      String.format(
        getString(R.string.ptr_sparkonto_header_step_1),
        accountName
      )
    )

    // The section is created with a null header and the title item as its only child. The
    // remaining rows are appended below it in display order.
    val section = listOf(
      OakPageTitleStepsItem(
        currentStep = resources.getInteger(R.integer.ptr_account_manager_step_1),
        totalSteps = resources.getInteger(R.integer.ptr_account_manager_step_3),
        title = title
      )
    ).let { Section(null, it) }

    section.addAll(
      listOf(
        OakFullBleedDividerItem(),
        OakListItem(
          thirdLineConfig = TextConfig(
            OakText(R.string.ptr_account_name_label),
            null
          ),
          rightDrawableConfig = TextConfig(
            OakText(accountName),
            null
          )
        ),
        OakFullBleedDividerItem(),
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakAttentionLargeItem(
          variant = OakAttention.Variant.PROMINENT,
          supportingTextConfig = OakTextConfig(
            OakText(R.string.ptr_sparkonto_plus_name_change_attention_message_header),
            null
          ),
          actionButtonConfig = OakTextConfig(
            OakText(R.string.ptr_sparkonto_plus_name_change_attention_message_text),
            null
          )
        ),
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakButtonsItem(
          combination = Combination.PRIMARY,
          buttonRightConfig = ButtonConfig(
            text = OakText(R.string.generic_continue),
            onClick = {
              SparkontoMoveFlowActivity
                .createIntent(
                  context = requireContext(),
                  ssn = navArgs.openAccountNavArgs.customerSsn,
                  accountName = accountName,
                  targetAccountId = navArgs.openAccountNavArgs.targetAccountId
                )
                .run {
                  // Launched through the launcher registered below, so the activity's result
                  // reaches that callback.
                  activityLauncher.launch(this)
                }
            }
          )
        )
      )
    )

    // update replaces the adapter's groups with this one section. When the view is recreated and
    // onViewCreated runs again, the list is rebuilt rather than appended to.
    adapter.update(
      listOf(
        section
      )
    )
  }

  /**
   * Registered in a property initializer, which runs during construction, because the activity
   * result API requires registration before the fragment is started. Any result other than
   * RESULT_OK, including a cancel, leaves the user on this page.
   */
  private val activityLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.resultCode == Activity.RESULT_OK) {
      // The copy keeps every other field and sets accountName to the value read here. The verify
      // destination receives the args under the sparkontoPlusInfo key.
      findNavController().navigate(
        SparkontoPlusFragmentDirections.ToSparkontoVerifyFragment(
          navArgs.openAccountNavArgs.copy(accountName = accountName)
        )
      )
    }
  }
}
