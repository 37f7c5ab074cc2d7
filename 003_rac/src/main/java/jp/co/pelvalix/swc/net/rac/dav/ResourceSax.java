/*
 * SAX handler that turns a property-listing XML response into a list of HttpFindProperty entries,
 * one per response element. startDocument must run first, since it sets the element names that the
 * other callbacks compare against. startElement raises capture flags, characters fills the current
 * href, last-modified and length values, and endElement builds an entry and resets the state
 * whenever a response closes. getPropList returns the accumulated list.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.rac.util.RacUtil;

import org.xml.sax.Attributes;

/**
 * Sax解析を行う
 *　→リソース用
 *
 */
public class ResourceSax extends AbSaxBase {

    /** href */
    private String mHref = "";
    /** lastModified */
    private String mLastModify = "";
    /** resourceType collection or normal */
    private int mResourceType =  1;
    /** contentLength */
    private long mContentLength = 0;
    /** contentLengthフラグ */
    private boolean mIsContentLength = false;

    /** 解析結果 */
    private List mResouceList = new ArrayList();

    /**
     * 0 means the text of the current element is captured into mHref; 2 means it is ignored.
     * mLastModifyIndex below works the same way for mLastModify.
     */
    private int mHrefIndex = 0;
    private int mLastModifyIndex = 0;

    public ResourceSax() {
        super();
    }
    /**
     * スタートドキュメント 定数設定
     */
    public void startDocument() {
        // The element names compared in startElement and endElement are assigned here, so parsing
        // must start with this callback.
        _setConstants();
    }
    /**
     * 要素
     * @param uri URI
     * @param localName localName
     * @param qName qName
     * @param atts Attributes
     */
    public void startElement(String uri, String localName, String qName, Attributes atts) {

        // Any other start tag resets the index to 2, so text is captured only until a child
        // element opens inside href.
        if (qName.equals(ELEMENT_HLEF)) {
            mHrefIndex = 0;
            mHref = "";
        } else {
            mHrefIndex = 2;
        }
        if (qName.equals(ELEMENT_LASTMODIFIED)) {
            mLastModifyIndex = 0;
            mLastModify = "";
        } else {
            mLastModifyIndex = 2;
        }
        // The collection marker sets type 0, which holds until the enclosing response ends.
        if (qName.equals(ELEMENT_COLLECTION)) {
            mResourceType =  0;
        }
        if (qName.equals(ELEMENT_CONTENTLENGTH)) {
            mIsContentLength = true;
        }
    }
    /**
     * 解析データ取得
     * インデックスで取得データの保持先を判断
     * @param ch 結果
     * @param start 開始
     * @param length 長さ
     */
    public void characters(char[] ch,int start,int length) {
        String fname = new String(ch,start,length);
        // A parser may deliver one text node in several calls, so text is appended: "/dav/" then
        // "a.txt" gives "/dav/a.txt".
        if (mHrefIndex == 0) {
            mHref += fname;
        }
        if (mLastModifyIndex == 0) {
            mLastModify += fname;
        }       
        if (mIsContentLength) {
            try {
                // Text that cannot be parsed leaves the length at 0.
                mContentLength = new Long(fname).longValue();
            } catch (NumberFormatException e) {
                mContentLength = 0;
                e.printStackTrace();
            }
        }
    }
    /**
     * 要素の終わり
     * @param uri URI
     * @param localName localName
     * @param qName qName
     */
    public void endElement(String uri,String localName,String qName) {
        // An exception while building the URL or the entry skips that entry, but the reset below
        // still runs.
        if (qName.equals(ELEMENT_RESPONSE)) {
            URL url = null;
            try {
                String work = decode(RacUtil.removeSeparator(mHref));
				url = new URL(replaceIp(work));
                HttpFindProperty tmp
                   = new HttpFindProperty(url, mResourceType, mLastModify, mContentLength);
                mResouceList.add(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = null;
            mIsCollection = false;
            mHref = "";
            mLastModify = "";
            mResourceType = 0;
            mContentLength = 0;
            // The type ends at 1, so the next response counts as non-collection unless a
            // collection element appears.
            mResourceType = 1;
        }
        // This runs on every end tag, so the length flag lasts only for its own element.
        mIsContentLength = false;
        mHrefIndex = 2;
        mLastModifyIndex = 2;
    }
    /**
     * 終わり
     */
    public void endDocument() {
    }
    /**
     * 取得
     * @return mResouceList 解析結果
     */
    public List getPropList() {
        return mResouceList;
    }

    /**
     * 定数設定
     */
    private void _setConstants() {
        ELEMENT_HLEF = "a:href";
        ELEMENT_RESPONSE = "a:response";
        ELEMENT_LASTMODIFIED = "a:getlastmodified";
        ELEMENT_COLLECTION = "a:collection";
        ELEMENT_CONTENTLENGTH = "a:getcontentlength";
    }
}
