package jp.co.pelvalix.swc.util;

/**
 * DefaultColorResourceDefを使用したカラーコードの処理ユーティリティ<br>
 *
 */
public class DefaultColorUtil
{
	//デフォルトカラーリソース定義
	protected DefaultColorResourceDef mResDef;
	
	/**
	 * 処理用カラーユーティリティ取得
	 * @return	カラーコードユーティリティ
	 */
	public static DefaultColorUtil getInstance()
	{
		// Every call builds a new instance and rereads the resource file. Nothing is cached.
		return new DefaultColorUtil();
	}
	
	/**
	 * コンストラクタ
	 */
	private DefaultColorUtil()
	{
		mResDef = new DefaultColorResourceDef();
	}
	
	/**
	 * コンストラクタ（テスト用）<br>
	 * カラーコードのパターンマッチングのみをテストするためのコンストラクタです。
	 * @param dummy ダミー
	 */
	public DefaultColorUtil(String dummy)
	{
	}
	
	/**
	 * デフォルトカラーリソースの設定
	 * @param resourceDef デフォルトカラーリソース定義
	 */
	public void setResDef(DefaultColorResourceDef resourceDef)
	{
		// The test constructor leaves mResDef null. This must be called before any colour check
		// with a non-null name.
		mResDef = resourceDef;
	}
	
	/**
	 * 処理用のカラー名に変換（共通使用可能）<br>
	 * 例）「cyan」「シアン」「Cyan」
	 * 　　　↓
	 * 　　「C」
	 * @param in_color_name	入力されたカラー名
	 * @return 処理用のカラー名
	 */
	public String toProcessColorName(String in_color_name)
	{
		if(in_color_name == null) return null;
		
		String out_color_name = in_color_name;
		
		// The first match wins, checked in the order cyan, magenta, yellow, black, in case one
		// name is defined for two colours.
		if(this.isCyan(in_color_name))
		{
			return "C";
		}
		if(this.isMagenta(in_color_name))
		{
			return "M";
		}
		if(this.isYellow(in_color_name))
		{
			return "Y";
		}
		if(this.isBlack(in_color_name))
		{
			return "K";
		}	

		// Names matching no process colour are returned unchanged, registration names included.
		return out_color_name;
	}
	
	/**
	 * プロセスカラーか判定（共通使用可能）
	 * @param col_name	カラー名称
	 * @return	判定結果
	 */
	public boolean isProcessColor(String col_name)
	{
		if(col_name == null) return false;
		
		return (this.isCyan(col_name) || this.isMagenta(col_name) || 
				this.isYellow(col_name)|| this.isBlack(col_name));
	}
	
	/**
	 * C　のチェック<br>
	 * 例）C　（半角）　Cyan　シアン　Ｃ（全角）
	 * @param col_name 処理するカラー名
	 * @return 判定結果
	 */
	public boolean isCyan(String col_name)
	{
		if(col_name == null) return false;
		
		// The comparison is exact and case-sensitive. A getter that returns null simply fails to
		// match.
		if( col_name.equals(mResDef.getCyanName()) 
				|| col_name.equals(mResDef.getCyanSingleKanaName())
				|| col_name.equals(mResDef.getCyanEmKanaName()))
		{
			return true;
		}	
		
		return false;
	}
	
