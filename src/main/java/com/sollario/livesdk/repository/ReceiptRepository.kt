/*
 * Declares suspending operations to store a receipt entity and to read all receipts or one by id.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.entity.ReceiptEntity

interface ReceiptRepository {
    suspend fun storeReceipt(receiptEntity: ReceiptEntity)
    suspend fun getAllReceipts() : List<ReceiptEntity>?
    suspend fun getSingleReceipts(receiptId: String) : ReceiptEntity?
}
