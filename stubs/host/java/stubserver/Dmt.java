package stubserver;

/** The replacement server's Dmt functions. */
final class Dmt {

    private Dmt() {
    }

    static void register(PortalServer s) {
    }
}
