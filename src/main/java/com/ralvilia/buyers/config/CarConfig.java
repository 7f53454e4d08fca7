/*
 * Serializable holder for two GeneralEntity lists, car types and emission standards, read and
 * replaced through plain accessors. Being Serializable, it can be written to object streams or
 * placed in Android Bundles.
 */
package com.ralvilia.buyers.config;

import java.io.Serializable;
import java.util.List;

public class CarConfig implements Serializable {
    private List<GeneralEntity> car_type;
    private List<GeneralEntity> emission_standards;

    public List<GeneralEntity> getCar_type() {
        return car_type;
    }

    public void setCar_type(List<GeneralEntity> car_type) {
        this.car_type = car_type;
    }

    public List<GeneralEntity> getEmission_standards() {
        return emission_standards;
    }

    public void setEmission_standards(List<GeneralEntity> emission_standards) {
        this.emission_standards = emission_standards;
    }
}
