/*
 * Exercises the hashtag screens: TagsListActivity with its terms dialog, collection list and
 * upgrade menu item, TagItemsActivity with chip selection and copying, and the hashtags list
 * opened from WorkActivity's drawer. Tag collections are written to the store before an activity
 * is built. The list is then read back as one comma-joined string of titles, so a whole ordering
 * is compared at once. Purchase state comes from BillingStandIn and the site server: an owned
 * purchase decides whether the pro collection appears and whether the upgrade item stays visible.
 */
package view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.*;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.tikhelpercorp.R;

import data.App;
import data.SharedPrefs;

import java.util.Arrays;
import java.util.List;

import logic.firebase.AppStatusUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

/** TagsListActivity, TagItemsActivity, HashTagsFrg. */
public class HashtagsTest extends AppTestBase {

    /**
     * These are the expected rows() strings. FREE is the two non-pro collections in sort_o order
     * (1 then 2), giving "Travel,Dance,". ALL puts Viral, the pro one with sort_o 0, in front,
     * giving "Viral,Travel,Dance,".
     */
    private static final String FREE = "Travel,Dance,", ALL = "Viral," + FREE;

    private static void putTags() {
        // Travel's items are in this order, and the copy test picks chips by their index in it.
        put("tags/t1", "name", "Travel", "items", Arrays.asList("#travel", "#trip", "#explore"), "pro", false, "sort_o", 1);
        put("tags/t2", "name", "Dance", "items", Arrays.asList("#dance"), "pro", false, "sort_o", 2);
        // Viral sorts first, but it is pro, so it only appears when a purchase is owned.
        put("tags/t3", "name", "Viral", "items", Arrays.asList("#fyp"), "pro", true, "sort_o", 0);
    }

    private static TagsListActivity launch() {
        putTags();
        // Accepting the terms beforehand skips the terms dialog that
        // acceptTermsOpenCollectionCopyChosenTags exercises.
        App.setTermsAccepted(true);
        return Robolectric.buildActivity(TagsListActivity.class).setup().get();
    }

    private static Menu menu(Activity a) {
        // The upgrade item lives in the toolbar with the id action_bar, so its menu is read from
        // there.
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
    }

