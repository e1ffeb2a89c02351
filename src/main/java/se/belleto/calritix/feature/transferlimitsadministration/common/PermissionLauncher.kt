package se.belleto.calritix.feature.transferlimitsadministration.common

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/** Asks for a permission for [fragment]; [onResult] runs once the customer has answered, granted or not. */
fun createPermissionLauncher(fragment: Fragment, onResult: () -> Unit): ActivityResultLauncher<String> =
    fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { onResult() }
