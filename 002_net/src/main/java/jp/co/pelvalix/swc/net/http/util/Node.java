/*
 * Builds XML text from a tree of nodes. Each node holds a name, an optional namespace prefix,
 * attributes pre-rendered as key="value" strings, and an ordered mix of child nodes and raw
 * strings. toString and toXML start a recursive render that passes the root's line feed, indent
 * string and namespace down to every descendant. As a result, line-feed and indent settings made
 * on child nodes are not used when they render under a parent. Attribute and child lists are
 * created on the first add.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.security.cam.accountmanagement.URelaxer;

/**
 * ＸＭＬ用のノード情報を出力します。<br>
 */
public class Node {

	/** ノード名 */
	private final String mNodeName;

	/** 名前空間 */
	private String mNameSpace;

	/** 追加情報 */
	private List mIncludeList;

	/** 属性情報 */
	private List mAttributeList;

	/** 定数：イコール */
	private static final String EQUAL = "=";

	/** 定数：クォーテーション */
	private static final String QUATATION = "\"";

	/** 定数：＜ */
	private static final String LTAG_1 = "<";

	/** 定数：＜／ */
	private static final String LTAG_2 = "</";

	/** 定数：＞ */
	private static final String RTAG_1 = ">";

	/** 定数：／＞ */
	private static final String RTAG_2 = "/>";

	/** 定数：XML宣言 */
	private static final String DECLARATION_STATEMENT = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

	/** 改行コード */
	private String mLineFeedCode = "";

	/** タブ */
	private String mTab = "";

	/** 宣言文 */
	private String mDeclarationStatement = DECLARATION_STATEMENT;

	/**
	 * コンストラクタ<br>
	 * 
	 * @param nodeName ノード名
	 */
	public Node(String nodeName) {
		this.mNodeName = nodeName;
	}

	/**
	 * コンストラクタ<br>
	 * 
	 * @param nodeName ノード名
	 * @param nameSpace 名前空間
	 */
	public Node(String nodeName, String nameSpace) {
		this.mNodeName = nodeName;
		this.mNameSpace = nameSpace;
	}

	/**
	 * 名前空間を登録します。<br>
	 * 
	 * @param nameSpace 名前空間。
	 */
	public void setNameSpace(String nameSpace) {
		this.mNameSpace = nameSpace;
	}

