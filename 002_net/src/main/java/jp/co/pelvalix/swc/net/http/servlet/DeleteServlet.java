/*
 * Handles a WebDAV DELETE. Validation requires the target to exist, to be writable and not to be a
 * file-system root; UtilFile then deletes it, and a failure is logged and reported as forbidden.
 * Success answers 204 No Content with no body. Each request and response is logged through the
 * logger and as a CSV line.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.util.UtilFile;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * DELETEをするサーブレット<br>
 * 
 */
public class DeleteServlet extends HttpServlet {

    protected void validate(HttpRequest request, HttpResponse response) throws RequestException{
    	validateExistFile();
        validatePermissionWriteFile();

        // Roots are refused even when writable, so the top directory of a drive is rejected before
        // any delete is tried.
        File file = request.getRequestFile();
        if(isRoot(file)){
        	throw new ForbiddenException("Cannot Delete Root Directory." + file);
        }
    }

    /**
     * A path counts as a root only when it is an existing directory with no parent that compares
     * equal to an entry of File.listRoots(). A drive letter that does not exist fails isDirectory
     * and gives false.
     */
    protected static final boolean isRoot(File dir){
    	
    	if(dir.isDirectory()){
    		if(dir.getParent()==null){
    			File[] roots = File.listRoots();
    			for(int ii=0;ii<roots.length;ii++){
    				if(roots[ii].compareTo(dir)==0){
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * Prints the isRoot result for a range of drive-letter paths, one line per path.
     */
    public static void main(String[] args){
		System.out.println(isRoot(new File("c:/")));
		System.out.println(isRoot(new File("d:/")));
		System.out.println(isRoot(new File("e:/")));
		System.out.println(isRoot(new File("f:/")));
		System.out.println(isRoot(new File("g:/")));
		System.out.println(isRoot(new File("h:/")));
		System.out.println(isRoot(new File("i:/")));
		System.out.println(isRoot(new File("j:/")));
		System.out.println(isRoot(new File("l:/")));
		System.out.println(isRoot(new File("z:/")));
    }
    
    // ファイルの削除
    public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
        
        UtilFile file = new UtilFile(request.getRequestFile(), "");
        // Any failure reported by deletes, whatever the cause, becomes a warning in the log and a
        // forbidden error carrying the path.
        if(!file.deletes()){
            String msg;
            LoggerHolder.getLogger().warning(new LogMessage(msg="failed delete file : " + file.getPath(), "doAction(HttpRequest, HttpResponse)", CLASS_NAME));
            throw new ForbiddenException(msg);
        }
        
    }

    public int getResponseCode() {
        return 204;
    }

    public String getResponseMessage() {
        return "No Content";
    }

    /**
     * Nothing is added on success, which matches the empty 204 response.
     */
    protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException{
    }

    public void init(HttpRequest request, HttpResponse response) throws RequestException{
        super.init(request, response);
        LoggerHolder.getLogger().verbose(new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME));
        // The CSV line records method, URI, version and client IP; release later logs the code and
        // message for the same URI.
        Log.verbose.println(
                new DavCSVFormat()
                        .setMethod(request.getMethod())
                        .setURI(request.getURI())
                        .setVersion(request.getVersion())
                        .setIPAddress(getConnection().getInetAddress().getHostAddress())
                    );
    }
    
    public void release(HttpRequest request, HttpResponse response) {
        super.release(request, response);
        LoggerHolder.getLogger().verbose(new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME));
        Log.verbose.println(
                new DavCSVFormat()
                        .setURI(request.getURI())
                        .setCode(response.getResponseCode())
                        .setComment(response.getResponseMessage())
                        .setIPAddress(getConnection().getInetAddress().getHostAddress())
                    );
    }
    
    // ClassName
    public static final String CLASS_NAME     = "DeleteServlet"; 

}
