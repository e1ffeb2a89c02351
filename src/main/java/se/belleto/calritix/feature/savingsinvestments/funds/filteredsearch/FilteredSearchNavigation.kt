package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch

import android.content.Intent
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.navigation.FundListNavigation

/** The fund list ([FilteredSearchActivity]) on [filter]. */
fun Fragment.createFilteredSearchIntent(filter: FundListNavigation.Filter): Intent =
    FundListNavigation.createIntent(requireContext(), filter, null)
