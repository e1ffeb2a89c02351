/*
 * Builds an e-document settings screen as one RecyclerView whose rows come from four Groupie
 * sections, each filled on its own. The view model drives the content. changeSettingsEvent and a
 * dialog fragment result rebuild the two radio options, documentGroups rebuilds the per-group mail
 * switches, and launchIntent starts an activity whose result either finishes the host activity or
 * navigates up. Switch taps go to the view model, while the radio choice lives only in this
 * fragment and is redrawn on each tap. The view binding exists only between onViewCreated and
 * onDestroyView.
 */
package se.belleto.calritix.feature.edocument

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoFragmentManagerFragment
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.edocument.databinding.FragmentEdocumentSettingsBinding
import se.belleto.calritix.feature.edocument.model.RelationType
import se.belleto.calritix.feature.edocument.service.DocumentGroupDetails
import se.belleto.calritix.feature.edocument.service.DocumentSubGroupDetails
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentSettingsViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class EDocumentSettingsFragment : BelletoFragmentManagerFragment(), ManagedFragment {
  /**
   * A fixed literal, so the reported name stays the same even if the class is renamed.
   */
  override fun getScreenName(): String = "se.belleto.calritix.feature.edocument.EDocumentSettingsFragment"

  /**
   * Set in onViewCreated and cleared in onDestroyView, so no view is held once it is gone.
   * setLoading uses safe calls, so calling it outside that window does nothing.
   */
  private var binding: FragmentEdocumentSettingsBinding? = null

  /**
   * Scoped to this fragment rather than the activity, so each fragment instance gets its own view
   * model that survives configuration changes.
   */
  private val viewModel by viewModels<EDocumentSettingsViewModel>(
    ownerProducer = { this },
    factoryProducer = { defaultViewModelProviderFactory }
  )

  /**
   * The adapter and sections are created with the fragment, not the view, so they keep their last
   * rows across view recreation until the observers refill them.
   */
  private val adapter = GroupAdapter<GroupieViewHolder>()
  private val headerSection = Section()
  private val settingsSection = Section()
  private val groupSection = Section()
  private val footerSection = Section()

  //Only one radio button can be selected at a time
  //1 radio button belongs to "Change to digital view"
  //2 radio button belongs to "Change to digital and print"
  private var selectedOption = 1

  /**
   * Last list received from documentGroups. It may contain null entries, which
   * populateGroupSettings skips.
   */
  private var items: List<DocumentGroupDetails?> = emptyList()

  /**
   * Registered as a field initializer because registerForActivityResult must be called before the
   * fragment is created.
   */
  private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    when (result.resultCode) {
      // A RESULT_OK result is passed on to the host activity, which is then closed. Any other
      // code, including a cancel, only goes back one navigation step.
      Activity.RESULT_OK -> {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
      }
      else -> findNavController().navigateUp()
    }
  }

  private val navArgs: EDocumentSettingsFragmentArgs by navArgs()

  companion object {
    // Any fragment result posted under this key rebuilds the radio options, and the result bundle
    // itself is ignored.
    private const val DIALOG_RESULT_KEY = "dialogWarningDocumentChange"
  }

  override fun setLoading(isLoading: Boolean) {
    // GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
    binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // Only inflates the layout, with attachToRoot false because the fragment manager attaches the
    // view. The binding is created from this view in onViewCreated.
    return inflater.inflate(R.layout.fragment_edocument_settings, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // Cleared after super, so the binding is still usable during the base class teardown.
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    (activity as? EDocumentActivity)?.supportActionBar?.hide()

    val binding = FragmentEdocumentSettingsBinding.bind(view)
    this.binding = binding

    binding.toolbar.setupToolbar(OakText(R.string.edocument_settings)) { findNavController().navigateUp() }
    binding.toolbar.applyToolbarEdgeToEdge()

    // The order of adding sets the order on screen: a leading space, then header, settings
    // options, document groups and footer. Each section can later be refilled on its own without
    // moving the others. The adapter outlives the view, so what a former view added is cleared
    // first.
    adapter.apply {
      clear()
      add(OakSpaceItem())

      add(headerSection)
      add(settingsSection)
      add(groupSection)
      add(footerSection)
    }

    binding.recyclerView.apply {
      addItemDecoration(OakItemDecoration.Builder(context).apply {
        addLayout(R.layout.oak_selection_item)
        addLayout(R.layout.oak_list_item)
        addLayout(R.layout.oak_header_layout)
        addLayout(R.layout.oak_explanation_copy_text_layout)
        addLayout(R.layout.oak_detail_header_layout)
        addLayout(R.layout.oak_space_item)
      }.decoration)
      layoutManager = LinearLayoutManager(context)
      adapter = this@EDocumentSettingsFragment.adapter
    }

    observeManagedViewModel(viewLifecycleOwner, adapter, viewModel, childFragmentManager)

    // The event payload is ignored. The options are redrawn from the current selectedOption.
    viewModel.changeSettingsEvent.observe(viewLifecycleOwner) {
      populateChangeSettingsOptions()
    }

    // Each emitted intent is started through launcher, whose callback decides between finishing
    // and navigating up.
    viewModel.launchIntent.observe(viewLifecycleOwner) { intent ->
      launcher.launch(intent)
    }

    viewModel.documentGroups.observe(viewLifecycleOwner) { groups ->
      items = groups
      populateGroupSettings(groups)
    }

    // The listener is tied to this fragment's lifecycle, so a result posted while the view is
    // stopped is delivered once it starts again.
    setFragmentResultListener(DIALOG_RESULT_KEY) { _, _ ->
      populateChangeSettingsOptions()
    }

    this.binding?.recyclerView?.applyWindowInsets()
  }

  /**
   * Rebuilds the whole group section from scratch each time. It starts with a double spacer, a
   * detail header and a categories header, then adds rows per group.
   */
  private fun populateGroupSettings(docGroupDetails: List<DocumentGroupDetails?>) {
    val groupItems = mutableListOf<Group>()
    groupItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
    groupItems.add(OakDetailHeaderItem(OakText(R.string.edocument_change_settings_digital_and_print_heading)))

    groupItems.add(
      OakHeaderItem(
        title = OakText(
          R.string.edocument_change_settings_categories_label
        )
      )
    )

    // A group with agreements gets a spacer, its own header and one switch per agreement; for
    // example, two agreements give four rows. A group whose agreements are null or empty gets a
    // single switch for the group itself.
    docGroupDetails.filterNotNull().forEach { details ->
      val agreements = details.distributionSettingsAgreements
      if (!agreements.isNullOrEmpty()) {
        //Add header category
        groupItems.add(OakSpaceItem())
        groupItems.add(OakHeaderItem(title = OakText(details.groupName)))
        // The index is the agreement's position in the list, so toggleAgreementDistribution has to
        // resolve it against the same order.
        agreements.forEachIndexed { index, subGroup: DocumentSubGroupDetails ->
          groupItems.add(
            OakSelectionItem(
              SelectionConfig(
                type = SelectionType.RIGHT_SWITCH,
                isSelected = subGroup.distributedByMail == true,
                checkedListener = { viewModel.toggleAgreementDistribution(details, index) }
              ),
              null,
              firstLineConfig = TextConfig(OakText(subGroup.productName), null),
              secondLineConfig = TextConfig(OakText(subGroup.agreementId), null),
              contentDescription = null,
              itemId = subGroup.id.hashCode().toLong()
            )
          )
        }
      } else {
        // The switch is on only when distributedByMail is exactly true. A null value shows as off.
        groupItems.add(
          OakSelectionItem(
            SelectionConfig(
              type = SelectionType.RIGHT_SWITCH,
              isSelected = details.distributedByMail == true,
              checkedListener = { viewModel.toggleGroupDistribution(details) }
            ),
            null,
            firstLineConfig = TextConfig(OakText(details.groupName), null),
            secondLineConfig = null,
            contentDescription = null,
            itemId = details.id.hashCode().toLong()
          )
        )
      }
    }
    // Passing true lets the diff also detect moved rows when the group order changes.
    groupSection.update(groupItems, true)
  }

  /**
   * Always produces one heading and two radio rows. Each tap sets selectedOption and calls this
   * again, so exactly one row shows as selected.
   */
  private fun populateChangeSettingsOptions() {
    val options = mutableListOf<Group>()

    // A null relatedPerson compares unequal to MINOR, so the generic heading is used.
    when (viewModel.relatedPerson?.relationType == RelationType.MINOR) {
      true -> {
        // The endsWith check is case sensitive. "Jonas" takes the first string, while "JONAS" or a
        // null name takes the suffix variant. A null name is passed into that string as it is.
        val heading = viewModel.relatedPerson?.name.let { name ->
          when (name?.endsWith('s') == true) {
            true -> ResourcesUtil.getFormattedString(R.string.edocument_change_settings_minor_heading, name)!!
            else -> ResourcesUtil.getFormattedString(R.string.edocument_change_settings_minor_heading_with_suffix, name)!!
          }
        }

        options.add(OakDetailHeaderItem(OakText(heading)))
      }
      else -> options.add(OakDetailHeaderItem(OakText(R.string.edocument_change_settings_heading)))
    }

    options.apply {
      this.add(OakSelectionItem(
        SelectionConfig(
          type = SelectionType.LEFT_RADIO_BUTTON,
          isSelected = selectedOption == 1,
          checkedListener = {
            selectedOption = 1
            populateChangeSettingsOptions()
          }
        ),
        null,
        firstLineConfig = TextConfig(OakText(R.string.edocument_change_settings_to_digital_only_label), null),
        secondLineConfig = TextConfig(OakText(R.string.edocument_change_settings_to_digital_only_sub_label), null),
        contentDescription = null,
        itemId = Objects.hash(
          R.layout.oak_selection_item,
          1,
          R.string.edocument_change_settings_to_digital_only_label,
          R.string.edocument_change_settings_to_digital_only_sub_label).toLong()
      ))

      this.add(OakSelectionItem(
        SelectionConfig(
          type = SelectionType.LEFT_RADIO_BUTTON,
          isSelected = selectedOption == 2,
          checkedListener = {
            selectedOption = 2
            populateChangeSettingsOptions()
          }
        ),
        null,
        firstLineConfig = TextConfig(OakText(R.string.edocument_change_settings_to_digital_and_print_label), null),
        secondLineConfig = TextConfig(OakText(R.string.edocument_change_settings_to_digital_and_print_sub_label), null),
        contentDescription = null,
        itemId = Objects.hash(
          R.layout.oak_selection_item,
          2,
          R.string.edocument_change_settings_to_digital_and_print_label,
          R.string.edocument_change_settings_to_digital_and_print_sub_label).toLong()
      ))
    }
    // Only the settings section is replaced; the group rows below keep their state.
    settingsSection.update(options, true)
  }
}
