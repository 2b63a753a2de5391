package com.sollario.livesdk.payments;

import android.content.Context;

import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.utilities.Listeners;

import java.util.ArrayList;

/**
 * The products on sale and the check of purchases against them (see IProductsHelper.kt).
 * In Java, as its Kotlin implementer overrides these members with nullable parameters and results.
 */
public interface IProductsHelper {
    void setup(Listeners.CompleteFailedListener propertyJSONCallback);

    void downloadAvailableItems(Listeners.CompleteFailedListener onComplete);

    void parseAvailableItems(Feed feed, Listeners.CompleteFailedListener onComplete);

    void verifyPurchases(Context context, Listeners.CompleteFailedListener onComplete);

    void verifyProducts(ArrayList<String> orderNumbers, Listeners.CompleteFailedListener productsDone);

    ProductEndpointResponse getAvailableProducts();

    BasicParser<ProductEndpointResponse> getAvailableItemParser();
}
