/*
 * Converts between local paths and UNC paths through native calls, rewriting the host part of a
 * UNC path between localhost, the machine's host name and its IP addresses. Each host rewrite
 * strips every leading backslash, edits the first segment, and puts exactly two backslashes back
 * when the result is not blank. uncPathToLocalPath applies the localhost and IP rewrites before
 * the native conversion, while localPathToUNCPathByAdress applies the host-name-to-IP rewrite
 * after it. UNCCacheRegister builds prefix tables from the machine's shares, once per instance,
 * and then converts in either direction without further native calls.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiFC_Utilitiesj;
import jp.co.pelvalix.swc.plaf.wapi.ni.WiSystemj;
import jp.co.pelvalix.swc.util.IPManager;
import jp.co.pelvalix.swc.util.log.LoggerAlreadyExistException;

/**
 * UNCの表現を変換するためのクラス
 */
public class UNC {
	
	/**
	 * ローカルのフルパスを<code>java.io.File</code>クラスの<code>\\.....</code>の
	 * 形式のパスに直す<br>
	 * @param localPath 変換するローカルパス
	 * @return 変換後のUNCパス
	 */
	public static String localPathToUNCPath(String localPath){
		String ret = null;
		if(localPath != null){
			ret = WiFC_Utilitiesj.LocalPathToUNCPath(localPath);
		}
		return ret;
	}
	
	/**
	 * <code>java.io.File</code>クラスの<code>\\...</code>のUNC形式の文字列を
	 * ローカル上のパスに変換します<br>
	 * @param uncPath 変換するUNCパス
	 * @return 変換後のローカルパス
	 */
	public static String uncPathToLocalPath(String uncPath){
		String ret = null;
		if(uncPath != null){
			// Order matters: localhost is turned into the host name first, then a local IP into
			// the host name, so the native call only sees the host name. For example,
			// '\\localhost\share\a' reaches it as '\\HOST\share\a'.
			ret = WiFC_Utilitiesj.UNCPathToLocalPath(
					replaceIPAddressByHostName(
							replaceLocalHostName(uncPath)
							)
					);
		}
		return ret;
	}
	
	/**
	 * localhostを含むパスをローカルホスト名に変換<br>
	 * @param localhostPath ローカルホストを含むローカルパス
	 * @return ローカルホスト名で表記されたパス<br>
	 * 		引数が<code>null</code>の場合は<code>null</code>
	 */
	public static String replaceLocalHostName(String localhostPath){
		if(localhostPath == null) return null;
		
		String replacedPath = localhostPath;
		// All leading backslashes go, so the host is at index 0 whatever prefix came in.
		while(replacedPath.startsWith("\\")){
			replacedPath = replacedPath.substring(1);
		}
		String expectedLocalHost = "localhost\\";
		// The test ignores case. The substring keeps the backslash after 'localhost', so
		// 'LocalHost\d\x' becomes 'HOST\d\x'.
		if(replacedPath.toLowerCase().startsWith(expectedLocalHost)){
			try {
				replacedPath = InetAddress.getLocalHost().getHostName() + replacedPath.substring("localhost".length()); 
			} catch (UnknownHostException e) {
			}
		}
		// A blank result, such as from an input of only backslashes, is returned without the
		// prefix.
		if(replacedPath != null && replacedPath.trim().length() != 0){
			replacedPath = "\\\\" + replacedPath;
		}
		return replacedPath;
	}
	
	/**
	 * 接続先指定のホスト名がローカルホストのグローバルIPまたはプライベートIPであった場合、
	 * ローカルホストのホスト名に変換する。
	 * @param uncPath　UNCパス
	 * @return ローカルホスト名に変換されたUNCパス
	 * 変換が行われなかった場合は先頭に"\\"を付けた引数の文字列が返る。
	 */
	private static String replaceIPAddressByHostName(String uncPath ){
		if(uncPath == null) return null;
		
		String replacedPath = uncPath;
		while(replacedPath.startsWith("\\")){
			replacedPath = replacedPath.substring(1);
		}
		try{
			// global IP check
			String globalIpAddress = IPManager.getInstance().getGlobaIPAddress();
			String privateIpAddress = IPManager.getInstance().getPrivateIPAddress();
			// The global address is tested first, so if both match it wins. A failed host-name
			// lookup leaves the stripped path unchanged.
			if(replacedPath.toLowerCase().startsWith(globalIpAddress + "\\")){
				// globalIP -> hostName
				replacedPath = replacedPath.replaceFirst(globalIpAddress, InetAddress.getLocalHost().getHostName());
			}else
			if (replacedPath.toLowerCase().startsWith(privateIpAddress + "\\")) {
				// privateIP -> hostName
				replacedPath = replacedPath.replaceFirst(privateIpAddress, InetAddress.getLocalHost().getHostName());
			}
		} catch (UnknownHostException e) {
		}
		
		if(replacedPath != null && replacedPath.trim().length() != 0){
			replacedPath = "\\\\" + replacedPath;
		}
		
		return replacedPath;
	}
	
