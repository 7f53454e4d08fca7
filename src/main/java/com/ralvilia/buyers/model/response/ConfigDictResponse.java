/*
 * Groups several named DictEntity lists, such as color and gearbox_type, under one car field.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.publish.DictEntity;

import java.util.List;

public class ConfigDictResponse {

    public CarDict car;

    /**
     * Non-static inner class, so each CarDict instance is tied to an enclosing ConfigDictResponse.
     */
    public class CarDict {
        public List<DictEntity> car_series;
        public List<DictEntity> car_spec;
        public List<DictEntity> car_type;
        public List<DictEntity> color;
        public List<DictEntity> gearbox_type;
        public List<DictEntity> use_type;
        public List<DictEntity> emission_standards;
        public List<DictEntity> transfer_num;
    }
}
