package com.yao.guang.adcore.global;

/**
 * The ad source (platform) an ad comes from, by name; ERROR when it is not known.
 */
public class AdSourceType {
    public static final AdSourceType ERROR = new AdSourceType("ERROR");

    private final String name;

    public AdSourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSourceName() {
        return getName();
    }

    @Override
    public String toString() {
        return name;
    }
}
