/*
 * Checks the payment and money DAOs against the database that Db.start opens by launching the app.
 * It covers ticket payments kept by sn, pay-method configs and switches, merge settings, cash in
 * and out, refund requests, cashier limits, outer coupons and point-exchange rules. Some reads
 * depend on static state: RamStatic.customerPayMethods supplies names for payments stored without
 * one.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncCashierExt;
import cn.leapad.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPaymentConfig;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Payments and money on the database the launcher opens: ticket payments, pay-method settings,
 * cash in and out, refund requests, cashier limits, outer coupons and point-exchange rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDaoTest {

    @Before
    public void start() {
        // Opens the database by launching the app; every DAO call below needs it.
        Db.start();
    }

    /**
     * Builds a payment whose method string is "m" plus the code, for example "m2" for code 2.
     */
    private static SdkTicketPayment payment(int code, String name, String amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("m" + code);
        payment.setPayMethodCode(code);
        payment.setName(name);
        payment.setAmount(new BigDecimal(amount));
        return payment;
    }

    @Test
    public void ticketPaymentsAreKeptBySnAndNamedFromThePayMethods() {
        SdkCustomerPayMethod cash = new SdkCustomerPayMethod();
        cash.setCode(1);
        cash.setName("Cash");
        // The static pay-method list holds code 1 only, and it is the source of the name Cash for
        // the payment saved with a null name.
        RamStatic.customerPayMethods = Arrays.asList(cash);
        PaymentDao dao = PaymentDao.getInstance();
        // The amount "1E+1" is 10 in scientific notation; it reads back equal to BigDecimal.TEN by
        // compareTo.
        dao.insertPayment(payment(1, null, "1E+1"), "S1");
        dao.insertPayment(payment(2, "Card", "5"), "S1");
        SdkTicketPayment card = payment(2, "Card", "5");
        card.setCouponFee(new BigDecimal("0.5"));
        card.setLocalOrderNo("L2");
        // The update finds the stored code-2 payment of S1 and writes its coupon fee 0.5 and local
        // order number L2.
        dao.updatePayment(card, "S1");

        List<SdkTicketPayment> payments = dao.query("sn=?", new String[]{"S1"});
        assertEquals("Cash", payments.get(0).getName());
        assertEquals(0, BigDecimal.TEN.compareTo(payments.get(0).getAmount()));
        assertEquals("L2", payments.get(1).getLocalOrderNo());
        assertEquals(0, new BigDecimal("0.5").compareTo(payments.get(1).getCouponFee()));
        // Deleting the card payment removes only that row. deleteBySn then clears what is left of
        // S1.
        dao.deletePayment(card, "S1");
        assertEquals(1, dao.query("sn=?", new String[]{"S1"}).size());
        dao.deleteBySn("S1");
        assertTrue(dao.query(null, null).isEmpty());
    }

    private static SdkPaymentConfig config(int code, int enable, int order) {
        SdkPaymentConfig config = new SdkPaymentConfig();
        config.setCode(code);
        config.setEnable(enable);
        config.setOrder(order);
        return config;
    }

    @Test
    public void payMethodSettingsOrderNameAndMerge() {
        // Input codes 1, 2 and 3 with enable 1, 0, 1 and order 2, 5, 1. The query returns 2, 3, 1:
        // the disabled code 2 first, then code 3 and code 1.
        PaymentConfigDao.getInstance().insertAllConfigs(Arrays.asList(config(1, 1, 2), config(2, 0, 5), config(3, 1, 1)));
        List<Integer> codes = new ArrayList<>();
        for (SdkPaymentConfig config : PaymentConfigDao.getInstance().query(null, null)) {
            codes.add(config.getCode());
        }
        assertEquals(Arrays.asList(2, 3, 1), codes);
        PaymentConfigDao.getInstance().deleteAllData();
        assertTrue(PaymentConfigDao.getInstance().query(null, null).isEmpty());

        Db.row("paymentswitch", "payMethod", "wx", "payMethodCode", 13);
        Db.row("paymentswitch", "payMethod", "card", "payMethodCode", 20, "showName", "Gift card");
        List<SdkCustomerPayMethod> methods = PaymentSwitchDao.getInstance().queryCustomerPayMethods(null, null);
        // The wx row has no showName, so it gets a built-in name. The card row keeps its own name.
        assertEquals("WeChat Pay", methods.get(0).getShowName());
        assertEquals("Gift card", methods.get(1).getShowName());

        Db.row("paymethodMergeSetting", "uid", 1, "showName", "QR", "merge", 0);
        Db.row("paymethodMergeSetting", "uid", 2, "showName", "Scan", "merge", 1, "wxpayMethodCode", 13);
        // Of the two merge rows, the one with merge 1 (Scan) is returned.
        assertEquals("Scan", PaymethodMergeSettingDao.getInstance().findMergeSetting().getShowName());
    }

    @Test
    public void cashInAndOutIsKeptPerCashier() {
        CashIncomeExpenseRecordDao dao = CashIncomeExpenseRecordDao.getInstance();
        // A negative amount is kept: "-20.50" reads back equal to -20.5.
        dao.insert(new CashIncomeExpenseRecord(7, new BigDecimal("-20.50"), 1, "2024-01-01 10:00:00", "change", 3));
        dao.insert(new CashIncomeExpenseRecord(8, BigDecimal.ONE, 1, "2024-01-01 10:00:00", null, 3));
        assertEquals(0, new BigDecimal("-20.5").compareTo(dao.query("cashierUid=?", new String[]{"7"}).get(0).getAmount()));
        // Only cashier 7's record goes, so one record remains.
        dao.deleteByCashier(7);
        assertEquals(1, dao.query(null, null).size());

        Db.row("cashIncomeExpenseStyle", "uid", 3, "enable", 1, "content", "Change");
        assertEquals("Change", CashIncomeExpenseStyleDao.getInstance().query("uid=?", new String[]{"3"}).get(0).getContent());
    }

    @Test
    public void refundRequestsAndCashierLimits() {
        Db.row("productOrderRefundRequest", "uid", 1, "productOrderId", 9, "productOrderUserId", 1, "createDateTime", "2024-01-01 10:00:00", "updateDateTime", "x");
        // Both requests are for order 9. Only uid 2, which has state 1, comes back; uid 1 has no
        // state and is left out.
        Db.row("productOrderRefundRequest", "uid", 2, "productOrderId", 9, "productOrderUserId", 1, "state", 1, "createDateTime", "2024-01-02 10:00:00", "updateDateTime", "x");
        List<cn.valririo.www.vo.SyncProductOrderRefundRequest> requests = ProductOrderRefundRequestDao.getInstance().queryRefundRequests("productOrderId=?", new String[]{"9"});
        assertEquals(1, requests.size());
        assertEquals(2, requests.get(0).getUid());

        Db.row("cashierExt", "userId", 1, "cashierUid", 7, "lowestDiscount", 80);
        Db.row("cashierExt", "userId", 1, "cashierUid", 8, "lowestDiscountPrice", "9.9");
        SyncCashierExt first = CashierExtDao.getInstance().query("cashierUid=?", new String[]{"7"}).get(0);
        // lowestDiscount is an Integer, so an unset column reads as null, not 0. The same holds
        // for the unset discount price.
        assertEquals(Integer.valueOf(80), first.getLowestDiscount());
        assertNull(first.getLowestDiscountPrice());
        assertNull(CashierExtDao.getInstance().query("cashierUid=?", new String[]{"8"}).get(0).getLowestDiscount());

        Db.row("cashierHandheldDeviceLimit", "userId", 1, "uid", 1, "cashierUid", 7, "limitLoginScope", 1, "loginScopeRadii", 500, "createDatetime", "2024-01-01 10:00:00");
        assertEquals(500, CashierHandheldDeviceLimitDao.INSTANCE.queryLimits("cashierUid=?", new String[]{"7"}).get(0).getLoginScopeRadii());
    }

    @Test
    public void outerCouponsAndPointExchangeRules() {
        CustomerCoupon coupon = new CustomerCoupon();
        coupon.setCode("C1");
        coupon.setSourceType(3);
        OuterCouponHistoryTable.INSTANCE.insertCoupon(5, new UseOuterCoupon(coupon, 1, 0));
        // The update for ticket 5 replaces the consume count with 2, and the coupon's source type
        // 3 is kept.
        OuterCouponHistoryTable.INSTANCE.updateCoupon(5, new UseOuterCoupon(coupon, 2, 1));
        UseOuterCoupon used = OuterCouponHistoryTable.INSTANCE.queryCoupons("ticketUid=?", new String[]{"5"}).get(0);
        assertEquals(2, used.getConsumeNum());
        assertEquals(3, used.getOuterCoupon().getSourceType());

        Db.row("CustomerPointExchangeRule", "userId", 1, "uid", 4, "giftType", 1, "giftUserId", 1, "giftUid", 5, "giftQuantity", "2",
                "pointToExchange", "100", "createdDateTime", "2024-01-01 00:00:00", "enable", 1, "description", "Cup");
        Cursor cursor = DatabaseHolder.getDatabase().query("CustomerPointExchangeRule", null, null, null, null, null, null);
        cursor.moveToFirst();
        // cursorToRule maps a raw cursor row. The cursor must already be moved to the row, and it
        // is closed by the caller.
        SyncCustomerPointExchangeRule rule = CustomerPointExchangeRuleDao.getInstance().cursorToRule(cursor);
        cursor.close();
        assertEquals("Cup", rule.getDescription());
        assertEquals(0, new BigDecimal("100").compareTo(rule.getPointToExchange()));
        // The rule row has no amountToExchange column value, so the field stays null.
        assertNull(rule.getAmountToExchange());
    }
}
