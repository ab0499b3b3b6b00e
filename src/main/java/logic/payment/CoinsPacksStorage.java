/*
 * Persists the coin pack list as one Gson JSON string in shared preferences and reads it back as a
 * typed list.
 */
package logic.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.SharedPrefs;
import data.model.firestore.CoinsPack;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class CoinsPacksStorage {

    public static void storePacks(List<CoinsPack> coinsPacks){
        SharedPrefs.setSharedPrefsString("KEY_SP_COIN_PACKS_JSON", new Gson().toJson(coinsPacks));
    }

    public static List<CoinsPack> getPacks(){
        String coinsPacksJson = SharedPrefs.getSharedPrefsString("KEY_SP_COIN_PACKS_JSON");
        if(coinsPacksJson != null){
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CoinsPack objects rather than untyped maps.
            Type listType = new TypeToken<List<CoinsPack>>() {}.getType();
            return new Gson().fromJson(coinsPacksJson, listType);
        }
        // When nothing has been stored yet, the caller gets an immutable empty list instead of
        // null.
        return Collections.emptyList();
    }

}
