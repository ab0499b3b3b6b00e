package com.tikhelpercorp.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.tikhelpercorp.R;

/**
 * Binding of activity_pin: the views PinActivity reaches through it. Written by hand in place of
 * the data-binding compiler's output.
 */
public class ActivityPinBinding extends ViewDataBinding {

    public final ImageView ivIcon;
    public final EditText inputCode;
    public final View progressBar;

    private ActivityPinBinding(View root) {
        ivIcon = root.findViewById(R.id.iv_icon);
        inputCode = root.findViewById(R.id.input_code);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    public static ActivityPinBinding bind(View root) {
        return new ActivityPinBinding(root);
    }
}
