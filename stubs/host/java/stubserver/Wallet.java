package stubserver;

/** The replacement server's wallet top-up, fund-request and KYC-view functions. */
final class Wallet {

    private Wallet() {
    }

    static void register(PortalServer s) {
    }
}
