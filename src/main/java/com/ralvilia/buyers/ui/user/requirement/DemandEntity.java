/*
 * Holds one purchase demand as plain fields with no logic beyond accessors and a text form.
 * Province, city, emission standards and max demand are stored as int codes, and price, car types,
 * car brands and age type as strings. Most of these values has a matching `_caption` string stored
 * beside it, and the two are set independently. The company name and user id have no caption.
 * `toString` joins the fields into one comma-separated line.
 */
package com.ralvilia.buyers.ui.user.requirement;

public class DemandEntity {
    /**
     * Company name for the demand; it is the first field in the `toString` output.
     */
    private String company_name;
    /**
     * Province as an int code. It defaults to 0 until `setProvince` is called, and that 0 appears
     * in `toString`.
     */
    private int province;
    /**
     * Text for the province code; nothing here keeps it in step with `province`, so callers must
     * set both.
     */
    private String province_caption;
    /**
     * City as an int code, defaulting to 0 like `province`.
     */
    private int city;
    private String city_caption;
    /**
     * Emission standards as an int code, paired with `emission_standards_caption`.
     */
    private int emission_standards;
    private String emission_standards_caption;
    /**
     * Max demand as an int code, paired with `max_demand_caption`.
     */
    private int max_demand;
    private String max_demand_caption;
    /**
     * Price type is held as a String, not an int, unlike the province and city codes.
     */
    private String price_type;
    private String price_type_caption;
    /**
     * Car types held as a single String, with the display text in `car_types_caption`.
     */
    private String car_types;
    private String car_types_caption;
    /**
     * Car brands held as a single String, with the display text in `car_brands_caption`.
     */
    private String car_brands;
    private String car_brands_caption;
    /**
     * Age type held as a single String, with the display text in `age_type_caption`.
     */
    private String age_type;
    private String age_type_caption;
    /**
     * Owner id of this demand; it is the only field that `toString` does not output.
     */
    private String user_id;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public String getProvince_caption() {
        return province_caption;
    }

    public void setProvince_caption(String province_caption) {
        this.province_caption = province_caption;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getCity_caption() {
        return city_caption;
    }

    public void setCity_caption(String city_caption) {
        this.city_caption = city_caption;
    }

    public int getEmission_standards() {
        return emission_standards;
    }

    public void setEmission_standards(int emission_standards) {
        this.emission_standards = emission_standards;
    }

    public String getEmission_standards_caption() {
        return emission_standards_caption;
    }

    public void setEmission_standards_caption(String emission_standards_caption) {
        this.emission_standards_caption = emission_standards_caption;
    }

    public int getMax_demand() {
        return max_demand;
    }

    public void setMax_demand(int max_demand) {
        this.max_demand = max_demand;
    }

    public String getMax_demand_caption() {
        return max_demand_caption;
    }

    public void setMax_demand_caption(String max_demand_caption) {
        this.max_demand_caption = max_demand_caption;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getPrice_type_caption() {
        return price_type_caption;
    }

    public void setPrice_type_caption(String price_type_caption) {
        this.price_type_caption = price_type_caption;
    }

    public String getCar_types() {
        return car_types;
    }

    public void setCar_types(String car_types) {
        this.car_types = car_types;
    }

    public String getCar_types_caption() {
        return car_types_caption;
    }

    public void setCar_types_caption(String car_types_caption) {
        this.car_types_caption = car_types_caption;
    }

    public String getCar_brands() {
        return car_brands;
    }

    public void setCar_brands(String car_brands) {
        this.car_brands = car_brands;
    }

    public String getCar_brands_caption() {
        return car_brands_caption;
    }

    public void setCar_brands_caption(String car_brands_caption) {
        this.car_brands_caption = car_brands_caption;
    }

    public String getAge_type() {
        return age_type;
    }

    public void setAge_type(String age_type) {
        this.age_type = age_type;
    }

    public String getAge_type_caption() {
        return age_type_caption;
    }

    public void setAge_type_caption(String age_type_caption) {
        this.age_type_caption = age_type_caption;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Joins 17 values in declaration order, code before caption, each separated by a comma,
        // with `user_id` left out. A field never set prints as "null" for a String or 0 for an
        // int; e.g. a fresh instance with only company "A" set starts "A,0,null,0,null,...".
        // Values are concatenated without quoting, so a comma inside a caption adds an extra
        // separator.
        return company_name +","+ province +","+ province_caption +","+ city +","+ city_caption +","+ emission_standards +","+ emission_standards_caption +","
                + max_demand +","+ max_demand_caption +","+ price_type +","+ price_type_caption +","+ car_types +","+ car_types_caption +","+ car_brands +","+
                car_brands_caption +","+ age_type +","+ age_type_caption;
    }
}