    private static boolean upgrade(Activity a) {
        return menu(a).findItem(R.id.action_upgrade_pro).isVisible();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_tags);
    }

    /**
     * Builds the titles of the rows currently laid out as child views, each followed by a comma;
     * an empty list gives "". Only laid-out children count, so the string can lag behind the data
     * until the list has bound.
     */
    private static String rows(Activity a) {
        String rows = "";
        for (int i = 0; i < list(a).getChildCount(); i++)
            rows += ((TextView) list(a).getChildAt(i).findViewById(R.id.tv_title)).getText() + ",";
        return rows;
    }

    @Test
    public void acceptTermsOpenCollectionCopyChosenTags() {
        putTags();
        TagsListActivity tags = Robolectric.buildActivity(TagsListActivity.class).setup().get();
        AlertDialog terms = waitForDialog();
        assertEquals(tags.getString(R.string.txt_terms_dialog), dialogMessage(terms));
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(App.isTermsAccepted());
        // After acceptance, with no purchase held, only the two free collections load and the
        // upgrade item is visible.
        waitFor("free list, upgrade", () -> rows(tags).equals(FREE) && upgrade(tags));

        list(tags).getChildAt(0).performClick();
        // The click only records a start intent. The test builds TagItemsActivity from that
        // captured intent.
        TagItemsActivity items = Robolectric.buildActivity(TagItemsActivity.class, waitForStarted(tags)).setup().get();
        // Advances the main looper 200 ms so work the new activity posted runs before its chips
        // are read.
        later(200);
        ChipGroup chips = items.findViewById(R.id.chip_grp);
        View copy = items.findViewById(R.id.btn_copy_tags);
        copy.performClick();
        // Copying with no chip selected shows the no-items toast and leaves the clipboard
        // untouched.
        assertEquals(items.getString(R.string.txt_no_itms_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = items.getSystemService(ClipboardManager.class);
        assertFalse(clip.hasPrimaryClip());
        // Chip indexes follow Travel's item order (#travel, #trip, #explore). Clicks 2, 1, 0, 1
        // select #explore, toggle #trip on and off again, then select #travel. The copy keeps
        // selection order, so the result is "#explore #travel", joined by a space.
        for (int i : new int[]{2, 1, 0, 1}) chips.getChildAt(i).performClick();
        copy.performClick();
        assertEquals("#explore #travel", clip.getPrimaryClip().getItemAt(0).getText());
        assertEquals(items.getString(R.string.txt_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsOnEachResumeDenyClosesUpdatePopupEmptyText() {
        // With the updating-popup flag set and no tags stored, the update dialog is the first one
        // shown and the empty-list text appears.
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_UPDATING_POPUP_ENABLED, true);
        var c = Robolectric.buildActivity(TagsListActivity.class).setup();
        TagsListActivity tags = c.get();
        waitFor("no-tags text", () -> tags.findViewById(R.id.txt_no_tags).getVisibility() == View.VISIBLE);
        assertEquals(tags.getString(R.string.txt_update_dialog), dialogMessage((AlertDialog) ShadowDialog.getShownDialogs().get(0)));
        AlertDialog terms = waitForDialog();
        // A pause and resume dismisses the current terms dialog and shows a new one, so the terms
        // are asked on each resume.
        c.pause().resume();
        assertFalse(terms.isShowing());
        // Declining the terms finishes the activity.
        waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(tags.isFinishing());
    }

    @Test
    public void ownedProListedFirstUpgradeHidden() {
        // A purchase already held for this product id makes the pro collection load at launch.
        BillingStandIn.holdPurchase("android.test.purchased");
        TagsListActivity tags = launch();
        waitFor("pro first", () -> rows(tags).equals(ALL));
        assertFalse(upgrade(tags));
    }

    @Test
    public void upgradeFailsUnpaidLoadsProWhenPaid() {
        TagsListActivity tags = launch();
        waitFor("upgrade", () -> upgrade(tags));
        menu(tags).performIdentifierAction(R.id.action_upgrade_pro, 0);
        // With nothing delivered, the purchase flow fails, shows the failed-payment dialog and
        // keeps the upgrade item.
        assertEquals(tags.getString(R.string.txt_failed_payment), dialogMessage(waitForDialog()));
        assertTrue(upgrade(tags));

        // The next purchase flow now completes with a purchase.
        BillingStandIn.deliverNextPurchase();
        menu(tags).performIdentifierAction(R.id.action_upgrade_pro, 0);
        // This separate billing client is used only to read the purchase token of what was bought.
        BillingClient store = BillingClient.newBuilder(tags).setListener((r, p) -> { }).enablePendingPurchases().build();
        store.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult r) { }
            public void onBillingServiceDisconnected() { }
        });
        // The query runs at most ten times, with one main-looper task between tries. If owned is
        // still empty afterwards, get(0) fails the test.
        List<Purchase> owned;
        // owned a few steps before it is verified
        for (int i = 0; (owned = store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()).isEmpty() && i < 9; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // The pro list appears and the upgrade item hides only once the site accepts this token.
        site.validatePurchase(owned.get(0).getPurchaseToken());
        waitFor("pro after upgrade", () -> rows(tags).equals(ALL) && !upgrade(tags));
    }

    @Test
    public void drawerItemOpensHashTagsFrg() {
        putTags();
        // A stored session and a ban code of 0 give WorkActivity a logged, unbanned user.
        siteUser("9001", "newbie", 12, 30, "1234");
        put("accounts/9001", "ban", 0);
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        ((NavigationView) work.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_hashtags, 0);
        // Lets the fragment transaction and its first load run on the main looper before polling.
        later(300);
        waitFor("free list", () -> rows(work).equals(FREE));
        assertEquals(work.getString(R.string.nav_hashtags), ((Toolbar) work.findViewById(R.id.toolbar)).getTitle());
        // Row 1 is Dance in the FREE order. Its click sends that collection's name and items as
        // intent extras.
        list(work).getChildAt(1).performClick();
        Intent open = waitForStarted(work);
        assertEquals("Dance", open.getStringExtra("KEY_SELECTED_TAG_COLLECTION_NAME"));
        assertArrayEquals(new String[]{"#dance"}, open.getStringArrayExtra("KEY_TAGS_PARCEL"));
    }
}
