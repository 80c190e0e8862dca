package stubserver;

import static stubserver.PortalServer.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The replacement server's mobile and DTH recharge functions; recharges are kept in table "recharge". */
final class Recharge {

    private Recharge() {
    }

    static void register(PortalServer s) {
        // A number's operator and circle come from its first five digits (table rcseries).
        s.function("getoperatordetails", form -> {
            String number = form.get("number");
            for (Map<String, String> series : s.table("rcseries")) {
                if (number.startsWith(series.get("prefix"))) {
                    return String.join("~", number, series.get("operator"), "", "", series.get("circle"));
                }
            }
            return number + "~~~~";
        });
        s.function("getspecialOffer", form -> {
            List<Map<String, String>> offers = s.rows("rcoffer", "operator", form.get("operatorN"));
            return offers.isEmpty() ? "" : json("RDATA", new StringBuilder(json(offers, "price", "ofrtext")));
        });
        s.function("getAllOffer", form -> {
            List<Map<String, String>> plans = new ArrayList<>();
            for (Map<String, String> plan : s.rows("rcplan", "operator", form.get("operatorN"))) {
                if (plan.get("type").equals(form.get("type"))) {
                    plans.add(plan);
                }
            }
            return plans.isEmpty() ? "" : json(plans, "amount", "validity", "talktime", "detail");
        });
        s.function("dthrechargeplane", form -> {
            List<Map<String, String>> plans = s.rows("dthplan", "operator", form.get("operatorx"));
            return plans.isEmpty() ? "" : json(plans, "Amount", "Validity", "PlanName", "Description");
        });
        s.function("rechargeNumber", form -> recharge(s, form, "PHONE"));
        s.function("rechargeNumberdth", form -> recharge(s, form, "DTH"));
        s.function("getRechargeReport", form -> report(s, form, "PHONE"));
        s.function("getRechargeReportdth", form -> report(s, form, "DTH"));
        s.function("getRechargeStatus", form -> settle(s, form));
        s.function("getRechargeStatusdth", form -> settle(s, form));
        s.function("getDisputeData", form -> {
            Map<String, String> row = s.row("recharge", "agentid", form.get("agent_id"));
            if (row == null || !row.get("uid").equals(form.get("uid"))) {
                return "Recharge not found";
            }
            return row.get("dispute").isEmpty() ? "" : "Dispute already raised";
        });
        s.function("updateDisputeData", form -> {
            Map<String, String> row = s.row("recharge", "agentid", form.get("agent_id"));
            if (row == null || !row.get("uid").equals(form.get("uid"))) {
                return "Recharge not found";
            }
            if (!row.get("dispute").isEmpty()) {
                return "Dispute already raised";
            }
            row.put("dispute", form.get("message"));
            return "Dispute raised successfully";
        });
    }

    /**
     * The operator's rule: a recharge whose whole rupees end in 7 stays pending ("Request Accepted")
     * until its status is checked, one ending in 3 fails and is refunded, any other succeeds.
     */
    private static String recharge(PortalServer s, Map<String, String> form, String kind) {
        Map<String, String> user = s.row("user", "uid", form.get("uid"));
        if (user == null) {
            return "Status:wallet not found~server error~~~";
        }
        double amount = PortalServer.number(form, "amount");
        double wallet = PortalServer.number(user, "wallet");
        if (amount <= 0) {
            return "Status:Failed~server error~~~Invalid amount";
        }
        if (amount > wallet) {
            return "Status:insufficient fund~" + user.get("wallet") + "~~~";
        }
        long digit = (long) amount % 10;
        String status = digit == 7 ? "Request Accepted" : digit == 3 ? "Failed" : "Success";
        String agent = "RP" + s.nextId();
        String opid = status.equals("Success") ? "OP" + s.nextId() : "";
        if (!status.equals("Failed")) {
            user.put("wallet", PortalServer.amount(wallet - amount));
        }
        Date now = new Date();
        s.insert("recharge", "uid", user.get("uid"), "kind", kind, "status", status, "phno", form.get("number"),
                "amount", PortalServer.amount(amount), "agentid", agent, "opid", opid,
                "datetime", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(now),
                "date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now),
                "operator", form.get("operatorN"), "dispute", "");
        String msg = status.equals("Success") ? "Recharge successful"
                : status.equals("Failed") ? "Recharge failed, amount refunded" : "Recharge in process";
        return "Status:" + status + "~" + user.get("wallet") + "~" + agent + "~" + opid + "~" + msg;
    }

    /** The user's recharges of one kind, newest first; a date_phrase other than "blank" keeps that day's (yyyy-MM-dd). */
    private static String report(PortalServer s, Map<String, String> form, String kind) {
        List<Map<String, String>> rows = new ArrayList<>();
        String day = form.get("date_phrase");
        for (Map<String, String> row : s.rows("recharge", "uid", form.get("uid"))) {
            if (row.get("kind").equals(kind) && ("blank".equals(day) || row.get("date").equals(day))) {
                rows.add(0, row);
            }
        }
        return json(rows, "status", "phno", "amount", "agentid", "opid", "datetime");
    }

    /** A status check settles a pending recharge: the operator then reports it successful. */
    private static String settle(PortalServer s, Map<String, String> form) {
        Map<String, String> row = s.row("recharge", "agentid", form.get("agent_id"));
        if (row == null) {
            return "Recharge not found";
        }
        if (row.get("status").equals("Request Accepted")) {
            row.put("status", "Success");
            row.put("opid", "OP" + s.nextId());
        }
        return row.get("status");
    }
}
