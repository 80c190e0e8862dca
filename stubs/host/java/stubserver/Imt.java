package stubserver;

import static stubserver.PortalServer.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The replacement server's Imt functions: beneficiaries (table imtben) and transfers (table imttxn) of a uid.
 * The bank's rules: an IFSC of the form AAAA0XXXXXX is a verified account. A transfer whose rupees end in 7 finds
 * the bank busy on its first attempt: it stays PENDING, unsent and not debited, until retried. One ending in 9 is
 * debited and stays PENDING_BANK until a refresh, when the bank settles it; any other is a SUCCESS at once.
 */
final class Imt {

    static final int PAGE = 5;
    private static final String[] BEN = {"personname", "accountno", "ifsc", "phonenumber", "bankame", "branchname",
            "isvarified", "email", "beneficiaryid"};
    private static final String[] TXN = {"personname", "accountno", "ifsc", "phonenumber", "bankame", "branchname",
            "status", "amout", "transid", "date_time", "txnId", "beniId"};

    private Imt() {
    }

    static void register(PortalServer s) {
        s.function("getbeneficiary", form -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> b : s.rows("imtben", "uid", form.get("uid"))) {
                if (matches(form.get("searchphrease"), b.get("personname"), b.get("accountno"), b.get("phonenumber"))) {
                    found.add(b);
                }
            }
            return found.isEmpty() ? "nodatafound" : json(found, BEN);
        });
        s.function("getbeneficiarygen", form -> json(page(s.rows("imtben", "uid", form.get("uid")), form), BEN));
        s.function("deletebenificiary", form ->
                s.table("imtben").remove(s.row("imtben", "beneficiaryid", form.get("beneficiaryid"))) ? "success" : "failed");
        s.function("addbeneficiary", form -> {
            if (beneficiary(s, form) != null) {
                return "Beneficiary already added";
            }
            save(s.insert("imtben", "beneficiaryid", s.nextId(), "uid", form.get("uid")), form);
            return "success";
        });
        s.function("updatebeneficiary", form -> {
            Map<String, String> b = beneficiary(s, form);
            if (b == null) {
                return "Beneficiary not found";
            }
            save(b, form);
            return "success";
        });
        s.function("executeimttransaction", form -> execute(s, form, null));
        s.function("reexecuteimttransaction", form -> {
            Map<String, String> txn = s.row("imttxn", "txnId", form.get("txnId"));
            if (txn == null || !txn.get("uid").equals(form.get("uid")) || !"PENDING".equals(txn.get("status"))) {
                return reply("Transaction already processed", s.row("user", "uid", form.get("uid")), txn);
            }
            return execute(s, txn, txn);
        });
        s.function("refreshImtTransaction", form -> {
            Map<String, String> txn = s.row("imttxn", "txnId", form.get("txnId"));
            if (txn == null) {
                return json("resp", "Transaction not found", "balance", "0.00");
            }
            if ("PENDING_BANK".equals(txn.get("status"))) {
                txn.put("status", "SUCCESS");
            }
            return json("resp", "success", "balance", s.row("user", "uid", txn.get("uid")).get("wallet"));
        });
        s.function("getimtreport", form -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> t : s.rows("imttxn", "uid", form.get("uid"))) {
                String day = t.get("date_time").substring(0, 10);
                if (day.compareTo(form.get("dateFrom")) >= 0 && (form.get("dateTo").isEmpty() || day.compareTo(form.get("dateTo")) <= 0)
                        && matches(form.get("phrease"), t.get("personname"), t.get("accountno"), t.get("txnId"))) {
                    found.add(t);
                }
            }
            return json(page(found, form), TXN);
        });
    }

    /** A new transfer (txn null: the form holds the app's fields) or the retry of a PENDING one. */
    private static String execute(PortalServer s, Map<String, String> form, Map<String, String> txn) {
        Map<String, String> user = s.row("user", "uid", form.get("uid"));
        double amount = PortalServer.number(txn == null ? form : txn, txn == null ? "amount" : "amout");
        String refused = user == null ? "Wallet not found" : !(amount > 0) ? "Amount should be greater than zero"
                : amount > PortalServer.number(user, "wallet") ? "Insufficient balance" : null;
        if (refused != null) {
            return reply(refused, user, txn);
        }
        if (txn == null) {
            txn = s.insert("imttxn", "txnId", "IMT" + s.nextId(), "uid", form.get("uid"), "beniId", form.get("beneficiaryid"),
                    "personname", form.get("beneficiaryname"), "accountno", form.get("beneficiaryacc"),
                    "ifsc", form.get("ifsccode"), "phonenumber", form.get("phone"), "bankame", form.get("bank_name"),
                    "branchname", form.get("branch_name"), "amout", PortalServer.amount(amount), "status", "PENDING",
                    "transid", "", "date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            if ((long) amount % 10 == 7) {
                return reply("Transaction pending", user, txn);
            }
        }
        user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") - amount));
        txn.put("status", (long) amount % 10 == 9 ? "PENDING_BANK" : "SUCCESS");
        txn.put("transid", "RRN" + s.nextId());
        return reply(txn.get("status").equals("SUCCESS") ? "Transaction successful" : "Transaction pending", user, txn);
    }

    private static String reply(String resp, Map<String, String> user, Map<String, String> txn) {
        return json("resp", resp, "balance", user == null ? "0.00" : user.get("wallet"), "TxnId", txn == null ? "" : txn.get("txnId"),
                "status", txn == null ? "FAILED" : txn.get("status"), "TransId", txn == null ? "" : txn.get("transid"));
    }

    private static Map<String, String> beneficiary(PortalServer s, Map<String, String> form) {
        for (Map<String, String> b : s.rows("imtben", "uid", form.get("uid"))) {
            if (b.get("accountno").equals(form.get("accountno"))) {
                return b;
            }
        }
        return null;
    }

    private static void save(Map<String, String> b, Map<String, String> form) {
        for (String key : new String[]{"personname", "accountno", "ifsc", "phonenumber", "bankame", "branchname", "email"}) {
            b.put(key, form.get(key).trim());
        }
        b.put("ifsc", b.get("ifsc").toUpperCase(Locale.ROOT));
        b.put("isvarified", b.get("ifsc").matches("[A-Z]{4}0[A-Z0-9]{6}") ? "yes" : "no");
    }

    private static boolean matches(String phrase, String... values) {
        return String.join(" ", values).toLowerCase(Locale.ROOT).contains(phrase.toLowerCase(Locale.ROOT));
    }

    /** The rows from the offset "location", oldest first, PAGE at a time. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> form) {
        int from = Math.min((int) PortalServer.number(form, "location"), rows.size());
        return rows.subList(from, Math.min(from + PAGE, rows.size()));
    }
}
