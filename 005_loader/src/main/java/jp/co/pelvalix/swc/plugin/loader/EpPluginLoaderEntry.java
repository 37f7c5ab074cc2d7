/*
 * Wraps one JAR file that passes the plug-in check. The constructor builds an EpPluginName to read
 * the manifest, rejects files not marked as plug-ins, and opens a URLClassLoader over that single
 * JAR. getClass then asks the EpPluginName for the class names registered under an interface name,
 * turns each entry name into a binary class name, and loads it through that loader. A lookup is
 * therefore only possible on an entry whose constructor completed.
 */
package jp.co.pelvalix.swc.plugin.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import jp.co.pelvalix.swc.plugin.jar.EpJARFileIOException;
import jp.co.pelvalix.swc.plugin.jar.EpManifestIOException;
import jp.co.pelvalix.swc.plugin.jar.EpManifestNotFoundException;

public class EpPluginLoaderEntry {

    private EpPluginName mEpPluginName = null;
    private String mJARFileName = null;
    /**
     * Covers just this one JAR; the copy constructor shares the same loader instance, so an entry
     * and its copies load classes through one loader.
     */
    private URLClassLoader mURLClassLoader;

	public EpPluginLoaderEntry( String fileName )
        throws EpJARFileIOException, EpPluginNotFoundException,
               EpManifestNotFoundException, EpManifestIOException,
    		   IllegalArgumentException
    {
        if ( null == fileName) {
            String msg = "Plug-in File is NULL";
            throw new IllegalArgumentException(msg);
        }

        EpPluginName pName;
        pName = new EpPluginName(fileName);

        if ( pName.isPlugin() == true ) {
            // これはプラグインです
            mJARFileName = fileName;
            mEpPluginName = pName;

            try {
                // A MalformedURLException or NullPointerException while building the URL is
                // rewrapped as EpJARFileIOException, keeping only its message.
                mURLClassLoader = new URLClassLoader(
                        new URL[] { (new File(fileName)).toURL() });
            } catch(MalformedURLException e) {
                throw new EpJARFileIOException(e.getMessage());
            } catch (NullPointerException e) {
                throw new EpJARFileIOException(e.getMessage());
            }

        }else {
            String msg = " This JAR-file is Not Plugin";
            throw new EpPluginNotFoundException(msg);
        }
    }

    public EpPluginLoaderEntry(EpPluginLoaderEntry entry) {
        this.mJARFileName = entry.mJARFileName;
        this.mEpPluginName = entry.mEpPluginName;
        this.mURLClassLoader = entry.mURLClassLoader;
    }

    /*
     * 第１引数で与えられたインタフェースを実装している
     * クラスを返します。
     * そのクラスは、このクラスのmJARFileNameにあるはずです。
     * 手続き：
     *   (1) 与えられたインタフェースを実行可能なクラス名を
     *       得る。
     *   (2) そのクラスをロードし、各々を要素とするベクタを
     *       返す。
     */
    public Vector getClass( String ifName )
    {
        Vector  ts = new Vector();
        Class    c = null;

        // getClassName returns null when no usable entry matches ifName; in that case the returned
        // vector is empty rather than null.
        String cArray[] = mEpPluginName.getClassName(ifName);
        if ( cArray != null ) {
            for(int i = 0; i < cArray.length; i++) {
                try {
                    String cn;

                    // Example: the manifest key com/foo/Bar.class becomes com/foo/Bar, then
                    // com.foo.Bar, the binary name that loadClass expects.
                    cn = classNameWithoutClass(cArray[i]);

                    cn = cn.replace('/', '.');

                    // A class that fails to load, including linkage errors thrown as Error, is
                    // printed and skipped, so the remaining names still load.
                    c = mURLClassLoader.loadClass(cn);

                    if ( c != null) {
                        ts.addElement(c);
                    }

                }catch( ClassNotFoundException e) {
                    e.printStackTrace();
                }catch(Error e) {
                    e.printStackTrace();
                }
            }
        }

        return ts;
    }
	
	public EpPluginName getPluginName()
	{
		return mEpPluginName;
	}

	public String getJARFileName()
	{
		return mJARFileName;
	}

    /**
     * Appends the suffix only when it is missing, so applying this twice gives the same string as
     * applying it once.
     */
    public String classNameWithClass( String className )
    {
        String outputStr =  className;
        if ( outputStr.endsWith(".class") == true) {
            return className;
        }
        return className + ".class";
    }

    /**
     * Strips exactly the six characters of a trailing .class; any other name, including the empty
     * string, is returned unchanged.
     */
    public String classNameWithoutClass( String className )
    {
        String outputStr =  className;

        if ( outputStr.endsWith(".class") == true ) {
            return outputStr.substring(0, outputStr.length()-6);
        }

        return className;
    }

}
