package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server: the payment plug-in's recharge endpoints (online bank, quick-pay card, phone card).
 * Billing stand-in: every recharge stays unpaid, and no balance grows, until a test's own call
 * (markPaid) says the bank or card paid; markFailed refuses a phone card.
 */
public final class RechargeRoutes {
    private static final String CGI = "/cgi-bin/clientv1.0/";
    /** The constant the quick-pay recharge puts between the time stamp and the password. */
    private static final String P_CONST = "F0D6C4CEE093903BFD05D6303A581B97E8442ABD";
    /** Phone cards: card_type, name, rate (percent), max fee (fen), face values (yuan). */
    private static final String[][] CARDS = {{"1", "Mobile card", "4", "500", "50,100"}, {"2", "Unicom card", "5", "800", "20,30,50"}};
    private static final long ONCE_LIMIT = 500000;
    private static final AtomicInteger SEQ = new AtomicInteger(5000);
    private static final Map<String, Recharge> RECHARGES = new ConcurrentHashMap<>();
    private static volatile String lastId;

    /** A recharge of amount fen to an account; code is the SMS code of a quick-pay recharge. */
    static final class Recharge {
        final String account;
        final long amount;
        String code;
        boolean bank;
        volatile String state = "unpaid";

        Recharge(String account, long amount) {
            this.account = account;
            this.amount = amount;
        }
    }

