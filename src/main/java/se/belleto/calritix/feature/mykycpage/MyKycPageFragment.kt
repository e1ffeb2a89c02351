package se.belleto.calritix.feature.mykycpage

/** The "my KYC" page: the areas of the customer's know-your-customer answers, each opening its answers. */
class MyKycPageFragment : MyKycPageBaseFragment() {

    override fun onContentReady() {
        getViewModel().questions.observe(viewLifecycleOwner, MyKycPageUpdateHandler(this, 0)::invoke)
        getViewModel().viewState.observe(viewLifecycleOwner, MyKycPageUpdateHandler(this, 1)::invoke)
        getViewModel().load()
    }

    override fun onRetry() = getViewModel().load(force = true)

    override fun navigateBack() {
        activity?.finish()
    }
}
