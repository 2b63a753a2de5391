/*
 * Emits Loading, then the item groups from the stored app config's settings as Success.
 */
package com.app.parentapp.usecase

import com.sollario.livesdk.appconfig.ItemgroupsItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.AppConfigRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetAppSettingsFromConfigUsecase @Inject constructor(
    private val appConfigRepository: AppConfigRepository
) {
    operator fun invoke(): Flow<Resource<List<ItemgroupsItem?>?>> {
        return flow {
            emit(Resource.Loading())

            // A null config emits nothing after Loading, so collectors are left in that state;
            // null settings or null groups give an empty list.
            appConfigRepository.getAppConfigFromStore()?.let {
                emit(Resource.Success(it.settings?.itemgroups ?: listOf()))
            }
        }
    }
}
