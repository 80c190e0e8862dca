package stubserver;

/** The replacement server's PanGame functions. */
final class PanGame {

    private PanGame() {
    }

    static void register(PortalServer s) {
    }
}
