package com.tutk.vsaas.v3.invoice;

import com.tutk.vsaas.v3.VS3Method;
import com.tutk.vsaas.v3.paymenttype.PaymentType;

/**
 * Invoice endpoints answer raw, as the payment type ones do: PaymentType's GET hands the response
 * text on, and callers parse it themselves.
 */
public class Invoice {
    /**
     * Each call makes a new PaymentType; only the url decides which invoice endpoint is reached.
     */
    public void listInvoices(String url, String token, final VS3Method.OnHttpResp listener) {
        new PaymentType().listPaymentTypes(url, token, listener);
    }

    public void queryInvoice(String url, String token, final VS3Method.OnHttpResp listener) {
        new PaymentType().queryPaymentType(url, token, listener);
    }
}
