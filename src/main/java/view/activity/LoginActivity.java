/*
 * Signs a user in by username. The login button checks the terms checkbox and the name, shows a
 * progress overlay and asks the view model to log in. The view model answers through three
 * observed LiveData streams. A user leads either to a ban-status request or to the pin screen. A
 * ban status picks a warning, a ban, maintenance or a plain start of the main flow. An error hides
 * progress and shows a dialog. A pin screen result comes back through onActivityResult and is
 * handed to the view model. Intent extras can prefill the username and show an error on start.
 */
package view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tikhelpercorp.R;

import data.App;
import data.model.ttk.UserData;

import logic.helpers.DataFormatConverter;
import logic.helpers.Security;
import logic.listeners.SimpleDialogPopUpListener;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import view.custom.GenericViews;

import viewModel.LoginActivityViewModel;

public class LoginActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Obtained in bindViewModel and scoped to this activity, so a rotation reuses the same
     * instance, and its LiveData redelivers the latest value to the new observers.
     */
    private LoginActivityViewModel mActivityViewModel;
    /**
     * Overlay shown while a login or pin round trip is pending. It is hidden on an error, on a
     * cancelled pin result, and before the maintenance dialog.
     */
    private FrameLayout mProgressBar;

    //Views
    private ImageView ivLogo;
    private EditText userNameEt;
    private TextInputLayout usernameTi;
    private AppCompatCheckBox checkAcceptTerms;

    /**
     * setupViews must run first, because the keyboard listener and loadExtrasData use the views it
     * looks up (ivLogo, userNameEt).
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setupViews();
        onManageKeyboardBehavior();
        bindViewModel();
        loadExtrasData();

        //Track event.
        FirebaseAnalytics.getInstance(LoginActivity.this).logEvent("loginActivity_enabled",null);
    }


    //Functions
    private void setupViews(){
        // Opens the keyboard on entry and resizes the window instead of panning, so the fields
        // stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mProgressBar = findViewById(R.id.progress_bar);
        ivLogo = findViewById(R.id.iv_icon);

        usernameTi = findViewById(R.id.il_username);
        // Enables the error line that isDataInserted fills when the name is too short.
        usernameTi.setErrorEnabled(true);

        userNameEt = findViewById(R.id.et_username);

        TextView tvTerms = findViewById(R.id.tv_terms);
        SpannableString content = new SpannableString(mAppCtx.getResources().getString(R.string.txt_terms));
        // Underlines the whole terms text, from index 0 to its full length. A tap on it is handled
        // in onClick.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvTerms.setText(content);

        checkAcceptTerms = findViewById(R.id.check_terms_me);
    }

    //Hides the logo while the virtual keyboard is shown.
    private void onManageKeyboardBehavior(){
        KeyboardVisibilityEvent.setEventListener(LoginActivity.this,new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen) {
                    //Hide icon during keyboard showing.
                    ivLogo.setVisibility(View.GONE);
                }else{
                    ivLogo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindViewModel(){
        // ViewModelProviders.of(this) ties the view model to this activity's lifecycle, so a
        // pending login survives recreation.
        mActivityViewModel = ViewModelProviders.of(this).get(LoginActivityViewModel.class);
        mActivityViewModel.getUser().observe(this, new Observer<UserData>() {
            @Override public void onChanged(UserData userData) {
                handleReceivedLoggedUserData(userData);
            }});
        mActivityViewModel.getBanStatus().observe(this, new Observer<Integer>() {
            @Override public void onChanged(Integer banStatus) {
                manageBanStatus(banStatus);
            }});
        // Any error ends the wait: progress is hidden before the message dialog is shown.
        mActivityViewModel.getError().observe(this, new Observer<String>() {
            @Override public void onChanged(String s) {
                onProgressDismiss();
                showDialog(mAppCtx.getResources().getString(R.string.txt_error),s);
            }});
    }

    /**
     * Both extras are optional, and a missing one reads as null and is skipped. The username only
     * prefills the field and does not start a login.
     */
    private void loadExtrasData(){
        String userName = getIntent().getStringExtra("KEY_USERNAME_EXTRA");
        if(userName != null){
            userNameEt.setText(userName);
        }

        String error = getIntent().getStringExtra("KEY_ERROR_STR_EXTRA");
        if(error != null){
            showDialog(mAppCtx.getResources().getString(R.string.txt_error),error);
        }
    }

    /**
     * Checks in order and stops at the first failure. Unchecked terms show a warning dialog, so
     * the name error appears only once the terms are accepted. A name needs at least 3 characters
     * after trimming: "  ab " trims to "ab", length 2, and fails, while "abc" passes.
     */
    private boolean isDataInserted(String userName){
        if(!checkAcceptTerms.isChecked()){
            showDialog(mAppCtx.getResources().getString(R.string.txt_warn),
                    mAppCtx.getResources().getString(R.string.txt_accept_terms)); return false;
        }else if(Security.isEmptyOrNull(userName) || userName.trim().length() < 3){
            usernameTi.setError(mAppCtx.getResources().getString(R.string.txt_login_missing_chars)); return false;
        }
        return true;
    }

    /**
     * Progress is shown only after validation passes, so rejected input leaves the screen idle.
     */
    private void tryExecuteLogin(String userName){
        if(isDataInserted(userName)) {
            onProgressShow();
            //Do Login.
            mActivityViewModel.doLogin(userName);
        }
    }

    //Handler
    private void handleReceivedLoggedUserData(UserData userData){
        //Session is started.
        if(userData.getSystemPin() != null) {
            // A non-null system pin leads straight to the ban-status request, whose answer arrives
            // in manageBanStatus. A null pin sends the user's numeric id, as text, to the pin
            // screen.
            mActivityViewModel.doGetBanStatus();
        }else{
            //Go to pin activity.
            goToValidatePinActivity(String.valueOf(userData.getUser().getId()));
        }
    }

    /**
     * Stores the status globally, then maps it. 0 continues with no dialog. 1, 3, 4, 5 and 35 show
     * a warning and continue only after it is confirmed. 2 shows the ban dialog through
     * showDialogAndLogout. Any other value hides progress and shows maintenance. For example, 35
     * shows the followers-and-comments warning.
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
                            mAppCtx.getResources().getString(R.string.txt_banned),
                            mAppCtx.getResources().getString(R.string.txt_whatsApp_contact)); break;

                case 3:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_followers)); break;

                case 4:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_camp_comment)); break;

                case 5:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_comments)); break;

                case 35:
                    startFunctionalWithAlert(mAppCtx.getResources().getString(R.string.txt_warn_followers_comments)); break;


                default:
                    onProgressDismiss();
                    showDialog(mAppCtx.getResources().getString(R.string.txt_maintenance_title),
                            mAppCtx.getResources().getString(R.string.txt_maintenance)); break;
            }
        }else {
            //Start functional with no alerts.
            startMainFunctional();
        }
    }

    /**
     * The dialog's cancel action is empty, so the main flow starts only when the confirm button is
     * pressed.
     */
    private void startFunctionalWithAlert(String message){
        //User warned.
        GenericViews.createSimpleDialog(LoginActivity.this, mAppCtx.getResources().getString(R.string.txt_warned_title),message,
                mAppCtx.getResources().getString(R.string.txt_got_it),false, new SimpleDialogPopUpListener() {
                    @Override public void onConfirmButtonClick() {
                        startMainFunctional();
                    }
                    @Override public void onCancelButtonClick() { }});
    }

    /**
     * Passes whatever user the view model's user LiveData currently holds to the work screen.
     */
    private void startMainFunctional(){
        //User logged.
        goToWorkActivity(mActivityViewModel.getUser().getValue());
    }

    @Override
    public void onProgressShow(){
        // Showing is skipped when DataFormatConverter reports the activity invalid. Dismissal only
        // needs the null check.
        if(DataFormatConverter.isActivityValid(LoginActivity.this)){
            if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressDismiss(){
        if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }


    //Click.
    @Override
    public void onClick(View view) {
        // Dispatches by view id. The login button passes the raw field text; trimming happens only
        // inside the length check, so doLogin receives the untrimmed name.
        switch (view.getId()){
            case R.id.btn_login:
                tryExecuteLogin(userNameEt.getText().toString()); break;

            case R.id.tv_terms:
                // Opens the terms page outside the app.
                openExternalLink("https://legal.example/conditions"); break;

            default:break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 112 is handled here. RESULT_OK hands the pin screen's result intent to
        // the view model, while any other result just hides progress so the form can be used
        // again.
        if(requestCode == 112){
            if(resultCode == RESULT_OK) {
                //Pin validation returned.
                mActivityViewModel.managePinStatus(data);
            }else {
                //Cancelled.
                onProgressDismiss();
            }
        }
        // Every result, handled here or not, is still passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
