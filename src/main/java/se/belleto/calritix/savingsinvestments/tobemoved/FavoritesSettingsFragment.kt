package se.belleto.calritix.savingsinvestments.tobemoved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.favorites.FavoritesSettingsErrorFragment
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.FavoriteListRequest
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.FavoriteListsResponse
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.FavoriteListsService
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.FavoriteList

/**
 * The settings of the customer's favourite lists (the settings menu's "Favoritlistor", hosted by
 * `SettingsFocusedActivity`): the lists the bank keeps, the default one marked. A list tapped offers
 * "Gör till standardlista" (for a list that is not the default) and "Ta bort listan" (after the
 * customer confirms). Where the bank does not give the lists, its error page
 * ([FavoritesSettingsErrorFragment]) takes this screen's place; a refused change shows the bank's
 * message over the lists.
 */
class FavoritesSettingsFragment : AwesomeFragment() {

    private val service by lazy { createService(FavoriteListsService::class.java) }

    override fun getLayoutResId() = R.layout.fragment_favorites_settings

    /** The header's back leaves the settings. */
    override fun onBackPressed() = handleBack()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = service.getLists()) {
                is RepoResult.Success -> show(result.data)
                is RepoResult.Error -> parentFragmentManager.beginTransaction()
                    .replace(id, FavoritesSettingsErrorFragment(), FavoritesSettingsErrorFragment::class.java.name)
                    .commit()
            }
        }
    }

    private fun show(response: FavoriteListsResponse) {
        val view = view ?: return
        val lists = response.favoriteLists.orEmpty()
        view.findViewById<View>(R.id.fragment_favorites_settings_empty).isVisible = lists.isEmpty()
        val container = view.findViewById<LinearLayout>(R.id.fragment_favorites_settings_lists)
        container.removeAllViews()
        lists.forEach { list ->
            val row = LayoutInflater.from(view.context).inflate(R.layout.item_favorites_settings_list, container, false)
            row.findViewById<TextView>(R.id.item_favorites_settings_list_name).text = list.name
            row.findViewById<View>(R.id.item_favorites_settings_list_default).isVisible = list.isDefault
            row.setOnClickListener { offerActions(list) }
            container.addView(row)
        }
    }

    private fun offerActions(list: FavoriteList) {
        AlertDialog.Builder(requireContext())
            .setTitle(list.name)
            .apply {
                if (!list.isDefault) {
                    setPositiveButton(R.string.favorites_default_list) { _, _ ->
                        change { service.updateList(list.id, FavoriteListRequest(isDefault = true)) }
                    }
                }
            }
            .setNegativeButton(R.string.favorites_delete_this_list) { _, _ -> confirmDelete(list) }
            .setNeutralButton(R.string.generic_cancel, null)
            .show()
    }

    private fun confirmDelete(list: FavoriteList) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.favorites_delete_list_question, list.name))
            .setPositiveButton(R.string.generic_ok) { _, _ -> change { service.deleteList(list.id) } }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
    }

    /** Sends a change; the lists as the bank then holds them are shown, a refusal over them. */
    private fun change(call: suspend () -> RepoResult<FavoriteListsResponse>) {
        showError(null)
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> show(result.data)
                is RepoResult.Error -> {
                    showError(
                        (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                            ?: getString(R.string.generic_unknown_error)
                    )
                    (service.getLists() as? RepoResult.Success)?.let { show(it.data) }
                }
            }
        }
    }
}