	/**
	 * M　のチェック<br>
	 * 例）M　（半角）　Magenta　マゼンタ　Ｍ　（全角）
	 * @param col_name 処理するカラー名
	 * @return 判定結果
	 */
	public boolean isMagenta(String col_name)
	{
		if(col_name == null) return false;
		
		if( col_name.equals(mResDef.getMagentaName())
				|| col_name.equals(mResDef.getMagentaSingleKanaName())
				|| col_name.equals(mResDef.getMagentaEmKanaName()))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Y　のチェック<br>
	 * 例）Y　（半角）　Yellow　イエロー　Ｙ　（全角）　ゲルブ
	 * @param col_name 処理するカラー名
	 * @return 判定結果
	 */
	public boolean isYellow(String col_name)
	{
		if(col_name == null) return false;
		
		if( col_name.equals(mResDef.getYellowName())
				|| col_name.equals(mResDef.getYellowSingleKanaName())
				|| col_name.equals(mResDef.getYellowEmKanaName())
				|| col_name.equals(mResDef.getYellowSmallGelbName())
				|| col_name.equals(mResDef.getYellowCapitalGelbName()))
		{
			return true;
		}	
		
		return false;
	}
	
	/**
	 * K　のチェック<br>
	 * 例）K　（半角）　Black、Schwarz　ブラック　シュバルツ　Ｋ　（全角）
	 * @param col_name 処理するカラー名
	 * @return 判定結果
	 */
	public boolean isBlack(String col_name)
	{
		if(col_name == null) return false;
		
		if( col_name.equals(mResDef.getBlackName())
				|| col_name.equals(mResDef.getBlackSingleKanaName())
				|| col_name.equals(mResDef.getBlackEmKanaName())
				|| col_name.equals(mResDef.getBlackSchwarzName()))
		{
			return true;
		}	
		
		return false;
	}
	
	/**
	 * レジストレーション（全版色）のチェック
	 * @param col_name 処理するカラー名
	 * @return 判定結果
	 */
	public boolean isAll(String col_name)
	{
		if(col_name == null) return false;
		
		if( col_name.equals(mResDef.getRegSingleKanaName())
				|| col_name.equals(mResDef.getRegEmKanaName())
				|| col_name.equals(mResDef.getRegName()))
		{
			return true;
		}	
		
		return false;
	}
	
	/**
	 * KOUSUI用カラー名を通常のカラー名に変換する
	 * KOUSUI用カラー名では半角コロン":" の前に半角コロン":" がついているため、
	 * 連続する半角コロン"::" を半角コロン":" に戻します。
	 * @param col_name KOUSUI用カラー名
	 * @return 変換後のカラー名
	 */
	public static String convertColorNameFromKOUSUI(String col_name)
	{
		if (col_name == null)
		{
			return null;
		}
		
		StringBuffer colorNameBuffer = new StringBuffer(col_name);

        final String SEPARATOR = ":";
		// The length is reread on each pass because deleteCharAt shortens the buffer. For example,
		// "a::b" becomes "a:b", and "::::" becomes "::", undoing convertColorNameToKOUSUI.
		for (int i = 0; i < colorNameBuffer.length() - 1; i++) {
			// 取り出した2文字が"::"以外はスルー
			if (colorNameBuffer.toString().substring(i, i + 2).startsWith(
					SEPARATOR + SEPARATOR) == false) {
				continue;
			}else{
				// "::"の文字列から最初の':'を取り除く
				colorNameBuffer = colorNameBuffer.deleteCharAt(i);
			}
		}
		return colorNameBuffer.toString();
	}
	
	/**
	 * カラー名をKOUSUI用に変換する
	 * 半角コロン":" の前に半角コロン":" をつけたものを使用します。
	 * @param col_name 変換前カラー名
	 * @return KOUSUI用カラー名
	 */
	public static String convertColorNameToKOUSUI(String col_name)
	{
		if (col_name == null)
		{
			return null;
		}
		
		StringBuffer colorNameBuffer = new StringBuffer(col_name);

		// The length grows with each insert. Skipping past the original colon keeps it from being
		// doubled again, so "a:b" becomes "a::b".
		for(int i = 0; i < colorNameBuffer.length(); i++)
		{
			char c = colorNameBuffer.charAt(i);
			if (c == ':')
			{
				// 半角コロン　の直前に　半角コロンを挿入
				colorNameBuffer = colorNameBuffer.insert(i, ":");
				// 次の文字は元々の半角コロン　なのでスキップ
				i++;
			}
		}
		return colorNameBuffer.toString();
	}

	/**
	 * スポットカラー（プロセスカラーではない）か判定
	 * @param col_name カラー名
	 * @return true:　スポットカラー　（版色は除く）
	 */
	public static boolean isSpotColor(String col_name)
	{
		// Null is not treated as a spot colour.
		if(col_name == null) return false;
		
		// プロセス色か否か（C、M、Y、Kのいずれか）
		boolean flag_process = false;
		// Only fixed English names and letters count as process colours here. Localized names that
		// isProcessColor accepts are treated as spot colours by this method.
		if(	col_name.equals("Cyan")
			||	col_name.equals("C")
		)
			flag_process = true;
		if(col_name.equals("Magenta") 
			|| col_name.equals("M")
		)
			flag_process = true;
		if(col_name.equals("Yellow") 
			|| col_name.equals("Y")
		)
			flag_process = true;
		if(	col_name.equals("Black") 
			|| col_name.equals("K")
		)
			flag_process = true;
		
		// ?/* はプロセス色（カラーなし）と等価の為プロセス色扱い（色分解しないので等価）
		boolean flag_replace = false; 
		// "?" is trimmed before comparing but "*" is not, so " * " is treated as a spot colour.
		if(	col_name.trim().equalsIgnoreCase("?") 
			|| col_name.equalsIgnoreCase("*")
		)
			flag_replace = true;

		if(flag_process || flag_replace){
			return false;
		}
		
		return true;
	}

}
