/*
 * Maps file names to MIME types, and MIME types to a text or byte data type, using two properties
 * tables loaded from class-path resources beside the Mime class on first use. The tables are
 * static fields shared by all instances and stay null until a load succeeds, so a failed load is
 * tried again on the next call. Errors are printed to standard output and reported as a null or -1
 * result rather than thrown.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import jp.co.pelvalix.swc.net.rac.ExMsg;

/**
 * <p>
 * ファイルのMIME-TYPEを取得します.
 * <br>
 * MIME-TYPEと、宛先システムからの受信時の処理対象データタイプの対応を確認します.
 * </p>
 */
public class Mime {

	//Extension  - Type間対応表
	private static Properties m_ExtProp = null;
	//Type  - Data Type間 対応表
	private static Properties m_TypeProp = null;

	//定数宣言
	//Extension  - Type間対応表
	private static final String EXT_FILEPATH = "Mime.ext";
	//Type  - Data Type間 対応表(Type=key:DataType=value)
	private static final String TYPE_FILEPATH = "Mime.type";

	//TypeとDataTypeとの対応
	//DataTypeの表記定数
	private static final String DATATYPE_TEXT = "text";
	//DataTypeの表記定数
	private static final String DATATYPE_BYTE = "byte";

	//Data Type : テキスト形式
	public static final int TEXT = 1;
	//Data Type　: バイナリ形式
	public static final int BYTE = 0;

	//DEBUGMODE
	protected static final boolean DEBUGMODE = false;
	//ログファイルパス
	protected static final String LOG_FILEPATH = null;

	/**
	 *
	 * <p>MIME-TYPEを取得します</p>
	 *
	 * @param fileName filepath
	 *
	 * @return MIME-TYPE
	 *
	 */
	public String getMimeType(final String fileName){
		if (fileName == null){ return null; }

		String type = null;

		try{
			//対応表未読込の場合
			if (m_ExtProp == null){
				//対応表の読み込み
				m_ExtProp = this.read(EXT_FILEPATH);
				if (m_ExtProp == null){
					throw new ExMsg("failed to read the file. : " + EXT_FILEPATH);
				}
			}

			//拡張子取得
			String ext = this.getExtension(fileName);
			//拡張子から、TYPEを対応表より取得
			if(ext == null){
				return null;
			}

			// The lookup is case-sensitive, so "a.TXT" and "a.txt" use different keys; an
			// extension missing from the table gives null.
			type = this.m_ExtProp.getProperty(ext);
		}catch(ExMsg emw){
			this.ErrorOut("getType", emw.getMessage());
		}catch(Exception e){
			this.ErrorOut("getType", e);
		}

		return type;
	}

	/**
	 * 指定された文字列をキーにData Typeを取得します. <br>
	 * 
	 * @param key キー文字列
	 * @return TEXTか、BYTEを返します。該当しない場合は-1を返します
	 */
	public int getDataType(final String key){ 
		if(key == null){
			return -1;
		}
		
		try{
			//対応表未読込の場合
			if(this.m_TypeProp == null){
				//対応表の読み込み
				this.m_TypeProp = this.read(TYPE_FILEPATH);
				if(this.m_TypeProp == null){
					throw new ExMsg("failed to read the file. : "+ TYPE_FILEPATH);
				}
			}

			//キーからDATATYPEを対応表より取得
			String sType = this.m_TypeProp.getProperty(key);
			// Only the exact lowercase values "text" and "byte" map to TEXT (1) and BYTE (0); any
			// other value, such as "TEXT", falls through to -1.
			if(sType == null){
				return -1;
			//Data Typeがテキストの場合
			}else if(sType.compareTo(DATATYPE_TEXT) == 0){
				return TEXT;
			//ByteArrayの場合
			}else if(sType.compareTo(DATATYPE_BYTE) == 0){
				return BYTE;
			}
		}catch(ExMsg emw){
			this.ErrorOut("getDataType", emw.getMessage());
		}catch(Exception e){
			this.ErrorOut("getDataType", e);
		}

		return -1;
	}


	//ファイルを読み込む
	protected Properties read(final String filePath){
		InputStream instream = null;

		Class cls = null;
		URL url = null;

		Properties prop = null;

		if (filePath == null){ return null; }

		try{
			cls = Mime.class;

			this.Debug("read()", "FilePath=" + filePath);
			// The relative name resolves inside the package of Mime; a missing resource yields a
			// null URL, and the NullPointerException from openStream is caught and printed, so the
			// method returns null.
			url = cls.getResource(filePath);
			this.Debug("read()", "URL=" + url);
			instream = url.openStream();

			prop = new Properties();
			prop.load(instream);

			instream.close();
			// Cleared after a successful close, so the finally block does not close the stream a
			// second time.
			instream = null;
			return prop;
		}catch(Exception e){
			this.ErrorOut("read", e);
		}finally{
			if (instream != null){ 
				try{
					instream.close();
				}catch(Exception ignore){
					//ignore
				} 
			}
		}

		return null;
	}

	//ファイルの拡張子を取得
	protected String getExtension(final String filePath){
		if(filePath == null){
			return null;	
		}
		
		String extension = null;

		try{
			int position = filePath.lastIndexOf(".");
			// For "doc.txt" the dot is at 3 and "txt" is returned; "doc" has no dot and "doc."
			// ends with one, so both give null.
			if ((position < 0) || (position >= filePath.length() - 1)){
				return null;
			} else{
				return filePath.substring(position + 1);
			}
		}catch(Exception e){
			this.ErrorOut("getExtension()", e);
		}

		return extension;
	}


	//デバッグメッセージを標準出力に出力する。
	protected void Debug(final String methodName, final String msg){
		// DEBUGMODE is a false constant, so debug output is off unless the constant is changed.
		if (!DEBUGMODE){ return; }
		System.out.println("Mime : " + methodName + " : " + msg );
	}

	//エラーメッセージを標準出力に出力する。
	protected void ErrorOut(final String methodName, final String excptMsg, final String title, final String msg){
		System.out.println("Mime : " + methodName + " : " + excptMsg );
	}

	//エラーメッセージを標準出力に出力する。
	protected void ErrorOut(final String methodName, final String excptMsg){
		System.out.println("Mime : " + methodName + " : " + excptMsg );
	}

	//エラーメッセージを標準出力に出力する。
	protected void ErrorOut(final String methodName, final Exception e){
		System.out.println("Mime : " + methodName + " : " + e.toString() );
	}

}
