package jp.co.pelvalix.swc.net.rac.dav;

import java.util.Vector;

import jp.co.pelvalix.swc.net.rac.util.RacUtil;

import org.xml.sax.Attributes;

/**
 * XMLを解析して指定リソースの子リソースのプロパティを取出す
 * 画像IPには対応していない
 *
 */
public class SubFolderSax extends AbSaxBase {

    /** プロパティファイルのファイル名 */
    protected String DAVPROP_FILENAME = DEF_DAVPROP_FILENAME;

    /** 指定リソース自身のxmlが最初に来るので排除 */
    protected boolean mIsFirst = true;
    /** hrefのURLが格納されている */
    protected Vector mHrefVec = new Vector();
    /** 現在のインデックス */
    protected int mIndex = 0;
    /** hrefのファイルの場合スキップ対象フォルダ名配列 */
    protected static String[] NON_TARGET_LIST = DavConstants.NONTARGET_COLLECTION_NAME;
    /** 最初のURLのみ格納 */
    protected String mFirstURL = null;

    /**
     * コンストラクタ
     */
    public SubFolderSax() {
        super();
    }

    /**
     * スタートドキュメント URLの定数設定
     */
    public void startDocument() {
        setConstants();
    }

    /**
     * 要素
     * @param uri URI
     * @param localName localName
     * @param qName qName
     * @param atts Attributes
     */
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        // Index 0 collects href text into mCaractor; any other start element stops collection.
        if (qName.equals(ELEMENT_HLEF)) {
            mIndex = 0;
            mCaractor = "";
        } else {
            mIndex = 2;
        }
    }

    /**
     * 解析データ取得
     * インデックスで取得データの保持先を判断
     * @param ch  結果
     * @param start 開始
     * @param length 長さ
     */
    public void characters(char[] ch,int start,int length) {
        String fname = new String(ch,start,length);
        if (mIndex == 0) {
            mCaractor += fname;
        }
    }

    /**
     * 要素の終わり
     * @param uri URI
     * @param localName localName
     * @param qName qName
     */
    public void endElement(String uri,String localName,String qName) {
        // The collection flag is set when collection ends, and it is checked when the enclosing
        // response ends.
        if (qName.equals(ELEMENT_COLLECTION)) {
            mIsCollection = true;
        }
        //同一リソースは省く
        if (qName.equals(ELEMENT_RESPONSE) && mIsCollection) {
            // The first collection response is the requested resource itself. It goes to
            // mFirstURL, not the list. Responses without a collection element do not clear
            // mIsFirst.
            if (mIsFirst == false) {
                // DNS is changed to IP, then the text is decoded, the separator removed, and
                // replaceIp applied. This is a different order from ResourceSax.
                String work = decode(RacUtil.changeDnsToIp(mCaractor));
                String path = replaceIp(RacUtil.removeSeparator(work));
                // A folder whose path ends with a name in NON_TARGET_LIST is not added to the
                // list.
                if (nonTargetCheck(path) == false) {
                    mHrefVec.add(path);
                }
            } else {
                String work = decode(RacUtil.changeDnsToIp(mCaractor));
                mFirstURL = replaceIp(RacUtil.removeSeparator(work));
            }
            mIsCollection = false;
            mIsFirst = false;
            mCaractor = "";
        }
        // Collection resumes after every end element until the next start element sets the index
        // to 2.
        mIndex = 0;
    }

    /**
     * プロパティのリスト
     * @return 取得したプロパティのリスト
     */
    public Vector getSubFoldersList() {
        return mHrefVec;
    }

    /**
     * プロパティのString[]取得
     * @return プロパティ文字配列
     */
    public String[] getSubFoldersString() {
        // An empty result gives a zero-length array, never null.
        int size = mHrefVec.size();
        String[] work = new String[size];
        for (int i = 0; i < size; i++) {
            work[i] = (String)mHrefVec.elementAt(i);
        }
        return work;
    }

    /**
     * スキップ対象フォルダかの確認
     * @param url URL
     * @return 判定
     */
    protected boolean nonTargetCheck(String url) {
        int size = NON_TARGET_LIST.length;
        for (int i = 0; i < size; i++) {
            // This is a plain suffix test. An entry "tmp" would also skip a path ending in
            // "mytmp".
            if (url.endsWith(NON_TARGET_LIST[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 定数設定
     */
    protected void setConstants() {
        ELEMENT_HLEF = DEF_ELEMENT_HLEF;
        ELEMENT_RESPONSE = DEF_ELEMENT_RESPONSE;
        ELEMENT_COLLECTION = DEF_ELEMENT_COLLECTION;
        DAVPROP_FILENAME = DEF_DAVPROP_FILENAME;
    }

}