	/**
	 * java.io.File型で表記されているUNCパスを
	 * ローカルパスのjava.io.File型に変換するユーティリティ
	 * @param uncPath java.io.File型のパス
	 * @return java.io.File型にインスタンス化されたクラス
	 */
	public static File uncPathToLocalPath(File uncPath){
		File retFile = null;
		// uncPath must be non-null. If the conversion yields null, the File constructor throws
		// NullPointerException.
		String sPath = uncPathToLocalPath(uncPath.getAbsolutePath());
		retFile = new File(sPath);
		
		return retFile;
	}
	
	/**
	 * UNCパスのホスト名がローカルホスト名の場合、
	 * ホスト名をローカルホストのグローバルIPに置き換える<br>
	 * 
	 * @param originalPath 変換されるUNCパス
	 * @return ホスト名がIPに置き換えられた文字列
	 */
	public static String replaceUncLocalHostNameToIP(String originalPath){
		if(originalPath == null) return null;
		
		String replacedPath = originalPath;
		while(replacedPath.startsWith("\\")){
			replacedPath = replacedPath.substring(1);
		}
		// host name + '\\', ->IP
		String lowerPath = replacedPath.toLowerCase();
		try{
			String hostName = InetAddress.getLocalHost().getHostName().toLowerCase();
			// The host name is compared in lower case, and the cut uses its length on the original
			// text, so '\\Host\share' becomes the global IP followed by '\share'.
			if(lowerPath.startsWith(hostName + "\\")){
				String ip = IPManager.getInstance().getGlobaIPAddress();
				String firstDirName = replacedPath.substring(hostName.length());
				replacedPath = ip + firstDirName;
			}
		}catch(UnknownHostException e){
		}
		
		if(replacedPath != null && replacedPath.trim().length() != 0){
			replacedPath = "\\\\" + replacedPath;
		}
		
		return replacedPath;
	}
	
	/**
	 * コンピュータ(LocalHost) IP又は共有名に変換。<br>
	 * (変換は<code>localPathToUNCPath</code>参照)<br>
	 * @param localhostPath 変換するパス
	 * @return UNCパス
	 * 		コンピュータがIPを含むローカルパス
	 */
	public static String localPathToUNCPathByAdress(String localhostPath){
		return replaceUncLocalHostNameToIP(localPathToUNCPath(localhostPath));
	}
	
	/**
	 * Prints native and wrapper conversions of two sample strings for manual trial.
	 */
	public static void main(String[] args) throws LoggerAlreadyExistException{
		
		System.out.println(WiFC_Utilitiesj.LocalPathToUNCPath("fileserver.example/general"));
		System.out.println(localPathToUNCPath("file://\\\\fileserver.example/general"));
	}
	
	/**
	 * ローカルのUNCパスとLocalhostのUNCパスをlocalパスに変換するようにキャッシュするクラス
	 * MS-Windows環境下において動作します。それ以外の環境では動作保証ができません。
	 */
	public static class UNCCacheRegister {
		/**
		 * Created lazily by the first regiter call and replaceable through setRegister.
		 */
		private static UNCCacheRegister register;
		
