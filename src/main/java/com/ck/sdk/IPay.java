package com.ck.sdk;

/**
 * Pay plugin (type 2).
 */
public interface IPay {
    public void pay(PayParams payParams);
}
