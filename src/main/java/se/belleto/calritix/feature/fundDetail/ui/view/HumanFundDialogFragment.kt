/*
 * Shows a full-screen dialog whose content is chosen by the navigation argument's dialog type: a
 * fixed bulleted explanation for HOW_DOES_IT_WORK, or a chip-filtered list of organization names
 * for READ_MORE. The view model's state flow drives a loading indicator and the list items. Its
 * effect flow closes the dialog. All list content lives in one Groupie Section held by the
 * adapter, and each state emission replaces that section's items. A chip selection is handed back
 * to the view model as the OrganizationFilter stored in the chip's tag.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.chip.Chip
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setup
import se.belleto.calritix.feature.fundDetail.databinding.DialogHumanFundBinding
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.HumanFondDialogVewModel
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.HumanFundDialogEffect
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A dialog fragment showing information about the human funds program.
 */
class HumanFundDialogFragment : DialogFragment(R.layout.dialog_human_fund) {

    private val args by navArgs<HumanFundDialogFragmentArgs>()
    private val viewModel by viewModels<HumanFondDialogVewModel>()
    private val section = Section()

    /**
     * The adapter only ever holds this one section, so refreshing the screen means calling
     * section.update rather than touching the adapter.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be applied here, before the dialog window is created, so that the
        // dialog uses the full-screen theme.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DialogHumanFundBinding.bind(view)
        // The toolbar title comes from the dialog type, and tapping the navigation icon leaves the
        // dialog the same way the Close effect does.
        binding.toolbar.setup(OakText(args.dialogType.toolbarTitleRes)) {
            findNavController().navigateUp()
        }

        /**
         * Chip select
         */
        val chipGroup = binding.chipGroup
        val context = requireContext()

        // Single selection combined with required selection keeps exactly one chip checked, which
        // the change listener relies on when it reads checkedIds.first().
        chipGroup.apply {
            isSingleSelection = true
            this.isSelectionRequired = true
            OrganizationFilter.entries.forEach {
                // Each chip gets one filter as its tag, and the listener later reads the tag back
                // to turn a checked chip into an OrganizationFilter.
                Chip(ContextThemeWrapper(context, R.style.OakChipFilter)).apply {
                    text = context.getString(it.stringRes)
                    tag = it
                    isCheckable = true
                    isClickable = true
                    chipGroup.addView(this)
                    // POPULAR starts checked. The change listener is only registered later in
                    // collectState, so this first check is not reported to the view model.
                    if (tag == OrganizationFilter.POPULAR) {
                       isChecked = true
                    }
                }
            }
        }

        /**
         * List of organizations
         */
        binding.recyclerView.apply {
            this.adapter = this@HumanFundDialogFragment.adapter
            val decorationBuilder = OakItemDecoration.Builder(requireContext())
            decorationBuilder.decoration.drawTopDivider = false
            // Dividers are added above and below rows that use the oak_list_item layout, while the
            // top divider of the whole list is turned off.
            decorationBuilder.addDividerBelow(R.layout.oak_list_item, true)
            decorationBuilder.addDividerAbove(R.layout.oak_list_item)
            addItemDecoration(decorationBuilder.decoration)
        }

        // The chips filter organizations, and only READ_MORE shows organizations, so the chips are
        // hidden for HOW_DOES_IT_WORK.
        binding.chipGroup.isVisible = args.dialogType == HumanFundDialogType.READ_MORE

        // Both flows never complete, so each one is collected in its own coroutine.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }
    }

    private suspend fun collectEffect() {
        viewModel.effect
            .collect {
                when (it) {
                    HumanFundDialogEffect.Close -> {
                        findNavController().navigateUp()
                    }
                }
            }
    }

    private suspend fun collectState(binding: DialogHumanFundBinding) {
        viewModel.state
            .collect {
                // Only one of the indicator and the list is visible at a time, switched by the
                // loading flag.
                binding.loadingIndicator.isVisible = it.isLoading
                binding.recyclerView.isVisible = !it.isLoading

                // Each emission sets this listener again, which replaces the one set before.
                binding.chipGroup.setOnCheckedStateChangeListener { group, checkedIds ->
                    viewModel.onOrganizationFilterSelected(
                        group.findViewById<Chip>(checkedIds.first()).tag as OrganizationFilter
                    )
                }

                // The item list is rebuilt on every emission. HOW_DOES_IT_WORK uses only the
                // loading flag from the state and otherwise always shows the same fixed items.
                when (args.dialogType) {
                    HumanFundDialogType.HOW_DOES_IT_WORK -> {
                        section.update(
                            mutableListOf<Item<*>>(
                                OakSpaceItem(size = OakSpacingSize.DOUBLE),
                                OakBodyHeaderItem(
                                    title = OakText(R.string.fund_detail_human_fond_card_difference_subtitle),
                                ),
                            ).addBulletItem(R.string.fund_detail_human_fond_bullet_one)
                                .addBulletItem(R.string.fund_detail_human_fond_bullet_two)
                                .addBulletItem(R.string.fund_detail_human_fond_bullet_three)
                                .addBulletItem(R.string.fund_detail_human_fond_bullet_four)
                                .plus(
                                    listOf(
                                        OakSpaceItem(size = OakSpacingSize.DEFAULT),
                                        OakCopyTextItem(
                                            text = OakText(R.string.fund_detail_human_fond_end_note)
                                        ),
                                    )
                                ),
                        )
                    }

                    // Each organization becomes one row, and a null name is shown as an empty
                    // string. A single external link row follows, and its click goes to
                    // onPercentageClicked.
                    HumanFundDialogType.READ_MORE -> {
                        section.update(
                            it.organizations
                                .map {
                                    OakListItem(
                                        textConfig = TextConfig(OakText(it.name.orEmpty()), null),
                                    )
                                }
                                .plus(
                                    OakLinkItem(
                                        linkType = OakLink.LinkType.EXTERNAL,
                                        text = OakText(R.string.fund_detail_human_fond_organisation_link_all_orgs),
                                        onButtonClick = {
                                            viewModel.onPercentageClicked()
                                        },
                                    )
                                )
                        )
                    }
                }
            }
    }

    /**
     * Uses apply to return the same list, so bullet calls can be chained. Each bullet gets the
     * orange bullet colour.
     */
    private fun MutableList<Item<*>>.addBulletItem(
        text: Int,
    ) = apply {
        add(
            OakBulletItem(
                OakBulletConfig(
                    text = OakText(text),
                    bulletColor = R.color.bullet_icon_orange
                )
            )
        )
    }
}
