/*
 * Holds the fund list's user-chosen state as LiveData: enabled flag, selected funds, sort method,
 * the sort property derived from it, filter values and search text. The sort method comes from the
 * "extraSortMethod" intent extra, defaulting to 5-year performance descending.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import se.sparbankerna.calritix.R

class FundListUserData(
    val intent: Intent
) {

    val isEnabled: MutableLiveData<Boolean> = MutableLiveData(true)


    val selectedFunds: MutableLiveData<ArrayList<FundModel>> = MutableLiveData(arrayListOf<FundModel>())


    val sortMethod: MutableLiveData<Int> = MutableLiveData(
        intent.getIntExtra("extraSortMethod", R.string.sni_filtered_search_sort_performance_5_years_descending)
    )

    /**
     * Property initializers run in order, so sortMethod is already set here.
     */
    val sortProperty: MutableLiveData<SortProperty?> = MutableLiveData(sortPropertyMap[sortMethod.value])

    var filterValues: FilterValues? = null

    val filterValuesLiveData: MutableLiveData<FilterValues> = MutableLiveData<FilterValues>()

    val searchText: MutableLiveData<String?> = MutableLiveData(null)

    /**
     * setValue on MutableLiveData must run on the main thread, so this constructor must too.
     */
    init {
        sortMethod.value.let {
            sortProperty.value = sortPropertyMap[it]
            sortMethod.value = it
        }
    }

}
