/*
 * Collects a pin for the user id given in an intent extra and returns the outcome to the calling
 * screen. The validate button checks the pin length, shows the bound progress bar and asks the
 * view model to validate, and the answer arrives through the observed validation state. A wrong
 * pin clears the field and shows an error so the user can retry. Any other state is returned with
 * RESULT_OK, together with the state name and the entered pin. The go-to-login link returns
 * RESULT_CANCELED instead.
 */
package view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.tikhelpercorp.R;
import com.tikhelpercorp.databinding.ActivityPinBinding;

import data.model.PinValidationState;

import logic.helpers.DataFormatConverter;
import logic.helpers.Security;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import viewModel.PinActivityViewModel;

public class PinActivity extends BaseActivity  implements View.OnClickListener {

    private PinActivityViewModel mActivityViewModel;


    //Binding.
    private ActivityPinBinding mBinding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout, sets it as content and returns the binding in one step. The binding
        // must exist before the keyboard listener touches mBinding.ivIcon.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_pin);

        onManageKeyboardBehavior();
        bindViewModel();
    }


    //Functions
    //Hides the icon while the virtual keyboard is shown.
    private void onManageKeyboardBehavior(){
        KeyboardVisibilityEvent.setEventListener(this,new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen) {
                    //Hide icon during keyboard showing.
                    mBinding.ivIcon.setVisibility(View.GONE);
                }else{
                    mBinding.ivIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindViewModel(){
        // Activity-scoped, so a state posted before a rotation is redelivered to the new observer.
        mActivityViewModel = ViewModelProviders.of(this).get(PinActivityViewModel.class);
        mActivityViewModel.getValidationStatus().observe(this, new Observer<PinValidationState>() {
            @Override public void onChanged(PinValidationState validationState) {
                onHandleResult(validationState);
            }});
    }

    /**
     * Without the user id extra the button does nothing and shows no message. The length check
     * runs on the passed pin, but the value sent is read again from the input field; onClick
     * passes that same field text.
     */
    private void tryExecutePinValidation(String pin){
        String userId = getIntent().getStringExtra("KEY_USER_ID_EXTRA");
        if(userId != null) {
            if (isDataInserted(pin)) {
                onProgressShow();
                //Do Pin check.
                mActivityViewModel.checkPinValidation(userId, mBinding.inputCode.getText().toString());
            }
        }
    }

    private boolean isDataInserted(String pin){
        // Requires at least 3 characters after trimming, so " 12 " trims to "12" and shows the
        // toast. The pin itself is sent untrimmed.
        if(Security.isEmptyOrNull(pin) || pin.trim().length() < 3){
            showToast(mAppCtx.getResources().getString(R.string.txt_pin_missing_chars),true);
            return false;
        }
        return true;
    }

    //Handler
    private void onHandleResult(PinValidationState validationState){
        // Only WRONG_PIN keeps the screen open; every other state closes it with a result.
        if(validationState == PinValidationState.WRONG_PIN){
            onProgressDismiss();
            mBinding.inputCode.setText("");
            showDialog(mAppCtx.getResources().getString(R.string.txt_error),mAppCtx.getResources().getString(R.string.txt_wrong_pin));
        }else{
            //Pin validation responded. Return with result.
            onReturnResult(validationState);
        }
    }


    @Override
    public void onProgressShow(){
        if(DataFormatConverter.isActivityValid(this)){
            if(mBinding.progressBar != null) mBinding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressDismiss(){
        if(mBinding.progressBar != null) mBinding.progressBar.setVisibility(View.GONE);
    }


    //Returns the result to the calling activity.
    private void onReturnResult(PinValidationState validationState){
        // The state is sent as its enum name string, and the pin is read from the field at the
        // moment of return.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("KEY_PIN_VALIDATION_STATUS_EXTRA", validationState.name());
        returnIntent.putExtra("KEY_PIN_EXTRA",mBinding.inputCode.getText().toString());
        setResult(RESULT_OK, returnIntent);
        PinActivity.this.finish();
    }

    /**
     * In LoginActivity, a non-OK result only hides the progress overlay.
     */
    private void onReturnCancelled(){
        setResult(RESULT_CANCELED);
        PinActivity.this.finish();
    }

    //Click.
    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_validate_pin:
                tryExecutePinValidation(mBinding.inputCode.getText().toString()); break;

            case R.id.tv_go_to_login:
                onReturnCancelled(); break;

            case R.id.tv_forgot_pin:
                // Opens a support page outside the app.
                goToExternalLink("https://support.example/contact"); break;

            default:break;
        }
    }
}
