package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.insurance.model.HomeSignUpCategory

/** The kinds of residence a home insurance can be signed up for (link InsuranceNonLifeHomeCategories). */
class InsuranceHomeSignUpCategoriesResponse(
    val categories: List<HomeSignUpCategory>? = null
) : TdeRestResponse()
