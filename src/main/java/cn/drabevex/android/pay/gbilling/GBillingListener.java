/*
 * Callback set for a Google Play Billing wrapper. It covers connection events, then paired success
 * and failure callbacks for product lookup, purchase, purchase query, consume and acknowledge.
 * Each callback passes the library's BillingResult and the items it concerns.
 */
package cn.drabevex.android.pay.gbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * Results of GBillingManager. Every method has an empty default, so callers override only the
 * events they need.
 */
public interface GBillingListener {
    default void onBillingServiceConnectSuccess() {
    }

    /**
     * A failure to connect is reported apart from the later loss of an open connection, which
     * comes through onBillingServiceDisconnected.
     */
    default void onBillingServiceConnectFailed() {
    }

    default void onBillingServiceDisconnected() {
    }

    /**
     * Carries only a message text and no BillingResult, unlike the paired callbacks below.
     */
    default void onFailed(String msg) {
    }

    default void onProductDetailsSuccess(BillingResult billingResult, List<ProductDetails> productDetailsList) {
    }

    default void onProductDetailsFailed(BillingResult billingResult, List<ProductDetails> productDetailsList) {
    }

    default void onPurchasesSuccess(BillingResult billingResult, List<Purchase> purchaseList) {
    }

    default void onPurchasesFailed(BillingResult billingResult, List<Purchase> purchaseList) {
    }

    default void onQueryPurchasesSuccess(BillingResult billingResult, List<Purchase> purchaseList) {
    }

    default void onQueryPurchasesFailed(BillingResult billingResult, List<Purchase> purchaseList) {
    }

    /**
     * Purchase history has a success callback only; this interface declares no failed counterpart
     * for it.
     */
    default void onQueryPurchaseHistoryRecordsSuccess(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
    }

    /**
     * Consume and acknowledge callbacks pass the single Purchase they concern rather than a list.
     */
    default void onPurchaseConsumeSuccess(BillingResult billingResult, Purchase purchase) {
    }

    default void onPurchaseConsumeFailed(BillingResult billingResult, Purchase purchase) {
    }

    default void onPurchaseAcknowledgeSuccess(BillingResult billingResult, Purchase purchase) {
    }

    default void onPurchaseAcknowledgeFailed(BillingResult billingResult, Purchase purchase) {
    }
}
