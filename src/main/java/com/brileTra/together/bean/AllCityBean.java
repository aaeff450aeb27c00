/*
 * Holds a success flag and a list of cities, each with an int code, a name and a public isSelected
 * flag that a setter can also change.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.getAllCitys.
 */
public class AllCityBean {
    private boolean success;
    private List<City> data;

    public boolean isSuccess() {
        return success;
    }

    public List<City> getData() {
        return data;
    }

    public static class City {
        /**
         * Both the public field and setSelected write this flag, and there is no getter, so
         * readers use the field directly.
         */
        public boolean isSelected;

        private int cityCode;
        private String cityName;

        public int getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }
    }
}
