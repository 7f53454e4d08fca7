/*
 * Holds two lists of GeneralEntity entries, price_type and car_age, with plain accessors that
 * store and return the list references unchanged; both are null until set.
 */
package com.ralvilia.buyers.config;

import java.io.Serializable;
import java.util.List;

public class UserConfig implements Serializable {

    private List<GeneralEntity> price_type;

    private List<GeneralEntity> car_age;


    public List<GeneralEntity> getPrice_type() {
        return price_type;
    }

    public void setPrice_type(List<GeneralEntity> price_type) {
        this.price_type = price_type;
    }

    public List<GeneralEntity> getCar_age() {
        return car_age;
    }

    public void setCar_age(List<GeneralEntity> car_age) {
        this.car_age = car_age;
    }
}
