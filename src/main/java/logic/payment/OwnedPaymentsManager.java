/*
 * Looks up in-app purchases already held for a SKU through Play Billing's queryPurchases.
 * onCheckSkuOwned opens its own connection and reports a boolean through a listener.
 * getAlreadyOwnedPurchase and getAlreadyOwnedPurchases query a client the caller has already
 * connected, as both payment managers do from onBillingSetupFinished. In every case only purchases
 * in the PURCHASED state count, so pending ones are ignored.
 */
package logic.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import logic.listeners.OnPaymentCheckListener;

public class OwnedPaymentsManager {

    public static void onCheckSkuOwned(Activity activity, final String sku, OnPaymentCheckListener onPaymentCheckListener){

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The purchase-update listener is empty because this client only reads existing purchases
        // and launches no purchase.
        final BillingClient client = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

                    }
                })
                .enablePendingPurchases()
                .build();

        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Purchases are queried whatever the setup response code was. The listener gets
                // true on the first PURCHASED match for sku, and false otherwise, including when
                // the list is null.
                Purchase.PurchasesResult purchaseQueryResult = client.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> allPurchases = purchaseQueryResult.getPurchasesList();

                if(allPurchases != null){
                    for(Purchase purchase : allPurchases){
                        if(purchase.getSku().equals(sku)
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                            onPaymentCheckListener.onPaymentCheck(true);
                            return;
                        }
                    }

                }
                onPaymentCheckListener.onPaymentCheck(false);
            }

            @Override
            public void onBillingServiceDisconnected() {

                // A lost connection is reported as not owned, the same answer as a real absence.
                onPaymentCheckListener.onPaymentCheck(false);

            }
        });
    }

    /**
     * Called on a client that is already connected. Returns the first PURCHASED purchase whose SKU
     * equals sku, or null when there is none or when the list is null.
     */
    public static Purchase getAlreadyOwnedPurchase(BillingClient billingClient, String sku){
        Purchase.PurchasesResult skuQuery = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> allPurchases = skuQuery.getPurchasesList();
        if(allPurchases != null){
            for(Purchase purchase : allPurchases){
                if(purchase.getSku().equals(sku)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    return purchase;
                }
            }
        }

        return null;
    }

    /**
     * Keeps every PURCHASED purchase whose SKU appears in skuList, in the order the query returned
     * them. The result is an empty list, never null, when nothing matches.
     */
    public static List<Purchase> getAlreadyOwnedPurchases(BillingClient billingClient, List<String> skuList){
        List<Purchase> owned = new ArrayList<>();

        Purchase.PurchasesResult skuQuery = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> allPurchases = skuQuery.getPurchasesList();

        if(allPurchases != null){
            for(Purchase purchase : allPurchases){

                if(skuList.contains(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    owned.add(purchase);
                }
            }
        }

        return owned;
    }
}
