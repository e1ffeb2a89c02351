package se.belleto.calritix.feature.edocument

import android.os.Bundle

import androidx.navigation.NavController
import androidx.navigation.NavDestination

import se.sparbankerna.calritix.R

class EDocumentTitleListener(private val activity: EDocumentActivity) :
  NavController.OnDestinationChangedListener {
  override fun onDestinationChanged(
    controller: NavController,
    destination: NavDestination,
    arguments: Bundle?
  ) {
    // The date picker and the signing information get their own titles; every other destination shows the inbox title.
    val labelId = when (destination.id) {
      R.id.datePickerFragment -> R.string.generic_date
      R.id.edocument_signing_information_fragment -> R.string.edocument_signing_info_signing_title
      else -> R.string.edocument_inbox_title
    }

    activity.title = activity.getString(labelId)
  }
}
