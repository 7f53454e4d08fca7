/*
 * Pairs a UserConfig and a CarConfig in one Serializable object; Java serialization of it succeeds
 * only if both nested values serialize too.
 */
package com.ralvilia.buyers.config;

import java.io.Serializable;

public class DictionaryResponse implements Serializable {

    private UserConfig user;
    private CarConfig car;

    public CarConfig getCar() {
        return car;
    }

    public void setCar(CarConfig car) {
        this.car = car;
    }

    public UserConfig getUser() {
        return user;
    }

    public void setUser(UserConfig user) {
        this.user = user;
    }
}
