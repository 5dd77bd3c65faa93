/*
 * Three-level place tree: countries hold stations, and each station holds plain city name strings.
 * Gson maps fields by their exact names, so the JSON keys must use the same capitals: Country,
 * CountryName, Station, StationName and City.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

public class CityInfo {

    private List<CountryBean> Country;

    public List<CountryBean> getCountry() {
        return Country;
    }

    public void setCountry(List<CountryBean> Country) {
        this.Country = Country;
    }

    /**
     * One country; getStation returns null, not an empty list, when its key was absent.
     */
    public static class CountryBean {
        /**
         * CountryName : 中国
         * Station : [{"StationName":"京","City":["北京市"]},{"StationName":"津","City":["天津市"]},{"StationName":"韩国","City":["首尔","快城","釜山","仁川","大田","光州"]}]
         */

        private String CountryName;
        private List<StationBean> Station;

        public String getCountryName() {
            return CountryName;
        }

        public void setCountryName(String CountryName) {
            this.CountryName = CountryName;
        }

        public List<StationBean> getStation() {
            return Station;
        }

        public void setStation(List<StationBean> Station) {
            this.Station = Station;
        }

        /**
         * Group of cities under one short station label; City holds names only, with no ids.
         */
        public static class StationBean {
            /**
             * StationName : 京
             * City : ["北京市"]
             */

            private String StationName;
            private List<String> City;

            public String getStationName() {
                return StationName;
            }

            public void setStationName(String StationName) {
                this.StationName = StationName;
            }

            public List<String> getCity() {
                return City;
            }

            public void setCity(List<String> City) {
                this.City = City;
            }
        }
    }
}
