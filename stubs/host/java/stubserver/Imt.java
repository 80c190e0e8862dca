package stubserver;

/** The replacement server's Imt functions. */
final class Imt {

    private Imt() {
    }

    static void register(PortalServer s) {
    }
}
