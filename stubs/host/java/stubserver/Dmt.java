package stubserver;

import static stubserver.PortalServer.json;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The replacement server's domestic money transfer (DMT) functions. The provider answers only a request whose
 * HMAC-SHA256 checksum (keyed with the merchant's salt key) matches; it sends a new customer a random 6-digit OTP;
 * a DMT registration waits for the admin's activation; the bank credits every transfer at once.
 */
final class Dmt {

    private Dmt() {
    }

    static void register(PortalServer s) {
        s.function("registerDmt", form -> {
            if (s.row("user", "uid", form.get("uid")) == null) {
                return "Unknown retailer";
            }
            s.insert("dmtregistration", "uid", form.get("uid"), "pan", form.get("pan"), "adhar", form.get("adhar"),
                    "address", form.get("address"), "status", "pending");
            return "success";
        });
        s.function("getRegisteredDmtUser", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            Map<String, String> merchant = s.row("dmtmerchant", "marchentid", form.get("marchentid"));
            String phone = form.get("phone");
            if (user == null || merchant == null || !merchant.get("dmtkey").equals(form.get("dmtkey"))
                    || !user.get("marchent_key").equals(form.get("agentid"))
                    || !checksum(merchant.get("marchentid") + merchant.get("dmtkey") + form.get("agentid") + phone,
                    merchant.get("saultkey")).equals(form.get("checkSum"))) {
                return json("sts", "checksum mismatch");
            }
            Map<String, String> c = s.row("dmtcustomer", "mobile", phone);
            if (c != null) {
                return json("sts", "selfData", "customer_id", c.get("customer_id"), "custName", c.get("custName"),
                        "custAddrs", c.get("custAddrs"), "dob", c.get("dob"), "mobile", phone);
            }
            String otp = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
            s.table("dmtotp").removeAll(s.rows("dmtotp", "mobile", phone));
            s.insert("dmtotp", "mobile", phone, "otp", otp);
            s.sms(phone, "Your money transfer registration OTP is " + otp);
            return json("sts", "true");
        });
        s.function("registerDmtCustomer", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            Map<String, String> otp = s.row("dmtotp", "mobile", form.get("mobile"));
            if (user == null || otp == null || !otp.get("otp").equals(form.get("otp"))) {
                return "OTP does not match";
            }
            s.table("dmtotp").remove(otp);
            s.insert("dmtcustomer", "customer_id", "DC" + s.nextId(), "mobile", form.get("mobile"),
                    "custName", form.get("name"), "custAddrs", form.get("address"), "dob", form.get("dob"));
            return "success~" + user.get("wallet");
        });
        s.function("dmtTransfer", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            double amount = Double.parseDouble(form.get("amount"));
            if (user == null || s.row("dmtcustomer", "customer_id", form.get("customerId")) == null) {
                return "Unknown customer";
            }
            if (amount <= 0 || amount > PortalServer.number(user, "wallet")) {
                return "Insufficient wallet balance";
            }
            user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") - amount));
            String txnid = "DMT" + s.nextId();
            s.insert("dmt", "uid", user.get("uid"), "txnid", txnid, "mobile", form.get("mobile"),
                    "name", form.get("name"), "accountno", form.get("accountno"), "ifsc", form.get("ifsc"),
                    "amount", PortalServer.amount(amount), "status", "SUCCESS",
                    "date_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            return "success~" + txnid + "~" + user.get("wallet");
        });
        s.function("getDmtReport", form -> {
            StringBuilder list = new StringBuilder();
            for (Map<String, String> t : s.rows("dmt", "uid", form.get("uid"))) {
                list.insert(0, json("txnid", t.get("txnid"), "mobile", t.get("mobile"), "name", t.get("name"),
                        "accountno", t.get("accountno"), "ifsc", t.get("ifsc"), "amount", t.get("amount"),
                        "status", t.get("status"), "date_time", t.get("date_time")) + (list.length() == 0 ? "" : ","));
            }
            return "[" + list + "]";
        });
    }

    private static String checksum(String payload, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
    }
}
