/*
 * Tests the campaign tab of the home screen under Robolectric: withdrawing the whole balance
 * through a paged dialog and finding it in the history, the hunted-user grid and its status dialog
 * that leads to the radio tab, and the guide, share and rules dialogs. openCampaignTab starts the
 * program from its launcher intent, follows started activities until the home screen appears, and
 * opens the tab and its hunt section. dialog finds a framework DialogFragment by tag and waits for
 * it to be laid out, page and pages locate the withdraw flow's visible page, and text flattens a
 * row into one string.
 */
package com.brileTra.together.mvp.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.fragment.stackcards.SoundRadioStackCardsFragment;
import com.brileTra.together.widget.dialog.ShareBottomDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleFragmentTest {

    /** The signed-in user opens the campaign tab, withdraws the whole balance to Alipay and finds it in the history. */
    @Test
    public void withdrawBalanceToAlipay() throws Exception {
        MainActivity main = openCampaignTab();
        TextView balance = (TextView) main.findViewById(R.id.withdrawTv);
        // The starting balance of 12.0 comes from the backend's data for the signed-in user.
        assertEquals("余额 12.0 元", balance.getText().toString());

        main.findViewById(R.id.toWithdrawTv).performClick();
        AppTestSupport.settle(1);
        DialogFragment withdraw = dialog(main, "withdrawDialog");
        View page = page(withdraw, R.id.inputAliPayRl);
        ((EditText) page.findViewById(R.id.acountInputEdt)).setText("13800000001");
        page.findViewById(R.id.withdrawAllCommitTv).performClick();
        AppTestSupport.settle(1);
        // After the commit, the flow moves on to the confirm page, so the page is looked up again
        // rather than reused.
        page = page(withdraw, R.id.confirmInfoRl);
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.channelAccountTv)).getText().toString());
        page.findViewById(R.id.confirmChannelInfoTv).performClick();
        AppTestSupport.settle(3);
        assertEquals(View.VISIBLE, page(withdraw, R.id.withdrawSucRl).findViewById(R.id.withdrawSucRl).getVisibility());
        // The same TextView read before the withdrawal now shows 0.0, so the tab updates it in
        // place.
        assertEquals("余额 0.0 元", balance.getText().toString());

        withdraw.dismiss();
        main.findViewById(R.id.totalRl).performClick();
        AppTestSupport.settle(3);
        DialogFragment history = dialog(main, "withdrawHistoryDialog");
        RecyclerView rows = (RecyclerView) history.getView().findViewById(R.id.historyRv);
        // Polls up to ten more settles and stops as soon as any row arrives.
        for (int step = 0; step < 10 && rows.getAdapter().getItemCount() == 0; step++) {
            AppTestSupport.settle(1);
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        // The only row's text includes the withdrawn amount, 12.0.
        assertTrue(text(rows.getChildAt(0)).contains("12.0"));
    }

    /** The hunted users show in the grid of the hunt section; a hunted user's avatar shows the status dialog, whose button leads to the radio tab. */
    @Test
    public void huntedUserLeadsToRadio() throws Exception {
        MainActivity main = openCampaignTab();
        RecyclerView dogs = (RecyclerView) main.findViewById(R.id.dogRv);
        // On the default 320x470 dp screen the grid lies in the hunt section the tab toggles and shows every row below the header.
        View section = main.findViewById(R.id.huntDogRL);
        ViewParent parent = dogs.getParent();
        // Walks up the parent chain; if the section is not an ancestor, the walk ends at null and
        // the next assertion fails.
        while (parent != null && parent != section) {
            parent = parent.getParent();
        }
        assertEquals(section, parent);
        Rect sectionRect = new Rect();
        Rect header = new Rect();
        Rect row = new Rect();
        assertTrue(section.getGlobalVisibleRect(sectionRect));
        assertTrue(main.findViewById(R.id.huntedCountTv).getGlobalVisibleRect(header));
        assertTrue(dogs.getAdapter().getItemCount() > 0);
        // Equal counts mean every item is laid out as a child, none left off screen by the
        // RecyclerView.
        assertEquals(dogs.getAdapter().getItemCount(), dogs.getChildCount());
        for (int i = 0; i < dogs.getChildCount(); i++) {
            assertTrue(dogs.getChildAt(i).getGlobalVisibleRect(row));
            // Each row must lie inside the section and start no higher than the bottom of the
            // header.
            assertTrue(sectionRect.contains(row) && row.top >= header.bottom);
        }
        // The header shows the item count with the suffix "只", e.g. three items give "3只".
        String count = dogs.getAdapter().getItemCount() + "只";
        assertEquals(count, ((TextView) main.findViewById(R.id.huntedCountTv)).getText().toString());
        View dog = null;
        // The loop doesn't stop at a match, so the last row with that name is the one used.
        for (int i = 0; i < dogs.getChildCount(); i++) {
            if ("林溪".equals(((TextView) dogs.getChildAt(i).findViewById(R.id.dogNameTv)).getText().toString())) {
                dog = dogs.getChildAt(i);
            }
        }
        dog.findViewById(R.id.dogAvatarRl).performClick();
        AppTestSupport.settle(1);
        // The status dialog is found under the same tag as the withdraw dialog.
        DialogFragment warning = dialog(main, "withdrawDialog");
        assertEquals("可领取", ((TextView) warning.getView().findViewById(R.id.rescueTv)).getText().toString());
        warning.getView().findViewById(R.id.otherNeedMatchOkTv).performClick();
        AppTestSupport.settle(2);
        // The radio tab's fragment is tagged "main_tab_1" in the support fragment manager.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1") instanceof SoundRadioStackCardsFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1").isVisible());
    }

    /** The first tap on "hunt" shows the guide; after it, the tap shares the campaign link; the banner shows the rules. */
    @Test
    public void guideThenShareAndRules() throws Exception {
        MainActivity main = openCampaignTab();
        main.findViewById(R.id.toHuntTv).performClick();
        AppTestSupport.settle(1);
        DialogFragment guide = dialog(main, "huntDogGuideDialog");
        guide.getView().findViewById(R.id.btnHuntDogGuideBannerItemStart).performClick();
        AppTestSupport.settle(1);
        // After its start button, the guide fragment is gone from the framework fragment manager.
        assertNull(main.getFragmentManager().findFragmentByTag("huntDogGuideDialog"));

        main.findViewById(R.id.toHuntTv).performClick();
        AppTestSupport.settle(1);
        // With the guide done, the second tap opens the share dialog, read as the latest dialog
        // shown.
        ShareBottomDialog share = (ShareBottomDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixinLL).performClick();
        AppTestSupport.settle(1);
        // UMShareAPI.shared lists share requests in order, so its last entry is the one from this
        // tap.
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.shared.get(UMShareAPI.shared.size() - 1).getPlatform());
        assertTrue(UMShareAPI.shared.get(UMShareAPI.shared.size() - 1).getMedia().getUrl().endsWith("?u=1&referer=1&share_from=1"));
        // Sharing to this platform fails in the test environment, and the app reports this with a
        // toast.
        assertEquals("分享失败,请确认微信安装正确", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.dogBannerImg).performClick();
        AppTestSupport.settle(1);
        ImageView rules = (ImageView) dialog(main, "ruleIntroduceDialog").getView().findViewById(R.id.ivHuntRuleDetail);
        for (int step = 0; step < 14 && rules.getDrawable() == null; step++) {
            AppTestSupport.settle(1); // the rules picture comes from the store on Glide's threads
        }
        // The polling above ends early once any drawable is set, and it must be a bitmap.
        assertTrue(rules.getDrawable() instanceof BitmapDrawable);
    }

    /** Signs in, starts the program from its launcher as the user does, and opens the campaign tab of the home screen. */
    static MainActivity openCampaignTab() throws Exception {
        AppTestSupport.freshClickGates();
        AppTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the test starts with the same activity a
        // user would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Follows up to 40 settle steps, keeping the current activity when nothing new was
        // started, until the home screen is reached.
        for (int step = 0; step < 40 && !(activity instanceof MainActivity); step++) {
            AppTestSupport.settle(1);
            Activity next = AppTestSupport.next(activity);
            activity = next != null ? next : activity;
        }
        MainActivity main = (MainActivity) activity;
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
        // The campaign tab is the fourth child of the tab bar.
        tabs.getChildAt(3).performClick();
        AppTestSupport.settle(3);
        // This tap opens the hunt section that the grid test reads.
        main.findViewById(R.id.toHuntBtn).performClick();
        AppTestSupport.settle(1);
        return main;
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Uses the framework fragment manager, not the support one, because these dialogs are
        // android.app DialogFragments.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // The dialog is drawn on a later frame while the campaign tab is still laying out its grid.
        for (int step = 0; step < 10 && dialog.getView().getHeight() == 0; step++) {
            AppTestSupport.settle(1);
        }
        return dialog;
    }

    /** The withdraw flow's page that shows the section with the given id. */
    private static View page(DialogFragment withdraw, int section) {
        ViewGroup banner = (ViewGroup) withdraw.getView().findViewById(R.id.withdrawStepVp);
        // Returns the first page whose section view is VISIBLE; a page that holds the section but
        // hides it is passed over.
        for (View pageView : pages(banner)) {
            View v = pageView.findViewById(section);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return pageView;
            }
        }
        throw new AssertionError("no page shows " + section);
    }

    /**
     * Collects the children of every ViewPager under the group without descending into the pages
     * themselves; a ViewPager holds as children only the pages it has created.
     */
    private static java.util.List<View> pages(ViewGroup group) {
        java.util.List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                for (int j = 0; j < ((ViewPager) child).getChildCount(); j++) {
                    out.add(((ViewPager) child).getChildAt(j));
                }
            } else if (child instanceof ViewGroup) {
                out.addAll(pages((ViewGroup) child));
            }
        }
        return out;
    }

    /**
     * A TextView gives its own text, a group gives its children's text each followed by a space,
     * and any other view gives an empty string; a row with "12.0" and "done" yields "12.0 done ".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }
}
