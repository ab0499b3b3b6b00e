/*
 * Base activity that hosts one fragment container and routes requests from fragments, received
 * through IFrgToActivityListener, into fragment swaps, dialogs and intents. switchFrgFromActivity
 * keeps App.fragmentBackStack, a global list of tags, in step with the FragmentManager back stack,
 * and handleOnBackPress pops from both. When that list is empty, Back falls back to a
 * press-twice-to-exit rule. A fragment registers itself with regIActivityToFrgListener so the
 * activity can tell whether one is attached. Several interface callbacks have empty bodies here
 * and do nothing unless a subclass overrides them.
 */
package view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tikhelpercorp.R;

import data.App;
import data.model.MediaToPromote;
import data.model.firestore.CoinsPack;
import data.model.firestore.Invite;
import data.model.ttk.UserData;

import logic.helpers.DataFormatConverter;
import logic.helpers.MyLogs;
import logic.listeners.IActivityToFrgListener;
import logic.listeners.IFrgToActivityListener;
import logic.listeners.SimpleDialogPopUpListener;
import logic.network.CredentialUtil;
import logic.payment.PricesStorage;

import view.custom.GenericViews;
import view.fragment.BoostCommentsFrg;
import view.fragment.BoostFollowersFrg;
import view.fragment.BoostLikesFrg;
import view.fragment.BuyFrg;
import view.fragment.CoinsHistoryFrg;
import view.fragment.FreeCoinsFrg;
import view.fragment.FrgReedem;
import view.fragment.HashTagsFrg;
import view.fragment.HomeFrg;
import view.fragment.MediaSelectionFrg;
import view.fragment.QaFrg;
import view.fragment.SettingsFrg;
import view.fragment.ShopParentFrg;

public class BaseActivity extends AppCompatActivity implements IFrgToActivityListener {