    private RechargeRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put(CGI + "cl_bankcharge.cgi", RechargeRoutes::bankCharge);
        routes.put(CGI + "cl_ydtchong_preproc.cgi", RechargeRoutes::ydtPrepare);
        routes.put(CGI + "cl_ydtchong_proc.cgi", RechargeRoutes::ydtCharge);
        Route cashierResend = routes.get(CGI + "cl_ydtchong_resndsms.cgi");
        routes.put(CGI + "cl_ydtchong_resndsms.cgi", ex -> resend(ex, cashierResend));
        routes.put(CGI + "cl_query_card.cgi", RechargeRoutes::cards);
        routes.put(CGI + "cl_confirm_charge.cgi", RechargeRoutes::confirmCharge);
        routes.put(CGI + "cl_query_charge_result.cgi", RechargeRoutes::chargeResult);
    }

    /** Opens an unpaid online-bank recharge of the cashier's payer and gives its bank page. */
    private static void bankCharge(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        long amount = fen(q.get("amount"));
        if (CashierRoutes.lastAccount == null || amount <= 0) {
            CashierRoutes.fail(ex, "66220001", "no payer or bad amount");
            return;
        }
        String id = open(CashierRoutes.lastAccount, amount);
        RECHARGES.get(id).bank = true;
        Map<String, String> r = CashierRoutes.ok();
        r.put("bank_url", URLEncoder.encode("http://" + ex.getRequestHeaders().getFirst("Host")
                + "/bank/charge?bank_type=" + q.get("bank_type") + "&id=" + id + "&amount=" + amount, StandardCharsets.UTF_8));
        CashierRoutes.reply(ex, r, "");
    }

    /** Step 1 of a quick-pay recharge: the payer's password and an amount within the limit; "sends" an SMS code. */
    private static void ydtPrepare(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        String account = CashierRoutes.lastAccount;
        long amount = fen(q.get("amount"));
        if (account == null || !CashierRoutes.passwordOk(q.getOrDefault("p", ""), P_CONST,
                new CashierRoutes.Order("", account, "", 0))) {
            CashierRoutes.fail(ex, "66210012", "wrong payment password");
        } else if (amount <= 0 || amount > ONCE_LIMIT) {
            CashierRoutes.fail(ex, "66220002", "amount over the card's limit");
        } else {
            String id = open(account, amount);
            RECHARGES.get(id).code = StubServer.code(6);
            Map<String, String> r = CashierRoutes.ok();
            r.put("transaction_id", id);
            r.put("bank_type", q.get("bank_type"));
            r.put("bank_data", "bank=" + q.get("bank_type"));
            r.put("pay_type", "1");
            r.put("request_text", id);
            r.put("bank_sign", id);
            r.put("confirm_url", "confirm");
            r.put("bargainor_id", "1200000001");
            r.put("purchaser_id", account);
            CashierRoutes.reply(ex, r, "");
        }
    }

    /** A new SMS code for a quick-pay recharge; the cashier's card payments go to its own resend. */
    private static void resend(HttpExchange ex, Route cashierResend) throws IOException {
        Recharge recharge = RECHARGES.get(StubServer.request(ex).getOrDefault("transaction_id", ""));
        if (recharge == null && cashierResend != null) {
            cashierResend.handle(ex);
        } else if (recharge == null || recharge.code == null) {
            CashierRoutes.fail(ex, "66210031", "transaction not found");
        } else {
            recharge.code = StubServer.code(6);
            CashierRoutes.reply(ex, CashierRoutes.ok(), "");
        }
    }

    /** Step 2: the SMS code and password must match; once the bank has paid, the balance grows. */
    private static void ydtCharge(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        Recharge recharge = RECHARGES.get(q.getOrDefault("transaction_id", ""));
        if (recharge == null || recharge.code == null || "done".equals(recharge.state)) {
            CashierRoutes.fail(ex, "66210031", "transaction not found or done");
        } else if (!recharge.code.equals(q.get("verify_code"))) {
            CashierRoutes.fail(ex, "66210032", "wrong SMS code");
        } else if (!CashierRoutes.passwordOk(q.getOrDefault("p", ""), P_CONST,
                new CashierRoutes.Order("", recharge.account, "", 0))) {
            CashierRoutes.fail(ex, "66210012", "wrong payment password");
        } else if (!"paid".equals(recharge.state)) {
            CashierRoutes.fail(ex, "66220003", "the bank has not paid the recharge");
        } else {
            Map<String, String> r = CashierRoutes.ok();
            r.put("balance", String.valueOf(credit(recharge)));
            r.put("lm_time", String.valueOf(System.currentTimeMillis() / 1000));
            CashierRoutes.reply(ex, r, "");
        }
    }

    private static void cards(HttpExchange ex) throws IOException {
        StringBuilder cards = new StringBuilder("<cards>");
        for (String[] c : CARDS) {
            cards.append("<card><card_type>").append(c[0]).append("</card_type><name>").append(c[1]).append("</name><rate>")
                    .append(c[2]).append("</rate><max>").append(c[3]).append("</max><cardvalue>").append(c[4])
                    .append("</cardvalue></card>");
        }
        CashierRoutes.reply(ex, CashierRoutes.ok(), cards.append("</cards>").toString());
    }

    /** Takes a phone card of a known type and face value for the account; the card company answers later. */
    private static void confirmCharge(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        String[] card = null;
        for (String[] c : CARDS) {
            if (c[0].equals(q.get("card_type")) && ("," + c[4] + ",").contains("," + q.get("card_value") + ",")) {
                card = c;
            }
        }
        if (card == null || q.getOrDefault("card_serial", "").isEmpty() || q.getOrDefault("card_passwd", "").isEmpty()
                || q.getOrDefault("income_uin", "").isEmpty()) {
            CashierRoutes.fail(ex, "66223001", "unknown card or missing card data");
            return;
        }
        String id = open(q.get("income_uin"), fen(q.get("card_value")) * 100);
        Map<String, String> r = CashierRoutes.ok();
        r.put("cft_billno", id);
        r.put("sp_billno", "SP" + id);
        CashierRoutes.reply(ex, r, "");
    }

    /** 66223110 while the card is unpaid, 66223111 refused, 66223113 paid (with the new balance). */
    private static void chargeResult(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        Recharge recharge = RECHARGES.get(q.getOrDefault("cft_billno", ""));
        if (recharge == null || !("SP" + q.get("cft_billno")).equals(q.get("sp_billno"))) {
            CashierRoutes.fail(ex, "66223002", "bill not found");
            return;
        }
        Map<String, String> r = CashierRoutes.ok();
        if ("failed".equals(recharge.state)) {
            r.put("result", "66223111");
            r.put("retmsg", "card refused");
        } else if ("unpaid".equals(recharge.state)) {
            r.put("result", "66223110");
            r.put("retmsg", "still charging");
        } else {
            r.put("result", "66223113");
            r.put("retmsg", "charged");
            r.put("balance", String.valueOf(credit(recharge)));
        }
        CashierRoutes.reply(ex, r, "");
    }

    private static String open(String account, long amount) {
        String id = "R" + SEQ.incrementAndGet();
        RECHARGES.put(id, new Recharge(account, amount));
        lastId = id;
        return id;
    }

    /** Adds a paid recharge to the balance once; returns the balance. */
    private static synchronized long credit(Recharge recharge) {
        if ("paid".equals(recharge.state)) {
            recharge.state = "done";
            CashierRoutes.setBalance(recharge.account, CashierRoutes.balanceOf(recharge.account) + recharge.amount);
        }
        return CashierRoutes.balanceOf(recharge.account);
    }

    /** A whole number of fen, or -1. */
    private static long fen(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ----- a test's own calls

    /** The last recharge opened (its id, the phone card's cft_billno). */
    public static String lastId() {
        return lastId;
    }

    /** The bank or card company pays the recharge; an online-bank one reaches the balance at once. */
    public static void markPaid(String id) {
        Recharge recharge = RECHARGES.get(id);
        recharge.state = "paid";
        if (recharge.bank) {
            credit(recharge);
        }
    }

    /** The card company refuses the phone card. */
    public static void markFailed(String id) {
        RECHARGES.get(id).state = "failed";
    }

    /** The SMS code "sent" for a quick-pay recharge. */
    public static String smsCode(String id) {
        return RECHARGES.get(id).code;
    }
}
