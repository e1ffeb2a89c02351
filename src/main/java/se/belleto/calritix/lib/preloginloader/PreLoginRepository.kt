package se.belleto.calritix.lib.preloginloader

import android.os.Build
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.util.VersionUtil
import se.belleto.calritix.lib.preloginloader.api.DeviceValidationRequest
import se.belleto.calritix.lib.preloginloader.api.DeviceValidationResponse
import se.belleto.calritix.lib.preloginloader.api.FeatureFlagValue
import se.belleto.calritix.lib.preloginloader.api.OperationalMessageResponse
import se.belleto.calritix.lib.preloginloader.api.PreLoginService
import se.belleto.calritix.lib.preloginloader.api.SecurityMessageValue
import se.belleto.calritix.lib.preloginloader.model.LoaderState

/** Fetches what the login screens show before login, and keeps the last answers for the screens that read them. */
object PreLoginRepository {

    private val service: PreLoginService
        get() = ListItemUtils.createService(PreLoginService::class.java, "create(...)") as PreLoginService

    /** The state of the last pre-login load, handed on when the app restarts after login. */
    @Volatile
    var loaderState: LoaderState = LoaderState()

    /** The last device validation, null until one succeeded. */
    @Volatile
    var deviceValidation: DeviceValidationResponse? = null
        private set

    suspend fun validateDevice(): RepoResult<DeviceValidationResponse> {
        val request = DeviceValidationRequest(
            appVersion = VersionUtil.getVersionName(false),
            osVersion = Build.VERSION.SDK_INT,
            manufacturer = Build.MANUFACTURER.orEmpty(),
            model = Build.MODEL.orEmpty(),
        )
        return service.validateDevice(request).also {
            if (it is RepoResult.Success) deviceValidation = it.data
        }
    }

    suspend fun fetchFeatureFlags(): RepoResult<List<FeatureFlagValue>> =
        service.fetchFeatureFlags().map { it.featureFlags }

    suspend fun fetchOperationalMessages(): RepoResult<List<OperationalMessageResponse>> =
        service.fetchOperationalMessages().map { it.operationalMessages }

    suspend fun fetchSecurityMessage(): RepoResult<SecurityMessageValue?> =
        service.fetchSecurityMessage().map { it.securityMessage }
}
