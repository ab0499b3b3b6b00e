/*
 * Runs the main signed-in screen: it builds the toolbar, navigation drawer and bottom bar, then
 * wires a WorkActivityViewModel whose observed values refresh the drawer header, the coin balance
 * and error or bonus dialogs. onCreate has to run setupViews before bindViewModel, and
 * bindViewModel before loadLoggedUser, because loading pushes the intent's user into the view
 * model and its observer then fills the header and opens the home fragment. Drawer choices are
 * turned into bottom bar selections after a 300 ms delay so the drawer can close first, and the
 * bottom bar listener does the fragment switch. A shared progress overlay is shown before
 * asynchronous work and hidden again by the callbacks and observers that end it.
 */
package view.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.CoinsPack;
import data.model.firestore.Invite;
import data.model.ttk.UserData;

import logic.firebase.AppStatusUtil;
import logic.firebase.InvitesUtil;
import logic.firebase.PricesUtil;
import logic.helpers.DataFormatConverter;
import logic.helpers.Security;
import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnPaymentListener;
import logic.listeners.SimpleDialogPopUpListener;
import logic.network.CredentialUtil;
import logic.payment.ConsumablePaymentsManager;
import logic.payment.OneStorePaymentsUtil;

import view.custom.CircleTransform;
import view.custom.GenericViews;
import view.fragment.LoggedUsersFrg;

import viewModel.WorkActivityViewModel;

/*
    Hosts the app's fragments, the navigation drawer and the bottom bar.
    Back presses close the drawer or are passed to handleOnBackPress().
     */
