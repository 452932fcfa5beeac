/*
 * Serializable holder pairing a URL with an invoiceCode string; both start null and pass through
 * plain accessors.
 */
package com.zenridor.www.entity.response;

import java.io.Serializable;

public class ShareFriendsBean implements Serializable {

    private String url;
    private String invoiceCode;

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
