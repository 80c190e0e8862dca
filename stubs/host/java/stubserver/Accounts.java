package stubserver;

import java.util.Map;

/** The replacement server's sign-in, balance and dashboard functions. */
final class Accounts {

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
}