public class WorkActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * The view from this activity's setupViews call.
     */
    public CoordinatorLayout coordinatorLayout;


    /**
     * Drawer that holds mNavigationView; onBackPressed and the click handlers close it before
     * other work.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Full-screen progress overlay toggled only through onProgressShow and onProgressDismiss,
     * which both tolerate it being null.
     */
    private FrameLayout mProgressBar;

    private NavigationView mNavigationView;
    private BottomNavigationView mBottomNavigationView;
    private Toolbar mToolbar;
    private TextView tvUsername, tvFullUsername;
    private TextView txtCoinsAmount;
    private WorkActivityViewModel mActivityViewModel;
    private ImageView userAvatar;
    /**
     * Created with the activity so onActivityResult can hand login and purchase results to the
     * same instance.
     */
    private OneStorePaymentsUtil mOneStorePaymentsUtil = new OneStorePaymentsUtil();

    // ######################################## CALLBACKS ################################################


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must exist before the observers touch them, and observers
        // must be registered before loadLoggedUser sets the user so the first value is not missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        setupViews();
        bindViewModel();
        // Asks the view model to check already owned purchases once per activity creation.
        mActivityViewModel.onCheckOwnedPayments();
        loadLoggedUser();
        PricesUtil.syncBuyPrices();
        InvitesUtil.syncMyInvitesEarnings();
        //Analytics
        FirebaseAnalytics.getInstance(this).logEvent("workActivity_enabled", null);
    }


    @Override
    protected void onDestroy() {
        // Hides the overlay before teardown; the null check in onProgressDismiss covers a destroy
        // that happens before setupViews assigned it.
        onProgressDismiss();
        super.onDestroy();
    }

    // ######################################## SETUP ######################################################
    private void setupViews() {

        coordinatorLayout = findViewById(R.id.coordinator_main);
        mProgressBar = findViewById(R.id.progress_bar);

        //Setup toolbar
        mToolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so changeToolbarTitle changes the title shown here.
        setSupportActionBar(mToolbar);

        //Text coins amount in action bar
        txtCoinsAmount = findViewById(R.id.txt_coins_sum);
        // Tapping the balance text goes through onClick, which selects the buy tab.
        txtCoinsAmount.setOnClickListener(this);

        //Navigation drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon in the toolbar and opens or closes the drawer when it
        // is tapped.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
        mNavigationView = findViewById(R.id.nav_view);
        // Drawer item taps are handled by onNavigationItemSelected in this class.
        mNavigationView.setNavigationItemSelectedListener(this);
        //Drawer header
        View header = mNavigationView.getHeaderView(0);
        // The avatar and name views are looked up inside the first header view of the navigation
        // drawer.
        userAvatar = header.findViewById(R.id.img_avatar);
        tvUsername = header.findViewById(R.id.txt_username);
        tvFullUsername = header.findViewById(R.id.txt_full_name);
        //bottom bar
        setupBottomBar();
        //Btn change user
        ImageButton btnChangeUser = header.findViewById(R.id.btn_change_user);
        // The change-user button is handled in onClick, which closes the drawer and then opens
        // LoggedUsersFrg.
        btnChangeUser.setOnClickListener(this);

        //Hiding review option if not enabled
        MenuItem menuItem = mNavigationView.getMenu().findItem(R.id.nav_review);
        // Feature flags are read only here, so a flag change is seen in the menus only after the
        // activity is created again.
        if (AppStatusUtil.checkReviewEventEnabled()) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        //Removing comments booster option
        menuItem = mNavigationView.getMenu().findItem(R.id.nav_boost_comments);
        if (AppStatusUtil.checkCommentEnabled()) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }

        //Removing shop button
        menuItem = mNavigationView.getMenu().findItem(R.id.nav_shopping);
        // Depends on setupBottomBar having run above; without it mBottomNavigationView would still
        // be null here.
        MenuItem menuItemBottom = mBottomNavigationView.getMenu().findItem(R.id.nav_bottom_shopping);
        if (AppStatusUtil.isShopEnabled()) {
            menuItem.setVisible(true);
            menuItemBottom.setVisible(true);
        } else {
            menuItem.setVisible(false);
            menuItemBottom.setVisible(false);
        }

        //Removing hashtags option
        menuItem = mNavigationView.getMenu().findItem(R.id.nav_hashtags);
        // Only hides the hashtags item; when the flag is on, the item keeps the visibility it has
        // in the menu resource.
        if (!AppStatusUtil.isHashtagEnabled()) {
            menuItem.setVisible(false);
        }
    }


    private void setupBottomBar() {
        mBottomNavigationView = findViewById(R.id.nav_bottom_view);
        // Returning true marks the tapped item as selected; unknown IDs return false and leave the
        // selection as it was, while the shop tab returns true even though it only opens a link.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_bottom_home:
                        goToHomeFrg(null);
                        return true;
                    case R.id.nav_bottom_buy:
                        goToBuyFrg();
                        // After switching to the buy fragment, the drawer highlight is moved to
                        // the home entry.
                        selectDrawerOption(R.id.nav_home);
                        return true;
                    case R.id.nav_bottom_free_coins:
                        goToFreeCoinsFrg();
                        return true;
                    case R.id.nav_bottom_shopping:
                        goToExternalLink(AppStatusUtil.getShopLink());
                        return true;
                }
                return false;
            }
        });
    }


    private void bindViewModel() {
        // The view model is scoped to this activity, so it outlives configuration changes while
        // the observers below are registered again for each new activity.
        mActivityViewModel = ViewModelProviders.of(this).get(WorkActivityViewModel.class);
        mActivityViewModel.getUserData().observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                //on user data we setup drawer header
                updateDrawerHeader(userData);
                // Each new user value refreshes the header and opens the home fragment again with
                // that user.
                goToHomeFrg(userData);
            }
        });
        mActivityViewModel.getCoinsBalance().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer newBalance) {
                updateCoinsAmount(newBalance);
            }
        });
        mActivityViewModel.getCheckoutUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String checkoutUrl) {
                // A checkout URL ends the pending work, so the overlay is hidden before the URL is
                // handled.
                onProgressDismiss();
                safeHandleCheckTtk(checkoutUrl);
            }
        });
        mActivityViewModel.getForcedLoggedOut().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                onProgressDismiss();
                onForcedLoggedOut(message);
            }
        });
        // Removes any earlier error observers held by this activity so a single error shows one
        // dialog.
        mActivityViewModel.getError().removeObservers(this);
        mActivityViewModel.getError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                onProgressDismiss();
                // Errors and bonus messages both hide the overlay and open a dialog titled from
                // string resources.
                showDialog(mAppCtx.getResources().getString(R.string.txt_error), error);
            }
        });

        //bonus free coins message
        mActivityViewModel.getCoinsBonusMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                onProgressDismiss();
                showDialog(mAppCtx.getResources().getString(R.string.txt_attendance_freecoins_title), message);
            }
        });
    }

    // ########################################### LOGIC #############################################

    private void loadLoggedUser() {
        // Shows progress, asks the view model to check the account, then sets the user parcel from
        // the intent; getParcelableExtra returns null when the extra is missing, which
        // updateDrawerHeader skips.
        onProgressShow();
        mActivityViewModel.onDbCheckTtkAccount();
        UserData userData = getIntent().getParcelableExtra("KEY_TKT_USER_PARCEL");
        mActivityViewModel.setUserData(userData);
    }


    /**
     * Generates an invite, stores it, and shares it only after the store reports success; both
     * outcomes hide the overlay.
     */
    private void startInviteAction() {
        onProgressShow();
        //saving invite on database
        final Invite invite = InvitesUtil.getGeneratedInvite();
        InvitesUtil.addInvite(invite, new OnAsyncActionListener() {
            @Override
            public void onSuccess() {
                // The invite is shared before the overlay is hidden.
                shareInvite(invite);
                onProgressDismiss();
            }

            @Override
            public void onFail() {
                onProgressDismiss();
                showToast(getResources().getString(R.string.txt_oops), false);
            }
        });
    }



    // ########################################### IMPLEMENTATIONS #############################################
    @Override
    public void updateCoinsAmount(int newBalance) {
        // Writes the balance only while the activity is still valid; for example 25 becomes "25 "
        // followed by the coin string, and the same 25 is stored through App.setCoinsBalance.
        if (DataFormatConverter.isActivityValid(this)) {
            txtCoinsAmount.setText(newBalance + " " + mAppCtx.getResources().getString(R.string.txt_coin));
            App.setCoinsBalance(newBalance);
        }
    }

    @Override
    public void updateDrawerHeader(UserData userData) {
        if (userData != null && DataFormatConverter.isActivityValid(this)) {
            // Header fields come from userData.getUser(); a null nickname hides the second line,
            // while an empty one is shown as blank text because only null is checked.
            tvUsername.setText(userData.getUser().getUsername());
            if (userData.getUser().getNickname() != null) {
                tvFullUsername.setVisibility(View.VISIBLE);
                tvFullUsername.setText(userData.getUser().getNickname());
            } else {
                tvFullUsername.setVisibility(View.GONE);
            }
            String loadPicUrl;
            if (!Security.isEmptyOrNull(userData.getUser().getAvatarUrl())) {
                loadPicUrl = userData.getUser().getAvatarUrl();
            } else {
                // A fixed non-empty path is used when the avatar URL is empty or null, because
                // Picasso's load rejects an empty path; the placeholder drawable stays visible
                // while it loads.
                loadPicUrl = "unknown";
            }
            Picasso.get()
                    .load(loadPicUrl)
                    .placeholder(DataFormatConverter.getDefAvatarDrawable())
                    .transform(new CircleTransform())
                    .into(userAvatar);
        }
    }

    @Override
    public void changeToolbarTitle(String title) {
        if (DataFormatConverter.isActivityValid(this)) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void selectDrawerOption(int drawerItemId) {
        // Only moves the drawer's checked highlight and opens nothing.
        mNavigationView.setCheckedItem(drawerItemId);
    }

    @Override
    public void goToNavOption(final int itemId) {
        // Selecting the bottom item runs the bottom bar listener as if it had been tapped, which
        // is how drawer and click actions switch fragments.
        mBottomNavigationView.setSelectedItemId(itemId);
    }

    @Override
    public void closeLastFrg() {
        // Uses the same path as the back key, so an open drawer is closed instead of a fragment.
        onBackPressed();
    }


    @Override
    public void onProgressShow() {
        // The null check covers calls made before setupViews or during teardown.
        if (DataFormatConverter.isActivityValid(this) && mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressDismiss() {
        if (DataFormatConverter.isActivityValid(this) && mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a review dialog with only a positive button; choosing it opens an external chat link,
     * and dismissing the dialog does nothing more.
     */
    public void reviewAndGetFreeCoins() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(mAppCtx.getResources().getString(R.string.txt_review_title));
            builder.setMessage(mAppCtx.getResources().getString(R.string.txt_review));
            builder.setPositiveButton(mAppCtx.getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToExternalLink("https://wa.me/message/EXAMPLECONTACT1");
                }
            });
            builder.show();
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, mAppCtx.getResources().getString(R.string.txt_error), Toast.LENGTH_LONG).show();
        }
    }


    // ############################################## SYSTEM ###############################################

    @Override
    public void onClick(View view) {
        // The balance text and the add-coins button share one case and both open the buy tab.
        switch (view.getId()) {
            case R.id.txt_coins_sum:
            case R.id.btn_add_buy_coins:
                goToNavOption(R.id.nav_bottom_buy);
                break;
            case R.id.btn_change_user:
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // The 300 ms delay lets the drawer finish closing before the home tab is selected
                // and LoggedUsersFrg is placed into the fragment container under the tag
                // "LoggedUsersFrg".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNavOption(R.id.nav_bottom_home);
                        switchFrgFromActivity(new LoggedUsersFrg(), true, R.id.container_for_fragments, "LoggedUsersFrg");
                    }
                }, 300);
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // The chosen action runs 300 ms later while the drawer is closed at once below; the menu
        // item is final so the delayed runnable can read its ID.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        goToNavOption(R.id.nav_bottom_home);
                        break;
                    case R.id.nav_free_coins:
                        goToNavOption(R.id.nav_bottom_free_coins);
                        break;
                    case R.id.nav_redeem:
                        // Redeem opens only when CredentialUtil reports no earlier redeem;
                        // otherwise an error dialog explains it was already redeemed.
                        if (!CredentialUtil.isAlreadyRedeemed()) {
                            goToNavOption(R.id.nav_bottom_home);
                            goToRedeemFrg();
                        } else {
                            showDialog(mAppCtx.getResources().getString(R.string.txt_error), mAppCtx.getResources().getString(R.string.txt_already_redeemed));
                        }
                        break;
                    case R.id.nav_boost_followers:
                        // Most fragment actions first select the home tab so the bottom bar shows
                        // home, then place the target fragment.
                        goToNavOption(R.id.nav_bottom_home);
                        goToBoostFollowersFrg();
                        break;
                    case R.id.nav_boost_likes:
                        goToNavOption(R.id.nav_bottom_home);
                        // Likes pass "l" and comments pass "c" to the same media selection
                        // fragment.
                        goToSelectMediaForBoostFrg("l");
                        break;
                    case R.id.nav_boost_comments:
                        goToNavOption(R.id.nav_bottom_home);
                        goToSelectMediaForBoostFrg("c");
                        break;
                    case R.id.nav_invite:

                        // The invite item only shows a warning dialog, and its button handlers do
                        // nothing further.
                        GenericViews.createSimpleDialog(WorkActivity.this, mAppCtx.getResources().getString(R.string.txt_warn), mAppCtx.getResources().getString(R.string.invite_soon), App.getAppCtx().getResources().getString(R.string.yes), false, new SimpleDialogPopUpListener() {
                            @Override
                            public void onConfirmButtonClick() {

                            }

                            @Override
                            public void onCancelButtonClick() {

                            }
                        });
                        break;
                    case R.id.nav_coins_history:
                        goToNavOption(R.id.nav_bottom_home);
                        goToCoinsHistoryFrg();
                        break;
                    case R.id.nav_hashtags:
                        goToNavOption(R.id.nav_bottom_home);
                        goToHashtagsFrg();
                        break;
                    case R.id.nav_review:
                        reviewAndGetFreeCoins();
                        break;
                    case R.id.nav_contact_us:
                        goToExternalLink("https://wa.me/message/EXAMPLECONTACT1");
                        break;
                    case R.id.nav_qas:
                        goToQaFrg();
                        break;
                    case R.id.nav_shopping:
                        goToExternalLink(AppStatusUtil.getShopLink());
                        break;
                    case R.id.nav_logout:
                        askLogout();
                        break;
                }
            }
        }, 300);

        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the drawer item as selected.
        return true;
    }

    @Override
    public void doPayment(CoinsPack pack) {
        // Nothing starts, and no progress is shown, when the pack's purchase ID is empty or null.
        if (!Security.isEmptyOrNull(pack.getPurcheseId())) {
            onProgressShow();
            // Progress follows the payment stages: shown at start, hidden once the payment screen
            // launches, shown during verification, and hidden on success or failure.
            ConsumablePaymentsManager consPayMan = new ConsumablePaymentsManager(this, pack.getPurcheseId(), new OnPaymentListener() {
                @Override
                public void onPaymentFailed(String errorMessage) {
                    onProgressDismiss();
                    showDialog(App.getAppCtx().getResources().getString(R.string.txt_error), errorMessage);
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
                    onProgressDismiss();
                    showToast(App.getAppCtx().getResources().getString(R.string.txt_payment_success), true);
                }
            });
            // The manager is created for each payment and its flow starts here, with results
            // coming back through the listener above.
            consPayMan.startPaymentFlow();
        }
    }

    @Override
    public void onBackPressed() {
        //close NavigationView if opened
        // Back first closes an open drawer. Only when the drawer is closed does it reach
        // handleOnBackPress.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            handleOnBackPress();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1001 and 2001 always hide the overlay, but pass their data on only when
        // the result is RESULT_OK; other request codes are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001: {
                //dismissing progress from login callback
                onProgressDismiss();
                if (resultCode == RESULT_OK) {
                    // Login result data goes to the payments helper created with the activity.
                    mOneStorePaymentsUtil.handleLoginData(data);
                }
                break;
            }
            case 2001: {
                //dismissing progress from payment callback
                onProgressDismiss();
                if (resultCode == RESULT_OK) {
                    // Purchase result data goes to the same helper instance that received the
                    // login data.
                    mOneStorePaymentsUtil.handlePurchaseData(data);
                }
                break;
            }
        }
    }
}
