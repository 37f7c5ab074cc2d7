/*
 * Gives name-based access to the attributes in a DOM NamedNodeMap: either one value wrapped in
 * NodeValue, or every attribute name collected in index order.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;

/**
 * XMLの属性定義<br>
 */
public class NodeAttribute {
	private NamedNodeMap mMap;

	protected NodeAttribute(NamedNodeMap map) {
		mMap = map;
	}

	/**
	 * 指定したキーに対応する値を返す<br>
	 * キーに対応する値がない場合はnullを返す<br>
	 * 
	 * @param key キー
	 * @return NodeValue
	 */
	public NodeValue get(String key) {
		try {
			// For a name not in the map, getNamedItem returns null, so the next call throws and
			// the catch returns null instead.
			org.w3c.dom.Node node = mMap.getNamedItem(key);
			return new NodeValue(node.getNodeValue());
		} catch (NullPointerException e) {
			// もし見つからない場合はnullを返す
			return null;
		}
	}
	
	/**
	 * XMLファイルの属性のキーをすべて返す。属性が一つもない場合はlengthが0の配列が帰る。
	 */
	public String[] getKeys() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mMap.getLength(); i++) {
			list.add(mMap.item(i).getNodeName());
		}
		return list.toArray(new String[] {});
	}
}
