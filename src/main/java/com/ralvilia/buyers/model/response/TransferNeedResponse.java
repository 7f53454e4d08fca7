/*
 * Holds a single integer transfer_need_buyer value behind a getter and setter.
 */
package com.ralvilia.buyers.model.response;

public class TransferNeedResponse {
    private int transfer_need_buyer;

    public int getTransfer_need_buyer() {
        return transfer_need_buyer;
    }

    public void setTransfer_need_buyer(int transfer_need_buyer) {
        this.transfer_need_buyer = transfer_need_buyer;
    }
}
