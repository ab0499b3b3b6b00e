/*
 * Decides where the app starts. On first run, when no first-open time is stored, it opens the
 * welcome screen for a result and continues only if that returns RESULT_OK. Otherwise, or after
 * that, it checks the network, signs in anonymously and asks the view model for the app status.
 * The status leads to a new-app or update prompt, to the tags list when access is not full, or to
 * a login check. A logged user then goes through a ban-status check and a silent login that ends
 * in the work screen. Network and sign-in failures show a retry dialog that reruns the whole
 * decision.
 */
package view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.AppStatus;
import data.model.ttk.UserData;

import logic.firebase.AuthUtil;
import logic.helpers.DataFormatConverter;
import logic.helpers.Security;
import logic.listeners.OnAsyncActionListener;
import logic.listeners.SimpleDialogPopUpListener;
import logic.network.CredentialUtil;

import view.custom.GenericViews;

import viewModel.SplashScreenActivityViewModel;

public class SplashScreenActivity extends BaseActivity {

    private SplashScreenActivityViewModel mActivityViewModel;
    /**
     * Shown when the status check starts and hidden by both error dialogs.
     */
    private ContentLoadingProgressBar mProgressBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setupViews();
        bindViewModel();
        // First run is detected by a zero first-open time. This read must come before
        // regSplashData, which stores the current time while the value is 0; running it first
        // would skip the welcome screen on first run.
        if (App.getFirstOpenAppTime() == 0L) startActivityForResult(new Intent(this, WelcomeActivity.class), 1);
        else onDecideAppStatus();
        regSplashData();

