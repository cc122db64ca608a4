/*
 * Wraps one Play Billing client behind a process-wide singleton and reports outcomes to one shared
 * GBillingListener. createClient must run first, to build the client and its purchase-update
 * listener. Each public operation then goes through startConnection, which connects if needed and
 * runs the operation from the connect-success callback. Product queries, purchases, consumes,
 * acknowledgements and purchase queries each report to gBillingListener as a success or a failure,
 * and every failure is followed by onFailed with the debug message. The shared listener is read
 * when each callback fires, so replacing it changes where pending results go.
 */
package cn.drabevex.android.pay.gbilling;

import android.text.TextUtils;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.LogUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class GBillingManager {

    /**
     * Built by createClient and kept after endConnection. While it is null, startConnection
     * reports "BILLCLIENT IS NULL" and runs no operation.
     */
    private BillingClient billingClient;

    /**
     * Receives every operation result; when it is null, results are only logged.
     */
    private GBillingListener gBillingListener;

    /**
     * Single shared instance, so the client and the listener are shared by all callers.
     */
    private static GBillingManager instance;

    private GBillingManager() {

    }

    /**
     * The second null check runs inside the lock, so two threads that both pass the first check
     * still construct only one instance.
     */
    public static GBillingManager getInstance() {
        if (instance == null) {
            synchronized (GBillingManager.class) {
                if (instance == null) {
                    instance = new GBillingManager();
                }
            }
        }
        return instance;
    }

    public GBillingManager createClient(EasyActivity activity) {
        // A client that is missing or not ready (never connected, ended or disconnected) is
        // replaced by a freshly built one; a ready client is kept as is.
        if (billingClient == null || !billingClient.isReady()) {
            // Pending one-time purchases are enabled, so onPurchasesUpdated can deliver purchases
            // whose payment has not completed in the OK list.
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            LogUtils.e("onPurchasesUpdated code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (purchases == null ? 0 : purchases.size()));
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // 购买成功
                                // 需要消耗或授权商品。
                                if (gBillingListener != null) {
                                    if (billingClient == null) {
                                        gBillingListener.onFailed("BILLCLIENT IS NULL");
                                        return;
                                    }
                                    // The listener gets the purchases exactly as reported. Nothing
                                    // here consumes or acknowledges them; that has to go through
                                    // purchaseConsumeAsync or purchaseAcknowledgeAsync.
                                    gBillingListener.onPurchasesSuccess(billingResult, purchases);
                                }
                            } else {
                                if (gBillingListener != null) {
                                    // Every non-OK code reaches onPurchasesFailed first and then
                                    // onFailed with the debug message; this includes a user
                                    // cancel.
                                    gBillingListener.onPurchasesFailed(billingResult, purchases);
                                    gBillingListener.onFailed(billingResult.getDebugMessage());
                                }
                            }
                        }
                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        return this;
    }

    /**
     * Gateway for every operation, with three cases. With no client, it fails at once through
     * listener.onFailed. With a ready client, it calls onBillingServiceConnectSuccess
     * synchronously on the calling thread. Otherwise it starts a connection, and the listener
     * hears the result later. The listener passed here is each operation's wrapper, not
     * gBillingListener.
     */
    private GBillingManager startConnection(GBillingListener listener) {
        if (billingClient == null) {
            if (listener != null) {
                listener.onFailed("BILLCLIENT IS NULL");
            }
            return this;
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtils.e("onBillingSetupFinished code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                    // On success, the wrapper's connect-success callback runs the waiting
                    // operation. On failure, connect-failed and then onFailed fire, in that order.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (listener != null) {
                            if (billingClient == null) {
                                listener.onFailed("BILLCLIENT IS NULL");
                                return;
                            }
                            listener.onBillingServiceConnectSuccess();
                        }
                    } else {
                        LogUtils.e("连接失败");
                        if (listener != null) {
                            listener.onBillingServiceConnectFailed();
                            listener.onFailed(billingResult.getDebugMessage());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtils.e("连接断开");
                    if (listener != null) {
                        listener.onBillingServiceDisconnected();
                        listener.onFailed("BILL SERVICE DISCONNECTED");
                    }
                }
            });
            return this;
        } else {
            if (listener != null) {
                listener.onBillingServiceConnectSuccess();
            }
        }
        return this;
    }

    /**
     * Closes the connection but keeps the object. The closed client is not ready, so the next
     * createClient builds a new one.
     */
    public GBillingManager endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        return this;
    }

    /**
     * Replaces the single shared listener. Operations already in flight report to the new one,
     * because each callback reads the field when it fires.
     */
    public GBillingManager setGBillingListener(GBillingListener listener) {
        this.gBillingListener = listener;
        return this;
    }

    /**
     * Connects if needed, then queries details for the given ids of one product type. Null or
     * empty ids are dropped, so ("a", "", "b") builds a two-product query. Results go to
     * onProductDetailsSuccess or onProductDetailsFailed.
     */
    public void queryProductDetailsAsync(final @BillingClient.ProductType String productType, String... productIds) {
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                for (String productId : productIds) {
                    if (!TextUtils.isEmpty(productId)) {
                        skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
                    }
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        LogUtils.e("onSkuDetailsResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + queryProductDetailsResult.getProductDetailsList().size());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // 查询成功
                            if (gBillingListener != null) {
                                if (billingClient == null) {
                                    gBillingListener.onFailed("BILLCLIENT IS NULL");
                                    return;
                                }
                                // The returned details are passed on as given; launchBillingFlow
                                // takes one of them later.
                                gBillingListener.onProductDetailsSuccess(billingResult, queryProductDetailsResult.getProductDetailsList());
                            }
                        } else {
                            if (gBillingListener != null) {
                                // On failure the result's product list is still passed along, and
                                // onFailed then gets the debug message.
                                gBillingListener.onProductDetailsFailed(billingResult, queryProductDetailsResult.getProductDetailsList());
                                gBillingListener.onFailed(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * productDetails must come from queryProductDetailsAsync. The flow opens over the given
     * activity, and its outcome arrives in the PurchasesUpdatedListener set up by createClient,
     * not through this method.
     */
    public void launchBillingFlow(final EasyActivity activity, final ProductDetails productDetails) {
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // Each flow buys one product: the list holds a single entry built from
                // productDetails.
                ImmutableList productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // Launch the billing flow
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        });
    }

    /**
     * Consumes a purchase by its token, which lets the same one-time product be bought again. The
     * outcome goes to onPurchaseConsumeSuccess or onPurchaseConsumeFailed, along with the original
     * purchase.
     */
    public void purchaseConsumeAsync(final Purchase purchase) {
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // The purchase token is the only key used. The outToken in the response is
                // ignored, and the original purchase object is passed on instead.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        LogUtils.e("onConsumeResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // 买断商品消耗成功
                            if (gBillingListener != null) {
                                if (billingClient == null) {
                                    gBillingListener.onFailed("BILLCLIENT IS NULL");
                                    return;
                                }
                                gBillingListener.onPurchaseConsumeSuccess(billingResult, purchase);
                            }
                        } else {
                            if (gBillingListener != null) {
                                gBillingListener.onPurchaseConsumeFailed(billingResult, purchase);
                                gBillingListener.onFailed(billingResult.getDebugMessage());
                            }
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * Acknowledges a purchase by its token without consuming it. Results go to
     * onPurchaseAcknowledgeSuccess or onPurchaseAcknowledgeFailed, along with the original
     * purchase.
     */
    public void purchaseAcknowledgeAsync(final Purchase purchase) {
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtils.e("onConsumeResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // 买断商品授权成功
                            if (gBillingListener != null) {
                                if (billingClient == null) {
                                    gBillingListener.onFailed("BILLCLIENT IS NULL");
                                    return;
                                }
                                gBillingListener.onPurchaseAcknowledgeSuccess(billingResult, purchase);
                            }
                        } else {
                            if (gBillingListener != null) {
                                gBillingListener.onPurchaseAcknowledgeFailed(billingResult, purchase);
                                gBillingListener.onFailed(billingResult.getDebugMessage());
                            }
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        });
    }

    /**
     * Asks the client for the purchases held for one product type. The returned list goes to
     * onQueryPurchasesSuccess.
     */
    public void queryPurchasesAsync(final @BillingClient.ProductType String productType) {
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        LogUtils.e("onQueryPurchasesResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + list.size());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // 查询成功
                            if (gBillingListener != null) {
                                if (billingClient == null) {
                                    gBillingListener.onFailed("BILLCLIENT IS NULL");
                                    return;
                                }
                                gBillingListener.onQueryPurchasesSuccess(billingResult, list);
                            }
                        } else {
                            if (gBillingListener != null) {
                                // On failure the returned list is replaced by a new empty list, so
                                // onQueryPurchasesFailed never receives any purchases.
                                gBillingListener.onQueryPurchasesFailed(billingResult, new ArrayList<Purchase>());
                                gBillingListener.onFailed(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        });
    }
}
