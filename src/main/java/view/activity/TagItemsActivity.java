/*
 * Shows the tags of one collection as checkable chips and copies the checked ones to the clipboard
 * as plain text. The tags and the collection name arrive as extras on the launching intent.
 * onCreate binds the views, sets the action bar title and shows the progress overlay, then builds
 * the chips on a delayed post and hides the overlay again. Each chip's check listener keeps
 * mSelectedTags in step and refreshes the count on the copy button. Tapping that button joins the
 * selected tags through DataFormatConverter, or shows a toast when nothing is selected.
 */
package view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tikhelpercorp.R;

import data.App;

import java.util.ArrayList;
import java.util.List;

import logic.helpers.DataFormatConverter;
import logic.listeners.SimpleDialogPopUpListener;

import view.custom.GenericViews;

public class TagItemsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the tags in the order they were checked, and that order is passed to the joining
     * helper. Entries are compared by string value, so two chips with the same text each add an
     * entry, and unchecking one removes only one of them.
     */
    private List<String> mSelectedTags = new ArrayList<>();
    private ChipGroup groupTags;
    private TextView tvNoTags;
    private TextView tvCopyTags;
    private FrameLayout mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_details);
        initViews();
        onProgressShow();
        // The Handler is bound to the main looper because onCreate runs there, so loadTags runs on
        // the UI thread about 200 ms later. Posting lets the overlay shown just above be drawn
        // before the chips are inflated.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadTags();
                onProgressDismiss();
            }
        }, 200);
        FirebaseAnalytics.getInstance(this).logEvent("tagItemsActivity_enabled", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // android.R.id.home is the action bar's up arrow; finishing returns to whichever screen
        // started this one.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        groupTags = findViewById(R.id.chip_grp);
        tvCopyTags = findViewById(R.id.tv_amount);
        tvNoTags = findViewById(R.id.txt_no_tags);
        mProgressBar = findViewById(R.id.progress_bar);
        RelativeLayout btnCopyTags = findViewById(R.id.btn_copy_tags);
        btnCopyTags.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            // TagsListActivity sets this extra from the selected collection's name. The info
            // dialog below is shown only when the name equals the given literal exactly.
            final String tagsName = getIntent().getStringExtra("KEY_SELECTED_TAG_COLLECTION_NAME");
            getSupportActionBar().setTitle(tagsName);

            //check for the combined popular hashtags collection
            if(tagsName.equals("인기 해시태그 종합")) {
                //show info dialog
                GenericViews.createSimpleDialog(this,
                        mAppCtx.getResources().getString(R.string.txt_protags_dialog_title),
                        mAppCtx.getResources().getString(R.string.txt_protags_dialog),
                        mAppCtx.getResources().getString(R.string.txt_yes),
                        false,
                        new SimpleDialogPopUpListener() {
                            // Both callbacks are empty, so closing the dialog either way changes
                            // nothing.
                            @Override
                            public void onCancelButtonClick() {
                            }

                            @Override
                            public void onConfirmButtonClick() {
                            }
                        });
            }
        }
    }

    private void loadTags() {
        // Set by TagsListActivity from TagCollection.getItems(). A missing extra (null) and an
        // empty array both fall to the no-tags branch.
        String[] tags = getIntent().getStringArrayExtra("KEY_TAGS_PARCEL");

        if(tags != null && tags.length > 0) {
            tvNoTags.setVisibility(View.GONE);
            groupTags.setVisibility(View.VISIBLE);
            //inflate a chip for each tag
            LayoutInflater layoutInflater = getLayoutInflater();
            for (String tag : tags) {
                // Inflated with a null parent, so the group supplies layout params when the chip
                // is added.
                View view = layoutInflater.inflate(R.layout.custom_chip, null);
                final Chip chip = view.findViewById(R.id.chip);
                chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The tag is read from the chip's view tag, which is set to the same text
                        // below.
                        final String tag = compoundButton.getTag().toString();
                        if(isChecked) {
                            mSelectedTags.add(tag);
                        } else {
                            mSelectedTags.remove(tag);
                        }
                        // Example: checking three chips and then unchecking one leaves 2 entries,
                        // and the button reads the copy label followed by " (2)".
                        setTagsToCopyAmount(mSelectedTags.size());
                    }
                });
                chip.setText(tag);
                chip.setTag(tag);
                groupTags.addView(chip);
            }

            // Starts the label at "(0)" because no check listener has fired yet.
            setTagsToCopyAmount(0);
        } else {
            tvNoTags.setVisibility(View.VISIBLE);
            groupTags.setVisibility(View.GONE);
        }
    }

    private void setTagsToCopyAmount(int cnt) {
        // Uses the application context's resources, so the label is the copy string plus the count
        // in parentheses; for example, cnt 4 gives "<copy label> (4)".
        String copyTags = App.getAppCtx().getResources().getString(R.string.txt_copy_tags) + " ("+cnt+")";
        tvCopyTags.setText(copyTags);
    }

    private void copyToClipboard() {
        //copy to clipboard
        if(mSelectedTags.size() > 0) {
            // getSystemService can return null. In that case nothing is copied and no toast
            // appears.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // "tags" is only the clip's label; the clip's text is the joined selection.
                ClipData clip = ClipData.newPlainText("tags", DataFormatConverter.getConcatinedTags(mSelectedTags));
                clipboard.setPrimaryClip(clip);
                showToast(App.getAppCtx().getResources().getString(R.string.txt_copied), false);
            }
        } else {
            showToast(App.getAppCtx().getResources().getString(R.string.txt_no_itms_copied), false);
        }
    }

    @Override
    public void onProgressShow() {
        // Skipped while finishing, for example when the delayed post lands after finish. The null
        // check covers calls made before initViews assigns the view.
        if(!isFinishing())
            if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressDismiss() {
        // Has no finishing check, so the overlay can always be hidden.
        if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the copy button is registered with this listener, so other ids fall through without
        // effect.
        switch (view.getId()) {
            case R.id.btn_copy_tags:
                copyToClipboard();
                break;
        }
    }
}
