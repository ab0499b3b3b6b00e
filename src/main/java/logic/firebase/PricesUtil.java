package logic.firebase;

import com.google.firebase.firestore.FirebaseFirestore;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.CoinsPack;
import data.model.firestore.Prices;
import data.model.firestore.TimeSaleBanner;

import java.util.List;

import logic.listeners.OnReceiveTimeSaleListener;
import logic.listeners.OnReceivedCoinPacksListener;
import logic.payment.CoinsPacksStorage;
import logic.payment.PricesStorage;

/**
 * Prices, coin packs and the time sale, from the app_mode collection and coin_packs.
 */
public class PricesUtil {

    public static final String KEY_PRICES = "prices";
    public static final String KEY_TIME_SALE = "time_sale";
    public static final String KEY_COIN_PACKS = "coin_packs";

    /**
     * Stores the prices locally, for the screens. The coin packs are stored by getCoinPacks, which
     * the work screen's owned-payments check runs at start.
     */
    public static void syncBuyPrices() {
        FirebaseFirestore.getInstance().collection(AppStatusUtil.KEY_APP_MODE).document(KEY_PRICES).get()
                .addOnSuccessListener(doc -> {
                    if (doc.exists()) PricesStorage.storePrices(DataRetrieverUtil.toObject(doc, Prices.class));
                });
    }

    /**
     * Packs by sort order, stored with CoinsPacksStorage before the listener hears.
     */
    public static void getCoinPacks(final OnReceivedCoinPacksListener listener) {
        FirebaseFirestore.getInstance().collection(KEY_COIN_PACKS).orderBy(DataRetrieverUtil.KEY_SORT_ORDER).get()
                .addOnSuccessListener(querySnapshot -> {
                    List<CoinsPack> packs = DataRetrieverUtil.toList(querySnapshot, CoinsPack.class);
                    CoinsPacksStorage.storePacks(packs);
                    listener.onReceiveCoinPacks(packs);
                }).addOnFailureListener(e -> listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_def_error)));
    }

    /**
     * The listener hears only when a sale is stored.
     */
    public static void getTimeSale(final OnReceiveTimeSaleListener listener) {
        FirebaseFirestore.getInstance().collection(AppStatusUtil.KEY_APP_MODE).document(KEY_TIME_SALE).get()
                .addOnSuccessListener(doc -> {
                    if (doc.exists()) listener.onReceiveTimeSale(DataRetrieverUtil.toObject(doc, TimeSaleBanner.class));
                });
    }
}
