/*
 * Opens one JAR file and reads its manifest through EpJARFile. It keeps one EpPluginInfo for each
 * manifest entry whose Eagle-Plugin attribute equals true, ignoring case, and that names an
 * existing entry in the archive. The constructor validates the file, then action fetches the
 * manifest with getManifest and fills the list with setPluginInfoListFromManifest. Every failure
 * surfaces as one of the plug-in exceptions, so a constructed object always holds at least one
 * entry. getClassName later filters that list by interface name and conflict flag.
 */
package jp.co.pelvalix.swc.plugin.loader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.pelvalix.swc.plugin.jar.EpAttributes;
import jp.co.pelvalix.swc.plugin.jar.EpJARFile;
import jp.co.pelvalix.swc.plugin.jar.EpJARFileIOException;
import jp.co.pelvalix.swc.plugin.jar.EpManifest;
import jp.co.pelvalix.swc.plugin.jar.EpManifestIOException;
import jp.co.pelvalix.swc.plugin.jar.EpManifestNotFoundException;

/**
 * jarファイルをオープンして、Manifestを見て、この中にプラグインは含まれているかどうか？
 * を調べるAPIです。
 * 仕様：
 *   ・Manifestの各エントリの属性Eagle-Plugin:が、trueであるなら、
 *     プラグインであるという判断をします。
 *   ・isPlugin()はこの情報に基づいてプラグインかどうかを判断します。
 */

public class EpPluginName {

    private static final boolean DEBUG = false;
    private String mJARFileName;
    private long mJARFilelastModified;
    /**
     * Filled once during construction; getPluginInfoList hands out this same Vector, so changes
     * made by a caller alter what isPlugin and getClassName see.
     */
    private Vector mEpPluginInfoList = null;

    public EpPluginName( String fileName )
        throws IllegalArgumentException,
               EpJARFileIOException,
               EpPluginNotFoundException,
               EpManifestNotFoundException,
               EpManifestIOException
    {
        if ( null == fileName ) {
            String msg = "FileName is Null!";
            throw new IllegalArgumentException(msg);
        }
        File f = new File(fileName);
        if ( f.exists() == false) {
            String msg = "File Not Found! File=" + fileName;
            throw new EpJARFileIOException(msg);
        }

        // A file that exists but is unreadable, or whose lastModified reports 0 (File's value when
        // the time cannot be read), is rejected before any JAR parsing.
        if ( f.canRead() == false || f.lastModified() == 0 ) {
            String msg = "What is this? File = " + fileName;
            throw new EpJARFileIOException(msg);
        }

        mJARFileName = fileName;
        mJARFilelastModified = f.lastModified();

        // Must be allocated before action runs, because setPluginInfoListFromManifest appends to
        // it.
        if ( mEpPluginInfoList == null ) {
            mEpPluginInfoList = new Vector();
        }

        // Each catch clause rethrows its exception unchanged; together they spell out the checked
        // types that action can raise to the caller.
        try{
            action();
        }
        catch(EpPluginNotFoundException e) {
            throw e;
        }
        catch(EpManifestNotFoundException e) {
            throw e;
        }
        catch(EpJARFileIOException e) {
            throw e;
        }
        catch(EpManifestIOException e) {
            throw e;
        }
    }

    public String getJARFileName()
    {
        return mJARFileName;
    }

    /**
     * True whenever at least one qualifying entry was recorded; since construction fails when
     * there are none, a constructed object reports true.
     */
    public boolean isPlugin()
    {
        boolean retFlag = false;

        if ( mEpPluginInfoList.size() > 0 ) {
                retFlag = true;
        }

        return retFlag;
    }

    /*
     * 与えられたインタフェース名に対して、実現可能なクラスの
     * 名前を返します。
     */
    public String [] getClassName(String ifName)
    {
        String [] classNameArray = null;

        Vector classNameList = new Vector(0);

        // Matching is exact and case-sensitive on the interface name, and entries with any nonzero
        // conflict flag are passed over.
        Enumeration ev = mEpPluginInfoList.elements();
        while ( ev.hasMoreElements() ) {
            EpPluginInfo epPinInfo = (EpPluginInfo)(ev.nextElement());
            if (epPinInfo.getConflictFlag() != 0 ) {
                // 使用不可能
                continue;
            }

            if ( ifName.equals( epPinInfo.getIFName() ) == true ) {
                classNameList.addElement(epPinInfo.getPluginName());
            }
        }

        // No match yields null instead of a zero-length array, so callers must check for null; for
        // example, two matching entries give a two-element array in list order.
        if ( classNameList.size() == 0 ) {
            return null;
        } else {
            classNameArray = new String[classNameList.size()];
            for(int i = 0; i < classNameList.size(); i++) {
                classNameArray[i] = (String)(classNameList.elementAt(i));
            }
        }
        return classNameArray;
    }

