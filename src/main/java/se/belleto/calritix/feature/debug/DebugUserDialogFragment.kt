/*
 * A full-screen debug dialog that lists login users matching the current tenant and API. An
 * optional switch limits the list to static-token users. Picking a user, or backing out, posts a
 * fragment result under REQUEST_KEY holding the user or null, stores a picked user's personal id
 * for quick login, and dismisses the dialog. onViewCreated sets up the views and switch,
 * onViewStateRestored builds the first list, and each switch toggle rebuilds the list.
 */
package se.belleto.calritix.feature.debug

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.core.ui.extensions.setUp
import se.belleto.calritix.feature.login.databinding.FragmentDebugUserDialogBinding
import se.belleto.calritix.general.DebugLoginUser
import se.belleto.calritix.general.DebugLoginUsers
import se.belleto.calritix.lib.dataconsentstorage.DataStorage
import se.belleto.calritix.lib.dataconsentstorage.DataStorageItem
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class DebugUserDialogFragment : DialogFragment() {

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentDebugUserDialogBinding? = null

    /**
     * Read once from the arguments; when there are no arguments, the switch stays hidden.
     */
    private val staticTokenVisible: Boolean by lazy {
        arguments?.getBoolean(KEY_STATIC_TOKEN_TOGGLE_VISIBLE) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OakAppTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            (dialog as ComponentDialog).onBackPressedDispatcher.addCallback {
                onUserSelected(null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_debug_user_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = FragmentDebugUserDialogBinding.bind(view)
        binding = b

        b.toolbar.apply {
            setNavigationOnClickListener { onUserSelected(null) }
            setUp()
        }

        // Keep the last list items clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(b.recyclerView) { _, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            b.recyclerView.updatePadding(bottom = bottomInset)
            insets
        }

        b.staticTokenSwitch.apply {
            // When nothing is stored yet, the switch starts checked.
            isChecked = DataStorage.getBoolean(DataStorageItem.DEBUG_SHOULD_ONLY_SHOW_USERS_WITH_STATIC_TOKEN, true)

            // Each toggle saves the choice and swaps in a new adapter built with the new filter,
            // replacing the whole list.
            setOnCheckedChangeListener { _, isChecked ->
                DataStorage.putBoolean(DataStorageItem.DEBUG_SHOULD_ONLY_SHOW_USERS_WITH_STATIC_TOKEN, isChecked)
                val adapter = GroupAdapter<ViewHolder>()
                for (user in filterDebugUsers(isChecked)) {
                    adapter.add(user.toListItem())
                }
                b.recyclerView.adapter = adapter
            }

            val visibility = if (staticTokenVisible) View.VISIBLE else View.GONE
            setVisibility(visibility)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val b = binding ?: return

        // The list is built here because the switch's checked state has been restored by this
        // point. A hidden switch never filters: if staticTokenVisible is false and the stored
        // value is true, withStaticTokenToggle is false and all tenant and API matches are listed.
        val withStaticTokenToggle = staticTokenVisible && b.staticTokenSwitch.isChecked
        val adapter = GroupAdapter<ViewHolder>().also {
            for (user in filterDebugUsers(withStaticTokenToggle)) {
                it.add(user.toListItem())
            }
        }

        binding?.recyclerView?.apply {
            addItemDecoration(OakItemDecoration.Builder(context).build())
            setAdapter(adapter)
        }
    }

    /**
     * Each row shows the name, personal id and account group, and a click reports this user.
     */
    internal fun DebugLoginUser.toListItem() = OakListItem(
        firstLineConfig = TextConfig(OakText(name)),
        secondLineConfig = TextConfig(OakText(personalId)),
        thirdLineConfig = TextConfig(OakText(accountGroup)),
        onItemClick = { onUserSelected(this) }
    )

    fun onUserSelected(user: DebugLoginUser?) {
        // KEY_RESULT carries the chosen user, or null when the dialog was backed out of.
        val result = bundleOf(KEY_RESULT to user)
        parentFragmentManager.setFragmentResult(REQUEST_KEY, result)
        // Set quick login related data
        user?.let { DebugPrefsService.get()?.apply { setQuickLoginPersonalId(it.personalId) } }
        // Dismissing after the state is saved would throw, so in that case the result is still
        // posted but the dialog stays.
        if (!isStateSaved) dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val KEY_STATIC_TOKEN_TOGGLE_VISIBLE = "argStaticTokenToggle"
        const val KEY_RESULT = "resultKeyDebugLoginUser"
        const val REQUEST_KEY = "debugUserDialogRequestKey"

        /**
         * With the default false, the static-token switch is hidden and the list is unfiltered by
         * token.
         */
        fun newInstance(withStaticTokenToggle: Boolean = false) = DebugUserDialogFragment().apply {
            arguments = bundleOf(KEY_STATIC_TOKEN_TOGGLE_VISIBLE to withStaticTokenToggle)
        }

        @JvmStatic
        fun filterDebugUsers(withStaticToken: Boolean = false): List<DebugLoginUser> {
            val tenantId = AppConfigStore.get().tenantId()
            val apiType = AppConfigStore.get().api()

            // Filters run lazily in order (tenant, then API, then the optional token rule) and
            // toList collects the matches. No matches gives an empty list.
            return DebugLoginUsers.debugLoginUsers.asSequence()
                .filter { it.tenant == tenantId }
                .filter { it.api == apiType }
                .let {
                    if (withStaticToken) {
                        // A user is kept if it is the ID_TEST_USER entry or has any staticId.
                        // Users with a null staticId and any other id are dropped.
                        it.filter {
                            it.id == DebugLoginUsers.ID_TEST_USER || it.staticId != null
                        }
                    } else {
                        it
                    }
                }
                .toList()
        }
    }
}
