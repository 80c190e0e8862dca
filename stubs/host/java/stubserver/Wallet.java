package stubserver;

import static stubserver.PortalServer.json;
import static stubserver.PortalServer.quote;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The replacement server's wallet top-up, gateway credit, fund-request and KYC-view functions. */
final class Wallet {

    private Wallet() {
    }

    static void register(PortalServer s) {
        s.function("getAllBanksAndThirdPartyAppNames", form -> "[" + json(s.table("fundbank")) + ","
                + json(s.table("fundapp")) + "," + json(s.table("fundupi")) + "," + json(s.table("fundqr")) + "]");
        // the admin approves fund requests later, so every request placed waits as Pending
        s.function("makePaymentRequestNew", form -> {
            if (s.row("user", "uid", form.get("uid")) == null) {
                return "failed";
            }
            s.insert("fundrequest", "uid", form.get("uid"), "transactionId", form.get("transactionId"),
                    "amount", form.get("amountRequested"), "method", form.get("methordName"), "bank", form.get("bankN"),
                    "accno", form.get("accnoNo"), "date", form.get("requesteddate"), "remark", form.get("remar"),
                    "status", "Pending");
            return "success";
        });
        s.function("getFundRequestHistory", form -> json(s.rows("fundrequest", "uid", form.get("uid"))));
        s.function("generateorderid", form -> "ORD" + s.nextId());
        // a paid gateway order: its amount enters the wallet, the order is kept, the new balance goes back
        s.function("addbalance", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            if (user == null) {
                return "failed";
            }
            user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") + PortalServer.number(form, "amount")));
            s.insert("topup", "uid", form.get("uid"), "amount", form.get("amount"), "ORDERID", form.get("ORDERID"),
                    "TXNID", form.get("TXNID"), "BANKTXNID", form.get("BANKTXNID"), "BANKNAME", form.get("BANKNAME"),
                    "PAYMENTMODE", form.get("PAYMENTMODE"));
            return user.get("wallet");
        });
        // what the merchant key would sign: a SHA-256 digest of the ten fields (the Paytm stand-in checks nothing)
        s.function("GenerateCheckSum", form -> {
            form.remove("FunctionName");
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(form.values().toString().getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(hash);
        });
        s.function("viewIndividualKyc", form -> {
            Map<String, String> u = s.row("user", "uid", form.get("uid"));
            Map<String, String> k = s.row("kyc", "uid", form.get("uid"));
            if (u == null || k == null) {
                return "failed";
            }
            List<String> fields = new ArrayList<>();
            for (String c : new String[]{"uid", "business_name", "contact_person", "address", "pin", "district", "state",
                    "phone", "email", "profileimage", "pan"}) {
                fields.add(u.get(c));
            }
            for (String c : new String[]{"aadhar_front", "aadhar_back", "pan_image", "", "", "bank", "branch", "accno",
                    "ifsc", "passbook"}) {
                fields.add(c.isEmpty() ? "" : k.get(c));
            }
            fields.add(u.get("adhar"));
            StringBuilder json = new StringBuilder();
            for (String f : fields) {
                json.append(json.length() == 0 ? "[" : ",").append(quote(f));
            }
            return json + "]";
        });
    }
}
