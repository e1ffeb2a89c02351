package se.belleto.calritix.paymenttransfer.directdebit.fragment

import androidx.lifecycle.Observer
import com.xwray.groupie.Item

/** The list of mandates follows the view model, by [kind]: 0 the loading, 1 the mandates' rows. */
class MainFragmentObserver(private val fragment: PaymentDirectDebitMainFragment, private val kind: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> fragment.setLoading(value == true)
            else -> fragment.directDebitGroup.update((value as List<Item<*>>?).orEmpty())
        }
    }
}
