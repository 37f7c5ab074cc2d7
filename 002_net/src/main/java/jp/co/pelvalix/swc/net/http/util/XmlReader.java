/*
 * Parses an XML file into a DOM through an identity Transformer and keeps the root element wrapped
 * in a NodeInfo for path lookups. The constructor parses once, trying UTF-8 and then Shift-JIS, so
 * a reader exists only for a file that parsed. The factory methods just forward to the
 * constructor, and path lookups are delegated to the root NodeInfo.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XMLの内容をDOMに変換する処理をするクラスです。
 * 
 */
public class XmlReader {

    private File mXMLFile;
    private NodeInfo mNodeInfo;

    /**
     * XMLReader
     * 
     */
    protected XmlReader(File file) {
        mXMLFile = file;
        if (!mXMLFile.exists()) {
            throw new IllegalArgumentException("xml file is not exists. " + mXMLFile);
        }
        try {
            // UTF-8 is tried first and Shift-JIS only after a TransformerException; if both throw,
            // the file cannot be read and IllegalArgumentException is thrown as for a missing file.
            mNodeInfo = new NodeInfo(getDocElement(file, "UTF-8"));
        } catch (TransformerException e) {
            try {
                mNodeInfo = new NodeInfo(getDocElement(file, "SHift-JIS"));
            } catch (TransformerException e1) {
                throw new IllegalArgumentException("xml file can not be parsed. " + mXMLFile, e1);
            }
        }
    }

    /**
     * ノードエレメントを取得します。
     * 
     * @param file XMLファイル
     * @param encoding エンコードタイプ
     * @return
     * @throws TransformerException
     */
    private Element getDocElement(File file, String encoding) throws TransformerException {
        // The DOMResult collects the tree, since an identity transform copies the parsed source
        // into the result unchanged.
        DOMResult result = new DOMResult();
        Transformer transformer = getTransformer(encoding);
        if ("UTF-8".equalsIgnoreCase(encoding)) {
            // For UTF-8 the file is handed over directly, and the parser decodes the bytes itself.
            transformer.transform(new StreamSource(file), result);
        } else {
            // 指定エンコードで入力を読み込みます。
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // Other encodings are forced by decoding through a Reader, which overrides any
                // encoding the XML declaration names.
                StreamSource source = new StreamSource(new InputStreamReader(in, encoding));
                // The system id keeps the file's location, so relative references in the document
                // still resolve against it.
                source.setSystemId(file);
                transformer.transform(source, result);
            } catch (IOException e) {
                // An open failure or an unknown encoding name becomes a TransformerException, so
                // the constructor's fallback and error path handle it.
                throw new TransformerException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // close failure is ignored
                    }
                }
            }
        }
        // The transformer creates a Document node here because the DOMResult was built without
        // one.
        Document xmldoc = (Document) result.getNode();
        return xmldoc.getDocumentElement();
    }

    /**
     * XmlReaderを生成します。
     * 
     * @param xml
     * @return
     */
    public static XmlReader createXmlReader(File xml) {
        return new XmlReader(xml);
    }

    /**
     * XmlReaderを生成します。
     * 
     * @param xml
     * @return
     */
    public static XmlReader createXmlReader(String xml) {
        return new XmlReader(new File(xml));
    }

    /**
     * getDocumentPath
     * 
     * @return
     */
    public String getDocumentPath() {
        return mXMLFile.getPath();
    }

    /**
     * getDocumentRoot
     * 
     * @return
     */
    public String getDocumentRoot() {
        // Null when the path has no parent part, as for a bare file name.
        return mXMLFile.getParent();
    }

    /**
     * getNodeInfo
     * 
     * @return
     */
    public NodeInfo getNodeInfo() {
        return mNodeInfo;
    }

    /**
     * getNodeInfo
     * 
     * @param path
     * @return
     */
    public NodeInfo[] getNodeInfo(String path) {
        return mNodeInfo.getNodeInfo(path);
    }

    /**
     * Transformerを取得します。エンコードは指定タイプに基づきます。
     * 
     * @param encodingtype エンコードタイプ
     * @return
     * @throws TransformerException
     */
    protected Transformer getTransformer(String encodingtype) throws TransformerException {
        // Protected so subclasses can supply their own Transformer; the encoding, standalone and
        // indent settings are output properties.
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, encodingtype);
        transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        return transformer;
    }

}
