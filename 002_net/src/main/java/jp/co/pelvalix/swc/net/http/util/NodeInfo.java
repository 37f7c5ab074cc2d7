/*
 * Wraps a DOM node for reading parsed XML: its name, attributes, first-child value, non-text
 * children and parent, with each child or parent handed out as a new NodeInfo. The child list is
 * built once and cached. getNodeInfo searches this node and its descendants depth-first by exact
 * node name.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * XML解析モジュールで指定した文字のノード情報を取得するためのクラス<br>
 */
public class NodeInfo {

	// ノード情報
	private org.w3c.dom.Node mNode;
	
	//  NodeInfo配列
	private NodeInfo[] mNodeInfo;

	protected NodeInfo(org.w3c.dom.Node node) {
		mNode = node;
	}

	/**
	 * このノード名を取得<br>
	 * 
	 * @return ノードの名前
	 */
	public String getNodeName() {
		return mNode.getNodeName();
	}

	/**
	 * ノードの属性値を取得する<br>
	 * 
	 * @return ノードの属性値
	 */
	public NodeAttribute getAttribute() {
		return new NodeAttribute(mNode.getAttributes());
	}

	/**
	 * このノードの値<br>
	 * タグのノードは値がないため、基本的にnullが返る<br>
	 * タグとタグの間に値を入れている場合は、値が返る<br>
	 * 
	 * @return ノードの値
	 */
	public NodeValue getValue() {
		if (mNode.getChildNodes().getLength() > 0) {
			// Only the first child's value is read, so <id>42</id> yields 42, while a first child
			// that is an element gives a null value.
			return new NodeValue(mNode.getChildNodes().item(0).getNodeValue());
		} else {
			return new NodeValue(null);
		}
	}

	/**
	 * このノード以下のノード情報を取得する<br>
	 * 
	 * @return このノード以下のノード情報
	 */
	public NodeInfo[] getSubNodeInfo() {
		if (mNodeInfo == null) {
			List<NodeInfo> list = new ArrayList<NodeInfo>();
			NodeList nodeList = mNode.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				org.w3c.dom.Node node = nodeList.item(i);
				// Only text nodes are dropped, so whitespace between tags is skipped while
				// comments and other node types stay. The cached array does not reflect later DOM
				// changes.
				if (node.getNodeType() != org.w3c.dom.Node.TEXT_NODE) list.add(new NodeInfo(node));
			}
			return mNodeInfo = list.toArray(new NodeInfo[]{});
		} else {
			return mNodeInfo;
		}
	}

	/**
	 * このノード以下の指定された位置のノード情報を取得する<br>
	 * 
	 * @param index 位置
	 * @return ノード情報
	 */
	public NodeInfo getSubNodeInfo(int index) {
		NodeInfo[] info = getSubNodeInfo();
		return (info.length > index) ? info[index] : null;
	}

	/**
	 * 指定したノードに対するNodeInfoを返します。<br>
	 * 除外したいノードがある場合は、ノードを削除してこのメソッドをご利用ください。<br>
	 * @param nodeName ノード名前。<br>
	 * @return 配列形式のNodeInfoを返します。
	 */
	public NodeInfo[] getNodeInfo(String nodeName) {
		List<NodeInfo> list = nodeInfoList(nodeName);
		return list.toArray(new NodeInfo[] {});
	}
	
	private List<NodeInfo> nodeInfoList(String nodeName) {
		List<NodeInfo> resultList = new ArrayList<NodeInfo>();
		// Pre-order: a match on this node comes before matches in its subtree, and children are
		// visited in document order.
		if (getNodeName().equals(nodeName)) resultList.add(this);
		
		NodeInfo[] info = getSubNodeInfo();
		for (int i = 0; i < info.length; i++) {
			resultList.addAll(info[i].nodeInfoList(nodeName));
		}
		return resultList;
	}

	/**
	 * このノード以下のノード数を返す<br>
	 * 
	 * @return このノード以下のノード数
	 */
	public int getSubNodeInfoSize() {
		return getSubNodeInfo().length;
	}

	/**
	 * このノードの親ノードを返す<br>
	 * 
	 * @return 親ノード
	 */
	public NodeInfo getParentNodeInfo() {
		return new NodeInfo(mNode.getParentNode());
	}

}
