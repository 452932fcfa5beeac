/*
 * Holds a single balance value as text, which is null when the reply has none.
 */
package com.zenridor.www.entity.response;

/**
 * Tool balance from HttpUrl.getToTalTool. A JSON number is read into the String as well.
 */
public class GetToolsBean {

    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
