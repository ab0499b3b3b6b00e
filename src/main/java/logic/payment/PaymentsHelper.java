package logic.payment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import data.model.firestore.CoinsPack;

import java.util.List;

/**
 * Picks items out of the billing lists and maps a product id to its coins.
 */
public class PaymentsHelper {

    public static SkuDetails getSkuDetails(List<SkuDetails> skuDetailsList) {
        return skuDetailsList != null && !skuDetailsList.isEmpty() ? skuDetailsList.get(0) : null;
    }

    public static Purchase getPurchase(List<Purchase> purchases) {
        return purchases != null && !purchases.isEmpty() ? purchases.get(0) : null;
    }

    /**
     * 0 when no pack has this product id.
     */
    public static int getCoinsAmountBySku(String sku, List<CoinsPack> coinsPacks) {
        for (CoinsPack pack : coinsPacks) {
            if (sku.equals(pack.getPurcheseId())) return pack.getCoins();
        }
        return 0;
    }
}
