/*
 * Stand-in for the billing service, which is not rebuilt here. It charges nothing: pay answers the
 * listener given to init at once, unpaid (0); only a test's own call to setPaidForTest makes it
 * answer paid (1).
 */
package hz.xfire.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PaymentManager {
	private static PaymentListener listener;
	private static int result = 0;

	public static void init(Activity activity, PaymentListener l) {
		listener = l;
	}

	public static void pay(Context context, String item) {
		Log.i("PaymentManager", "pay " + item);
		listener.onPaymentResult(context, item, result);
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void pause(Context context) {
	}

	public static void resume(Context context) {
	}

	/** Tests only. */
	public static void setPaidForTest(boolean paid) {
		result = paid ? 1 : 0;
	}
}
