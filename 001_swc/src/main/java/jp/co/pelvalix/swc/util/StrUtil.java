/*
 * Static string and list helpers with null-aware checks; none of them keep state, so calls are
 * independent.
 */
package jp.co.pelvalix.swc.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文字列に関する共通ユーティリティクラス
 */
public class StrUtil{

	public static boolean isEmpty(String str){
		if(str == null || str.length() == 0){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Example: enclose("a", "'") gives "'a'".
	 */
	public static String enclose(String str, String token){
		StringBuffer buf = new StringBuffer();
		buf.append(token);
		buf.append(str);
		buf.append(token);
		return buf.toString();
	}
		
	/**
	 * 同じ型の、２つのArrayListを一つにマージします。
	 * 重複チェックはしません。
	 */
	public static ArrayList<String> merge(ArrayList<String> l1, ArrayList<String> l2){
		return merge(l1, l2, false);
	}
	
	/**
	 * 同じ型の、２つのArrayListを一つにマージします。
	 */
	public static ArrayList<String> merge(ArrayList<String> l1, ArrayList<String> l2, 
			boolean filterDuplicated){
		
		if(l1 == null){
			// With one list null, the other list itself is returned, not a copy; with both null,
			// null is returned.
			return l2;
		} else if(l2 == null){
			return l1;
		} else {
			ArrayList result = new ArrayList();
			result.addAll(l1);
			if(!filterDuplicated){
				result.addAll(l2);
			} else {
				for(Iterator ite = l2.iterator(); ite.hasNext();){
					String element = (String)ite.next();
					// Only items from l2 are filtered, so duplicates already inside l1 stay.
					if(!result.contains(element)){
						result.add(element);
					}
				}
			}
			
			return result;
		}
	}
	
	public static boolean isEqual(String a, String b){
		if(a == null && b == null){
			return true;
		} else if(a == null || b == null){
			return false;
		} else {
			// Case is ignored: "ABC" equals "abc".
			return a.equalsIgnoreCase(b);
		}
	}
	  
	/**
	 * 文字列を加算します。
	 * @param target 加算対象文字列
	 * @param separator 区切り文字。二文字以上も可能。
	 * @return 文字列
	 */
	 public static String enumerate( String[] target, String separator) {

		String resultStr = "";		
		// The array must hold at least one element; {"a","b"} with "," gives "a,b".
		for( int i = 0; i < target.length -1 ; i++){		 
					resultStr = resultStr + target[i] + separator;
			
		}
		resultStr = resultStr + target[target.length-1];
		 
		  return (resultStr);
	  }
	/**
	 * StringがNuLLの場合、それを変換します。
	 * @param source 変換元文字列
	 * @param resultStr 変換後文字列
	 * @return 文字列
	 */
	 public static String nullToStr(String source, String resultStr){
		if (source != null) {
		  return source;
		}
		return resultStr;
	 }
}
