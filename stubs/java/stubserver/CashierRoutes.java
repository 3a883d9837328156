package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.shoumeng.sdk.util.Hash;
import tencent.com.cftutils.PassWdEncUtil;

/**
 * Stand-in server: the payment plug-in's cashier and payment endpoints. It answers unpaid: balances
 * start at none, bank payments stay unpaid, until a test's own call sets a balance or marks an order paid.
 * It keeps its own orders and balances (addOrder/setBalance/markPaid) while PaymentRoutes holds no shared state.
 */
public final class CashierRoutes {
    private static final String CGI = "/cgi-bin/clientv1.0/";
    /** The constant the SMS-verify screen puts between the time stamp and the password. */
    private static final String P_CONST = "F0150A0CD84CE5F0F72582B6266727A67D5473B7";
    /** The online banks the stand-in offers: code, name. */
    private static final String[][] EBANKS = {{"1001", "Bank One"}, {"1002", "Bank Two"}};
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    /** Bank payments opened by the bank gate: trans_id to token_id. */
    private static final Map<String, String> BANK_TRANS = new ConcurrentHashMap<>();
    /** Card payments waiting for their SMS code: transaction_id to {token_id, code}. */
    private static final Map<String, String[]> CARD_TRANS = new ConcurrentHashMap<>();

