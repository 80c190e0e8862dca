package stubserver;

import static stubserver.PortalServer.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The replacement server's Electricity functions: bill payment, its report, print slip and status. */
final class Electricity {

    private Electricity() {
    }

    static void register(PortalServer s) {
        s.function("payElectricityBill", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            double amount = PortalServer.number(form, "amount");
            String number = form.getOrDefault("consumernumber", "").trim();
            if (user == null || number.isEmpty() || amount <= 0) {
                return json("sts", "failed", "resp", "Invalid bill details");
            }
            if (PortalServer.number(user, "wallet") < amount) {
                return json("sts", "failed", "resp", "Insufficient balance");
            }
            user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") - amount));
            Date now = new Date();
            String id = s.nextId();
            s.insert("electricity", "orderid", id, "uid", user.get("uid"), "board", form.get("board"),
                    "consumernumber", number, "customername", form.get("customername"),
                    "amount", PortalServer.amount(amount), "datetime", new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(now),
                    "day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now), "mode", "Online", "status", "requested");
            return json("sts", "success", "resp", "Bill payment requested", "orderid", id, "wallet_balance", user.get("wallet"));
        });
        s.function("getElectricityReport", form -> {
            String phrase = form.getOrDefault("phrase", "");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> o : s.rows("electricity", "uid", form.get("uid"))) {
                if (o.get("mode").equals(form.get("reportType")) && (phrase.isEmpty()
                        || phrase.equals(o.get("day")) || phrase.equals(o.get("consumernumber")))) {
                    rows.add(o);
                }
            }
            Collections.reverse(rows);
            return json(rows, "orderid", "consumernumber", "customername", "amount", "datetime", "status");
        });
        // The print link's token is the order id itself; the slip page checks it against the uid.
        s.function("generatePrintingLinkForElectricity", form -> order(s, form.get("orderid"), form.get("uid")) == null ? "" : form.get("orderid"));
        s.page("ElectricBillPayReport.aspx", query -> {
            Map<String, String> o = order(s, query.get("rm"), query.get("xm"));
            return o == null ? null : "<html><body><h3>Electricity Bill Payment</h3><table>"
                    + "<tr><td>TxnId</td><td>" + o.get("orderid") + "</td></tr><tr><td>Board</td><td>" + h(o.get("board"))
                    + "</td></tr><tr><td>Consumer Number</td><td>" + h(o.get("consumernumber")) + "</td></tr><tr><td>Customer Name</td><td>"
                    + h(o.get("customername")) + "</td></tr><tr><td>Amount</td><td>&#8377; " + o.get("amount") + "</td></tr><tr><td>Date</td><td>"
                    + o.get("datetime") + "</td></tr><tr><td>Status</td><td>" + o.get("status") + "</td></tr></table></body></html>";
        });
        // The board settles a requested order when its status is first checked: a consumer number
        // ending in 0 fails and the amount goes back to the wallet; any other succeeds.
        s.function("checkStatusElectricityBill", form -> {
            Map<String, String> o = s.row("electricity", "orderid", form.get("txnId"));
            if (o == null) {
                return json("sts", "failed", "resp", "Order not found");
            }
            Map<String, String> user = s.row("user", "uid", o.get("uid"));
            if (o.get("status").equals("requested")) {
                boolean failed = o.get("consumernumber").endsWith("0");
                o.put("status", failed ? "failed" : "success");
                if (failed) {
                    user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") + PortalServer.number(o, "amount")));
                }
            }
            return json("sts", "success", "resp", "Bill payment " + o.get("status"), "wallet_balance", user.get("wallet"));
        });
    }

    private static Map<String, String> order(PortalServer s, String orderid, String uid) {
        Map<String, String> o = s.row("electricity", "orderid", orderid);
        return o != null && o.get("uid").equals(uid) ? o : null;
    }

    private static String h(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
    }
}
