/*
 * Builds WebDAV PROPFIND multistatus XML for a file or a folder tree. getMultistatus creates the
 * multistatus root, and getResponseList walks the tree to the requested depth, producing one
 * response per file. Each response holds an href plus a propstat whose prop children are chosen by
 * flags that setRequestPropTags or setProps must set beforehand. The static builders each create a
 * single node and can be used on their own.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.Node;
import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

public class PropFindXML {

	public static final String CLASS_NAME = "PropFindXML";

	private static final String DECLARATION_STATEMENT = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

	private static final String SEPARATOR = "/";

	private static final String PARAGRAPH = "  ";


	/**
	 * Maps the request URL to a local file; when it is null, the listing uses the given folder as
	 * is.
	 */
	protected URLTransfer mTransfer;

	/**
	 * Index 0, allprop, turns on every property; indexes 1 to 5 each turn on one prop element in
	 * getProp.
	 */
	private final static String[] mPropTags = 
		{ "allprop", "displayname", "getcontentlength", "getcontenttype", "getlastmodified", "resourcetype" };
	private boolean[] mPropTagsFlag = 
		{ false, false, false, false, false, false, };

	public PropFindXML(URLTransfer transfer){
		mTransfer = transfer;
	}

	/**
	 * Sets a flag for each tag name found anywhere in the request text by plain substring search;
	 * a null or empty body means allprop. This method only sets flags and never clears them.
	 */
	public void setRequestPropTags(String request){

		if(request == null || request.length() == 0){
			mPropTagsFlag[0] = true;
		}else{
			request.trim();
			for(int i = 0; i < mPropTags.length; i++){
				if(request.indexOf(mPropTags[i]) >= 0){
					mPropTagsFlag[i] = true;
				}
			}
		}
	}

	/**
	 * Copies exactly six flags, so flags needs at least six entries.
	 */
	protected void setProps(boolean[] flags){
		mPropTagsFlag[0] = flags[0];
		mPropTagsFlag[1] = flags[1];
		mPropTagsFlag[2] = flags[2];
		mPropTagsFlag[3] = flags[3];
		mPropTagsFlag[4] = flags[4];
		mPropTagsFlag[5] = flags[5];
	}


	public final String getPropXML(String urlString, File file, String prefix, int depth){
		return (getMultistatus(urlString, file, prefix, depth)).toXML();
	}

	public static final String getDeclaration(){
		return DECLARATION_STATEMENT;
	}

	public final Node getMultistatus(String urlString, File file, String prefix, int depth){
		Node multistatus = multistatus(prefix);
		List responseList = getResponseList(urlString, file, depth, false);
		for(int i = 0; i < responseList.size(); i++){
			multistatus.addNode((Node)responseList.get(i));
		}
		return multistatus;
	}

	/**
	 * Binds the given prefix to the DAV: namespace; for example, prefix D gives xmlns:D="DAV:".
	 */
	public static final Node multistatus(String prefix){
		Node multistatus = new Node("multistatus", prefix);
		multistatus.addAttribute("xmlns:".concat(prefix), "DAV:");
		return multistatus;
	}

	/**
	 * Depth drops by one per level, and recursion stops at 0, so depth 1 yields the folder plus
	 * its direct children; a negative depth never reaches 0 and walks the whole tree. On an
	 * exception or out-of-memory error, the responses gathered so far are returned.
	 */
	public final List getResponseList(String urlString, File dir, int depth, boolean request){
		List list = new ArrayList();
		try{
			list.add( getResponse(urlString, dir) );

			// depth が 0 ならこれから先のファイルブラウジングをしない
			if(mTransfer != null && !request){
				// Done once per walk: after a redirect, request becomes true and child calls skip
				// this lookup. The first response keeps the original folder, while the children
				// are listed from the resolved file.
				File reqFile = mTransfer.getRequestFile( mTransfer.getPath(urlString) );
				if(reqFile != null && reqFile.compareTo(dir) != 0){
					request = true;
					dir = reqFile;
				}
			}
			if(depth == 0 || dir == null){
				return list;
			}else{
				File[] files = dir.listFiles();
				if(files != null){
					depth--;
					for(int i = 0; i < files.length; i++){
						List subList = getResponseList(toURL(urlString, files[i]), files[i], depth, request);
						list.addAll(subList);
					}
				}else{
					return list;
				}
			}
		}catch(OutOfMemoryError om){
			System.gc();
			LogMessage msg = new LogMessage(
				"out of memory. call System.gc().",
				"getResponseList(String, File, int, boolean)",
				CLASS_NAME
			);
			LoggerHolder.getLogger().warning(msg);
		}catch(Exception e){
			LogMessage msg = new LogMessage(
				"propfind xml make failed. :" + e.toString(),
				"getResponseList(String, File, int, boolean)",
				CLASS_NAME
			);
			LoggerHolder.getLogger().warning(msg);
		}
		return list;
	}

	public final Node getResponse(String urlString, File file){
		Node response = response();
		response.addNode(getHref(urlString));
		response.addNode(
			getPropstat(file, file.isDirectory())
		);
		return response;
	}

	public final Node getResponse(String urlString, File file, boolean isRootCollection){
		Node response = response();
		response.addNode(getHref(urlString));
		response.addNode(
			getPropstat(file, isRootCollection)
		);
		return response;
	}

	public static final Node response(){
		Node response = new Node("response");
		return response;
	}

	public static final Node getHref(String urlString){
		Node href = new Node("href");
		href.addParameter(urlString);
		return href;
	}

	public final Node getPropstat(File file, boolean isRootCollection){
		Node propstat = propstat();
		propstat.addNode(getStatus());
		propstat.addNode(getProp(file, isRootCollection));
		return propstat;
	}

	public static final Node propstat(){
		return new Node("propstat");
	}

	/**
	 * Every propstat reports 200 OK.
	 */
	public static final Node getStatus(){
		Node status = new Node("status");
		status.addParameter("HTTP/1.1 200 OK");
		return status;
	}

	/**
	 * Example: a request naming only displayname and getcontentlength gives a prop with just those
	 * two children; with allprop, all five are added.
	 */
	public final Node getProp(File file, boolean isRootCollection){
		Node prop = prop();
		if(mPropTagsFlag[0] || mPropTagsFlag[1])
			prop.addNode(getDisplayName(file.getName()));
		if(mPropTagsFlag[0] || mPropTagsFlag[2])
			prop.addNode(getContentLength(file.length()));
		if(mPropTagsFlag[0] || mPropTagsFlag[3])
			prop.addNode(getContentType(ContentType.getType(file)));
		if(mPropTagsFlag[0] || mPropTagsFlag[4])
			prop.addNode(getLastModified(UtilDate.toGMTDate(file.lastModified())));
		if(mPropTagsFlag[0] || mPropTagsFlag[5])
			prop.addNode(getResourceType(isRootCollection));
		return prop;
	}

	public static final Node prop(){
		return new Node("prop");
	}

	/**
	 * Escapes & first, then < and >, so the & inside an added &lt; or &gt; is not escaped again;
	 * for example, x<&y becomes x&lt;&amp;y.
	 */
	public static final Node getDisplayName(String name){
		Node displayname = new Node("displayname");
		displayname.addParameter(pcdata(pcdata(pcdata(name), "<", "&lt;"), ">", "&gt;"));
		return displayname;
	}


	protected static final String pcdata(String xml){
   	 return pcdata(xml, "&", "&amp;");
	}

	/**
	 * Replaces each occurrence of target with replace, recursing on the rest of the string, but
	 * leaves an occurrence alone if replace already starts there. So a&b becomes a&amp;b, while
	 * a&amp;b stays as is. Null or empty input is returned unchanged.
	 */
	protected static final String pcdata(String str, String target, String replace){
		if (str != null && str.length() > 0){
			 int i = str.indexOf(target);
			 if (i >= 0){
				 if (str.substring(i).startsWith(replace)){
					 StringBuffer xml = new StringBuffer(str.substring(0, (i + target.length())));
					 xml.append(pcdata(str.substring(i + target.length()), target, replace));
					 return new String(xml);
				 } else {
					 StringBuffer xml = new StringBuffer(str.substring(0, i));
					 xml.append(replace);
					 xml.append(pcdata(str.substring(i + target.length()), target, replace));
					 return new String(xml);
				 }
			 }
		}
		return str;
	}


	public static final Node getContentLength(long size){
		Node contentlength = new Node("getcontentlength");
		contentlength.addParameter(String.valueOf(size));
		return contentlength;
	}


	public static final Node getContentType(String contentType){
		Node contenttype = new Node("getcontenttype");
		contenttype.addParameter(contentType);
		return contenttype;
	}


	public static final Node getLastModified(String date){
		Node lastModified = new Node("getlastmodified");
		lastModified.addParameter(date);
		return lastModified;
	}


	/**
	 * A collection child marks the resource as a folder; otherwise resourcetype is empty.
	 */
	public static final Node getResourceType(boolean isRootCollection){
		Node resourcetype = new Node("resourcetype");
		if(isRootCollection){
			resourcetype.addNode(getCollection());
		}
		return resourcetype;
	}

	public static final Node getCollection(){
		return new Node("collection");
	}


	/**
	 * Adds a slash if missing, then the encoded file name, plus a trailing slash for directories;
	 * a file with an empty name leaves just the base and its slash. After an out-of-memory error,
	 * encoding is retried after a garbage collection until it succeeds.
	 */
	public static final String toURL(String urlString, File file){
		StringBuffer url = new StringBuffer(urlString);
		if(!urlString.endsWith("/")){
			url.append("/");
		}
		String name = file.getName();
		if(!name.equals("")){
			do{
				try{
					url.append(URLTransfer.encode(name));
					break;
				}catch(OutOfMemoryError omem){
					System.gc();
				}
			}while(true);
			if(file.isDirectory()){
				url.append("/");
			}
		}
		return url.toString();
	}

	/**
	 * Same as the two-argument form, except that the caller decides the trailing slash.
	 */
	public static final String toURL(String urlString, File file, boolean isRoot){
		StringBuffer url = new StringBuffer(urlString);
		if(!urlString.endsWith("/")){
			url.append("/");
		}
		String name = file.getName();
		if(!name.equals("")){
			do{
				try{
					url.append(URLTransfer.encode(name));
					break;
				}catch(OutOfMemoryError omem){
					System.gc();
				}
			}while(true);
			if(isRoot){
				url.append("/");
			}
		}
		return url.toString();
	}

}
