/*
 * Builds IDs by prefixing the parent generator's sequence with the current time in a caller-given
 * SimpleDateFormat, and restarts that sequence whenever the current time, rendered in a second
 * reset-interval format, differs from the last recorded value. The file-backed constructors read
 * the last value, the reset flag and the interval pattern from the parent's generator properties,
 * and the setters and getDate write their values back there. Because this class's own reset does
 * nothing, every restart here goes through super.reset().
 */
package jp.co.pelvalix.swc.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 日付書式を表す{@link SimpleDateFormat}の文字列と連番を用いたIDを生成します。<p/>
 * ユニークなIDを生成するためのIDの元は、ファイルに保持されます。
 * 
 */
public class DateFormatIDGenerator extends IDGenerator {
	
	/**
	 * Property keys under which the last interval value, the reset flag and the interval pattern
	 * are stored alongside the parent's data.
	 */
	private static final String DATE_KEY = "DateFormat-LastDate";
	private static final String IS_RESET_KEY = "DateFormat-isReset";
	private static final String INTERVAL_FORMAT_KEY = "DateFormat-IntervalFormat";
	
	
	private SimpleDateFormat mResetIntervalFormat = new SimpleDateFormat("yyMMdd");
	private boolean mIsReset = true;
	
	private SimpleDateFormat mFormat = null;
	/**
	 * Last interval value seen; it starts empty, so with resetting on and a non-empty interval
	 * pattern, the first getNextID restarts the sequence unless a stored value was loaded.
	 */
	private String mLastDate = "";

	/**
	 * 初期化子はIDの初期値0で構成された<code>DateFormatIDGenerator</code>を生成します。
	 * 
	 * @param format	日付書式
	 */
	public DateFormatIDGenerator(SimpleDateFormat format) {
		this(0, format);
	}

	/**
	 * 初期化子は<code>initialValue</code>を初期値として持つ<code>DateFormatIDGenerator</code>を生成します。
	 * 
	 * @param initialValue	IDの初期値
	 * @param format		日付書式
	 */
	public DateFormatIDGenerator(int initialValue, SimpleDateFormat format) {
		super(initialValue);
		if (format == null) {
			throw new IllegalArgumentException("DateFormat is null.");
		}
		mFormat = format;
	}

	/**
	 * 初期化子はIDの初期値が0で、<code>name</code>を元にしたファイルにIDを保持する<code>DateFormatIDGenerator</code>を生成します。
	 *  
	 * @param name		ファイル名の元となる名前
	 * @param format	日付書式
	 */
	public DateFormatIDGenerator(String name, SimpleDateFormat format) {
		this(name, 0, format);
	}

	/**
	 * 初期化子はIDの初期値が<code>initialValue</code>で、<code>name</code>を元にしたファイルにIDを保持する<code>DateFormatIDGenerator</code>を生成します。
	 * 
	 * @param name			ファイル名の元となる名前
	 * @param initialValue	IDの初期値
	 * @param format		日付書式
	 */
	public DateFormatIDGenerator(String name, int initialValue, SimpleDateFormat format) {
		super(name, initialValue);
		if (format == null) {
			throw new IllegalArgumentException("DateFormat is null.");
		}
		mFormat = format;
		// Only the constructors taking a name load stored settings; the other constructors keep
		// the field initializers' defaults.
		LoadProperties();
	}

	/**
	 * 初期化子はIDの初期値が0で、<code>directory</code>直下の<code>name</code>を元にしたファイルにIDを保持する<code>DateFormatIDGenerator</code>を生成します。
	 * 
	 * @param name		ファイル名の元となる名前
	 * @param directory	保存先フォルダ
	 * @param format	日付書式
	 */
	public DateFormatIDGenerator(String name, File directory, SimpleDateFormat format) {
		this(name, 0, directory, format);
	}

	/**
	 * 初期化子はIDの初期値が<code>initialValue</code>で、<code>directory</code>直下の<code>name</code>を元にしたファイルにIDを保持する<code>DateFormatIDGenerator</code>を生成します。
	 * 
	 * @param name			ファイル名の元となる名前
	 * @param initialValue	IDの初期値
	 * @param directory		保存先フォルダ
	 * @param format		日付書式
	 */
	public DateFormatIDGenerator(String name, int initialValue, File directory, SimpleDateFormat format) {
		super(name, initialValue, directory);
		if (format == null) {
			throw new IllegalArgumentException("DateFormat is null.");
		}
		mFormat = format;
		LoadProperties();
	}
	
