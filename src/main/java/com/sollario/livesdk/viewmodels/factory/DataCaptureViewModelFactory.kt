/*
 * Builds DataCaptureViewModel from the config use case, the receipt repository and the SollaRioApi
 * client taken at construction.
 */
package com.sollario.livesdk.viewmodels.factory

import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.repository.ReceiptRepository
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.DataCaptureViewModel

class DataCaptureViewModelFactory(private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase,
                                  private val receiptRepository: ReceiptRepository,
                                  private val sollaRioApi: SollaRioApi) : Factory<DataCaptureViewModel> {
    /**
     * The view model takes these in a different order, with the API client first and the config
     * use case last, so keep this call aligned with its constructor.
     */
    override fun create(): DataCaptureViewModel {
        return DataCaptureViewModel(
            sollaRioApi,
            receiptRepository,
            getAppConfigResponseUseCase
        )
    }


    fun sendReceiptData() {

    }

}
