/*
 * Gson model of one province entry, with its cities and each city's area names nested inside.
 */
package com.prinelio.base_code.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * desc: assets/province.json 中的一个省：{name, city:[{name, area:[...]}]}
 */
public class JsonBean {

    private String name;

    /**
     * Maps the JSON key city onto cityList; without it Gson would look for a key named cityList.
     */
    @SerializedName("city")
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * One city: its name and the list of area names under it.
     */
    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
