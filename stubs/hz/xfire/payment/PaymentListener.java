/*
 * Stand-in for the billing service's answer: result 1 paid, anything else unpaid.
 */
package hz.xfire.payment;

import android.content.Context;

public interface PaymentListener {
	void onPaymentResult(Context sender, String event, int result);
}
