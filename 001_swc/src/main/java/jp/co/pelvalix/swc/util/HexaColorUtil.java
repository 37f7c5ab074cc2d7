package jp.co.pelvalix.swc.util;

/**
 * プロセスカラー, スポットカラー, 及び, Hexaをハンドリングします.<br>
 * <ol>
 * <li>このクラスのインスタンスはスレッドセーブです.</li>
 * <li>このクラスは内部スレッドセーブなインスタンスを保有します.</li>
 * <li>このクラスのインスタンスをstatic参照のインスタンス変数とした場合に,
 *  staticとして扱う利用方法をとった場合のみ, 固有のインスタンスを共有できます.
 *  つまりアプリケーション毎にインスタンスが異なります.</li>
 * <li>アプリケーション毎に異なる値をとる場合は (リゾルバの違い), 利用するアプリケーション毎のクラスローダーの管理を意識してください.
 * <li>値は[アプリケーションルート]/config/system/*.resを参照し, 存在する場合はオーバーライトされます.</li>
 * <li><font color="red">注意</font>このクラスのインスタンスをstaticとして利用すると, 参照しているコンフィグ値の読み込みをラッチします.</li>
 * </ol>
 * {@link DefaultColorUtil}の拡張コンポーネントです.
 */
public class HexaColorUtil extends DefaultColorUtil {

	/**
	 * Kept with its concrete type for the Hexa name lookups in the isXxx methods.
	 */
	private HexaColorResourceDef mResDef;

	/**
	 * {@link HexaColorUtil}のインスタンスをスレッドセーブに取得します.
	 *
	 * @return {@link HexaColorUtil}のインスタンス
	 * @param inPath パス
	 */
	public static HexaColorUtil getInstance(String inPath) {
		// Every call builds a new instance and rereads the resource files. Nothing is cached here.
		return new HexaColorUtil(inPath);
	}

	/**
	 * コンストラクタ
	 *
	 * @param inPath パス
	 */
	private HexaColorUtil(String inPath) {
		super(inPath);
		mResDef = new HexaColorResourceDef(inPath);
		// Replaces the resource definition used by the parent, so parent lookups also see the
		// hexacolor.res values.
		this.setResDef(mResDef);
	}

	/**
     * カラー名をRIPに認識しやすい単色系のカラー名へ変換して返却します. 
	 *
	 * @param inColorName カラー名
	 * @return 単色系カラー名
     */
	@Override
	public String toProcessColorName(String inColorName) {
		if (inColorName == null) {
			return null;
		}
		// Checked in cyan, magenta, yellow, black order, so a name matching several of them maps
		// to the first.
		if (isCyan(inColorName)) {
			return "C";
		} else if (isMagenta(inColorName)) {
			return "M";
		} else if (isYellow(inColorName)) {
			return "Y";
		} else if (isBlack(inColorName)) {
			return "K";
		}
		// Names that are not process colours are returned unchanged.
		return inColorName;
	}

	/**
	 * プロセスカラーか判別します.
	 * @param inColorName カラー名
	 * @return プロセスカラーの場合true, それ以外false
	 */
	@Override
	public boolean isProcessColor(String inColorName) {
		if (inColorName == null) {
			return false;
		}
		return (isCyan(inColorName) || isMagenta(inColorName) || isYellow(inColorName) || isBlack(inColorName));
	}

	/**
	 * Cyanカラーか判別します.<br>
	 * 実装によってはAlwaysReturnTrueが定義されています.
	 * @param inColorName カラー名
	 * @return Cyanの場合true, それ以外false
	 */
	@Override
	public boolean isCyan(String inColorName) {
		// The parent's check runs first, and the Hexa name is only a further match. If the key is
		// not defined, equals(null) is false and the name just does not match. The same holds for
		// the other three colours.
		if (inColorName == null) {
			return false;
		}
		// 以下の判定順は重要です
		return (super.isCyan(inColorName) || inColorName.equals(mResDef.getCyanHexaName()));
	}

	/**
	 * Magentaカラーか判別します.<br>
	 * 実装によってはAlwaysReturnTrueが定義されています.
	 * @param inColorName カラー名
	 * @return Magentaの場合true, それ以外false
	 */
	@Override
	public boolean isMagenta(String inColorName) {
		if (inColorName == null) {
			return false;
		}
		// 以下の判定順は重要です
		return (super.isMagenta(inColorName) || inColorName.equals(mResDef.getMagentaHexaName()));
	}

	/**
	 * Yellowカラーか判別します.<br>
	 * 実装によってはAlwaysReturnTrueが定義されています.
	 * @param inColorName カラー名
	 * @return Yellowの場合true, それ以外false
	 */
	@Override
	public boolean isYellow(String inColorName) {
		if (inColorName == null) {
			return false;
		}
		// 以下の判定順は重要です
		return (super.isYellow(inColorName) || inColorName.equals(mResDef.getYellowHexaName()));
	}

	/**
	 * Blackカラーか判別します.<br>
	 * 実装によってはAlwaysReturnTrueが定義されています.
	 * @param inColorName カラー名
	 * @return Blackの場合true, それ以外false
	 */
	@Override
	public boolean isBlack(String inColorName) {
		if (inColorName == null) {
			return false;
		}
		// 以下の判定順は重要です
		return (super.isBlack(inColorName) || inColorName.equals(mResDef.getBlackHexaName()));
	}

}
