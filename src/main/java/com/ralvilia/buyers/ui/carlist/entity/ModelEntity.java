/*
 * Plain data holder for one car model: its id, its series' id, its name and a model year kept as a
 * String.
 */
package com.ralvilia.buyers.ui.carlist.entity;

/**
 * Model row from car_model (id, series_id, model_year, name).
 */
public class ModelEntity {
    private int id;
    private int series_id;
    private String name;
    private String model_year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel_year() {
        return model_year;
    }

    public void setModel_year(String model_year) {
        this.model_year = model_year;
    }

    @Override
    public String toString() {
        // Lists every field and quotes the strings, for example ModelEntity{id=3, series_id=7,
        // name='X', model_year='2016'}.
        return "ModelEntity{" +
                "id=" + id +
                ", series_id=" + series_id +
                ", name='" + name + '\'' +
                ", model_year='" + model_year + '\'' +
                '}';
    }
}
