package stubserver;

import static stubserver.PortalServer.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The replacement server's AEPS functions: registration, banks, the bank's balance enquiry, cash withdrawal
 * and mini statement, print keys and page, the retailer's AEPS report, pending refresh and trade-to-wallet
 * transfer. Customers' accounts are table aepsaccount (govtid = Aadhaar or virtual ID, iin = bank).
 * The bank's rules: a capture whose errCode is "0" authenticates; a withdrawal within the account's balance
 * is paid, except that one whose rupee amount ends in 7 stays PENDING until its second status check.
 */
final class Aeps {

    private Aeps() {
    }

    static void register(PortalServer s) {
        // The AEPS desk approves at once a retailer whose PAN matches the one on file; others await activation.
        s.function("registerAeps", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            if (user == null) {
                return "";
            }
            s.insert("aepsreg", "uid", user.get("uid"), "aadhaar", form.get("aadhaar"), "pan", form.get("pan"),
                    "address", form.get("address"));
            if (!user.get("pan").equalsIgnoreCase(form.get("pan"))) {
                return "pending";
            }
            user.put("marchent_key", "AEPS" + user.get("uid"));
            return "approved~" + user.get("marchent_key") + "~" + user.get("comission");
        });
        s.function("getAepsBankList", form -> {
            StringBuilder banks = new StringBuilder();
            for (Map<String, String> b : s.table("aepsbank")) {
                banks.append(banks.length() == 0 ? "" : "#").append(String.join("~", b.values()));
            }
            return banks.toString();
        });
        s.function("BalanceInquary", form -> {
            Map<String, String> account = account(s, form);
            if (account == null || !"0".equals(form.get("errCode"))) {
                return result(json("status", false, "message", account == null
                        ? "Aadhaar not linked with this bank" : "Biometric authentication failed"));
            }
            return result(json("status", true, "message", "Success", "balanceAmount", account.get("balance"),
                    "responseCode", "00"));
        });
        s.function("MiniStatement", form -> {
            Map<String, String> account = account(s, form);
            if (account == null || !"0".equals(form.get("errCode"))) {
                return result(json("status", false, "message", account == null
                        ? "Aadhaar not linked with this bank" : "Biometric authentication failed"));
            }
            List<Map<String, String>> rows = s.rows("aepsstmt", "account", account.get("govtid") + account.get("iin"));
            StringBuilder list = new StringBuilder("[");
            for (Map<String, String> r : rows.subList(Math.max(0, rows.size() - 10), rows.size())) {
                list.append(list.length() == 1 ? "" : ",").append(json("date", r.get("date"), "txnType", r.get("txnType"),
                        "amount", r.get("amount"), "narration", r.get("narration")));
            }
            return result(json("status", true, "message", "Mini statement fetched", "data", new StringBuilder(json(
                    "balanceAmount", account.get("balance"), "bankRRN", rrn(s), "miniStatementStructureModel", list.append(']')))));
        });
        s.function("executeAepsTransaction", form -> {
            Map<String, String> user = s.row("user", "marchent_key", form.get("subMerchantId"));
            Map<String, String> account = account(s, form);
            double amount = Double.parseDouble(form.get("amount"));
            String status = user == null || account == null || !"0".equals(form.get("errCode"))
                    || amount > PortalServer.number(account, "balance") ? "FAILED" : (long) amount % 10 == 7 ? "PENDING" : "SUCCESS";
            String reason = user == null ? "Invalid merchant" : account == null ? "Aadhaar not linked with this bank"
                    : !"0".equals(form.get("errCode")) ? "Biometric authentication failed"
                    : "FAILED".equals(status) ? "Insufficient funds in customer account" : "Awaiting bank confirmation";
            if (!"FAILED".equals(status)) {
                account.put("balance", PortalServer.amount(PortalServer.number(account, "balance") - amount));
                if ("SUCCESS".equals(status)) {
                    user.put("trade", PortalServer.amount(PortalServer.number(user, "trade") + amount));
                }
            }
            String id = s.nextId();
            Map<String, String> txn = s.insert("aepstxn", "uid", user == null ? "" : user.get("uid"),
                    "merchantTxnId", "MT" + id, "tramitarTxnId", "TT" + id, "bankRRN", "FAILED".equals(status) ? "" : rrn(s),
                    "govtid", form.get("govtid"), "idtype", form.get("idtype"), "bankName", form.get("bankName"),
                    "amount", PortalServer.amount(amount), "balance", account == null ? "0.00" : account.get("balance"),
                    "status", status, "message", "SUCCESS".equals(status) ? "Cash withdrawal successful" : reason,
                    "time", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(new Date()),
                    "device", form.get("dpId"), "checks", "0");
            if (!"FAILED".equals(status)) {
                s.insert("aepsstmt", "account", account.get("govtid") + account.get("iin"), "date", txn.get("time").substring(0, 10),
                        "txnType", "Dr", "amount", txn.get("amount"), "narration", "AEPS CW " + txn.get("merchantTxnId"));
            }
            return result(json("status", !"FAILED".equals(status), "message", txn.get("message"),
                    "dboperation", "SUCCESS".equals(status), "balance", user == null ? "" : user.get("trade"),
                    "responce", reason, "txnSts", status, "requestTransactionTime", txn.get("time"),
                    "bankRRN", txn.get("bankRRN"), "transactionAmount", txn.get("amount"), "balanceAmount", txn.get("balance"),
                    "bankName", txn.get("bankName"), "govtid", txn.get("govtid"), "idtype", txn.get("idtype"),
                    "merchantTxnId", txn.get("merchantTxnId"), "fpTransactionId", "FP" + id));
        });
        s.function("getrequestkeyApp", form -> {
            if (s.row("aepstxn", "merchantTxnId", form.get("merchantTxnId")) == null) {
                return "";
            }
            String key = "K" + s.nextId();
            s.insert("printkey", "key", key, "merchantTxnId", form.get("merchantTxnId"), "subMerchantId", form.get("subMerchantId"));
            return key;
        });
        s.page("PrintReport.aspx", query -> {
            Map<String, String> key = s.row("printkey", "key", query.get("rm"));
            if (key == null || !key.get("subMerchantId").equals(query.get("xm"))) {
                return null;
            }
            Map<String, String> t = s.row("aepstxn", "merchantTxnId", key.get("merchantTxnId"));
            StringBuilder page = new StringBuilder("<html><body><h2>AEPS Cash Withdrawal</h2><table>");
            for (String c : new String[]{"merchantTxnId", "bankRRN", "time", "bankName", "govtid", "amount", "balance", "status"}) {
                page.append("<tr><td>").append(c).append("</td><td>").append(t.get(c)).append("</td></tr>");
            }
            return page.append("</table></body></html>").toString();
        });
        s.function("getAepsReport", form -> {
            Map<String, String> user = s.row("user", "marchent_key", form.get("marchent_key"));
            StringBuilder list = new StringBuilder("[");
            for (Map<String, String> t : user == null ? List.<Map<String, String>>of() : s.rows("aepstxn", "uid", user.get("uid"))) {
                list.append(list.length() == 1 ? "" : ",").append(json("txnType", "Cash Withdrawal", "status", t.get("status"),
                        "message", t.get("message"), "tramitarTxnId", t.get("tramitarTxnId"), "merchantTxnId", t.get("merchantTxnId"),
                        "bankRRN", t.get("bankRRN"), "withdrawalAmount", t.get("amount"), "currentBalance", t.get("balance"),
                        "userAdhaar", t.get("govtid"), "deviceUsed", t.get("device"), "bankName", t.get("bankName"),
                        "date", t.get("time")));
            }
            return list.append(']').toString();
        });
        s.function("refreshaepsdisput", form -> {
            Map<String, String> t = s.row("aepstxn", "merchantTxnId", form.get("merchantTxnId"));
            Map<String, String> user = s.row("user", "marchent_key", form.get("marchent_key"));
            if (t == null || user == null || !user.get("uid").equals(t.get("uid"))) {
                return "";
            }
            if ("PENDING".equals(t.get("status"))) {
                t.put("checks", String.valueOf(Integer.parseInt(t.get("checks")) + 1));
                if (t.get("checks").equals("1")) {
                    return "pending~" + t.get("message");
                }
                t.put("status", "SUCCESS");
                t.put("message", "Cash withdrawal successful");
                user.put("trade", PortalServer.amount(PortalServer.number(user, "trade") + PortalServer.number(t, "amount")));
            }
            return t.get("status").toLowerCase(Locale.ROOT) + "~" + t.get("bankRRN");
        });
        s.function("transferTradeBalance", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            double amount;
            try {
                amount = Double.parseDouble(form.get("amount"));
            } catch (Exception e) {
                return "Invalid amount";
            }
            if (user == null || !user.get("marchent_key").equals(form.get("marchent_key"))) {
                return "Invalid merchant";
            }
            if (amount <= 0 || amount > PortalServer.number(user, "trade")) {
                return "Insufficient trade balance";
            }
            user.put("trade", PortalServer.amount(PortalServer.number(user, "trade") - amount));
            user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") + amount));
            s.insert("tradetransfer", "uid", user.get("uid"), "amount", PortalServer.amount(amount));
            return "success~" + user.get("wallet") + "~" + user.get("trade");
        });
    }

    /** The customer's account at the chosen bank (by the IIN sent), or null. */
    private static Map<String, String> account(PortalServer s, Map<String, String> form) {
        for (Map<String, String> a : s.rows("aepsaccount", "govtid", form.get("govtid"))) {
            if (a.get("iin").equals(form.get("nationalBankIdentificationNumber"))) {
                return a;
            }
        }
        return null;
    }

    private static String rrn(PortalServer s) {
        return "5" + String.format(Locale.ROOT, "%011d", Long.parseLong(s.nextId()));
    }

    /** The bank gateway's envelope: the reply object as a JSON string under "Result". */
    private static String result(String inner) {
        return json("Result", inner);
    }
}
