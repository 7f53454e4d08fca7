/*
 * Holds a dealer price range as two doubles plus the is_activity_car integer.
 */
package com.ralvilia.buyers.model.response;

/**
 *   指导价接口返回数据
 */

public class IndicativePriceResponse {
    /**
     * lowest_dealer_buy_price : 18
     * highest_dealer_price : 21
     * is_activity_car : 1
     */

    public double lowest_dealer_buy_price;
    public double highest_dealer_price;
    public int is_activity_car;
}
