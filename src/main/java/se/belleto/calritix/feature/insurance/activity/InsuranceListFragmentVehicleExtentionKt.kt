/*
 * Builds the sections of a vehicle insurance summary (payment, contract period, product, about the
 * insurance, related documents and a page header) from data-model providers. Each function creates
 * a fresh list of groups and hands it to the given Section through its R member. All but
 * addHeaderSection use the fragment's resources or getString, so they need the fragment attached.
 */
package se.belleto.calritix.feature.insurance.activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceProductInfo
import se.belleto.calritix.feature.insurance.extensions.addDocumentLinkItem
import se.belleto.calritix.feature.insurance.extensions.addDocumentLinkItems
import se.belleto.calritix.feature.insurance.extensions.addProductItems
import se.belleto.calritix.feature.insurance.view.createDetailListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Row order: header, payment method, optional charged account, cost, payment frequency; the
 * account row appears only when account is non-null.
 */
fun InsuranceListFragment.addPaymentSection(
        paymentSection: Section,
        modelDataProvider: InsuranceVehicleDateAndPaymentDataModelProvider) {

    val items = ArrayList<Group>().apply {
        add(OakHeaderItem(R.string.sni_insurance_detail_payment))
        add(createLabelItem(R.string.generic_payment_method, modelDataProvider.paymentMethod(resources)))

        modelDataProvider.account?.let { item ->
            add(createLabelItem(R.string.sni_insurance_sign_up_charged_account, item.name))
        }

        // Monthly cost is the amount and yearly cost the secondary label; a null cost is formatted
        // as an empty string, so a null monthlyCost still yields the format text around "".
        add(createDetailListItem(
                getString(R.string.sni_insurance_detail_cost),
                getString(R.string.amount_kr_per_month_format, modelDataProvider.monthlyCost.orEmpty()),
                getString( R.string.amount_kr_per_year_format, modelDataProvider.yearlyCost.orEmpty()),
                null
        ))
        add(createLabelItem(R.string.sni_insurance_sign_up_payment_frequency, modelDataProvider.paymentFrequency))
    }

    paymentSection.R(items)
}

/**
 * Always three rows: header, start date and a fixed info text.
 */
fun InsuranceListFragment.addContractPeriodSection(
        contractPeriodSection: Section,
        modelDataProvider: InsuranceVehicleDateAndPaymentDataModelProvider) {

    val items = ArrayList<Group>().apply {
        add(OakHeaderItem(R.string.sni_insurance_detail_contract_period))
        add(createLabelItem(R.string.sni_insurance_sign_up_start_date, modelDataProvider.startDate))
        add(OakCopyTextItem(
                text = OakText(R.string.sni_insurance_sign_up_vehicle_approve_contract_period_info),
                configuration = OakCopyTextConfig(
                        typography = OakCopyTypography.C2,
                        color = OakCopyColor.BROWN_MEDIUM
                )
        ))
    }

    contractPeriodSection.R(items)
}

fun InsuranceListFragment.addProductSection(
        productSection: Section,
        modelDataProvider: InsuranceVehicleApproveDataModelProvider,
        showPackage: Boolean) {

    val items = ArrayList<Group>().apply {
        // Reads the current value once; later changes to proposalState are not reflected until
        // this is called again.
        val proposal = modelDataProvider.proposalState.value
        addProductItems(
                this,
                proposal = proposal,
                productInfo = InsuranceProductInfo(modelDataProvider.productName, modelDataProvider.productDescription(resources, showPackage)))
    }

    productSection.R(items)
}

fun InsuranceListFragment.addAboutInsuranceSection(
        aboutInsuranceSection: Section,
        modelDataProvider: InsuranceVehicleApproveDataModelProvider,
        showPackage: Boolean) {

    val items = ArrayList<Group>().apply {
        // The header and coverage level rows are always added, the level as empty text when null.
        add(OakHeaderItem(R.string.sni_insurance_detail_about_insurance))

        add(createLabelItem(R.string.sni_insurance_detail_vehicle_coverage_level, modelDataProvider.insuranceLevel?.displayName(resources)))

        // Package, deductible, mileage and residential rows are optional: package when showPackage
        // is true, deductible when the flag is set, and the last two only when their values are
        // non-null.
        if (showPackage) {
            add(createLabelItem(R.string.sni_insurance_sign_up_package, modelDataProvider.proposalState.value?.packageName))
        }

        if (modelDataProvider.hasVehicleDamageDeductible) {
            add(createLabelItem(R.string.sni_insurance_sign_up_vehicle_approve_vehicle_damage_deductible, modelDataProvider.vehicleDamageDeductible))
        }

        modelDataProvider.annualMileage?.let {
            add(createLabelItem(R.string.spim_insurance_vehicle_quote_annual_mileage_label, it))
        }

        modelDataProvider.residentials?.residentialType?.let {
            add(createLabelItem(R.string.sni_insurance_sign_up_vehicle_approve_residential_type, it))
        }
    }

    aboutInsuranceSection.R(items)
}

fun InsuranceListFragment.addRelatedDocumentsSection(
        relatedDocumentsSection: Section,
        modelDataProvider: InsuranceVehicleDateAndPaymentDataModelProvider,
        viewModel: InsuranceCommonViewModel) {

    val documents = modelDataProvider.documents
    val accidentReportFormLink = modelDataProvider.documentLink

    val items = ArrayList<Group>().apply {
        // Either condition is enough: empty documents with a link give a header and the link; null
        // documents and a null link leave the list empty.
        if (documents?.isEmpty() == false || accidentReportFormLink != null) {
            add(OakHeaderItem(R.string.sni_insurance_sign_up_vehicle_approve_documents))
            addDocumentLinkItems(this, documents, viewModel)
            addDocumentLinkItem(this, accidentReportFormLink, viewModel, null, isToBeDigitalSigned = true)
        }
    }

    relatedDocumentsSection.R(items)
}

/**
 * Not an extension, so it needs no fragment and adds a single page title item.
 */
fun addHeaderSection(
        headerSection: Section,
        @DrawableRes icon: Int,
        @StringRes title: Int,
        subtitle: OakText
) {

    val items = ArrayList<Group>().apply {
        add(OakPageTitleStepsItem(
                icon = icon,
                title = title,
                subtitle = subtitle
        ))
    }

    headerSection.R(items)
}
