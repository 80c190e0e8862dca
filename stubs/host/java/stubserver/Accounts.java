package stubserver;

import java.security.SecureRandom;
import java.util.Map;

/** The replacement server's sign-in, balance and dashboard functions. */
final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(PortalServer s) {
        s.function("LoginPhone", form -> {
            Map<String, String> user = s.row("user", "phone", form.get("phone"));
            if (user == null || !user.get("pass").equals(form.get("pass"))) {
                return "Invalid mobile number or password";
            }
            if (!user.get("device").equals(form.get("m_androidId"))) {
                return "success_mdeviceNotMatched";
            }
            return String.join("~", "success", user.get("uid"), user.get("business_name"), user.get("contact_person"),
                    user.get("email"), user.get("phone"), user.get("address"), user.get("usertype"), user.get("adhar"),
                    user.get("enrolled"), user.get("pin"), user.get("district"), user.get("state"), user.get("pan"),
                    user.get("kyc_approved"), user.get("profileimage"), user.get("comission"),
                    user.get("dmt_comission"), user.get("reset"));
        });
        s.function("sendotptoregister", form -> sendOtp(s, form.get("phone")) ? "ok" : "Mobile number is not registered");
        s.function("sendconfotp", form -> sendOtp(s, form.get("phone")) ? "success" : "Mobile number is not registered");
        s.function("confotp", form -> {
            Map<String, String> user = s.row("user", "phone", form.get("phone"));
            if (user == null || !useOtp(s, form.get("phone"), form.get("otp"))) {
                return "failed";
            }
            user.put("device", form.get("m_androidId"));
            return "success";
        });
        s.function("resetForgottenPassword", form -> {
            Map<String, String> user = s.row("user", "phone", form.get("phone"));
            if (user == null || !useOtp(s, form.get("phone"), form.get("otp"))) {
                return "Invalid OTP";
            }
            user.put("pass", form.get("pass"));
            return "success";
        });
        // A forced reset is taken only while the user's reset flag is set.
        s.function("resetPassword", form -> {
            Map<String, String> user = s.row("user", "phone", form.get("phone"));
            if (user == null || "no".equals(user.get("reset"))) {
                return "Password reset is not allowed";
            }
            user.put("pass", form.get("pass"));
            user.put("reset", "no");
            return "success";
        });
        // KYC with a 12-digit Aadhaar and a 10-character PAN is taken and waits for activation (kyc "yes").
        s.function("updateKyc", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            if (user == null || !form.get("adhar").matches("\\d{12}") || form.get("pan").length() != 10) {
                return "Invalid Aadhaar or PAN";
            }
            for (String key : new String[]{"business_name", "contact_person", "email", "address", "adhar", "pin",
                    "district", "state", "pan"}) {
                user.put(key, form.get(key));
            }
            user.put("kyc_approved", "yes");
            return "success";
        });
        s.function("GetBalance_AEPSBalance", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("user_id"));
            if (user == null) {
                return "";
            }
            String points = form.get("pointrecord");
            for (String point : points == null || "notfound".equals(points) ? new String[0] : points.split("~")) {
                PanGame.settle(s, user, point);
            }
            return user.get("wallet") + "~" + user.get("trade") + "~" + user.get("marchent_key");
        });
        s.function("getImagesForScroll", form -> {
            StringBuilder names = new StringBuilder();
            for (Map<String, String> banner : s.table("banner")) {
                names.append(names.length() == 0 ? "" : "~").append(banner.get("name"));
            }
            return names.toString();
        });
    }

    /** An OTP is six random digits, kept for the phone until used and sent to it by SMS. */
    private static boolean sendOtp(PortalServer s, String phone) {
        if (s.row("user", "phone", phone) == null) {
            return false;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.table("otp").removeAll(s.rows("otp", "phone", phone));
        s.insert("otp", "phone", phone, "code", code);
        s.sms(phone, "Your Real Pay OTP is " + code);
        return true;
    }

    private static boolean useOtp(PortalServer s, String phone, String code) {
        Map<String, String> otp = s.row("otp", "phone", phone);
        return otp != null && otp.get("code").equals(code) && s.table("otp").remove(otp);
    }
}
