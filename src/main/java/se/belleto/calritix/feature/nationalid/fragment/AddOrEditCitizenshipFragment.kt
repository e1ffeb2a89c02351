/*
 * Opens prefilled from an optional parcelable argument and keeps the chosen country in countryIso.
 * It checks the country and number before sending anything. The request goes through a newly
 * created NationalIdService in the view's lifecycle scope, with the button disabled and a loading
 * indicator shown until it returns. Only a successful result closes the sheet, after the fragment
 * result has been published. A failure keeps the sheet open with a message, so the user can try
 * again.
 */
package se.belleto.calritix.feature.nationalid.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.nationalid.api.CitizenshipDto
import se.belleto.calritix.feature.nationalid.api.NationalIdService
import se.belleto.calritix.feature.nationalid.databinding.FragmentAddOrEditCitizenshipBinding
import se.belleto.calritix.feature.nationalid.viewmodel.CitizenshipUiData
import se.belleto.calritix.ui.utils.setButtonClickAction

/**
 * Bottom sheet that registers one citizenship: the country (preset by the "selectedCitizenship"
 * argument, else picked) and its national identity number, unless the "other" chip says the
 * country issues none. On success it posts "nationalIdRefreshCitizenshipsRequestKey" so the list
 * reloads, and closes.
 */
class AddOrEditCitizenshipFragment : BottomSheetDialogFragment(R.layout.fragment_add_or_edit_citizenship) {

    /**
     * The chosen country code, null until it is preset or picked; register refuses to send while
     * it is null.
     */
    private var countryIso: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentAddOrEditCitizenshipBinding.bind(view)
        // Without arguments or this key, selected is null, so there is no country, the number
        // field is empty and the picker shows no value.
        val selected = arguments?.let { BundleCompat.getParcelable(it, "selectedCitizenship", CitizenshipUiData::class.java) }
        countryIso = selected?.countryIso
        binding.editText.setText(selected?.nationalId)

        binding.countryPicker.setLabelText(R.string.national_id_country)
        binding.countryPicker.setValueText(selected?.countryName)
        binding.countryPicker.setOnClickListener { pickCountry(binding) }
        // The number field is visible only while userSelectableChip is checked, and it follows
        // every change of the chip selection.
        binding.chipGroup.setOnCheckedStateChangeListener { _, _ ->
            binding.editTextLayout.isVisible = binding.userSelectableChip.isChecked
        }
        binding.registerButton.setButtonClickAction { register(binding) }
    }

    /** Moves the sheet to [state] (a BottomSheetBehavior state); [skipCollapsed] as the behaviour's. */
    fun setBottomSheetState(state: Int, skipCollapsed: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.let {
            // skipCollapsed is set before the state, so the move to the new state already follows
            // it.
            it.skipCollapsed = skipCollapsed
            it.state = state
        }
    }

    private fun pickCountry(binding: FragmentAddOrEditCitizenshipBinding) {
        // Locale supplies two-letter codes, and the list is sorted by display name, so the index
        // the dialog reports maps back through this same sorted list.
        val countries = Locale.getISOCountries().map { CitizenshipUiData(it) }.sortedBy { it.countryName }
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.national_id_country)
            .setItems(countries.map { it.countryName }.toTypedArray()) { _, index ->
                countryIso = countries[index].countryIso
                binding.countryPicker.setValueText(countries[index].countryName)
            }
            .show()
    }

    /**
     * Checks run in order, country first, and each failure marks its own field and returns without
     * sending.
     */
    private fun register(binding: FragmentAddOrEditCitizenshipBinding) {
        val country = countryIso
        if (country == null) {
            binding.countryPicker.setErrorText(R.string.national_id_choose_country)
            binding.countryPicker.setErrorState(true)
            return
        }
        // The input is trimmed, so a number of only spaces counts as empty.
        val number = binding.editText.text?.toString()?.trim().orEmpty()
        // A number is required only while the chip is checked.
        if (binding.userSelectableChip.isChecked && number.isEmpty()) {
            binding.editTextLayout.error = getString(R.string.national_id_enter_number)
            return
        }
        binding.loadingIndicator.isVisible = true
        // Disabled so a second tap cannot send a duplicate POST while the first one runs.
        binding.registerButton.isEnabled = false
        // The view's lifecycle scope cancels the request when the view is destroyed, so the
        // binding is not used after that.
        viewLifecycleOwner.lifecycleScope.launch {
            // nationalId is null whenever the chip is unchecked, even if the field still holds
            // text. For example, a number typed before the chip was unchecked is not sent.
            val dto = CitizenshipDto(country, number.takeIf { binding.userSelectableChip.isChecked })
            val result = createService(NationalIdService::class.java).addCitizenship(dto)
            // Both are reset on every outcome, so a failed attempt can be repeated.
            binding.loadingIndicator.isVisible = false
            binding.registerButton.isEnabled = true
            // Every non-success result, whether from the network or the server, shows the same
            // message.
            if (result is RepoResult.Success) {
                // The bundle is empty because the request key alone tells the listener to reload.
                setFragmentResult("nationalIdRefreshCitizenshipsRequestKey", bundleOf())
                dismiss()
            } else {
                binding.attentionMessage.isVisible = true
                binding.attentionMessage.setMessageText(R.string.national_id_register_failed)
            }
        }
    }
}
