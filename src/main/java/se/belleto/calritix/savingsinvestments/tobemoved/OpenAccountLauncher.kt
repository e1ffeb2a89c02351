package se.belleto.calritix.savingsinvestments.tobemoved

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Registers the launcher of the open-account flow with its signing: [onSuccess] runs when the
 * account was opened, [onSigningCanceled] when the customer left the signing.
 */
fun createOpenAccountLauncher(
    fragment: Fragment,
    onSuccess: (() -> Unit)?,
    onSigningCanceled: () -> Unit
): ActivityResultLauncher<Intent> =
    fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) onSuccess?.invoke() else onSigningCanceled()
    }
