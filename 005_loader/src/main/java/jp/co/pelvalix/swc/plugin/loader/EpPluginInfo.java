package jp.co.pelvalix.swc.plugin.loader;

import jp.co.pelvalix.swc.plugin.jar.EpAttributes;

/**
 * One plugin class named by a manifest section: the section name is the class file in the JAR,
 * its "Eagle-Plugin-Interface" attribute the interface it implements.
 */
public class EpPluginInfo {

    /** The attribute that names the implemented interface. */
    public static final String INTERFACE_ATTRIBUTE = "Eagle-Plugin-Interface";

    private final String mPluginName;
    private final String mIFName;

    public EpPluginInfo(String sectionName, EpAttributes attrs, String jarFileName, long time)
        throws EpPinInfoException
    {
        mIFName = attrs.getValue(INTERFACE_ATTRIBUTE);
        if ( mIFName == null || mIFName.trim().length() == 0 ) {
            throw new EpPinInfoException(sectionName + " names no " + INTERFACE_ATTRIBUTE);
        }
        mPluginName = sectionName;
    }

    /**
     * 0: usable. No other plugin is tracked yet, so nothing conflicts.
     */
    public int getConflictFlag()
    {
        return 0;
    }

    public String getIFName()
    {
        return mIFName;
    }

    public String getPluginName()
    {
        return mPluginName;
    }
}
