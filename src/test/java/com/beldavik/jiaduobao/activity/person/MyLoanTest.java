/*
 * Checks the loan list screen by seeding the Store with applications in several states for the
 * logged-in user and one for another id, then switching its tabs and counting the RecyclerView
 * items. The loan helper gives every row the same amounts and dates apart from status and
 * planRepayDate, so only those two fields set the rows apart.
 */
package com.beldavik.jiaduobao.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldavik.jiaduobao.AppTestSupport;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** My loans of the later screens: active, overdue and settled tabs; "apply" goes back to Main. */
@RunWith(RobolectricTestRunner.class)
public class MyLoanTest extends AppTestSupport {

    /**
     * Only status and planRepayDate vary from row to row; the owner comes from the given user's
     * id.
     */
    private static void loan(JSONObject user, String status, String planRepayDate) throws Exception {
        Store.insert("application", new JSONObject().put("userId", user.getString("id")).put("status", status)
                .put("pawn", "D0201").put("loanAmt", "50000").put("timeLimit", "12").put("applyDate", "2024-03-01")
                .put("approveAmt", "40000").put("approveLimit", "12").put("planRepayAmt", "3600")
                .put("planRepayDate", planRepayDate));
    }

    @Test
    public void theTabsListTheUsersLoansByStateAndApplyGoesBackToMain() throws Exception {
        JSONObject user = logIn("13800000004");
        // Five rows for this user, of which only one repaying row has a plan date in the past; the
        // tabs are expected to hold 2, 1 and 1.
        loan(user, "draft", "");
        loan(user, "submitted", "");
        loan(user, "repaying", "2099-01-01");
        loan(user, "repaying", "2020-01-01");
        loan(user, "closed", "");
        // A submitted row owned by a different id, in the same table.
        loan(new JSONObject().put("id", "someone else"), "submitted", "");
        MyLoanActivity loans = Robolectric.buildActivity(MyLoanActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) loans.findViewById(R.id.recyclerview);
        // The first load is asynchronous, so the test waits for the default tab's two items.
        waitFor(5000, () -> list.getAdapter().getItemCount() == 2);
        loans.findViewById(R.id.rdb_overdue).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        loans.findViewById(R.id.rdb_exited).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Apply starts MainActivity and finishes the loan screen.
        loans.findViewById(R.id.btn_apply).performClick();
        Intent main = shadowOf(loans).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(loans.isFinishing());
    }
}