        //Track event.
        FirebaseAnalytics.getInstance(SplashScreenActivity.this).logEvent("splashScreenActivity_enabled",null);
    }


    //Functions
    private void setupViews(){
        mProgressBar = findViewById(R.id.progress_bar);

        ImageView ivIllust = findViewById(R.id.iv_splash_illust);
        // Picks one of two illustrations at random, each with an even chance.
        if(Math.random() > 0.5){
            ivIllust.setImageResource(R.mipmap.ic_splash_illust);
        }else{
            ivIllust.setImageResource(R.mipmap.ic_splash_illust_2);
        }
    }

    private void bindViewModel(){
        // Each LiveData drives one branch. App status and ban status go to their handlers. A user
        // goes to the work screen. An error goes to login with the stored username and the
        // message. A missing connection shows the no-network error whatever Boolean is posted,
        // since the value is not read.
        mActivityViewModel = ViewModelProviders.of(this).get(SplashScreenActivityViewModel.class);
        mActivityViewModel.getAppStatus().observe(this, new Observer<AppStatus>() {
            @Override public void onChanged(AppStatus status) {
                manageAppStatus(status);
            }});
        mActivityViewModel.getBanStatus().observe(this, new Observer<Integer>() {
            @Override public void onChanged(Integer banStatus) {
                manageBanStatus(banStatus);
            }});
        mActivityViewModel.getUser().observe(this, new Observer<UserData>() {
            @Override public void onChanged(UserData userData) {
                //User logged.
                goToWorkActivity(userData);
            }});
        mActivityViewModel.getError().observe(this, new Observer<String>() {
            @Override public void onChanged(String s) {
                goToLoginActivity(CredentialUtil.getLoggedUserName(),s);
            }});
        mActivityViewModel.isConnMissing().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean connMissing) {
                onShowCriticalError(mAppCtx.getResources().getString(R.string.txt_err_no_network));
            }});
    }

    //RESPONSE MANAGING.
    private void onDecideAppStatus(){
        // Without a network, the anonymous sign-in is not attempted. The error dialog's retry
        // calls this method again.
        if(Security.isNetworkAvailable()) {
            //SIGN IN ANONYMOUSLY.
            mProgressBar.show();
            // The status request is made only after the anonymous sign-in succeeds. A failure
            // shows the retryable error dialog.
            AuthUtil.doAnonymousAuth(this, new OnAsyncActionListener() {
                @Override public void onSuccess() {
                    //Get AppStatus.
                    mActivityViewModel.doGetAppStatus();
                }
                @Override public void onFail() {
                    onShowCriticalError(mAppCtx.getResources().getString(R.string.txt_err_outdated_no_critical));
                }});
        }else{
            onShowCriticalError(mAppCtx.getResources().getString(R.string.txt_err_no_network));
        }
    }

    /**
     * Checked in priority order. A non-empty new-app link wins over a version mismatch. Only when
     * the recent version equals this app's version does the access level choose the next screen.
     * On a mismatch, confirming opens the update link while the splash itself stays.
     */
    private void manageAppStatus(final AppStatus lastStatus){
        //Check version.
        if(!Security.isEmptyOrNull(lastStatus.getNewAppLink())){
            //New app available.
            detectedNewApp(App.getAppCtx().getResources().getString(R.string.txt_new_app),lastStatus.getNewAppLink());

        }else if(!lastStatus.getRecentVersion().equals(DataFormatConverter.getAppVersion())){
            //New version available.
            GenericViews.createSimpleDialog(SplashScreenActivity.this, mAppCtx.getResources().getString(R.string.txt_new_version_title),
                    mAppCtx.getResources().getString(R.string.txt_new_version),"\uc608",false, new SimpleDialogPopUpListener() {
                        @Override public void onConfirmButtonClick() {
                            String link = lastStatus.getUpdateLink();
                            // A null or empty update link falls back to a fixed store page.
                            if(Security.isEmptyOrNull(link)) link = "https://play.google.com/apps";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            startActivity(intent);
                        }
                        @Override public void onCancelButtonClick() { }});
        }else{
            //App updated.
            if(DataFormatConverter.isFullAccess(lastStatus)){
                startCheckBanFunctional();
            }else{
                //No full access: open the tags list instead of the login.
                Intent intent = new Intent(SplashScreenActivity.this,TagsListActivity.class);
                // finish removes the splash from the back stack, so Back does not return to it.
                startActivity(intent); finish();
            }
        }
    }

    private void startCheckBanFunctional(){
        // When not logged, the ban check is skipped, the login screen opens and the splash closes.
        if(CredentialUtil.isUserLogged()){
            //Get ban status.
            mActivityViewModel.doGetBanStatus();
        }else{
            //Not logged: go to login.
            startActivity(getLoginActivityIntent()); finish();
        }
    }

    /**
     * Same mapping as on the login screen, with two differences. The ban dialog's button uses the
     * got-it text. Unknown nonzero values show a maintenance dialog that closes the splash on
     * confirm. For instance, 4 shows its warning and continues only after confirmation.
     */
    private void manageBanStatus(int banStatus){
        //Static set.
        App.setCurrentBanStatus(banStatus);

        if(banStatus != 0) {
            switch (banStatus) {
                case 1:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warned)); break;

                case 2:
                    showDialogAndLogout(mAppCtx.getResources().getString(R.string.txt_banned_title),
                            mAppCtx.getResources().getString(R.string.txt_banned), mAppCtx.getResources().getString(R.string.txt_got_it)); break;

                case 3:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_followers)); break;

                case 4:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_camp_comment)); break;

                case 5:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_comments)); break;

                case 35:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_followers_comments)); break;


                default: onShowMaintenanceError(); break;
            }
        }else {
            //Start functional with no alerts.
            startMainFunctional();
        }
    }

    private void startFunctionalWithAlert(String message){
        //User warned.
        GenericViews.createSimpleDialog(SplashScreenActivity.this, mAppCtx.getResources().getString(R.string.txt_warned_title),message,
                mAppCtx.getResources().getString(R.string.txt_got_it),false, new SimpleDialogPopUpListener() {
                    @Override public void onConfirmButtonClick() {
                        startMainFunctional();
                    }
                    @Override public void onCancelButtonClick() { }});
    }

    private void startMainFunctional(){
        // A logged user triggers a silent login. Its result reaches the user observer, which opens
        // the work screen, or the error observer, which opens login with the message.
        if(CredentialUtil.isUserLogged()){
            mActivityViewModel.doSilentLogin();
        }else{
            goToLoginActivity();
        }
    }

    /**
     * Counts every onCreate as an app open, including recreation after a rotation.
     */
    private void regSplashData(){
        //Collect data about user interaction.
        App.setTimesAppOpened(App.getTimesAppOpened() + 1);

        if(App.getFirstOpenAppTime() == 0L){
            //First access in app.
            App.setFirstOpenAppTime(System.currentTimeMillis());
        }
    }

    //Critical failures.
    private void onShowCriticalError(String errMsg){
        // Retry reruns onDecideAppStatus from the network check, and cancel closes the splash.
        mProgressBar.hide();
        GenericViews.createSimpleDialog(SplashScreenActivity.this, mAppCtx.getResources().getString(R.string.txt_error),errMsg,
                App.getAppCtx().getResources().getString(R.string.txt_retry),true, new SimpleDialogPopUpListener() {
                    @Override public void onConfirmButtonClick() {
                        onDecideAppStatus();
                    }
                    @Override public void onCancelButtonClick() { finish(); }});
    }

    private void onShowMaintenanceError(){
        mProgressBar.hide();
        // Confirming closes the splash, and maintenance offers no retry.
        GenericViews.createSimpleDialog(SplashScreenActivity.this, mAppCtx.getResources().getString(R.string.txt_maintenance_title),
                mAppCtx.getResources().getString(R.string.txt_maintenance),mAppCtx.getResources().getString(android.R.string.ok),false, new SimpleDialogPopUpListener() {
                    @Override public void onConfirmButtonClick() { finish(); }
                    @Override public void onCancelButtonClick() { }});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including backing out of the welcome screen, closes the
        // splash. Only OK continues to the status check.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            onDecideAppStatus();
        }else{
            finish();
        }
    }
}
