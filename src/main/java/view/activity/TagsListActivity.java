/*
 * Lists tag collections from TagsListActivityViewModel, asks the user to accept terms on each
 * resume until they are accepted, and runs a one-time purchase that unlocks pro collections.
 * onCreate binds the views, subscribes to three LiveData streams and asks for the free
 * collections. Each free result redraws the list and then checks whether the pro SKU is owned.
 * When it is owned, or once a purchase succeeds, the upgrade menu item is hidden and the view
 * model is asked again with checkPro true. The pro result is then shown ahead of the free list.
 * Selecting a collection opens TagItemsActivity with its name and items.
 */
package view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.TagCollection;

import java.util.ArrayList;
import java.util.List;

import logic.adapters.TagCollectionsAdapter;
import logic.firebase.AppStatusUtil;
import logic.listeners.OnPaymentCheckListener;
import logic.listeners.OnPaymentListener;
import logic.listeners.OnTagCollectionSelectedListener;
import logic.listeners.OnTermsListener;
import logic.payment.OneTimePaymentManager;
import logic.payment.OwnedPaymentsManager;

import view.custom.GenericViews;
import view.custom.WrapListLayoutManager;

import viewModel.TagsListActivityViewModel;

public class TagsListActivity extends BaseActivity implements OnTagCollectionSelectedListener {

