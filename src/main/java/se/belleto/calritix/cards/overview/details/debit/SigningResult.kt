package se.belleto.calritix.cards.overview.details.debit

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/** Registers (before the fragment starts) a launcher of the signing flow; [onResult] hears whether it was signed. */
fun Fragment.registerForSigningResult(onResult: (Boolean) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onResult(it.resultCode == Activity.RESULT_OK)
    }
