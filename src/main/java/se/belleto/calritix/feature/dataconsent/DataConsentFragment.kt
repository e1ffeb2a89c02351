/*
 * Shows the first data-consent screen, where the user accepts all data sharing, keeps only
 * essential sharing, opens the detailed settings or reads an FAQ. Either consent button writes a
 * DataConsentPrefs record to DataConsentStorage and finishes the hosting activity. While the view
 * exists, the status bar is transparent and back presses are swallowed. onDestroyView restores the
 * saved status bar color. Whether the restart dialog is open is kept in the view model and written
 * to the instance state, so the dialog can be shown again after recreation.
 */
package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.isNightMode
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.DataConsentStorage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.dataconsent.databinding.FragmentDataConsentBinding
import se.belleto.calritix.ui.utils.OakText

class DataConsentFragment : Fragment(R.layout.fragment_data_consent) {
    /**
     * Status bar color in effect before this screen changed it. It is written in onViewCreated and
     * written back in onDestroyView.
     */
    private var savedStatusBarColor: Int = 0

    val viewModel by viewModels<DataSettingsViewModel>()

    companion object {
        private const val savedInstanceIsRestartDialogShowing = "savedRestartDialogShowing"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no saved state, as on first creation, the dialog counts as not showing. The view
        // model is always set to the restored value so that it matches what is on screen.
        val wasRestartDialogShowing =
            savedInstanceState?.getBoolean(savedInstanceIsRestartDialogShowing, false) ?: false
        viewModel.setRestartDialogState(wasRestartDialogShowing)
        if (wasRestartDialogShowing) {
            // Pressing OK in the reopened dialog continues to the data settings screen.
            showRestartDialog { showDataSettings() }
        }

        val requireActivity = requireActivity()

        // Store current status bar color, so it can be restored in onDestroyView
        savedStatusBarColor = requireActivity.window.statusBarColor

        // Make the status bar transparent
        requireActivity.window.apply {
            // A light status bar appearance means dark icons. Icons are therefore dark in day mode
            // and light in night mode over the transparent bar.
            isNightMode().let { isNightMode ->
                WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars =
                    !isNightMode
            }
            statusBarColor = ContextCompat.getColor(context, android.R.color.transparent)
        }

        val binding = FragmentDataConsentBinding.bind(view)

        ViewCompat.setAccessibilityHeading(binding.dataConsentTitleText, true)

        binding.dataConsentSettingsButton.setOnClickListener {
            showDataSettings()
        }

        binding.consentBulletList.setBullets(
            bulletColor = R.color.oak_base_orange_50_swedbankorange,
            items = listOf(
                OakText(R.string.data_consent_performance_text),
                OakText(R.string.data_consent_marketing_text),
            ),
        )

        binding.dataConsentApproveButton.setOnClickListener {
            saveConsent(allConsented = true)
        }

        binding.dataConsentEssentialButton.setOnClickListener {
            saveConsent(allConsented = false)
        }

        binding.dataConsentReadMoreButton.setOakLinkClickListener {
            findNavController().navigate(R.id.toDataFaqFragment)
        }

        if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
            binding.root.applyWindowInsets()
        }

        // Back presses are consumed here instead of leaving the screen
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is enabled from the start and bound to viewLifecycleOwner, so it is
                // removed together with the view. Until then, every back press only shows a toast.
                override fun handleOnBackPressed() {
                    Toast.makeText(
                        requireContext(),
                        R.string.back_button_is_disabled,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            },
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current value of the view model flag, which showRestartDialog sets to true and
        // its dismiss listener sets back to false.
        outState.putBoolean(savedInstanceIsRestartDialogShowing, viewModel.restartDialogShowing.value)
    }

    override fun onDestroyView() {
        // Restore the status bar color saved in onViewCreated
        requireActivity().window.statusBarColor = savedStatusBarColor
        super.onDestroyView()
    }

    /**
     * Both sharing flags get the same value: true from the approve button and false from the
     * essential-only button. The timestamp is the current time in epoch milliseconds. Finishing
     * the activity ends the whole consent flow.
     */
    fun saveConsent(allConsented: Boolean) {
        val prefs = DataConsentPrefs(
            dateTimeMillis = Date().time,
            performanceSharing = allConsented,
            marketingSharing = allConsented,
        )
        DataConsentStorage.save(prefs)
        requireActivity().finish()
    }

    private fun showDataSettings() {
        // Navigating with an action that the current destination does not define throws an
        // exception. This guard therefore skips the call when this fragment is no longer the
        // current destination, such as after a second tap has already navigated away.
        if (findNavController().currentDestination?.id == R.id.dataConsentFragment) {
            val action =
                DataConsentFragmentDirections.actionToDataSettingsFragment(
                    canRevertChanges = true,
                    showBackButton = true,
                )
            findNavController().navigate(action)
        }
    }

    /**
     * The dialog is marked as showing before it appears. Any dismissal, including the one after
     * OK, clears the flag again.
     */
    private fun showRestartDialog(onOkClicked: () -> Unit) {
        viewModel.setRestartDialogState(true)
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.data_settings_title)
            .setMessage(R.string.data_settings_restart_dialog_consent)
            .setPositiveButton(R.string.generic_ok) { _, _ -> onOkClicked() }
            .setOnDismissListener { viewModel.setRestartDialogState(false) }

            .create()
            .show()
    }
}
