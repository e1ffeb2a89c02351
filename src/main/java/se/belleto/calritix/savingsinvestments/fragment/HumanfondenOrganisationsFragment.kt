/*
 * Lets the user pick one organisation from a searchable radio list and returns the pick to the
 * previous screen as a fragment result. The arguments are copied into fields in onCreate.
 * updateList rebuilds the whole section from the current filtered list and selection, and runs
 * after every search change and every click. The selection is stored separately from the filter,
 * so it survives searches that hide it. The toolbar done item sends the selection, which may be
 * null, and navigates back.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.savingsinvestments.groupie.SniSearchItem
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

public class HumanfondenOrganisationsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs: HumanfondenOrganisationsFragmentArgs by navArgs()

    private val section = Section()

    /**
     * Created in onViewCreated and reused by every updateList call, so the search field is not
     * recreated as the results change. It must be assigned before updateList runs.
     */
    private lateinit var searchItem: SniSearchItem

    /**
     * Holds the filtered subset of navArgs.organisations that is currently shown. onCreate first
     * sets it to the full list.
     */
    private var organisations: List<HumanfondenResponse> = listOf()

    private var selectedOrganisation: HumanfondenResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        organisations = navArgs.organisations.toList()
        selectedOrganisation = navArgs.selectedOrganisation
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.humanfonden_choose_organisation)) {
                findNavController().navigateUp()
            }

            searchItem = SniSearchItem(
                queryHint = getString(R.string.humanfonden_search),
                onQueryChanged = ::onSearchInputChanged,
            )

            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(section)
            }

            // Runs after searchItem is assigned, because updateList reads it.
            updateList()

            recyclerView.adapter = groupAdapter
        }

        setupMenu(binding.toolbar)
    }

    private fun setupMenu(toolbar: Toolbar) {
        toolbar.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
                    menuInflater.inflate(R.menu.toolbar_menu_done_button, menu)

                // Only doneButton is consumed. Other items return false so other handlers can take
                // them.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                    R.id.doneButton -> {
                        val bundle = bundleOf(
                            "SelectedOrganisationBundleKey" to selectedOrganisation,
                        )

                        setFragmentResult("SelectedOrganisationResultKey", bundle)
                        findNavController().navigateUp()

                        true
                    }

                    else -> false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED,
        )
    }

    private fun updateList() {
        val currentSearchItem = searchItem
        // A radio is checked when its id equals the selection's id, so a match does not need the
        // same instance. With no selection, none is checked.
        val radioConfigs = organisations.map { organisation ->
            RadioButtonConfig(
                text = OakText(organisation.name),
                isChecked = organisation.id == selectedOrganisation?.id,
                onClick = {
                    onOrganisationClicked(organisation)
                },
            )
        }

        val items = listOf(
            currentSearchItem,
            OakRadioGroupItem(
                radioButtons = radioConfigs,
            ),
        )

        section.update(items)
    }

    private fun onSearchInputChanged(query: String?) {
        // Always filters the full argument list, not the previous result, so deleting characters
        // widens the list again. Example: the query "hum" keeps "Humanfonden A" because case is
        // ignored, and a null or empty query restores every organisation.
        val items = when {
            query.isNullOrEmpty() -> navArgs.organisations
            else -> navArgs.organisations.filter {
                it.name.contains(query, ignoreCase = true)
            }.toTypedArray()
        }

        organisations = items.toList()

        updateList()
    }

    private fun onOrganisationClicked(response: HumanfondenResponse?) {
        // Rebuilding the list moves the checked state to the clicked radio.
        selectedOrganisation = response
        updateList()
    }
}
