/*
 * Base for payment plugins that report results through Callback; the one-argument IPay pay does
 * nothing.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;

public abstract class ThirdPay implements IPay {
	public abstract void pay(PayParams payParams, Callback callback);

	@Override
	public void pay(PayParams payParams) {
	}

	public interface Callback {
		void onPaySuccess();

		void onPayFailed();
	}
}
