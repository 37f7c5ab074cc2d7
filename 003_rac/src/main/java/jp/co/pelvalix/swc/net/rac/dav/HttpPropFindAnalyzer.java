/*
 * Parses a PROPFIND response stream with a SAX parser as soon as an instance is built, and keeps
 * the list of properties that ResourceSax collected for getFilePropertyList. Both constructors
 * store the stream and then call _analyze, so the stream is read during construction. The second
 * constructor can also switch the handler into replace mode. Parser errors are printed and
 * swallowed, so construction never fails for bad XML.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.pelvalix.swc.net.rac.util.StringVector;

/**
 * HTTPストリーミングより取得したファイルプロパティを解析するクラスです。
 */
public class HttpPropFindAnalyzer
{
    private URL mURL = null;                   // ファイルのURL
    private int mResourceType;                 // リソースタイプ
    private StringVector mHeader = null;      // コネクションより得られたHTTP Header
    private List mPropList;   // プロパティデータリスト
    private InputStream mInput;

    /**
     * コンストラクタ<br>
     * @param input サーバ応答ストリーム（入力ストリーム）
     * @throws FileNotFoundException
     */
    public HttpPropFindAnalyzer(InputStream input) throws FileNotFoundException {
        mInput = input;
        _analyze(false);
    }

    /**
     * コンストラクタ<br>
     * @param input サーバ応答ストリーム（入力ストリーム）
     * @param replace trueの場合、ResourceSaxの置換処理を有効にする
     * @throws FileNotFoundException
     */
    public HttpPropFindAnalyzer(InputStream input, boolean replace) throws FileNotFoundException {
        mInput = input;
        _analyze(replace);
    }

    /**
     * ファイルプロパティデータリストのリストを戻します。<br>
     * @return ファイルプロパティデータリスト
     */
    public List getFilePropertyList() {
        return mPropList;
    }

    /**
     * ファイルデータを解析します。<br>
     * @param flag trueの場合、ResourceSaxの置換処理を有効にする
     */
    private void _analyze(boolean flag)
    {
        // Assigned before any parsing, so a failure anywhere below still leaves
        // getFilePropertyList returning an empty list instead of null.
        mPropList = new ArrayList();

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The features are set in order, and one exception skips all of the remaining
            // setFeature calls. A parser that rejects the first feature therefore parses with its
            // defaults for all three.
            try {
                // 外部エンティティを読み込まない
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch(Exception e) {
                // 未対応のパーサではそのまま続行する
            }
            SAXParser parser = factory.newSAXParser();

            ResourceSax handler = new ResourceSax();
            if(flag) {
                // Replace mode is switched on before parse starts, so it applies to every element
                // the handler receives.
                handler.setReplace();
            }
            parser.parse(mInput, handler);

            // Reached only when parse returns normally, so a list built by a parse that threw part
            // way through is discarded in favour of the empty list.
            mPropList = handler.getPropList();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
