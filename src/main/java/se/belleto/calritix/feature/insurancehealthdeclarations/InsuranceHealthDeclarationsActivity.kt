/*
 * Opens an insurance health declaration case from the extras the activity was started with, and
 * drives the shared HealthDeclarationsViewModel from them. On creation it inflates the layout and
 * forwards the case id. Then it asks for an initial load unless the status maps to SIGNED. Dialogs
 * that use activityViewModels, such as OptionsDialog, receive this same view model instance.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.os.Bundle
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.insurancehealthdeclarations.databinding.ActivityInsuranceHealthDeclarationsBinding
import se.belleto.calritix.feature.insurancehealthdeclarations.model.HealthDeclarationCase
import se.belleto.calritix.feature.insurancehealthdeclarations.model.HealthDeclarationCase.InsuranceCaseStatus
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action.InitialLoad
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action.UpdateCaseId

class InsuranceHealthDeclarationsActivity :
  BaseActivity(0),
  NavigationDrawerCallbacks {

  /**
   * The view model is scoped to this activity, so fragments and dialogs hosted here share it.
   */
  private val viewModel: HealthDeclarationsViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val binding = ActivityInsuranceHealthDeclarationsBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // When the extras or the key are missing, toString on the null result gives the text "null".
    // Both values are therefore always non-null strings.
    val stringId = intent.extras?.getString("caseId").toString()
    val caseStatus = intent.extras?.getString("caseStatus").toString()
    val healthDeclarationCaseStatus = HealthDeclarationCase.mapFromStringToStatus(caseStatus)

    viewModel.onAction(UpdateCaseId(stringId))

    // A signed case needs no initial load
    if (healthDeclarationCaseStatus != InsuranceCaseStatus.SIGNED) {
      viewModel.onAction(InitialLoad)
    }
  }

  /**
   * findViewById returns null when the layout has no view with this id.
   */
  override fun getDrawerLayout(): DrawerLayout? = findViewById(R.id.drawer_layout)

  companion object
}
