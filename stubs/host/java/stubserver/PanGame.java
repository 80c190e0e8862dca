package stubserver;

import java.util.Map;

/** The replacement server's PAN-coupon and spin-game functions. */
final class PanGame {

    /** What one spin costs: the wallet pays this and gets the points won. */
    static final double SPIN_COST = 2;

    private PanGame() {
    }

    static void register(PortalServer s) {
        s.function("storegamereporttoserver", form -> {
            Map<String, String> user = s.row("user", "uid", form.get("uid"));
            if (user == null) {
                return "{\"status\":\"failed\"}";
            }
            settle(s, user, form.get("Point"));
            return "{\"status\":\"success\",\"walletbalance\":\"" + user.get("wallet") + "\"}";
        });
    }

    /** Settles one game: the spin's cost leaves the wallet, the points won enter it, and the game is recorded. */
    static void settle(PortalServer s, Map<String, String> user, String point) {
        double won = Double.parseDouble(point);
        user.put("wallet", PortalServer.amount(PortalServer.number(user, "wallet") - SPIN_COST + won));
        s.insert("game", "uid", user.get("uid"), "point", point, "wallet", user.get("wallet"));
    }
}
