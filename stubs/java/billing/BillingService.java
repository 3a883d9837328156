// Stand-in for the billing service a pay way hands an order on to: not the real service; it answers unpaid unless a test sets it paid.
package billing;

import android.content.Context;

public final class BillingService {
	private static boolean paid;

	private BillingService() {
	}

	/** Only a test's own call sets it paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Hands the order on; returns whether it was paid. */
	public static boolean pay(Context context, int paywayId, String orderId, int amount) {
		return paid;
	}
}
