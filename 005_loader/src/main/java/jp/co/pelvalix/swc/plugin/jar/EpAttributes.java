package jp.co.pelvalix.swc.plugin.jar;

import java.util.jar.Attributes;

/**
 * The attributes of one manifest section.
 */
public class EpAttributes {

    private final Attributes mAttributes;

    public EpAttributes(Attributes attributes) {
        mAttributes = attributes;
    }

    /**
     * @return the attribute's value, or null when the section lacks it
     */
    public String getValue(String name) {
        return mAttributes.getValue(name);
    }
}
