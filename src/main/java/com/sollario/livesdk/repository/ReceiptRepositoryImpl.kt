/*
 * Implements receipt storage by forwarding each call straight to the receipt DAO, with no mapping,
 * caching or error handling in between; results, including null, are returned unchanged.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.dao.ReceiptDao
import com.sollario.livesdk.data.entity.ReceiptEntity

internal class ReceiptRepositoryImpl(private val receiptDao: ReceiptDao) : ReceiptRepository {
    override suspend fun storeReceipt(receiptEntity: ReceiptEntity) {
        receiptDao.insertReceipt(receiptEntity)
    }

    override suspend fun getAllReceipts(): List<ReceiptEntity>? {
        return receiptDao.getReceipts()
    }

    override suspend fun getSingleReceipts(receiptId: String): ReceiptEntity? {
        return receiptDao.getReceipt(receiptId)
    }

}
