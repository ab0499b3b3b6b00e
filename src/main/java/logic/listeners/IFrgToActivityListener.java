/*
 * Callbacks through which a screen asks its host to open other screens, update the coin count,
 * drawer header and toolbar title, show progress, toasts and dialogs, start a coin-pack payment,
 * open a link or ask to log out.
 */
package logic.listeners;

import data.model.MediaToPromote;
import data.model.firestore.CoinsPack;
import data.model.ttk.UserData;

public interface IFrgToActivityListener {
    void goToQaFrg();
    void goToHomeFrg(UserData userData);

    void goToAddUser();

    void updateCoinsAmount(int coins);

    void goToBoostCommentsFrg(MediaToPromote mediaToPromote);

    void goToBoostLikesFrg(MediaToPromote mediaToPromote);

    void goToSelectMediaForBoostFrg(String mediaType);

    void doPayment(CoinsPack pack);

    void onProgressShow();

    void onProgressDismiss();

    void goToBoostFollowersFrg();

    void updateDrawerHeader(UserData userData);


    void selectDrawerOption(int drawerItemId);

    void goToShoppingStoresFrg();

    void onForcedLoggedOut(String message);

    void changeToolbarTitle(String title);

    void openExternalLink(String link);

    void showCongratMsg(String msg);

    void goToHashtagsFrg();

    void closeLastFrg();

    /**
     * longDuration picks the long toast display time instead of the short one.
     */
    void showToast(String msg, boolean longDuration);

    void goToFreeCoinsFrg();

    void showDialog(String title, String message);
    void goToSettingsFrg();

    void goToCoinsHistoryFrg();

    /**
     * Takes an int item id, like selectDrawerOption, rather than a model object.
     */
    void goToNavOption(int itemId);

    void goToBuyFrg();

    void goToRedeemFrg();

    void askLogout();
}
