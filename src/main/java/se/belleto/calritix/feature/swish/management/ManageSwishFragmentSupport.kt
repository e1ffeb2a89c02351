package se.belleto.calritix.feature.swish.management

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.swish.management.viewmodel.ManageSwishViewModel

/** Makes the management's view model for [fragment], at the Swish link the activity handed it. */
class AndromedaViewModelFactory(private val fragment: ManageSwishFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ManageSwishViewModel(
        fragment.requireContext().applicationContext,
        BundleCompat.getParcelable(fragment.requireArguments(), "swishLink", Link::class.java)!!,
        fragment,
    ) as T
}

/** The results of the screens [fragment] starts; case 1, the login: once logged in, the Swish is loaded again. */
class AgreementResultCallback(
    private val fragment: ManageSwishFragment,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> if (result.resultCode == Activity.RESULT_OK) fragment.onRefresh()
        }
    }
}

/** Hands each answer of the bank to the activity's shared limits, for the screens that change one. */
suspend fun observeSwishDetails(fragment: ManageSwishFragment) {
    fragment.manageSwishViewModel.details.collect { details ->
        details?.let { fragment.swishAvailableLimitViewModel.limits.value = it.limits }
    }
}