		private static final String DELIM = File.separator;
		String mUNCRoot = DELIM + DELIM + WiSystemj.GetComputerName() + DELIM;	// local UNC-root
		String mLocalHostRoot = DELIM + DELIM + "localhost" + DELIM;	// localhost UNC-root
		/**
		 * Keys are upper-cased paths. Until initialize fills the arrays, transfer finds no entry
		 * and returns its input unchanged.
		 */
		private Map mLocaltoUNC = new HashMap();
		private Map mUNCtoLocal = new HashMap();
		private Map.Entry[] mLocaltoUNC_ = new Map.Entry[0];										// no sync. collection of vector
		private Map.Entry[] mUNCtoLocal_ = new Map.Entry[0];										// no sync. of vector
		/**
		 * Shared by all transfer calls, hence the synchronized block around its use.
		 */
		private StringBuffer path_buff = new StringBuffer();					// for optimized string buffer
	
		public static UNCCacheRegister regiter(){
			if(register == null) {
				register = new UNCCacheRegister();
			}
			return register;
		}
		
		/**
		 * A null argument is ignored and yields null; otherwise the previous register, possibly
		 * null, is returned.
		 */
		public UNCCacheRegister setRegister(UNCCacheRegister reg){
			UNCCacheRegister previous = null;
			if(reg != null){
				previous = register;
				register = reg;
			}
			return previous;
		}
		
		UNCCacheRegister() { initialize(); }
		
		public void initialize(){
			int han = WiFC_Utilitiesj.NET_New();
			if( han != 0){
				
					String dir = WiFC_Utilitiesj.NET_FindFirstDisk(han,"");
					// Each share name gives two UNC forms, computer name and localhost. Both map
					// to the same local path, but local-to-UNC maps only to the computer-name
					// form. Shares whose native conversion returns null are skipped.
					while(dir != null && dir.length() > 0){
						String uncPath = mUNCRoot + dir;
						String localhostPath = mLocalHostRoot + dir;
						String path = WiFC_Utilitiesj.UNCPathToLocalPath(uncPath);
						
						if(path != null){
							mLocaltoUNC.put(path.toUpperCase(),uncPath);
							mUNCtoLocal.put(uncPath.toUpperCase(), path);
							mUNCtoLocal.put(localhostPath.toUpperCase(), path);
						}
						
						dir = WiFC_Utilitiesj.NET_FindNextDisk(han); 
					}
					// Snapshots of unordered HashMaps: when several keys prefix one path,
					// whichever comes first in iteration wins.
					mLocaltoUNC_ = (Map.Entry[]) mLocaltoUNC.entrySet().toArray(new Map.Entry[0]);
					mUNCtoLocal_ = (Map.Entry[]) mUNCtoLocal.entrySet().toArray(new Map.Entry[0]);
					
				
				WiFC_Utilitiesj.NET_Delete(han);
			}
		}
		
		
		public String transferUNCPath(String fullPath){
			return transfer(fullPath, mLocaltoUNC_);
		}
		
		public String transferLocalPath(String fullPath){
			return transfer(fullPath, mUNCtoLocal_);
		}
		
		protected String transfer(String path, Map.Entry[] ent){
			if(path != null){
				String filteredPath = filter(path);
				for(int t = 0; t < ent.length; t++){
					int pos = filteredPath.indexOf((String) ent[t].getKey());
					if(pos == 0){
						// Exact matches return the mapped value. A longer path must have a
						// separator right after the key, so key 'C:\DATA' does not match
						// 'C:\DATA2\x'.
						if(filteredPath.length() == ((String) ent[t].getKey()).length()){
							return (String) ent[t].getValue();
						}else{
							if(filteredPath.charAt(((String) ent[t].getKey()).length()) == File.separatorChar){
								String str;
								synchronized(path_buff){
									// The tail is copied from the original path, keeping its case.
									// With key 'C:\DATA' mapped to '\\PC\data', 'c:\data\a.txt'
									// becomes '\\PC\data\a.txt'.
									path_buff.replace(0, path_buff.length(), (String)ent[t].getValue());
									// skip the separator that follows the key, DELIM is appended instead
									str = new String(path_buff.append(DELIM).append(path.substring(((String)ent[t].getKey()).length() + 1)));
								}
								return str;
							}
						}
					}
				}
				
			}
			return path;
		}
		
		/**
		 * Keys are upper-cased in initialize, so an override must normalize paths the same way for
		 * lookups to match.
		 */
		protected String filter(String path){
			return path.toUpperCase();
		}
		
	}	// class UNCCacheRegister
	
}
