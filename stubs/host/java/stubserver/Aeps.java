package stubserver;

/** The replacement server's Aeps functions. */
final class Aeps {

    private Aeps() {
    }

    static void register(PortalServer s) {
    }
}
