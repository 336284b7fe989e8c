package billing;

/**
 * Stand-in for the payment service (WeChat Pay / UnionPay) that checkout and recharge pay
 * through; the real one cannot be had here. It moves no money and answers unpaid, unless a
 * test's own call to setPaid(true) says the next payments are paid.
 */
public final class BillingClient {

    private static boolean paid;
    private static String lastAmount;

    private BillingClient() {
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** For tests only: the amount of the latest payment asked for. */
    public static String lastAmount() {
        return lastAmount;
    }

    /** Asks to pay amount (yuan) through channel for what; returns whether it was paid. */
    public static boolean pay(String channel, String what, String amount) {
        lastAmount = amount;
        return paid;
    }
}