    /*
     * jarのmanifestを読み込み、プラグイン情報を設定する。
     */
    private void action() throws EpJARFileIOException,
                                         EpManifestIOException,
                                 EpPluginNotFoundException,
                                 EpManifestNotFoundException
    {
        EpManifest epManifest = null;

        try {
            epManifest = getManifest();
        } catch(EpJARFileIOException e) {
            throw e;
        } catch(EpManifestIOException e) {
            throw e;
        } catch(EpManifestNotFoundException e) {
            throw e;
        }

        // A null manifest from getManifest is reported as EpManifestIOException, so
        // setPluginInfoListFromManifest always receives a manifest.
        if ( epManifest != null ) {
            try {
                setPluginInfoListFromManifest(epManifest);
            } catch(EpPluginNotFoundException e) {
                throw e;
            } catch(EpJARFileIOException e) {
                throw e;
            }
        }else {
			String msg =  "Plugin MANIFEST.MF( " + mJARFileName +" )";
			throw new EpManifestIOException(msg);
        }
    }

    /*
     * JARファイルからマニフェストを読み込む
     */
    private EpManifest getManifest() throws EpJARFileIOException,
                                            EpManifestIOException,
                                            EpManifestNotFoundException
    {
        EpJARFile       epJARFile = null;
        EpManifest     epManifest = null;

        try {
            // An IOException from opening the archive is replaced by EpJARFileIOException carrying
            // the file name, and the original cause is not kept.
            epJARFile = new EpJARFile(mJARFileName);
        } catch(java.io.IOException e0 ) {

            String msg = " EpJARFile Open Error " + mJARFileName;
            throw new EpJARFileIOException(msg);
        }

        if ( epJARFile == null ) {
            String msg = " EpJARFile Open Error " + mJARFileName;
            throw new EpJARFileIOException(msg);
        }


        try {
            epManifest = epJARFile.getManifest();
        } catch(EpManifestIOException e) {
            throw e;
        } catch(EpManifestNotFoundException e) {
            throw e;
        }

        return epManifest;
    }

    /**
     * マニフェストの情報をもとにこのクラスが持っている
     * EpPluginInfoListの要素に値を設定する。
     * 手続き：
     *  (1) マニフェストからエントリーをとる。
     *  (2) その各々のエントリーがプラグインとして正しい書き方
     *      であるかどうかを調べる。
     *  (3) もし、正しい書き方であるなら、そのエントリーを実行
     *      可能なクラス名と見なして、その各々をEpPluginInfoに設定する。
     *      その各々のEpPluginInfoをEpPluginInfoListに付け加える。
     */
    private void setPluginInfoListFromManifest(EpManifest epManifest)
        throws EpJARFileIOException, EpPluginNotFoundException {
        EpAttributes attrs = null;

        long time;

        // Each key is cast to String and then used below as an entry path inside the archive.
        Hashtable entrys = epManifest.getEntries();
        String key = null;

        Enumeration e;
        e = entrys.keys();

        ZipFile zf = null;
        try {
            // A separate ZipFile is opened to confirm that each qualifying name exists and to read
            // its timestamp; the finally block closes it on every exit path and ignores close
            // errors.
            zf = new ZipFile(mJARFileName);
        }catch(java.io.IOException e0) {
            String msg = " EpJARFile Open Error " + mJARFileName;
            throw new EpJARFileIOException(msg);
        }

        int loopCount = 0;
        try {
        while ( e.hasMoreElements() ) {
            key = (String)(e.nextElement());
            attrs = (EpAttributes)(entrys.get(key));

            if ( checkPlugin(attrs) == true ) {
                // A marked manifest section that names no file in the archive is skipped silently
                // and does not count toward loopCount.
                ZipEntry ze = zf.getEntry(key);
                if ( ze == null ) {
                    continue;
                }
                // ZipEntry.getTime returns -1 when the entry carries no time, and that value is
                // passed on as is.
                time = ze.getTime();

                // このJarファイルはプラグインだ
                EpPluginInfo epPinInfo = null;
                try {
                    epPinInfo = new EpPluginInfo(key, attrs,
                                             mJARFileName,
                                             time);
                } catch( EpPinInfoException e0 ) {
                    // 不当な設定なのでこのクラスは飛ばす
                    continue;
                }

                mEpPluginInfoList.addElement(epPinInfo);
                // Counts only entries actually added, so a JAR whose marked entries are all
                // missing or rejected is treated as not a plug-in.
                loopCount++;
            }
        }
        } finally {
            try { zf.close(); } catch (IOException e1) { }
        }

        if ( loopCount <= 0 ) {
            String msg = " EpJARFile is Not Plugin " + mJARFileName;
            throw new EpPluginNotFoundException(msg);
        }


        return;
    }

    private boolean checkPlugin(EpAttributes attrs) {

            Object otmp;

            // Example: Eagle-Plugin: TRUE qualifies, while false, yes, or a missing attribute do
            // not.
            otmp = attrs.getValue("Eagle-Plugin");
            if ( otmp == null ) {
                return false;
            }
            String s = (String)otmp;
            if ( s != null && s.equalsIgnoreCase("true") == true ) {
                return true;
            }
        return false;
    }

    public Vector getPluginInfoList()
    {
        return mEpPluginInfoList;
    }

}
