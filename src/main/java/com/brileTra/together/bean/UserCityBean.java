/*
 * Only provinces and their cities implement IPickerViewData, and each returns its name as the
 * picker text. The third level, Country, does not, so it cannot be handed to the picker as such.
 * City is the only level whose code and name can be changed after loading.
 */
package com.brileTra.together.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import java.util.List;

/**
 * A province of assets/city.json (read with Gson) for the city picker.
 */
public class UserCityBean implements IPickerViewData {
    private String name;
    private List<City> cities;

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class City implements IPickerViewData {
        /**
         * code is an Integer, not an int, so a city without a code in the JSON stays null under
         * Gson instead of becoming 0.
         */
        private Integer code;
        private String name;
        private List<Country> countries;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Country> getCountries() {
            return countries;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class Country {
            private Integer code;
            private String name;

            public Integer getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
