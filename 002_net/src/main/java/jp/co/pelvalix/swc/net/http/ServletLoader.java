/*
 * Reads a servlet XML file through XmlReader and answers queries on it. Each Range node has a port
 * attribute and contains ServInfo nodes. A ServInfo has a method attribute and name, alias and
 * classpath children. Callers list ports, fetch a Range by port, list its ServInfo nodes, then
 * read names or create servlets from each.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;

import jp.co.pelvalix.swc.net.http.util.NodeInfo;
import jp.co.pelvalix.swc.net.http.util.XmlReader;

/**
 * XMLに記述されたサーブレットのポートごとの継承関係、
 * サーブレット自身の情報を登録情報に基づいて返します。
 * ex) ServletLoader loader = new ServletLoader(conf);
 *     loader.getPorts();
 *     loader.getRangeInfo(port);
 *     loader.getServlet(servInfo);
 */
public class ServletLoader {
	public static final String CLASS_NAME = "ServletLoader";

	/**サーブレット設定情報*/
	private XmlReader mSrvInfo;

	protected ServletLoader(File pConf){
		// A file that cannot be read on first load leaves no configuration, so construction fails
		// at once.
		if(!this.reload(pConf))
			throw new IllegalArgumentException("servlet config could not be loaded: " + pConf);
	}

	/**
	 * サーブレット設定ファイルをロードします。
	 */
	protected boolean reload(File pConf){
		// On failure the previous reader is kept, and the constructor throws if its load failed.
		try{
			// On failure the method returns false and the previous reader stays in use.
			mSrvInfo = XmlReader.createXmlReader(pConf);
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 *　サーブレット設定されているポート番号一覧を取得します
	 */
	protected final String[] getPorts(){
		// Ports come back in the order of the Range nodes, one entry per node.
		NodeInfo[] ra = mSrvInfo.getNodeInfo("Range");
		String[] ports = new String[ra.length];
		for(int i = 0; i < ra.length; i++)
			ports[i] = (String)ra[i].getAttribute().get("port").getString();
		return ports;
	}

	/**
	 *　継承地情報を返します。
	 */
	protected final NodeInfo getRangeInfo(String pPort){
		// Returns the first Range whose port attribute equals the text exactly, or null when none
		// matches.
		NodeInfo[] ra = mSrvInfo.getNodeInfo("Range");
		for(int i = 0; i < ra.length; i++)
			if(ra[i].getAttribute().get("port").getString().equals(pPort))
				return ra[i];
		return null;
	}

	/**
	 * サーブレットの設定組
	 */
	protected final NodeInfo[] getServInfo(NodeInfo pNodeInfo){
		return pNodeInfo.getNodeInfo("ServInfo");
	}

	/**
	 * 実行時メソッド
	 */
	public String getMethod(NodeInfo pServInfo){
		return pServInfo.getAttribute().get("method").getString();
	}

	/**
	 * サーブレットに付ける名前
	 */
	protected final String getName(NodeInfo pServInfo){
		NodeInfo[] ra = pServInfo.getNodeInfo("name");
		// Only the first matching child is used. A missing child gives null.
		if(ra != null && ra.length > 0)
			return ra[0].getValue().getString();
		return null;
	}

	/**
	 * エイリアスパス
	 */
	protected final String getAlias(NodeInfo pServInfo){
		NodeInfo[] ra = pServInfo.getNodeInfo("alias");
		if(ra != null && ra.length > 0)
			return ra[0].getValue().getString();
		return null;
	}

	/**
	 * サーブレット
	 */
	protected final HttpServlet getServlet(NodeInfo pServInfo){
		// Creates a new servlet instance from the first classpath child on each call; without that
		// child it returns null.
		NodeInfo[] ra = pServInfo.getNodeInfo("classpath");
		if(ra != null && ra.length > 0)
			return (HttpServlet)ra[0].getValue().newInstance();
		return null;
	}

	public static void main(String[] args){
		// Loads a configuration by relative path and looks up the Range whose port attribute is
		// "*".
		ServletLoader loader = new ServletLoader(new File("./config/davconfig/servlet/servlet.xml"));
		NodeInfo attribute = loader.getRangeInfo("*");
		attribute.getAttribute();
	}
}
