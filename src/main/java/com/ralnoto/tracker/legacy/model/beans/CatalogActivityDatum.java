package com.ralnoto.tracker.legacy.model.beans;


/** One activity of the catalog. */
public class CatalogActivityDatum {
    public String key;
    public String kind;
    public String modificationTime;
    public String name;
    public Double normpower;
    public Double speedlimit;
    public String phrase;
    public String icon;
    public Boolean valid;
    /** The workout values this activity records. */
    public java.util.List<String> values = new java.util.ArrayList<>();
    /** The split distance per unit ("kilometer", "mile"). */
    public java.util.List<SplitDistance> splits;
    public java.util.List<Link> links;

    public static class SplitDistance {
        public String unit;
        public Double value;
    }
}