    private CashierRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put(CGI + "clpay_gate.cgi", CashierRoutes::gate);
        routes.put(CGI + "cl_query_account.cgi", CashierRoutes::account);
        routes.put(CGI + "clpay_exec_balance.cgi", CashierRoutes::execBalance);
        routes.put(CGI + "clpay_exec_merge_balance.cgi", CashierRoutes::execBalance);
        routes.put(CGI + "clpay_wapbank_query.cgi", CashierRoutes::wapBanks);
        routes.put(CGI + "clpay_exec_bankgate.cgi", CashierRoutes::bankGate);
        routes.put(CGI + "clpay_exec_merge_bankgate.cgi", CashierRoutes::bankGate);
        routes.put(CGI + "cl_query_transid.cgi", CashierRoutes::queryTrans);
        routes.put(CGI + "cl_merge_query_transid.cgi", CashierRoutes::queryTrans);
        routes.put(CGI + "clpay_ydt_prepay.cgi", CashierRoutes::prepay);
        routes.put(CGI + "clpay_fastpay_bindpay.cgi", CashierRoutes::prepay);
        routes.put(CGI + "clpay_fastpay_pay.cgi", CashierRoutes::prepay);
        routes.putIfAbsent(CGI + "cl_ydtchong_resndsms.cgi", CashierRoutes::resendSms);
        routes.put(CGI + "clpay_exec_ydt.cgi", CashierRoutes::execCard);
        routes.put(CGI + "clpay_fastpay_verify.cgi", CashierRoutes::execCard);
        routes.putIfAbsent(CGI + "clpay_ydtbank_query.cgi", CashierRoutes::ydtBanks);
    }

    /** The order of a token: its total, the balance left for it, the pay types and, merged, its sub-orders. */
    private static void gate(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        Order order = order(q.get("token_id"));
        if (order == null) {
            fail(ex, "66210003", "token not found");
            return;
        }
        Map<String, String> r = ok();
        r.put("token_id", order.token);
        r.put("time_stamp", order.timeStamp);
        r.put("bargainor_id", order.bargainorId);
        r.put("total_fee", String.valueOf(order.totalFee));
        r.put("balance", String.valueOf(balance(order)));
        r.put("desc", order.desc);
        r.put("purchaser_id", order.account);
        r.put("bargainor_true_name", order.merchant);
        r.put("request_text", order.token);
        r.put("merge_spid", order.bargainorId);
        r.put("pay_types", order.payTypes);
        lastAccount = order.account;
        StringBuilder parts = new StringBuilder("<mOrderInfoList>");
        for (String[] part : order.parts.isEmpty() ? java.util.List.<String[]>of(new String[] {order.desc, String.valueOf(order.totalFee)}) : order.parts) {
            parts.append("<order><desc>").append(part[0]).append("</desc><bargainor_true_name>").append(order.merchant)
                    .append("</bargainor_true_name><total_fee>").append(part[1]).append("</total_fee><request_text>")
                    .append(order.token).append("</request_text></order>");
        }
        reply(ex, r, parts.append("</mOrderInfoList>").toString());
    }

    /** The balance of the payer whose order the cashier fetched last (the request names nobody). */
    private static void account(HttpExchange ex) throws IOException {
        Map<String, String> r = ok();
        r.put("balance", String.valueOf(BALANCES.getOrDefault(lastAccount, 0L)));
        r.put("freeze", "0");
        reply(ex, r, "");
    }

    /** Pay from the balance: the password in p must be the payer's, the balance must cover the order. */
    private static void execBalance(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        String glued = q.getOrDefault("token_id", "");
        Order order = orderPrefixOf(glued);
        if (order == null) {
            fail(ex, "66210003", "token not found");
        } else if (order.paid) {
            fail(ex, "66210020", "order already paid");
        } else if (!passwordOk(glued.substring(order.token.length()), "", order)) {
            fail(ex, "66210012", "wrong payment password");
        } else if (balance(order) < order.totalFee) {
            fail(ex, "66210019", "balance too low");
        } else {
            pay(order, true);
            reply(ex, paidReply(order), "");
        }
    }

    private static void wapBanks(HttpExchange ex) throws IOException {
        StringBuilder banks = new StringBuilder("<banks>");
        for (String[] bank : EBANKS) {
            banks.append("<bank><code>").append(bank[0]).append("</code><name>").append(bank[1]).append("</name></bank>");
        }
        reply(ex, ok(), banks.append("</banks>").toString());
    }

    /** Opens an (unpaid) online-bank payment and gives the bank page that would take it. */
    private static void bankGate(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        Order order = order(q.get("token_id"));
        if (order == null || order.paid) {
            fail(ex, "66210003", "token not found or paid");
        } else if (bankName(q.get("bank_type")) == null) {
            fail(ex, "66210030", "unknown bank");
        } else {
            String transId = order.bargainorId + SEQ.incrementAndGet();
            BANK_TRANS.put(transId, order.token);
            Map<String, String> r = ok();
            r.put("trans_id", transId);
            r.put("bank_url", URLEncoder.encode("http://" + ex.getRequestHeaders().getFirst("Host")
                    + "/bank/pay?bank_type=" + q.get("bank_type") + "&trans_id=" + transId, StandardCharsets.UTF_8));
            reply(ex, r, "");
        }
    }

    /** Did the bank pay? By transaction (single) or by token (merged). */
    private static void queryTrans(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        String token = q.containsKey("token_id") ? q.get("token_id") : BANK_TRANS.get(q.get("transaction_id"));
        Order order = order(token);
        if (order == null) {
            fail(ex, "66210003", "transaction not found");
            return;
        }
        Map<String, String> r = order.paid ? paidReply(order) : ok();
        r.put("pay_result", order.paid ? "0" : "1");
        if (!order.paid) {
            r.put("pay_info", "not paid yet");
        }
        if ("1".equals(q.get("needbalance"))) {
            r.put("balance", String.valueOf(balance(order)));
        }
        reply(ex, r, "");
    }


    /** The quick-pay banks: a new-card bank, and the payer's bound card unless only unbound ones are asked for. */
    private static void ydtBanks(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        StringBuilder banks = new StringBuilder("<banks>");
        if (!"0".equals(q.get("unbind_flag"))) {
            banks.append("<bank><code>2001</code><name>Card Bank</name><type>CREDIT</type><needcvc>1</needcvc>"
                    + "<must_bind>0</must_bind><charge_fee>0</charge_fee><charge_oncelimit>500000</charge_oncelimit></bank>");
        }
        if (!"1".equals(q.get("only_fastpay")) || "0".equals(q.get("unbind_flag"))) {
            banks.append("<bank><code>2002</code><name>Bound Bank</name><type>FASTPAY_DEBIT</type><card_tail>1234</card_tail>"
                    + "<bind_serialno>B1</bind_serialno><charge_fee>0</charge_fee><charge_oncelimit>500000</charge_oncelimit></bank>");
        }
        Map<String, String> r = ok();
        r.put("has_unbind_fastpay", "1");
        reply(ex, r, banks.append("</banks>").toString());
    }

    /**
     * Opens a card payment (prepay, bound-card or new-card quick pay): the password must be the
     * payer's; the reply names the transaction and the stand-in "sends" its SMS code.
     */
    private static void prepay(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        Order order = orderPrefixOf(q.getOrDefault("token_id", ""));
        String text = reqText(ex);
        if (order == null || order.paid) {
            fail(ex, "66210003", "token not found or paid");
        } else if (!passwordOk(text, "", order) && !passwordOk(text, P_CONST, order)) {
            fail(ex, "66210012", "wrong payment password");
        } else {
            String transId = "Y" + SEQ.incrementAndGet();
            String mobile = q.containsKey("mobile") ? q.get("mobile") : mobileOf(order);
            CARD_TRANS.put(transId, new String[] {order.token, StubServer.code(6)});
            Map<String, String> r = ok();
            r.put("transaction_id", transId);
            r.put("token", order.token);
            r.put("bank_type", bankCode(q.get("bank_type")));
            r.put("bank_data", "bank=" + bankCode(q.get("bank_type")));
            r.put("pay_type", "1");
            r.put("request_text", order.token);
            r.put("bank_sign", transId);
            r.put("confirm_url", "confirm");
            r.put("bargainor_id", order.bargainorId);
            r.put("purchaser_id", purchaserOf(order));
            r.put("auth_params", transId);
            r.put("mobile", mobile);
            reply(ex, r, "");
        }
    }

    private static void resendSms(HttpExchange ex) throws IOException {
        String[] trans = CARD_TRANS.get(StubServer.request(ex).get("transaction_id"));
        if (trans == null) {
            fail(ex, "66210031", "transaction not found");
        } else {
            trans[1] = StubServer.code(6);
            reply(ex, ok(), "");
        }
    }

    /** Pays a card payment: its SMS code and the payer's password must match. */
    private static void execCard(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.request(ex);
        String transId = q.containsKey("transaction_id") ? q.get("transaction_id") : q.get("bank_sign");
        String[] trans = transId == null ? null : CARD_TRANS.get(transId);
        Order order = trans == null ? null : order(trans[0]);
        if (order == null || order.paid) {
            fail(ex, "66210031", "transaction not found or paid");
        } else if (!trans[1].equals(q.get("verify_code"))) {
            fail(ex, "66210032", "wrong SMS code");
        } else if (!passwordOk(q.getOrDefault("p", ""), P_CONST, order)) {
            fail(ex, "66210012", "wrong payment password");
        } else {
            CARD_TRANS.remove(transId);
            pay(order, false);
            reply(ex, paidReply(order), "");
        }
    }

    private static Map<String, String> paidReply(Order order) {
        Map<String, String> r = ok();
        r.put("sp_data", "transaction_id=" + order.token + "&total_fee=" + order.totalFee);
        if (order.callbackUrl != null) {
            r.put("callback_url", URLEncoder.encode(order.callbackUrl, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static String bankName(String code) {
        for (String[] bank : EBANKS) {
            if (bank[0].equals(code)) {
                return bank[1];
            }
        }
        return null;
    }

    /** The stand-in's bank codes have four digits; the client may glue the password on after them. */
    private static String bankCode(String value) {
        return value == null || value.length() < 4 ? value : value.substring(0, 4);
    }


    // ----- the orders and balances the cashier works on

    /** An order: its token, payer, merchant, amount in fen, allowed pay types and, merged, its parts {desc, fee}. */
    public static final class Order {
        final String token;
        final String account;
        final String bargainorId = "1200000001";
        final String merchant = "Example Merchant";
        final String desc;
        final long totalFee;
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String payTypes = "1,1,0,1,0,1";
        public String callbackUrl;
        final java.util.List<String[]> parts = new java.util.ArrayList<>();
        volatile boolean paid;

        Order(String token, String account, String desc, long totalFee) {
            this.token = token;
            this.account = account;
            this.desc = desc;
            this.totalFee = totalFee;
        }
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> BALANCES = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    static volatile String lastAccount;

    /** Opens an unpaid order for a payer with this payment password; nothing is paid until a payment is made. */
    public static Order addOrder(String token, String account, String password, String desc, long totalFee) {
        PASSWORDS.put(account, password);
        Order order = new Order(token, account, desc, totalFee);
        ORDERS.put(token, order);
        lastAccount = account;
        return order;
    }

    /** A test's own call: the payer's balance in fen (accounts start with none). */
    public static void setBalance(String account, long fen) {
        BALANCES.put(account, fen);
    }

    public static long balanceOf(String account) {
        return BALANCES.getOrDefault(account, 0L);
    }

    /** A test's own call: the bank or card reports the order paid. */
    public static void markPaid(String token) {
        ORDERS.get(token).paid = true;
    }

    private static Order order(String token) {
        return token == null ? null : ORDERS.get(token);
    }

    /** The order whose token starts a value the client glued other pieces onto. */
    private static Order orderPrefixOf(String glued) {
        Order found = null;
        for (Order o : ORDERS.values()) {
            if (glued.startsWith(o.token) && (found == null || o.token.length() > found.token.length())) {
                found = o;
            }
        }
        return found;
    }

    private static long balance(Order order) {
        return balanceOf(order.account);
    }

    /** Marks the order paid; paid from the balance, the balance goes down by its amount. */
    private static void pay(Order order, boolean fromBalance) {
        order.paid = true;
        if (fromBalance) {
            BALANCES.merge(order.account, -order.totalFee, Long::sum);
        }
    }

    private static String mobileOf(Order order) {
        return "13800138000";
    }

    private static String purchaserOf(Order order) {
        return order.account;
    }

    /**
     * Whether the text holds p = BCD(time stamp) + constant + the encrypted password (or its MD5) of
     * the order's payer; the 10-digit time stamp is read back from p itself.
     */
    static boolean passwordOk(String text, String constant, Order order) {
        String pw = PASSWORDS.get(order.account);
        String md5 = Hash.MD5(String.valueOf(pw));
        for (int i = 0; i + 10 + constant.length() <= text.length(); i++) {
            String ts = text.substring(i, i + 10);
            if (!ts.matches("\\d{10}") || !text.startsWith(constant, i + 10)) {
                continue;
            }
            int start = i + 10 + constant.length();
            int end = start;
            while (end < text.length() && Character.digit(text.charAt(end), 16) >= 0) {
                end++;
            }
            for (int k = start + 16; k <= end; k += 16) {
                String plain = PassWdEncUtil.decryptPasswd(ts, text.substring(start, k));
                if (plain != null && (plain.equals(pw) || plain.equals(md5))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ----- requests and replies

    private static String reqText(HttpExchange ex) throws IOException {
        return StubServer.params(ex).getOrDefault("req_text", "");
    }

    static Map<String, String> ok() {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("retcode", "0");
        r.put("retmsg", "ok");
        return r;
    }

    static void fail(HttpExchange ex, String retcode, String retmsg) throws IOException {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("retcode", retcode);
        r.put("retmsg", retmsg);
        reply(ex, r, "");
    }

    /** The XML reply: one element per field, then the list elements given. */
    static void reply(HttpExchange ex, Map<String, String> fields, String lists) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (Map.Entry<String, String> f : fields.entrySet()) {
            xml.append('<').append(f.getKey()).append('>').append(esc(f.getValue())).append("</").append(f.getKey()).append('>');
        }
        StubServer.reply(ex, xml.append(lists).append("</root>").toString());
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** The SMS code the stand-in "sent" for a card payment (what the phone would show). */
    public static String smsCode(String transactionId) {
        String[] t = CARD_TRANS.get(transactionId);
        return t == null ? null : t[1];
    }
}
