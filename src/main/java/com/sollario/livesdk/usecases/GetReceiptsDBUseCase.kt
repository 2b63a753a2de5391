package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ReceiptRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 *
 * Invoke method to call the receipt repository to fetch all stored receipts.
 *
 * Return a FLow object that emits Resource.Loading initially, then Resource.Error if no receipts
 * were returned or if there is an error.
 *
 */

class GetReceiptsDBUseCase(private val receiptRepository: ReceiptRepository) {

    operator fun invoke(): Flow<Resource<ReceiptEntity>> = flow {
        try {
            emit(Resource.Loading())
            val receiptList = receiptRepository.getAllReceipts()
            // Only a null result or an exception produces a second emission; a non-null list ends
            // the flow after Loading.
            if(receiptList == null ) {
                emit(Resource.Error("No episode was returned"))
            }
        } catch(e: Exception) {
            // A null exception message falls back to the fixed text.
            emit(Resource.Error(e.message ?: "There was an error getting the podcast episodes"))
        }
    }

}