    /**
     * Static, so it is resolved once when the class loads and shared by every instance and
     * subclass for resource lookups.
     */
    protected static Context mAppCtx = App.getAppCtx();
    /**
     * Holds at most one registered fragment and is null when none is registered; isFrgVisible
     * reads this.
     */
    protected IActivityToFrgListener iActivityToFrgListener;
    /**
     * True for two seconds after a Back press on an empty tag list. A second press inside that
     * window closes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    //region SWITCH FRAGMENTS FROM activity METHODS
    protected void switchFrgFromActivity(Fragment frg, boolean addToBackStack, int containerId, String tag){
        // The transaction is begun first but is committed only at the end, so the early return
        // below abandons it without effect.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The same fade is used for enter, exit and both pop directions.
        ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        ft.replace(containerId, frg, tag);
        // The tag is pushed, then compared with the entry just below it. If they match, the push
        // is undone and nothing is committed, so re-selecting the screen already on top is a
        // no-op. For example, with [Home, Buy], a call with Buy briefly gives [Home, Buy, Buy],
        // the match removes the last entry, and the method returns.
        App.fragmentBackStack.add(tag);
        if(App.fragmentBackStack.size()>1){
            if(tag.equals(App.fragmentBackStack.get(App.fragmentBackStack.size()-2))){
                App.fragmentBackStack.remove(App.fragmentBackStack.size()-1);
                return;
            }
        }
        // A pushed transaction is recorded under the tag so Back can reverse it. Otherwise the tag
        // list and the whole FragmentManager stack are cleared, and this fragment becomes the new
        // root. The list then stays empty, so the root is never counted and a Back press on it
        // goes to the exit rule.
        if(addToBackStack) {
            ft.addToBackStack(tag);
        }
        else {
            App.fragmentBackStack.clear();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Commits even after the activity has saved its state, at the cost of losing this change
        // if that state is later restored.
        ft.commitAllowingStateLoss();
    }
    //endregion

    public void safeHandleCheckTtk(final String checkingUrl){
        // Posting to the main looper lets this be called from a background thread. On confirm, the
        // dialog opens checkingUrl in a viewer, and any failure to start it is only printed.
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                GenericViews.createSimpleDialog(BaseActivity.this, mAppCtx.getResources().getString(R.string.txt_error), mAppCtx.getResources().getString(R.string.txt_warn_check), false, new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkingUrl));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }
                });
            }
        });
    }

    // region OnBackPressed METHODS
    protected void handleOnBackPress(){
        // When tags remain, the top tag is dropped and the framework pops the matching
        // transaction. This relies on every listed tag having a transaction on the FragmentManager
        // stack, which switchFrgFromActivity maintains by clearing both stacks together.
        if(App.fragmentBackStack.size()>0){
            try{
                App.fragmentBackStack.remove(App.fragmentBackStack.size()-1);
                super.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            showToast(getResources().getString(R.string.txt_press_dounle_exit), false);
            // This Handler is bound to the calling thread's looper, which is the main thread for
            // Back presses. The flag resets after 2000 ms, so presses 1.5 s apart exit, while
            // presses 3 s apart just show the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    protected void sendFeedback() {
        // SENDTO with a mailto URI limits the chooser to email apps. The subject is set to the app
        // name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@support.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, mAppCtx.getResources().getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, mAppCtx.getResources().getString(R.string.send_feedback_via_txt)));
    }

    protected void shareAppContent() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.share_message_body);
        String shareSub = getResources().getString(R.string.share_subject_txt);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        // The store link is built from the running package name, so it follows the installed
        // application id.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + " at https://play.google.com/store/apps/details?id=" + mAppCtx.getPackageName());
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via_txt)));
    }
    //endregion

    // region SHARE INVITE METHODS
    protected void shareInvite(final Invite invite){
        // Builds a dialog explaining both invite rewards from PricesStorage. Only the positive
        // button shares the text produced by DataFormatConverter.getInviteStr, with the chooser
        // titled by invite_via_txt.
        if(DataFormatConverter.isActivityValid(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = mAppCtx.getResources().getString(R.string.txt_share_invite_title);
            String message = mAppCtx.getResources().getString(R.string.txt_share_invite)+" "+ PricesStorage.getPriceEarnSendInvite() +mAppCtx.getResources().getString(R.string.txt_share_invite_2)+" "+ PricesStorage.getPriceEarnReceiveInvite() +mAppCtx.getResources().getString(R.string.txt_share_invite_3);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(mAppCtx.getResources().getString(R.string.txt_got_it), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareSub = getResources().getString(R.string.share_subject_txt);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, DataFormatConverter.getInviteStr(invite));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.invite_via_txt)));
                }
            });
            builder.show();
        }
    }

    private void goToApp(String linkApk){
        // If no app can open the link, an error dialog is shown instead of the exception escaping.
        Uri uri = Uri.parse(linkApk);
        Intent go_to_market = new Intent( Intent.ACTION_VIEW, uri);
        try{
            startActivity(go_to_market);
        }catch (Exception e){
            GenericViews.showDialog(BaseActivity.this, getString(R.string.txt_error), getString(R.string.txt_err_upgrade));
        }
    }

    protected void detectedNewApp(String msg, String link){
        GenericViews.createSimpleDialog(this, mAppCtx.getResources().getString(R.string.txt_warn), msg, App.getAppCtx().getResources().getString(R.string.txt_get_now_app), false, new SimpleDialogPopUpListener() {
            @Override
            public void onConfirmButtonClick() {
                // finish runs right after the link is launched, so confirming always closes this
                // screen. Cancel leaves it open.
                goToApp(link);
                finish();
            }

            @Override
            public void onCancelButtonClick() {}
        });
    }
    //endregion

    // region GO TO METHODS
    protected void goToWorkActivity(UserData tktUserData){
        Intent intent = new Intent(this, WorkActivity.class);
        intent.putExtra("KEY_TKT_USER_PARCEL", tktUserData);
        // CLEAR_TASK together with NEW_TASK wipes the current task, so WorkActivity becomes its
        // only activity and Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void goToValidatePinActivity(String userId){
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra("KEY_USER_ID_EXTRA", userId);
        // Request code 112 is the value onActivityResult has to match to pick up the PIN screen's
        // result.
        startActivityForResult(intent, 112);
    }

    protected void goToLoginActivity(){
        Intent intent = getLoginActivityIntent();
        startActivity(intent);
        // Finishing after starting login removes this screen, so Back from login does not return
        // here.
        finish();
    }

    protected void goToLoginActivity(String username, String err){
        Intent intent = getLoginActivityIntent();
        // These extras let the login screen prefill the username and show the error that caused
        // the redirect.
        intent.putExtra("KEY_USERNAME_EXTRA", username);
        intent.putExtra("KEY_ERROR_STR_EXTRA", err);
        startActivity(intent);
        finish();
    }

    /**
     * Every login navigation in this class goes through this method: both goToLoginActivity
     * overloads, logout, cancel in showDialogAndLogout, and goToAddUser. Overriding it redirects
     * all of them.
     */
    protected Intent getLoginActivityIntent(){
        return new Intent(BaseActivity.this, LoginActivity.class);
    }