	/**
	 * 日付管理機能の有効/無効を設定します。
	 * @param isReset true:有効（デフォルト）/false:無効
	 */
	public void setIsReset(boolean isReset){
		mIsReset = isReset;
		String value = null;
		if(isReset == true){
			value = "true";
		}else{
			value = "false";
		}
		// The flag is stored as the literal "true" or "false", which is what LoadProperties
		// parses; the parent sequence is then restarted.
		super.updateGeneratorProperties(IS_RESET_KEY, value);
		super.reset();
	}
	
	/**
	 * 初期化する間隔を指定したフォーマットで設定します。デフォルトは毎日リセットされます。<BR>
	 * 例えば、毎回初期化しない場合は""を指定して下さい。
	 * @param resetIntervalFormat 初期化する間隔を示すフォーマット
	 */
	public void setResetIntervalFormat(SimpleDateFormat resetIntervalFormat){
		if (resetIntervalFormat == null) {
			throw new IllegalArgumentException("DateFormat is null.");
		}
		mResetIntervalFormat = resetIntervalFormat;
		// Only the pattern string is stored, so LoadProperties rebuilds the format with the
		// default locale rather than the one set on the given object.
		super.updateGeneratorProperties(INTERVAL_FORMAT_KEY, resetIntervalFormat.toPattern());
		super.reset();
	}

	/**
	 * このジェネレータはアプリケーション内で一意なIDを生成します。フォーマット<code>dateFormat</code>の後に、連番が続く文字列を返します。
	 * @return アプリケーション内で一意なID
	 */
	@Override
	public synchronized String getNextID() {
		// Java evaluates the left operand first, so getDate can restart the parent sequence before
		// super.getNextID draws the number that follows the prefix.
		return getDate() + super.getNextID();
	}

	private String getDate() {
		Date date = new Date();
		String dateText = mFormat.format(date);
		// Example: with interval pattern "yyMM" the rendered value changes once a month, so the
		// first call in a new month stores it and restarts the count; with pattern "" the rendered
		// value is always empty and equals the initial mLastDate, so no restart ever happens.
		if(mIsReset == true && mLastDate != null
				&& mLastDate.equals(mResetIntervalFormat.format(date)) == false){
			mLastDate = mResetIntervalFormat.format(date);
			super.updateGeneratorProperties(DATE_KEY, mLastDate);
			super.reset();
		}
		return dateText;
	}
	
	private void LoadProperties(){
		Properties props = super.getGeneratorProperties();
		if(props.getProperty(DATE_KEY) != null){
			mLastDate = props.getProperty(DATE_KEY);
		}
		if(props.getProperty(IS_RESET_KEY) != null){
			// Any stored value other than exactly "false" turns resetting on.
			if(props.getProperty(IS_RESET_KEY).equals("false")){
				mIsReset = false;
			}else{
				mIsReset = true;
			}
		}
		if(props.getProperty(INTERVAL_FORMAT_KEY) != null){
			mResetIntervalFormat = new SimpleDateFormat(props.getProperty(INTERVAL_FORMAT_KEY));
		}
	}

	/** 
	 * 日付の管理をしているため何も実行しません。
	 */
	@Override
	public synchronized void reset() {
	}

	/**
	 * IDのファイルが欠損もしくは不正かを判断します。
	 * 日付が欠損している場合は欠損となります。
	 */
	@Override
	protected boolean isBroken(File idFile, Properties prop) {

		// The parent's checks run first; this class then also treats a missing or whitespace-only
		// last interval value as broken.
		if (super.isBroken(idFile, prop)) {
			// 親クラスのチェックで欠損
			return true;
		}
		
		//自分のチェック
		boolean is_broken = false;
		
		// 最終日付のチェック
		String last_date = (String)prop.get(DATE_KEY);
		if( last_date == null){
			is_broken = true;
		}else if(last_date.trim().length() == 0 ){
			is_broken = true;
		}
		return is_broken;
	}
}
