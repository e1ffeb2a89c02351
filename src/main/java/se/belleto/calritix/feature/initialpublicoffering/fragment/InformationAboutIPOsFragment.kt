/*
 * Shows the IPO information text as a scrolling list with a footer where the user confirms having
 * read it and continues. The read flag and the unread error live in userInput of a view model
 * shared across the IPO navigation graph, so they outlive this screen. The footer section is built
 * once and redrawn by refreshFooter after each change to userInput, taking the checkbox state and
 * the error from the view model. Continue pops back only when the flag is set and shows an error
 * otherwise. Close and back always pop, reporting an unread error through the view model first.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.extensions.setupBackNavigation
import se.belleto.calritix.feature.initialpublicoffering.section.InformationFooterSection
import se.belleto.calritix.feature.initialpublicoffering.section.InformationParagraphSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class InformationAboutIPOsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs by navArgs<InformationAboutIPOsFragmentArgs>()

    private val titleProvider by lazy {
        getString(R.string.ipo_information_about_the_ipo)
    }

    /**
     * Loaded lazily because requireContext only works once the fragment is attached. Each array
     * entry becomes one explanation item.
     */
    private val paragraphs by lazy {
        requireContext().resources.getStringArray(R.array.ipo_information_paragraphs)
    }

    /**
     * Scoped to nav_graph_initial_public_offering, so every fragment in that graph shares this
     * instance and its userInput.
     */
    private val viewModel by navGraphViewModels<InitialPublicOfferingViewModel>(
        navGraphId = R.id.nav_graph_initial_public_offering,
        factoryProducer = { defaultViewModelProviderFactory }
    )

    /**
     * Close and back both run this. If the information is unread, the error is raised through
     * showInformationUnreadError; if it is read, any earlier error is cleared. In both cases the
     * screen is then popped.
     */
    fun onCloseClicked() {
        if (!viewModel.userInput.userHasReadTheInformation) {
            viewModel.showInformationUnreadError()
        } else {
            viewModel.userInput = (
                viewModel.userInput.copy(informationUnreadError = null)
            )
        }

        findNavController().popBackStack()
    }

    /**
     * Created when the fragment is constructed, with both handlers passed by reference. This same
     * instance is added to the adapter and later updated by refreshFooter, so each update reaches
     * the visible list.
     */
    private val footerSection = InformationFooterSection(
        ::onCheckBoxToggled,
        ::onContinueClicked
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // Clears any stale error each time the view is created, so reopening the screen starts
        // without the message while keeping the read flag.
        viewModel.userInput = (
            viewModel.userInput.copy(informationUnreadError = null)
        )

        setupBackNavigation(::onCloseClicked)

        binding.toolbar.setupToolbar(OakText(R.string.ipo_information_about_the_ipo)) { onCloseClicked() }
        // There is just this vertical RV
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(
                InformationParagraphSection().apply {
                    // The header comes first, followed by one copy item per paragraph in array
                    // order.
                    update(buildList {
                        add(OakHeaderItem(R.string.ipo_information_about_ipos))
                        addAll(paragraphs.map {
                            OakExplanationCopyItem(text = OakText(text = it as CharSequence))
                        })
                    }, true)
                }
            )
            // Footer
            add(footerSection)
        }

        // Update the footer initially
        refreshFooter()
    }

    /**
     * Inverts the stored flag instead of reading the checkbox, which keeps the view model as the
     * single source of state. For example, false becomes true, and refreshFooter then redraws the
     * box as checked. Any existing error is left as it was.
     */
    private fun onCheckBoxToggled() {
        viewModel.userInput = (
            viewModel.userInput.let {
                it.copy(
                    userHasReadTheInformation = it.userHasReadTheInformation.not()
                )
            }
        )

        refreshFooter()
    }

    /**
     * The error is set or cleared from the flag before the footer is refreshed. An unread press
     * therefore shows the must-read message under the checkbox and stays on the screen. A read
     * press clears the message.
     */
    private fun onContinueClicked() {
        viewModel.userInput = (
            viewModel.userInput.let {
                it.copy(
                    informationUnreadError = if (it.userHasReadTheInformation) {
                        null
                    } else {
                        OakText(R.string.ipo_you_must_read_the_information)
                    }
                )
            }
        )

        refreshFooter()

        // This reads the flag after the copy above, which did not change it, so it agrees with the
        // error branch just chosen.
        if (viewModel.userInput.userHasReadTheInformation) {
            findNavController().popBackStack()
        }
    }

    /**
     * Rebuilds both footer items from the current userInput. listOfNotNull gives an empty error
     * list when no error is stored, and a single message otherwise.
     */
    private fun refreshFooter() {
        val isChecked = viewModel.userInput.userHasReadTheInformation
        val errors = listOfNotNull(
            viewModel.userInput.informationUnreadError
        )

        with(footerSection) {
            update(
                listOf(
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(
                            type = SelectionType.LEFT_CHECKBOX,
                            isSelected = isChecked,
                            checkedListener = { onCheckBoxToggledListener() }
                        ),
                        firstLineConfig = TextConfig(
                            text = OakText(R.string.ipo_i_have_read_the_information)
                        ),
                        contentDescription = null,
                        errorMessages = errors,
                        itemId = Objects.hash(InformationFooterSection::class.simpleName, R.layout.oak_selection_item).toLong(),
                    ),
                    OakButtonsItem(
                        combination = Combination.PRIMARY,
                        primaryButton = ButtonConfig(
                            text = OakText(R.string.generic_continue),
                            onClick = onContinueClickedListener
                        ),
                        itemId = Objects.hash(InformationFooterSection::class.simpleName, R.layout.oak_button_item_layout).toLong()
                    )
                ),
                true
            )
        }
    }
}