    @Override
    public void onForcedLoggedOut(String errStr) {
        showDialogAndLogout(mAppCtx.getResources().getString(R.string.txt_error), errStr, "");
    }

    protected void showDialogAndLogout(final String title, String msg, String redirect){
        // Both buttons start an asynchronous deletion of the stored login. Confirm then opens an
        // external contact link, and cancel restarts at login in a cleared task.
        if(DataFormatConverter.isActivityValid(this)){
            GenericViews.createSimpleDialog(BaseActivity.this ,title, msg, redirect ,true, new SimpleDialogPopUpListener() {
                @Override
                public void onConfirmButtonClick() {
                    CredentialUtil.asyncDeleteLoggedUser();
                    goToExternalLink("https://wa.me/message/EXAMPLECONTACT1");
                }

                @Override
                public void onCancelButtonClick() {
                    CredentialUtil.asyncDeleteLoggedUser();
                    Intent intent = getLoginActivityIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    protected void goToExternalLink(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    //endregion

    // region REGISTER AND UNREGISTER IActivityToFrgListener
    public synchronized void regIActivityToFrgListener(IActivityToFrgListener listener) {
        // Only one listener is kept, so a new registration replaces the previous one.
        iActivityToFrgListener = listener;
    }

    public synchronized void unregIActivityToFrgListener(IActivityToFrgListener listener) {
        // The listener is cleared only if the caller is the one registered. A fragment that
        // unregisters late, after a newer fragment registered, therefore cannot remove the newer
        // listener.
        if (iActivityToFrgListener == listener) {
            iActivityToFrgListener = null;
        }
    }

    protected boolean isFrgVisible() {
        // False while the activity is finishing or when no fragment is registered.
        return !isFinishing() && iActivityToFrgListener != null;
    }
    //endregion

    // region IFrgToActivityListener METHODS
    @Override
    public void showToast(String info, boolean longLen){
        // Like most actions below, this does nothing when DataFormatConverter.isActivityValid
        // rejects this activity.
        if(DataFormatConverter.isActivityValid(this)){
            Toast.makeText(this, info, longLen?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDialog(String title, String msg){
        GenericViews.showDialog(this, title, msg);
    }

    /**
     * This and the empty navigation callbacks below ignore their calls in this class.
     */
    @Override
    public void updateDrawerHeader(final UserData tktUserData) {

    }

    @Override
    public void askLogout() {
        // Confirm deletes the stored login, opens login and finishes this activity. Cancel changes
        // nothing.
        GenericViews.createSimpleDialog(this, mAppCtx.getResources().getString(R.string.txt_warn), MyLogs.mAppContext.getResources().getString(R.string.txt_logout_warn), true, new SimpleDialogPopUpListener() {
            @Override
            public void onConfirmButtonClick() {
                CredentialUtil.asyncDeleteLoggedUser();
                startActivity(getLoginActivityIntent());
                finish();
            }

            @Override
            public void onCancelButtonClick() {

            }
        });
    }

    @Override
    public void goToNavOption(final int itemId) {

    }

    @Override
    public void closeLastFrg() {

    }

    @Override
    public void goToAddUser() {
        if(DataFormatConverter.isActivityValid(this)){
            // Login is started without finishing this activity, so Back from login returns here.
            startActivity(getLoginActivityIntent());
        }
    }

    @Override
    public void goToHomeFrg(UserData tktUserData) {
        if(DataFormatConverter.isActivityValid(this)){
            // Home is switched in as a root, which clears both stacks, and it receives the user
            // data under KEY_TKT_USER_PARCEL. Buy, the shop and free coins are roots too. The
            // other screens below are pushed.
            switchFrgFromActivity(DataFormatConverter.getFrgWithParcel(new HomeFrg(), "KEY_TKT_USER_PARCEL", tktUserData), false, R.id.container_for_fragments, HomeFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToBuyFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new BuyFrg(), false, R.id.container_for_fragments, BuyFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToCoinsHistoryFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new CoinsHistoryFrg(), true, R.id.container_for_fragments, CoinsHistoryFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToBoostFollowersFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new BoostFollowersFrg(), true, R.id.container_for_fragments, BoostFollowersFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToSelectMediaForBoostFrg(String boostType) {
        if(DataFormatConverter.isActivityValid(this)){
            MediaSelectionFrg mediaSelectionFrg = new MediaSelectionFrg();
            Bundle args = new Bundle();
            args.putString("KEY_BOOST_TYPE_EXTRA", boostType);
            mediaSelectionFrg.setArguments(args);
            // The boost type is appended to the tag, so selection screens for different types
            // count as distinct in the duplicate check. Repeating the same type does nothing.
            switchFrgFromActivity(mediaSelectionFrg, true, R.id.container_for_fragments, MediaSelectionFrg.class.getSimpleName()+boostType);
        }
    }

    @Override
    public void goToBoostLikesFrg(MediaToPromote mediaToPromote) {
        if(DataFormatConverter.isActivityValid(this)){
            // Both boost screens receive the chosen media under KEY_MEDIA_TO_PROMO_PARCEL.
            switchFrgFromActivity(DataFormatConverter.getFrgWithParcel(new BoostLikesFrg(), "KEY_MEDIA_TO_PROMO_PARCEL", mediaToPromote), true, R.id.container_for_fragments, BoostLikesFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToBoostCommentsFrg(MediaToPromote mediaToPromote) {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(DataFormatConverter.getFrgWithParcel(new BoostCommentsFrg(), "KEY_MEDIA_TO_PROMO_PARCEL", mediaToPromote), true, R.id.container_for_fragments, BoostCommentsFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToHashtagsFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            // This screen uses a fixed tag instead of its class name, and the duplicate check
            // compares only this string.
            switchFrgFromActivity(new HashTagsFrg(), true, R.id.container_for_fragments, "HashtagsFrg");
        }
    }

    @Override
    public void goToShoppingStoresFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new ShopParentFrg(), false, R.id.container_for_fragments, ShopParentFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToFreeCoinsFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new FreeCoinsFrg(), false, R.id.container_for_fragments, FreeCoinsFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToSettingsFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new SettingsFrg(), true, R.id.container_for_fragments, SettingsFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToQaFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new QaFrg(), true, R.id.container_for_fragments, QaFrg.class.getSimpleName());
        }
    }

    @Override
    public void goToRedeemFrg() {
        if(DataFormatConverter.isActivityValid(this)){
            switchFrgFromActivity(new FrgReedem(), true, R.id.container_for_fragments, FrgReedem.class.getSimpleName());
        }
    }

    @Override
    public void showCongratMsg(String msg) {
        if(DataFormatConverter.isActivityValid(this)){
            GenericViews.createCongratDialog(this, msg);
        }
    }

    /**
     * The progress, coins, drawer, toolbar and payment callbacks from here on have empty bodies,
     * so fragment calls to them have no effect in this class.
     */
    @Override
    public void onProgressShow() {

    }

    @Override
    public void onProgressDismiss() {

    }

    @Override
    public void updateCoinsAmount(int coinsAmount) {

    }

    @Override
    public void selectDrawerOption(int drawerItemId) {

    }

    @Override
    public void changeToolbarTitle(final String title) {

    }

    @Override
    public void doPayment(final CoinsPack pack) {

    }

    @Override
    public void openExternalLink(String link) {
        if(DataFormatConverter.isActivityValid(this)){
            // Unlike goToExternalLink, this catches and prints failures to parse or launch the
            // link.
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    // endregion
}