	/**
	 * 開きタグを返す。<br>
	 * 
	 * @return 開きタグ
	 */
	public String getOpenTag() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(LTAG_1).append(getNodeName(mNameSpace));
		if (mAttributeList != null) {
			for (int i = 0; i < mAttributeList.size(); i++) {
				sBuffer.append(" ").append((String) mAttributeList.get(i));
			}
		}
		sBuffer.append(RTAG_1);
		return new String(sBuffer);
	}

	/**
	 * 閉じタグを返す。<br>
	 * 
	 * @return 閉じタグ
	 */
	public String getCloseTag() {

		return new StringBuffer(LTAG_2).append(getNodeName(mNameSpace)).append(RTAG_1).toString();
	}

	/**
	 * ネームスペースを付けた名前を返します。<br>
	 * ネームスペースが指定されていないときは何もつけません。
	 * 
	 * @param nameSpace ネームスペース。
	 * @return ネームスペースを付けた名前を返します。
	 */
	public String getNodeName(String nameSpace) {

		if (nameSpace != null) {
			// The node's own namespace wins over the argument, and a null argument drops any
			// prefix. For node item with own namespace ns, argument x gives ns:item; with no own
			// namespace it gives x:item; and a null argument gives item.
			return (mNameSpace == null) ? new StringBuffer(nameSpace).append(":").append(mNodeName).toString() : new StringBuffer(mNameSpace).append(":").append(mNodeName).toString();
		} else {
			return mNodeName;
		}
	}

	/**
	 * 属性設定用メソッド<br>
	 * 
	 * @param key 属性名
	 * @param value 値
	 * @return Node
	 */
	public final Node addAttribute(String key, String value) {

		// Null or empty keys are skipped. A null value becomes the text null via String.valueOf,
		// and a repeated key is appended again rather than replaced.
		if (key == null || key.length() == 0) return this;
		StringBuffer sb = new StringBuffer(key).append(EQUAL).append(quotation(value));
		try {
			mAttributeList.add(sb.toString());
		} catch (NullPointerException nulle) {
			mAttributeList = new ArrayList();
			mAttributeList.add(sb.toString());
		}
		return this;
	}

	/**
	 * クォーテーションを付ける。<br>
	 * 
	 * @param value 値
	 * @return クォーテーションの付いた値
	 */
	private static final String quotation(String value) {
		return new StringBuffer(QUATATION).append(URelaxer.escapeAttrQuot(String.valueOf(value))).append(QUATATION).toString();
	}

	/**
	 * 子ノードを追加します。<br>
	 * nullの場合は追加しません。<br>
	 * 
	 * @param node Node情報。
	 * @return Node
	 */
	public Node addNode(Node node) {

		try {
			if (node != null) mIncludeList.add(node);
			return this;
		} catch (NullPointerException nulle) {
			mIncludeList = new ArrayList();
			return addNode(node);
		}
	}

	/**
	 * 文字列の項目を追加します。<br>
	 * nullの場合は追加しません。<br>
	 * 
	 * @param param 追加項目。
	 * @return XMLNode情報。
	 */
	public Node addParameter(String param) {

		try {
			// Strings are stored verbatim and later emitted with no escaping, line feed or
			// indentation.
			if (param != null) mIncludeList.add(param);
		} catch (NullPointerException nulle) {
			mIncludeList = new ArrayList();
			addParameter(param);
		}
		return this;
	}

	/**
	 * 改行コードを付与する場合trueをセットします。<br>
	 * 
	 * @param isBR 改行コード付加の場合true。
	 * @return Node。
	 */
	public Node setLineFeedCode(boolean isBR) {

		if (isBR) {
			mLineFeedCode = "\r\n";
		} else {
			mLineFeedCode = "";
		}
		return this;
	}

	/**
	 * タブでのインデントを設定します。引数の値は使用されません。<br>
	 * 
	 * @param isTab true/falseのどちらか。
	 * @return Node。
	 */
	public Node setTab(boolean isTab) {
		// The argument is ignored, so even false turns on tab indenting and CRLF line feeds.
		setParagraph("\t");
		return this;
	}

	/**
	 * 段落の開始文字を登録します。<br>
	 * タブまたはスペース送りでのインデントが可能です。<br>
	 * 値をnullに設定することで無効化できます。<br>
	 * @param s 段落の開始文字。<br>
	 * @return Node。
	 */
	public Node setParagraph(String s) {
		if (s != null) {
			mTab = s;
			setLineFeedCode(true);
		} else {
			mTab = "";
			setLineFeedCode(false);
		}
		return this;
	}

	/**
	 * 宣言文を設定します。<br>
	 * 
	 * @param declaration　宣言文。
	 */
	public void setDeclaration(String declaration) {
		mDeclarationStatement = declaration;
	}

	/**
	 * 宣言文を取得します。<br>
	 * 
	 * @return 宣言文を文字列で返します。
	 */
	public String getDeclaration() {
		return mDeclarationStatement;
	}

	@Override
	public String toString() {

		// Renders with no leading indent, using this node's own line feed, indent and namespace
		// for the whole tree.
		return toString("", mLineFeedCode, mTab, mNameSpace);
	}

	public String toXML() {
		// Places the declaration, which defaults to the UTF-8 XML 1.0 declaration, before the
		// body, separated by the line feed only when one is set.
		return new StringBuffer(getDeclaration()).append(mLineFeedCode).append(toString("", mLineFeedCode, mTab, mNameSpace)).toString();
	}

	/**
	 * 内部処理を行う。<br>
	 * 
	 * @param space 対象文字
	 * @param lineFeedCode 改行コード。
	 * @param tab タブ。
	 * @param nameSpace ネームスペース。
	 * @return String
	 */
	protected String toString(String space, String lineFeedCode, String tab, String nameSpace) {

		StringBuffer sBuffer = new StringBuffer();

		// 対応するXML名を作る
		String key = getNodeName(nameSpace);

		sBuffer.append(space);

		sBuffer.append(LTAG_1).append(key);
		if (mAttributeList != null) {
			for (int i = 0; i < mAttributeList.size(); i++) {
				sBuffer.append(" ").append((String) mAttributeList.get(i));
			}
		}

		// A node with no children renders as a self-closing tag, such as <a/>.
		if (mIncludeList != null && mIncludeList.size() != 0) {
			sBuffer.append(RTAG_1);

			boolean isTabO = false;
			for (int i = 0; i < mIncludeList.size(); i++) {
				try {
					Node ffXMLNode = (Node) mIncludeList.get(i);
					// Each child node goes on a new line with the parent's indent plus one indent
					// string. With tabs set, a root a holding node b renders
					// <a>\r\n\t<b/>\r\n</a>.
					sBuffer.append(lineFeedCode).append(ffXMLNode.toString(new StringBuffer(space).append(tab).toString(), lineFeedCode, tab, nameSpace));
					isTabO = true;
				} catch (ClassCastException e) {
					// Strings are not Node instances, so the cast fails and they are appended
					// inline with no line feed.
					sBuffer.append((String) mIncludeList.get(i));
				}
			}
			// The closing tag gets its own indented line only when a child node was written, so
			// text-only content stays as <a>text</a>.
			if (isTabO) sBuffer.append(lineFeedCode).append(space);
			sBuffer.append(LTAG_2).append(key).append(RTAG_1);

		} else {
			sBuffer.append(RTAG_2);
		}
		return sBuffer.toString();

	}
}
