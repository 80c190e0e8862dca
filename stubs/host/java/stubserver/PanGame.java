package stubserver;

import static stubserver.PortalServer.json;

import java.util.Map;

/** The replacement server's PAN-coupon and spin-game functions. */
final class PanGame {

    /** What one spin costs: the wallet pays this and gets the points won. */
    static final double SPIN_COST = 2;

    private PanGame() {
    }

    static void register(PortalServer s) {
        s.function("getPSADeialFunction", form -> {
            Map<String, String> psa = s.row("psa", "uid", form.get("uid"));
            return json("psa", psa == null ? "" : psa.get("psa"), "percouponcost", String.valueOf(price(s)));
        });
        // An application for a PSA ID is recorded; the issuing office grants it later, so the reply only confirms.
        s.function("requestForPanUser", form -> {
            if (s.row("psarequest", "uid", form.get("uid")) != null) {
                return "Your PSA ID request is already pending";
            }
            s.insert("psarequest", "uid", form.get("uid"));
            return "PSA ID request placed";
        });
        s.function("RequestForPanCOUponHy", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("userid"));
            if (user == null) {
                return "";
            }
            String number = form.get("number_of_pan");
            int count = number != null && number.matches("\\d{1,6}") ? Integer.parseInt(number) : 0;
            double total = count * (double) price(s);
            String reply = "failed";
            if (count > 0 && total <= PortalServer.number(user, "wallet") && s.row("psa", "uid", user.get("uid")) != null) {
                user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") - total));
                s.insert("pancouponorder", "uid", user.get("uid"), "count", String.valueOf(count), "total", PortalServer.amount(total));
                reply = "success";
            }
            return json("responce", reply, "walletbalance", user.get("wallet"));
        });
        s.function("storegamereporttoserver", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            if (user == null) {
                return json("status", "failed");
            }
            settle(s, user, form.get("Point"));
            return json("status", "success", "walletbalance", user.get("wallet"));
        });
    }

    /** The price of one PAN coupon: a whole number of rupees (the app parses it as an int). */
    private static int price(PortalServer s) {
        return Integer.parseInt(s.table("pancoupon").get(0).get("price"));
    }

    /** Settles one game: the spin's cost leaves the wallet, the points won enter it, and the game is recorded. */
    static void settle(PortalServer s, Map<String, String> user, String point) {
        double won = Double.parseDouble(point);
        user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") - SPIN_COST + won));
        s.insert("game", "uid", user.get("uid"), "point", point, "wallet", user.get("wallet"));
    }
}
