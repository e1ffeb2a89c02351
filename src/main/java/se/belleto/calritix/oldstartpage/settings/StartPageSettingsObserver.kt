/*
 * Reacts to each edit-settings view state by updating the owning fragment. The loading indicator
 * is visible only for Loading, and the list's layout is suppressed only while loading. An Updated
 * state rebuilds the adapter from the enabled and disabled widget lists. A Success state hands the
 * enabled widgets to the settings view model and dismisses the fragment, while an unhandled Error
 * opens an alert dialog. On every change the observer reads the fragment's toggle listener,
 * headers, adapter and view model.
 */
package se.belleto.calritix.oldstartpage.settings

import android.view.View

import androidx.lifecycle.Observer

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

internal class StartPageSettingsObserver(
    private val fragment: StartPageSettingsFragment
) : Observer<EditSettingsViewState> {
    override fun onChanged(viewState: EditSettingsViewState) {
        val onClickListener = fragment.toggleListener

        // This when picks the indicator visibility and, for the three non-loading states, first
        // runs that state's side effects and then yields GONE.
        fragment.loadingIndicator?.visibility = when (viewState) {
            is EditSettingsViewState.Loading -> View.VISIBLE
            is EditSettingsViewState.Error,
            is EditSettingsViewState.Success,
            is EditSettingsViewState.Updated -> {
                if (viewState is EditSettingsViewState.Updated) {
                    val newEnabledItems = fragment.toStartPageSettingsItems(
                        viewState.enabled,
                        true,
                        onClickListener
                    )

                    val newDisabledItems = fragment.toStartPageSettingsItems(
                        viewState.disabled,
                        false,
                        onClickListener
                    )

                    val adapterItems = mutableListOf<Item<*>>()
                    // The page's swidgets in their order under their header, then the others' header.
                    adapterItems.add(fragment.onStartPageHeader)
                    adapterItems.addAll(newEnabledItems)
                    adapterItems.add(fragment.availableHeader)
                    // Disabled widgets are sorted alphabetically by title, while enabled widgets
                    // keep the order given in the state.
                    adapterItems.addAll(newDisabledItems.sortedBy { it.text })

                    // The under-development note is appended only in the debug build flavor.
                    if (AppConfigStore.getConfig().buildFlavor() == AppConfig.BuildFlavor.DEBUG) {
                        adapterItems.add(
                            OakCopyTextItem(
                                OakText(R.string.start_page_settings_curently_under_dev)
                            )
                        )
                    }

                    fragment.adapter.update(adapterItems)
                }
                else if (viewState is EditSettingsViewState.Success) {
                    // The result is set on the settings view model before the fragment is
                    // dismissed.
                    fragment.settingsViewModel.viewState.value =
                        SettingsRequestViewState.Success(viewState.enabledWidgets)
                    fragment.dismiss()
                } else if (viewState is EditSettingsViewState.Error) {
                    // An error already marked handled only dismisses the fragment. Otherwise the
                    // dialog message is the local error's own message, the string form of any
                    // other error, or a generic save-error text when no error is attached.
                    if (!viewState.handled) {
                        AlertDialogFragment.newInstance(
                            title =
                                OakText(R.string.start_page_settings_error_general_save_error_title),
                            message = viewState.generalError?.let {
                                if(it is LocalGeneralError)
                                    OakText(it.message)
                                else
                                    OakText(it.toString())
                            } ?:
                                OakText(R.string.start_page_settings_error_general_save_error_message),
                            positiveButtonText = OakText(R.string.generic_ok),
                            requestKey = "dialogErrorSavingSettings"
                        ).show(fragment.parentFragmentManager, "javaClass")
                    } else {
                        fragment.dismiss()
                    }
                }

                View.GONE
            }
        }

        // Layout is suppressed during Loading and resumed for every other state, which holds the
        // list still while loading.
        fragment.recyclerView?.suppressLayout(viewState is EditSettingsViewState.Loading)
    }
}
