/*
 * Holds a single integer is_deposit value behind a getter and setter.
 */
package com.ralvilia.buyers.model.response;

public class IsDepositResponse {

    private int is_deposit;

    public int getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(int is_deposit) {
        this.is_deposit = is_deposit;
    }
}
