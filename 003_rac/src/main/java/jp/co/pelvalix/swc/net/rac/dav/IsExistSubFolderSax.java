/*
 * SAX handler that scans a PROPFIND multistatus response and records at most one subfolder URL.
 * The first collection response is kept in mFirstURL. The next collection response whose decoded
 * URL passes nonTargetCheck is added to mHrefVec, and mMethodProcessed then stops all further
 * endElement processing. Href text is gathered only while mIndex is 0, and startDocument calls
 * setConstants to prepare the inherited state.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Vector;

import jp.co.pelvalix.swc.net.rac.util.RacUtil;

/**
 * 指定フォルダ下に、サブフォルダが存在するかを解析するクラスです。サブフォルダが存在
 * している場合、最初に見つけた一つのサブフォルダのURLをリストに収めます。
 */
public class IsExistSubFolderSax extends SubFolderSax {

  /**
   * 最初のサブフォルダを見つけた後、以降の解析を打ち切るためのフラグ
   */
  protected boolean mMethodProcessed = false;

  public void startDocument() {
    setConstants();
  }

  /**
   * Text is appended only while mIndex is 0. endElement sets mIndex back to 0 after each element
   * until a subfolder has been found.
   */
  public void characters(char ch[], int start, int length) {
    String data = new String(ch, start, length);
    if(mIndex == 0) {
        mCaractor += data;
    }
  }

  public void endElement(String uri, String localName, String qName) {
    // Once a subfolder has been found, every later end tag is ignored, including the mIndex reset.
    // The parse still runs to its end but cannot change the result.
    if (!mMethodProcessed) {
      // [処理中の場合】
      if(qName.equals(ELEMENT_COLLECTION)) {
        mIsCollection = true;
      }
      if(qName.equals(ELEMENT_RESPONSE)) {
        // [サブフォルダ存在チェックを行う場合】
        if (mIsCollection) {
          if(!mIsFirst) {
            try {
              // The href text goes through changeDnsToIp, is then URL-decoded as UTF-8, and is
              // finally passed to removeSeparator, the same steps used for mFirstURL.
              String subUrl = URLDecoder.decode(RacUtil.changeDnsToIp(mCaractor), "UTF-8");
              subUrl = RacUtil.removeSeparator(subUrl);
              if (!nonTargetCheck(subUrl)) {
                mHrefVec.add(subUrl); // サブフォルダ（ターゲット）を収める
                mMethodProcessed = true;
              }
            } catch(UnsupportedEncodingException ex) {
              ex.printStackTrace();
            }
          } else {
            // The first collection response is stored as mFirstURL rather than counted as a
            // subfolder.
            try {
              mFirstURL = URLDecoder.decode(RacUtil.changeDnsToIp(mCaractor), "UTF-8");
              mFirstURL = RacUtil.removeSeparator(mFirstURL); // 調査先の先頭を収める
            } catch(UnsupportedEncodingException ex) {
              ex.printStackTrace();
            }
          }
          // These resets run for every collection response, including one rejected by
          // nonTargetCheck, so the search moves on to the next response.
          mIsCollection = false;
          mIsFirst = false;
          mCaractor ="";
        }
      }
      mIndex = 0;
    }
  }

  // [見つかったサブフォルダのURLのリスト]
  public Vector getSubFoldersList() {
    // This handler adds at most one URL to the returned vector.
    return mHrefVec;
  }
}
