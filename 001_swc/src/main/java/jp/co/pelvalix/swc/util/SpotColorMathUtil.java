package jp.co.pelvalix.swc.util;

import java.math.BigDecimal;
import java.util.StringTokenizer;

/**
 * 画像処理ライブラリ用スペットカラーユーティリティ
 * 
 */
public class SpotColorMathUtil {
	
	/**
	 * CMYKの数値を画像処理ライブラリで使用される「%」に変換する
	 * 
	 * @param cmykStr CMYKの数値文字列
	 * @param scale 少数点数
	 * @return 「%」表示された値
	 * */
	public static String getCMYKStrParcentValue(String cmykStr,int scale){
		
		String[] values = getColorValue(cmykStr);
		
		// CMYK以外は処理を行わない
		if(values[3] == null){
			return cmykStr;
		}
		
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < values.length;i++){
			// Converts fractions to percent, e.g. "0.25 0.5 0 1" with scale 1 gives "25.0 50.0 0.0
			// 100.0".
			double d = new Double(values[i]).doubleValue() * 100;
			
			sb.append(new Double(roundOff(d,scale)).doubleValue());
			
			if(i != 3){
				sb.append(" ");
			}
		}
		
		return sb.toString();
	}
	/**
	 * CMYKの数値を分割して返す
	 * 
	 * @param cmykStr CMYKの数値文字列
	 * @return 分割されたCMYKの値
	 * */
	private static String[] getColorValue(String cmykStr){
		// Always four slots. Tokens past the fourth are ignored, and slots with no token stay
		// null.
		String[] values = new String[4];
		
		int i = 0;
		for(StringTokenizer st = new StringTokenizer(cmykStr," ");st.hasMoreTokens() && i != 4;){
			values[i] = st.nextToken();
			i++;
		}
		
		return values;
	}
	/**
	 * 指定した小数点以下で切り捨てを行う
	 * 
	 * @param d 切り捨て対象
	 * @param st 小数点桁数
	 * @return 切り捨て後の数値
	 * */
	public static double roundDown(double d ,int st){

		// Built from the decimal string, so 0.1 is not expanded into its binary value. Truncates
		// toward zero, e.g. 1.239 at scale 2 gives 1.23.
		BigDecimal bd = new BigDecimal(""+d);         
	    bd = bd.setScale(st, BigDecimal.ROUND_DOWN);
	    return bd.doubleValue();
	}
	
	/**
	 * 指定した小数点以下で四捨五入を行う
	 * 
	 * @param arg 四捨五入対象
	 * @param pos 小数点桁数
	 * @return 四捨五入後の数値
	 * */
	public static String roundOff(String arg,int pos){
		return Double.toString(roundOff(Double.parseDouble(arg),pos));
	}
	
	/**
	 * 指定した小数点以下で四捨五入を行う
	 * 
	 * @param val 四捨五入対象
	 * @param pos 小数点桁数
	 * @return 四捨五入後の数値
	 * */
	public static double roundOff(double val , int pos){
		
		// 負の小数四捨五入は行わない
	    if(val < 0){ 
	        // Negative values are returned unrounded.
	        return val;
	    }

	    double base_10 = java.lang.Math.pow(10, pos);
	    // Example: 12.346 at pos 1 gives 123.46, then 123, then 12.3.
	    double nVal = val * base_10;

	    return SpotColorMathUtil.roundOff(nVal) / base_10;
	}

	/**
	 * 小数点以下で四捨五入を行う
	 * 
	 * @param val 四捨五入対象
	 * @return 四捨五入後の数値
	 * */
	public static long roundOff(double val) {

	    double add05 = 0.0;
	    // Rounds half away from zero, e.g. 2.5 gives 3 and -2.5 gives -3. The long cast truncates
	    // toward zero.
	    if (val >= 0) {
	        add05 = 0.5;
	    } else {
	        add05 = -0.5;
	    }
	    double ans_double = val + add05;
	    long truncated = (long)ans_double;
	    return truncated;
	}
	
}
