/*
 * Shows the related persons from the activity-scoped EDocumentViewModel as a list inside an
 * AlertDialog. onCreateDialog copies the current relatedPersons value into a
 * RelatedPersonSettingAdapter, and tapping any row dismisses the dialog.
 */
package se.belleto.calritix.feature.edocument

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.edocument.adapter.RelatedPersonSettingAdapter
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentViewModel

class RelatedPersonSettingDialogFragment : DialogFragment() {

  private val viewModel: EDocumentViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Lets the back button and touches outside the dialog dismiss it.
    isCancelable = true
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The list is read once when the dialog is created, and a null value gives an empty list.
    val adapter = RelatedPersonSettingAdapter(
      itemList = viewModel.relatedPersons.value?.toMutableList()
        ?: emptyList()
    )

    return AlertDialog.Builder(requireActivity(), R.style.OakAlertDialogTheme)
      .setTitle(R.string.edocument_change_settings_related_person_heading)
      .setCancelable(true)
      .setAdapter(adapter) { _, _ ->
        dialog?.dismiss()
      }.create()
  }

  companion object

}
