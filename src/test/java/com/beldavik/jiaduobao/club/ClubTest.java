/*
 * Exercises the Club screens against the backend Store: points rows are seeded for one member,
 * then the tests walk from the Main tab through the club and score screens. Along the way they
 * read totals, page through the history list, withdraw points to the card of the member's loan
 * application and check each history sentence. The helpers member and points seed rows. exchange
 * and withdrawal open screens and wait for their asynchronous totals, and withdraw types an amount
 * and a password and returns the answering dialog. userId is set by member and read by points, so
 * member must run first.
 */
package com.beldavik.jiaduobao.club;

import static com.beldavik.jiaduobao.activity.main.PersonTest.dialogAfter;
import static com.beldavik.jiaduobao.activity.main.PersonTest.message;
import static com.beldavik.jiaduobao.activity.main.PersonTest.next;
import static com.beldavik.jiaduobao.activity.main.PersonTest.tab;
import static com.beldavik.jiaduobao.activity.main.PersonTest.tap;
import static com.beldavik.jiaduobao.activity.main.PersonTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.utils.MD5Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

/** The Club tab: points totals and history, withdrawal to the bank card, information pages. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest extends AppTestSupport {

    private String userId;

    /** A logged-in user with withdrawal password 123456 and the bank card of a loan application. */
    private void member() throws Exception {
        // The withdrawal password is stored as the MD5 of 123456; the submitted application
        // supplies the card the withdrawal screen shows (last four 1234, 中国工商银行).
        userId = logIn("13800000071").put("extractPassword", MD5Tools.md5("123456")).getString("id");
        Store.insert("application", new JSONObject().put("userId", userId).put("status", "submitted")
                .put("bankCardNum", "6222020200001234").put("bankCode", "01020000").put("bankName", "中国工商银行")
                .put("branchName", "北京分行"));
    }

    /**
     * Callers add fields such as recommendedPhone, remark or activityName to the returned row
     * after insertion; every row gets the same operateTime.
     */
    private JSONObject points(String way, String integral) throws Exception {
        return Store.insert("integral", new JSONObject().put("userId", userId).put("integralWay", way)
                .put("integral", integral).put("operateTime", "2024-06-01 10:00:00"));
    }

    private static ScoreExchangeActivity exchange() throws Exception {
        final ScoreExchangeActivity exchange = Robolectric.buildActivity(ScoreExchangeActivity.class).setup().get();
        // The total reads "0" until the backend answer arrives, so the 5000 ms wait needs a member
        // whose total is not zero.
        waitFor(5000, () -> !text(exchange.getWindow().getDecorView(), R.id.textview_show_allscore).equals("0"));
        return exchange;
    }

    private static String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static ScoreWithdrawActivity withdrawal(ScoreExchangeActivity exchange) throws Exception {
        tap(exchange, R.id.button_withdraw);
        // peekNextStartedActivity leaves the intent in place, so next can still take it after the
        // wait.
        waitFor(5000, () -> shadowOf(exchange).peekNextStartedActivity() != null);
        final ScoreWithdrawActivity withdraw = next(exchange, ScoreWithdrawActivity.class);
        waitFor(5000, () -> !shown(withdraw, R.id.textview_available_money).equals("0"));
        return withdraw;
    }

    private static Dialog withdraw(ScoreWithdrawActivity withdraw, String amount, String password) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) withdraw.findViewById(R.id.edittext_withdraw_money)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.edittext_withdraw_password)).setText(password);
        tap(withdraw, R.id.button_withdraw_ok);
        return dialogAfter(before);
    }

    @Test
    public void pointsHistoryPagesAndAWithdrawalToTheCard() throws Exception {
        member();
        points("D0801", "100");
        // One registration row of 100 and 44 referral rows of 10 make 100 + 44 × 10 = 540 points
        // and 45 history rows; the referral phones run from 13900000010 to 13900000053.
        for (int i = 0; i < 44; i++) {
            points("D0802", "10").put("recommendedPhone", "139000000" + (10 + i));
        }
        MainActivity main = tab(R.id.rb_club);
        tap(main, R.id.relative_club);
        ClubActivity club = next(main, ClubActivity.class);
        tap(club, R.id.imageview_score_order);
        ScoreOrderActivity order = next(club, ScoreOrderActivity.class);
        tap(order, R.id.imageview_click_enter2);
        // The second entry answers with the 敬请期待 (coming soon) dialog; the first starts the
        // exchange screen.
        assertEquals("敬请期待", message(ShadowDialog.getLatestDialog()));
        tap(order, R.id.imageview_click_enter1);
        assertEquals(ScoreExchangeActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        ScoreExchangeActivity exchange = exchange();
        assertEquals("540", shown(exchange, R.id.textview_show_allscore));
        assertEquals("540", shown(exchange, R.id.textview_show_remainscore));

        tap(exchange, R.id.textview_score_detail);
        ScoreDetailActivity detail = next(exchange, ScoreDetailActivity.class);
        final ListView list = (ListView) detail.findViewById(R.id.listview_detail);
        // The adapter counts a header at position 0 and a footer at the last position besides the
        // data rows, hence count − 2. Each footer click loads the next page of 20, so the list
        // grows to 20, 40 and then all 45.
        for (int rows : new int[] {20, 40}) {
            waitFor(5000, () -> list.getAdapter().getCount() - 2 == rows);
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        }
        waitFor(5000, () -> list.getAdapter().getCount() - 2 == 45);

        ScoreWithdrawActivity withdraw = withdrawal(exchange);
        assertEquals("540", shown(withdraw, R.id.textview_available_money));
        assertEquals("1234", shown(withdraw, R.id.textview_card_number));
        assertEquals("中国工商银行", shown(withdraw, R.id.textview_bank_name));
        // 541 exceeds the 540 available, and the five-digit 12345 gets a different message from
        // the wrong six-digit 654321; only 500 with 123456 succeeds.
        assertEquals("余额不足", message(withdraw(withdraw, "541", "123456")));
        assertEquals("请输入正确的提现密码", message(withdraw(withdraw, "500", "12345")));
        assertEquals("提现密码错误", message(withdraw(withdraw, "500", "654321")));
        assertEquals("恭喜您提现成功", message(withdraw(withdraw, "500", "123456")));
        assertEquals("500", Store.find("pointWithdrawal", "userId", userId).getString("amount"));
        // A freshly opened exchange screen shows 540 − 500 = 40 left.
        assertEquals("40", shown(exchange(), R.id.textview_show_remainscore));
    }

    @Test
    public void theClubInformationPagesOpen() throws Exception {
        ClubActivity club = Robolectric.buildActivity(ClubActivity.class).setup().get();
        // Each tap is checked only by the screen it starts; the common-sense page's "more" leads
        // to 公司简介 (company profile).
        tap(club, R.id.imageview_safe_lable);
        next(club, SafeLableActivity.class);
        tap(club, R.id.imageview_common_sense);
        CommonSenseActivity sense = next(club, CommonSenseActivity.class);
        tap(sense, R.id.imageview_common_more);
        assertEquals("公司简介", shown(next(sense, CommonMoreActivity.class), R.id.textview_top_title));
    }

    @Test
    public void totalsBalanceAndWithdrawableCountEachWayOfEarning() throws Exception {
        member();
        // Exchange totals: 100 + 20 + 50 − 30 + 30 + 15 = 185, where the D0803 row subtracts and
        // the D0805 row adds back. D0807 and D0808 (200 + 100 = 300) show on
        // ScoreManageMoneyActivity instead.
        points("D0801", "100");
        points("D0802", "20");
        points("D0806", "50");
        points("D0803", "30").put("remark", "1");
        points("D0805", "30").put("remark", "1");
        points("A0101", "15").put("activityName", "春节活动");
        points("D0807", "200");
        points("D0808", "100");
        ScoreExchangeActivity exchange = exchange();
        assertEquals("185", shown(exchange, R.id.textview_show_allscore));
        assertEquals("185", shown(exchange, R.id.textview_show_remainscore));
        final Activity invest = Robolectric.buildActivity(ScoreManageMoneyActivity.class).setup().get();
        waitFor(5000, () -> shown(invest, R.id.textview_show_allscore).equals("300"));
        assertEquals("300", shown(invest, R.id.textview_show_remainscore));

        // activity points are for use, not cash: registration, invitation and loan points are withdrawn, in that order
        ScoreWithdrawActivity withdraw = withdrawal(exchange);
        // Withdrawable is 185 minus the 15 activity points, 170. Withdrawing 150 takes the 100
        // registration points, the 20 invitation points and 30 of the 50 loan points, each as a
        // new D0803 row with remark 1, 4 and 2.
        assertEquals("170", shown(withdraw, R.id.textview_available_money));
        assertEquals("恭喜您提现成功", message(withdraw(withdraw, "150", "123456")));
        List<String> taken = new ArrayList<>();
        for (JSONObject row : Store.findAll("integral", "integralWay", "D0803")) {
            taken.add(row.optString("remark") + ":" + row.getString("integral"));
        }
        // The first entry is the seeded D0803 row; the three after it come from this withdrawal,
        // in that order.
        assertEquals("[1:30, 1:100, 4:20, 2:30]", taken.toString());
        // 185 − 150 leaves 35.
        assertEquals("35", shown(exchange(), R.id.textview_show_remainscore));
    }

    @Test
    public void theHistoryTellsEachWayOfEarningAndSpending() throws Exception {
        member();
        Map<String, String> sentences = new HashMap<>();
        sentences.put(points("D0801", "100").getString("id"), "注册获得积分    您已注册家多宝成功，您获得100积分");
        sentences.put(points("D0802", "20").put("recommendedPhone", "13900001234").getString("id"),
                "推荐获得积分    手机尾号为1234的好友通过您的邀请注册成功，您获得20积分");
        sentences.put(points("D0803", "20").put("remark", "4").getString("id"), "提现消费积分    您提取了20邀请积分");
        sentences.put(points("D0804", "50").put("recommendedPhone", "13900005678").getString("id"),
                "推荐获得积分    手机尾号为5678的好友通过您的邀请办理贷款成功，您获得50积分");
        sentences.put(points("D0805", "20").put("remark", "4").getString("id"), "由于您之前提现失败，现返还您上次提现失败20积分");
        sentences.put(points("D0806", "60").getString("id"), "您成功办理贷款获得60积分");
        sentences.put(points("A0101", "15").put("activityName", "春节活动").put("activityEndTime", "2099-02-01").getString("id"),
                "您参与春节活动获得了15积分，请于2099-02-01前使用，否则该活动积分自动清零");
        // The screen is opened with IntegralCategory 2; rows are matched to their sentence by
        // integral id, so their order on screen does not matter.
        Intent intent = new Intent().putExtra("IntegralCategory", "2");
        ScoreDetailActivity detail = Robolectric.buildActivity(ScoreDetailActivity.class, intent).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.listview_detail);
        // Seven rows are seeded and seven expected, besides the header and footer the adapter
        // adds.
        waitFor(5000, () -> list.getAdapter().getCount() - 2 == sentences.size());
        ListAdapter rows = list.getAdapter();
        for (int i = 1; i <= sentences.size(); i++) {
            ScoreDetailItem item = (ScoreDetailItem) rows.getItem(i);
            // The row text has non-breaking spaces where the expected sentences have plain ones,
            // so they are replaced before comparing; referral rows show the phone's last four
            // digits.
            assertEquals(sentences.get(item.getIntegralId()), text(rows.getView(i, null, list), R.id.textview_show_detail).replace('\u00a0', ' '));
        }
    }
}
