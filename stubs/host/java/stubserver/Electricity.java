package stubserver;

/** The replacement server's Electricity functions. */
final class Electricity {

    private Electricity() {
    }

    static void register(PortalServer s) {
    }
}
