package stubserver;

/** The replacement server's Recharge functions. */
final class Recharge {

    private Recharge() {
    }

    static void register(PortalServer s) {
    }
}
