package se.belleto.calritix.feature.insurance.activity.common.viewmodel

import androidx.lifecycle.ViewModel
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData

/** Shared by the screens of the insurance graph: the caller saves the item, the detail info page reads it. */
class DetailInfoViewModel : ViewModel() {

    var savedUIData: DetailInfoUiData? = null

    val uiData: DetailInfoUiData?
        get() = savedUIData
}
