package se.belleto.calritix.feature.insurance.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.xwray.groupie.Group
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModelFactory

/**
 * Base of the insurance screens hosted by [InsuranceActivity]: the layout the subclass names, its
 * title and name, and the hooks the list screens override.
 */
abstract class InsuranceFragment : AwesomeFragment() {

    /** Makes the view models of this screen ([InsuranceCommonViewModelFactory]). */
    val viewModelFactory: ViewModelProvider.Factory
        get() = InsuranceCommonViewModelFactory(this)

    /** The layout this screen inflates. */
    abstract val layoutId: Int

    override fun getLayoutResId(): Int = layoutId

    /** The title the host shows for this screen, or null for none. */
    open fun getTitle(): String? = null

    /** The name this screen is tracked under. */
    open fun getFragmentName(): String = javaClass.name

    /** The title of the page, as it is tracked. */
    open fun getPageTitle(): String? = getTitle()

    /** The name of the screen, as it is tracked. */
    open fun getScreenName(): String = getFragmentName()

    /** The list of the screen changed; a screen that shows lists puts [items] on screen. */
    open fun onItemsChanged(items: ArrayList<Group>) = Unit

    /** Looks the screen's views up, once its view is made (before the screen sets them up). */
    open fun initViews(view: View) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /** The screen became visible to the user, or stopped being so (AwesomeFragment tells it). */
    override fun onVisibilityChanged(isVisible: Boolean) = Unit
}
