package backend;

/** Test code only: marks an order of the backend stand-in paid (status 20), the paid path's one way in. */
public class PaidOrders {
    public static void markPaid(BackendServer server, String orderId) {
        server.billing.orders.get(orderId).status = 20;
    }
}
