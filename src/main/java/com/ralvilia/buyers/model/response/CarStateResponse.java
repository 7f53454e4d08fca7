/*
 * Holds an integer bidding status and prints it as CarStateResponse{status=N} for logging.
 */
package com.ralvilia.buyers.model.response;

/**
 * 车辆竞拍状态，status 为 6 时已被他人购买。
 */
public class CarStateResponse {

    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CarStateResponse{status=" + status + '}';
    }
}
