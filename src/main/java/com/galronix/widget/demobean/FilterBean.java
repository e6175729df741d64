/*
 * Nests five holder types that each carry only an id and a name. They share no base type, so each
 * option group is handled as its own type even though the fields match.
 */
package com.galronix.widget.demobean;

/**
 * Option groups of the filter menu's multi-select tab.
 */
public class FilterBean {

    public static class InstitutionObject {
        public int id;
        public String name;
    }

    public static class PlaceProperty {
        public int id;
        public String name;
    }

    public static class Bed {
        public int id;
        public String name;
    }

    public static class InstitutionFeature {
        public int id;
        public String name;
    }

    public static class InstitutionPlace {
        public int id;
        public String name;
    }
}