    /**
     * Obtained through ViewModelProviders, so it outlives configuration changes. Its LiveData is
     * observed with this activity as lifecycle owner.
     */
    private TagsListActivityViewModel mActivityViewModel;
    private RecyclerView rvTags;
    private TextView tvNoTags;
    private FrameLayout mProgressBar;
    /**
     * Set in onCreateOptionsMenu. The pro-check and payment callbacks toggle its visibility, so
     * the menu has to exist before they report back.
     */
    private MenuItem mUpgradeProMenuItem;
    /**
     * Kept so onPause can dismiss the dialog; onResume builds it again while terms are still not
     * accepted.
     */
    private Dialog mTermsDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so leaving without accepting brings the dialog back the next time
        // the screen shows.
        onCheckTermsAccepted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mTermsDialog != null)
            mTermsDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        initViews();
        bindViewModel();
        // false requests the free collections only; the pro check follows once they arrive.
        asyncReqTagsCollections(false);
        if(AppStatusUtil.isUpdatingPopupEnabled()) {
            dialogUpdate();
        }

        FirebaseAnalytics.getInstance(this).logEvent("tagsListActivity_enabled", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tags_main, menu);
        // Index 0 is taken as the upgrade item, so the order of entries in the tags_main menu
        // matters.
        mUpgradeProMenuItem = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super still runs afterwards, so the base class also sees every selection.
        if (item == mUpgradeProMenuItem) startPayment();
        return super.onOptionsItemSelected(item);
    }

    private void dialogUpdate() {
        GenericViews.showDialog(this,
                mAppCtx.getResources().getString(R.string.txt_update_dialog_title),
                mAppCtx.getResources().getString(R.string.txt_update_dialog));
    }

    private void initViews() {
        rvTags = findViewById(R.id.rv_tags);
        tvNoTags = findViewById(R.id.txt_no_tags);
        mProgressBar = findViewById(R.id.progress_bar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getAppCtx().getResources().getString(R.string.txt_popular_tags));
        }
    }

    private void bindViewModel() {
        mActivityViewModel = ViewModelProviders.of(this).get(TagsListActivityViewModel.class);

        // Each free-list result redraws the list and starts a pro ownership check, which for an
        // owner leads to a pro request.
        mActivityViewModel.getTagCollections().observe(this, new Observer<List<TagCollection>>() {
            @Override
            public void onChanged(List<TagCollection> tagCollections) {
                loadTagCollections(tagCollections);
                checkProStatus();
            }
        });

        mActivityViewModel.getProTagCollections().observe(this, new Observer<List<TagCollection>>() {
            @Override
            public void onChanged(List<TagCollection> tagCollections) {
                // Puts the pro collections first, then the current free list if it has arrived.
                // For example, 2 pro and 5 free collections give 7 rows with the pro ones on top.
                List<TagCollection> mergedList = new ArrayList<>(tagCollections);
                if(mActivityViewModel.getTagCollections().getValue() != null) {
                    mergedList.addAll(mActivityViewModel.getTagCollections().getValue());
                }
                loadTagCollections(mergedList);
            }
        });

        mActivityViewModel.getError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                //show error msg
                onProgressDismiss();
                // The overlay is hidden here because a failed request delivers no list that would
                // hide it.
                showDialog(mAppCtx.getResources().getString(R.string.txt_error), error);
            }
        });
    }

    private void onCheckTermsAccepted() {
        // The dialog appears only while the App flag is false. Accepting sets the flag so later
        // resumes skip the dialog, and denying closes this screen.
        if(!App.isTermsAccepted()) {
            //show terms popup
            mTermsDialog = GenericViews.showTermsDialog(this, new OnTermsListener() {
                @Override
                public void onAccept() {
                    App.setTermsAccepted(true);
                }

                @Override
                public void onDeny() {
                    finish();
                }

                @Override
                public void onOpenTerms() {
                    openExternalLink("https://terms.example/user-terms/");
                }
            });
        }
    }

    private void asyncReqTagsCollections(boolean checkPro) {
        // Shown here and hidden by loadTagCollections or the error observer, whichever the view
        // model delivers.
        onProgressShow();
        mActivityViewModel.getAllTagCollections(checkPro);
    }

    private void loadTagCollections(final List<TagCollection> tagCollections) {
        onProgressDismiss();

        // An empty list shows the no-tags text in place of the RecyclerView.
        if(tagCollections.size() > 0) {
            rvTags.setVisibility(View.VISIBLE);
            tvNoTags.setVisibility(View.GONE);
            // A fresh adapter and layout manager are set on every delivery, so each result
            // replaces the previous list entirely. A span count of 1 gives a single vertical
            // column, and this activity receives selections.
            rvTags.setAdapter(new TagCollectionsAdapter(tagCollections, this));
            rvTags.setLayoutManager(new WrapListLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            rvTags.setHasFixedSize(true);
        } else {
            rvTags.setVisibility(View.GONE);
            tvNoTags.setVisibility(View.VISIBLE);
        }
    }

    private void checkProStatus() {
        onProgressShow();
        // true means the SKU is owned: the upgrade item is hidden and pro collections are
        // requested, which keeps the overlay up until they arrive. false hides the overlay and
        // offers the upgrade.
        OwnedPaymentsManager.onCheckSkuOwned(this, "android.test.purchased", new OnPaymentCheckListener() {
            @Override
            public void onPaymentCheck(boolean paymentChecked) {
                //true if the product is owned
                if(paymentChecked) {
                    mUpgradeProMenuItem.setVisible(false);
                    asyncReqTagsCollections(true);
                } else {
                    onProgressDismiss();
                    mUpgradeProMenuItem.setVisible(true);
                }
            }
        });
    }

    private void startPayment() {
        onProgressShow();
        // The listener drives the overlay through the purchase flow. The overlay is shown at
        // start, hidden when the purchase UI launches or fails, and shown again during
        // verification. On success it stays up until the pro request delivers its list.
        OneTimePaymentManager mPayment = new OneTimePaymentManager(this, "android.test.purchased", new OnPaymentListener() {
            @Override
            public void onPaymentFailed(String msg) {
                onProgressDismiss();
                showDialog(App.getAppCtx().getResources().getString(R.string.txt_error), msg);
            }

            @Override
            public void onPaymentLaunched() {
                onProgressDismiss();
            }

            @Override
            public void onVerificationLaunched() {
                onProgressShow();
            }

            @Override
            public void onPaymentSuccess() {
                mUpgradeProMenuItem.setVisible(false);
                asyncReqTagsCollections(true);
            }
        });

        mPayment.startPaymentFlow();
    }

    @Override
    public void onProgressShow() {
        // Uses the same guard as TagItemsActivity: nothing is shown while finishing or before
        // initViews assigns the view.
        if(!isFinishing())
            if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressDismiss() {
        if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTagCollectionSelected(TagCollection tagCollection) {
        // The extras use the keys TagItemsActivity reads back. Because it reads the items with
        // getStringArrayExtra, getItems must yield a String array.
        Intent intent = new Intent(this, TagItemsActivity.class);
        intent.putExtra("KEY_TAGS_PARCEL", tagCollection.getItems());
        intent.putExtra("KEY_SELECTED_TAG_COLLECTION_NAME", tagCollection.getName());
        startActivity(intent);
    }
}
