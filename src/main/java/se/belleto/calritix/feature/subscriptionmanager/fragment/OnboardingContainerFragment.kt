/*
 * Hosts the onboarding screens in a ViewPager2 with a page indicator decoration. Each page is an
 * OnboardingPageFragment that receives its index as the "pageNumber" argument. A new adapter and
 * decoration are installed whenever the view is created.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.subscriptionmanager.databinding.FragmentSubscriptionManagerOnboardingPageIndicatorBinding
import se.belleto.calritix.ui.decorator.OakPageIndicatorItemDecorator

class OnboardingContainerFragment: Fragment(R.layout.fragment_subscription_manager_onboarding_page_indicator) {

    /**
     * As a FragmentStateAdapter built on this fragment, it keeps its pages in this fragment's
     * child fragment manager and ties them to this fragment's lifecycle.
     */
    inner class OnboardingPageAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        /**
         * Fixed at three pages, so positions are 0, 1 and 2.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return OnboardingPageFragment().apply {
                // The page index is passed unchanged; position 2 gives pageNumber = 2.
                arguments = bundleOf("pageNumber" to position)
            }
        }
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentSubscriptionManagerOnboardingPageIndicatorBinding.bind(view)

        binding.viewPager.apply {
            // The view pager comes from the view just created, so this decoration and adapter are
            // added once per view.
            addItemDecoration(OakPageIndicatorItemDecorator(requireContext()))
            adapter = OnboardingPageAdapter(this@OnboardingContainerFragment)
        }
    }
}
