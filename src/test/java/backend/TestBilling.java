package backend;

/**
 * Test code only: marks an order of the backend stand-in paid (status 20), the paid path's one way in,
 * and lets the users' coupons run out.
 */
public class TestBilling {
    public static void markPaid(BackendServer server, String orderId) {
        server.billing.orders.get(orderId).status = 20;
    }

    public static void expireCoupons(BackendServer server) {
        for (Accounts.Account account : server.accounts.accounts.values()) {
            if (account.coupon != null) {
                account.coupon.put("expire_time", BackendServer.now() - 1);
            }
        }
    }
}
