/*
 * Hands out the receipt DAO from the SDK container's database on each call.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.ReceiptDao

object ReceiptDaoProvider : () -> ReceiptDao {
    override fun invoke() = SollaRioSdkContainerImpl.database.receiptDao()
}
