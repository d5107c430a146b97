/*
 * Drives the car loan calculator under Robolectric: the province list loaded from the server into
 * a choice dialog, the form's pickers and inputs, and the result screen the form starts. submit()
 * fills the price and down payment, calls the submit handler, then builds the result screen from
 * the intent the form started, so every result check sees exactly what the form passed on. A
 * failing data source is simulated by pointing the baojun.data system property at a missing path,
 * and the property is cleared afterwards.
 */
package cn.velnotra.baojun;

import static cn.velnotra.baojun.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    @Before
    public void setUp() {
        // Called before every test for whatever it prepares; the return value is not used here.
        Host.server();
    }

    /**
     * Opens the field's choice dialog and picks one item by index.
     */
    private static void pick(View field, int item) {
        field.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static CarloanResultActivity submit(CarloanCalculateActivity calc, String price, String firstPay) {
        ((EditText) calc.findViewById(R.id.et_carloan_price)).setText(price);
        ((EditText) calc.findViewById(R.id.et_carloan_firstpay)).setText(firstPay);
        // The handler is called with a null view, and these tests rely on it accepting that.
        calc.onSubmitCarload(null);
        // Removes the started intent; when the input is refused nothing is started and this is
        // null.
        Intent result = shadowOf(calc).getNextStartedActivity();
        return Robolectric.buildActivity(CarloanResultActivity.class, result).setup().get();
    }

    @Test
    public void provinceFromServerListAndResultsOfBothLoanTypes() {
        CarloanCalculateActivity calc = Robolectric.buildActivity(CarloanCalculateActivity.class).setup().get();
        TextView province = (TextView) calc.findViewById(R.id.tv_carloan_province);
        province.performClick();
        // A progress dialog shows while the provinces load, and the list dialog takes its place as
        // the latest alert once the reply is in.
        Host.runUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        CharSequence[] names = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertArrayEquals(new String[] {"北京", "广东", "广西", "内蒙古", "上海", "四川", "浙江"}, names);
        // Index 2 of the list shown above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("广西", province.getText().toString());

        // Loan type 0 with repay choice 1, which the result shows as 12 months.
        pick(calc.findViewById(R.id.tv_carloan_type), 0);
        pick(calc.findViewById(R.id.tv_carloan_repay), 1);
        // The loan is price minus down payment: 130000 - 30000 = 100000.
        CarloanResultActivity r = submit(calc, "130000", "30000");
        assertEquals("100000元", text(r, R.id.tv_carloanresult_totalloan));
        assertEquals("12月", text(r, R.id.tv_carloanresult_replay));
        assertEquals("8606.64元", text(r, R.id.tv_carloanresult_monthrepay));
        // Interest is total pay minus the loan: 103279.72 - 100000 = 3279.72. Twelve payments of
        // 8606.64 make 103279.68, so the total is not the rounded payment times twelve.
        assertEquals("3279.72元", text(r, R.id.tv_carloanresult_totalinterest));
        assertEquals("103279.72元", text(r, R.id.tv_carloanresult_totalpay));
        // The monthly-decrease line is hidden when every payment is equal.
        assertEquals(View.GONE, r.findViewById(R.id.tv_carloanresult_monthdecrease).getVisibility());

        // Type 1 switches to payments that fall each month; the repay choice stays at 12 months.
        pick(calc.findViewById(R.id.tv_carloan_type), 1);
        // Loan 150000 - 30000 = 120000, which is 10000 of principal a month over 12 months.
        r = submit(calc, "150000", "30000");
        assertEquals("10600元", text(r, R.id.tv_carloanresult_monthrepay));
        // The figures fit a first payment of 10000 principal plus 600 interest, with the interest
        // falling by 50 each month as the principal is repaid.
        assertEquals("每月递减 50 元", text(r, R.id.tv_carloanresult_monthdecrease));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_carloanresult_monthdecrease).getVisibility());
        // Interest over twelve months is 50 × (12 + 11 + … + 1) = 50 × 78 = 3900, and the total is
        // 120000 + 3900 = 123900.
        assertEquals("3900元", text(r, R.id.tv_carloanresult_totalinterest));
        assertEquals("123900元", text(r, R.id.tv_carloanresult_totalpay));
    }

    @Test
    public void emptyFieldsTakeTheirHintsAndAFirstPaymentNotBelowThePriceIsRefused() {
        CarloanCalculateActivity calc = Robolectric.buildActivity(CarloanCalculateActivity.class).setup().get();
        // Blank price and down payment are not refused; the calculation runs on the hinted values.
        CarloanResultActivity r = submit(calc, "", "");
        // hints: 80000, 30000, 等额本息, 12期
        assertEquals("50000元", text(r, R.id.tv_carloanresult_totalloan));
        // 80000 - 30000 = 50000, half the earlier loan with the same type and term, so the payment
        // is half of 8606.64.
        assertEquals("4303.32元", text(r, R.id.tv_carloanresult_monthrepay));

        ((EditText) calc.findViewById(R.id.et_carloan_price)).setText("60000");
        ((EditText) calc.findViewById(R.id.et_carloan_firstpay)).setText("60000");
        // A down payment equal to the price leaves no loan, so it is refused before any screen
        // starts.
        calc.onSubmitCarload(null);
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertEquals(calc.getString(R.string.toast_carloan_illegal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void provinceListNetworkFailureShowsTheNetworkFailedText() {
        // Points the data source at a missing path so the province request fails; finally clears
        // it so later tests use the normal source.
        System.setProperty("baojun.data", "/nonexistent");
        try {
            CarloanCalculateActivity calc = Robolectric.buildActivity(CarloanCalculateActivity.class).setup().get();
            calc.findViewById(R.id.tv_carloan_province).performClick();
            // The request fails asynchronously, so the test waits for the toast.
            Host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(calc.getString(R.string.toast_common_network_failed), ShadowToast.getTextOfLatestToast());
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The progress dialog is still the latest alert but has been dismissed, and no list
            // dialog replaced it.
            assertTrue(latest instanceof ProgressDialog && !latest.isShowing());
        } finally {
            System.clearProperty("baojun.data");
        }
    }
}
