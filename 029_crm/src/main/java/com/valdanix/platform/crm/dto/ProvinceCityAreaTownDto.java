package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * Administrative division levels as the region lookups return them.
 */
public class ProvinceCityAreaTownDto {

    /**
     * A province: code and name.
     */
    public static class ProvinceDto extends Division {
        public ProvinceDto(String code, String name) {
            super(code, name);
        }
    }

    /**
     * A city: code and name.
     */
    public static class CityDto extends Division {
        public CityDto(String code, String name) {
            super(code, name);
        }
    }

    /**
     * A county or district: code and name.
     */
    public static class AreaDto extends Division {
        public AreaDto(String code, String name) {
            super(code, name);
        }
    }

    /**
     * A town or street: code and name.
     */
    public static class TownDto extends Division {
        public TownDto(String code, String name) {
            super(code, name);
        }
    }

    /**
     * Code and name of one division level.
     */
    public abstract static class Division implements Serializable {
        private final String code;
        private final String name;

        protected Division(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
