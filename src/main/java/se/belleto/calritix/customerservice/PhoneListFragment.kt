/*
 * Shows a list of phone numbers fetched with a WCM phone-book request, and tapping a row opens the
 * dialer with that number. onViewCreated starts a load when no items are held and none is in
 * flight, and again when the view model's LiveData reports success while the list is still empty.
 * loadPhoneList sends the request under the exchange id "exchangeIdGetPhoneList", and the
 * WcmCallback answers through onExchangeResponse or onWcmErrorResponse. A success replaces
 * phoneItems and rebuilds the adapter, while an error clears loading and shows a network error
 * dialog. The items are kept in the fragment, so a recreated view with items already held does not
 * reload.
 */
package se.belleto.calritix.customerservice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.wcm.WcmCallback
import se.belleto.calritix.common.service.wcm.WcmErrorResponse
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.customerservice.listitem.CustomerServicePageHeaderItem
import se.belleto.calritix.customerservice.model.PhoneItem
import se.belleto.calritix.customerservice.service.WcmPhoneBookRequest
import se.belleto.calritix.customerservice.service.WcmPhoneBookResponse
import se.belleto.calritix.customerservice.viewmodel.PhoneListViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.addDivider

open class PhoneListFragment : AwesomeFragment(), ManagedFragment {

    /**
     * Belongs to the fragment rather than its view, and showPhoneItems empties and refills it on
     * every call.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Holds the last list shown. Empty means nothing has loaded yet, and onViewCreated and the
     * LiveData observer use that to decide whether to load.
     */
    private val phoneItems = ArrayList<PhoneItem>()
    private val viewModel: PhoneListViewModel by viewModels()

    private lateinit var recyclerView: RecyclerView

    final override fun getLayoutResId(): Int {
        return R.layout.fragment_recycler_view
    }

    open fun getScreenName(): String? {
        return PhoneListFragment::class.java.name
    }

    final override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Rebuilds the adapter as one header followed by one row per item, so three phone items give
     * four adapter entries. Each row shows the item's key above its readnumber. ACTION_DIAL with a
     * tel: URI opens the dialer prefilled with readnumber and does not place the call.
     */
    fun showPhoneItems(items: List<PhoneItem>) {
        phoneItems.clear()
        phoneItems.addAll(items)

        adapter.clear()
        adapter.add(
            CustomerServicePageHeaderItem(OakText(R.string.phone_list_title))
        )

        phoneItems.forEach { item ->
            adapter.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_smartphone,
                    firstLineConfig = TextConfig(OakText(item.key), null),
                    secondLineConfig = TextConfig(OakText(item.readnumber), null),
                    rightValueConfig = ValueConfig(OakText(null)),
                    onItemClick = {
                        val intent = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:${item.readnumber}") }
                        startActivity(intent)
                    }
                )
            )
        }

        // The divider is added only once per view, however often the list is shown.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addDivider()
        }
        // The layout manager and adapter are set again on every call, so the list is wired even
        // when no earlier call has done it.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs only after super.onAttach, so the fragment is attached before attachToContext uses
        // the context.
        attachToContext(context)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAdapter(
            viewLifecycleOwner,
            adapter,
            viewModel,
            parentFragmentManager
        )
        // Skips the request when items are already held, for example after view recreation, or
        // when a load is still running, which avoids a duplicate request.
        if (phoneItems.isEmpty() && !isLoading()) {
            loadPhoneList()
        }
        // A reload happens only for a true value while phoneItems is empty, so a success emitted
        // after onRefresh leaves an already-filled list as it is.
        viewModel.phoneListLiveData.observe(viewLifecycleOwner) { success ->
            if (success && phoneItems.isEmpty()) {
                loadPhoneList()
            }
        }

        // The page is tracked only under this flag. The name depends on helpPhoneListEnabled in
        // the app config.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackPage(
                AdobePage(
                    name = if (AppConfigStore.get().helpPhoneListEnabled) {
                        "help/phone-list"
                    } else {
                        "customer-service/phone-list"
                    }
                ))
        }
    }

    final override fun onExchangeResponse(
        response: HttpResponse?,
        exchangeId: String,
        bundledData: Bundle
    ) {
        // Loading is turned off before the id is checked, so every response ends the loading state
        // for its own exchange id.
        setLoading(exchangeId, false)

        when (exchangeId) {
            "exchangeIdGetPhoneList" -> {
                // A response of any other type is dropped, and the list shown stays unchanged.
                if (response is WcmPhoneBookResponse) {
                    showPhoneItems(response.data)
                }
            }
        }
    }

    /**
     * Result code 200 tells the host activity the list flow is done.
     */
    fun onResultCode(code: Int, bundledData: Bundle) {
        // Only code 200 has an effect, and any other code is ignored.
        when (code) {
            200 -> {
                notifyPhoneListListener()
            }
        }
    }

    /**
     * Clears loading first, like onExchangeResponse, so the spinner stops before the dialog
     * appears.
     */
    final override fun onWcmErrorResponse(error: WcmErrorResponse?, exchangeId: String) {
        setLoading(exchangeId, false)

        when (exchangeId) {
            "exchangeIdGetPhoneList" -> {
                // The dialog's retry comes back through onRetry, which reloads the list.
                showNetworkErrorDialog(parentFragmentManager)
            }
        }
    }

    /**
     * Maps the single-flag loading call onto the one exchange id this fragment uses.
     */
    final override fun setLoading(loading: Boolean) {
        setLoading("exchangeIdGetPhoneList", loading)
    }

    final override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig {
        return defaultNetworkErrorDialogConfig
    }

    /**
     * If the activity does not implement PhoneListListener, nothing is notified.
     */
    open fun notifyPhoneListListener() {
        (activity as? PhoneListListener)?.onPhoneListDone()
    }

    fun onRefresh() {
        viewModel.refresh()
    }

    final override fun onRetry() {
        loadPhoneList()
    }

    /**
     * Returns a new, empty map on every call.
     */
    fun getAnalyticsContextData(): Map<String, String> {
        return LinkedHashMap()
    }

    final override fun onFragmentResult(code: Int, bundledData: Bundle) {
        super.onFragmentResult(code, bundledData)
        // A 200 result reloads even when items are already shown, because loadPhoneList has no
        // guard on phoneItems.
        if (code == 200) {
            loadPhoneList()
        }
    }

    fun loadPhoneList() {
        // The request is sent only while the migration flag is off. With the flag on, nothing is
        // sent and loading is never set.
        if (!featureFlags.isEnabled("NEW_CustomerService_Wcms_Api_Migration")) {
            setLoading("exchangeIdGetPhoneList", true)
            sendRequest(
                WcmPhoneBookRequest(0),
                WcmCallback(
                    fragment = this,
                    clazz = WcmPhoneBookResponse::class.java,
                    exchangeId = "exchangeIdGetPhoneList"
                )
            )
        }
    }

    /**
     * Implemented by a host activity that wants to know when the list flow has finished.
     */
    interface PhoneListListener {
        fun onPhoneListDone()
    }

    companion object

}
