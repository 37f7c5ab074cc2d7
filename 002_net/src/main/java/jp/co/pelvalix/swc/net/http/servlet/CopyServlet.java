/*
 * Handles a WebDAV COPY: it validates the source, destination and permissions, then copies with
 * UtilFile to the destination named in the request headers. A failed copy is reported as
 * forbidden. An I/O error is first checked against free disk space, so a lack of room is reported
 * as insufficient storage. Every request and response is logged through the logger and as a CSV
 * line in Log.verbose.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.InsufficientStorageException;
import jp.co.pelvalix.swc.net.http.err.NotFoundException;
import jp.co.pelvalix.swc.net.http.err.RequestURITooLong;
import jp.co.pelvalix.swc.net.http.util.UtilFile;
import jp.co.pelvalix.swc.plaf.wapi.DiskInformation;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * Copyをするサーブレット<br>
 * 
 */
public class CopyServlet extends HttpServlet {

    protected void validate(HttpRequest request, HttpResponse response) throws RequestException{
        validateExistFile();
        
        try{
            // An existing destination must be allowed to be overwritten. The status is then preset
            // to 204 No Content instead of the 201 Created returned by getResponseCode.
            validateExistDestinationFile();
            validateOverWriteDestinationFile();
            setResponseStatus(204, "No Content");
        }
        catch(NotFoundException e){
            // A missing destination is accepted as long as its parent collection exists.
            validateExistParentDestinationCollection();
        }
        
        // The limit applies to the destination's last name, counted in bytes of the platform
        // default charset, so multibyte names reach the limit with fewer characters.
        if(request.getRequestHeader().getDestinationFile().getName().getBytes().length > getServer().getConfig().getMaxFileName()){
        	throw new RequestURITooLong(request.getURI());
        }
        
        validatePermissionWriteFile();
    }
    
    // ファイルの複製
    public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
        
        UtilFile file = new UtilFile(request.getRequestFile(), "");
        try{
            // getDepth is passed through, so the request header decides how deep a collection is
            // copied.
            if(!file.copies(request.getRequestHeader().getDestinationFile(), request.getRequestHeader().getDepth())){
                throw new ForbiddenException("failed  copy.");
            }
        }
        catch(IOException e){
            try{
                File destinationFile = request.getRequestHeader().getDestinationFile();
                // When a single file is copied the destination itself may not exist yet, so free
                // space is measured on its parent directory.
                if(file.exists() && file.isFile()){
                    destinationFile = destinationFile.getParentFile();
                }
                
                // Example: a 10 MB source with 4 MB free raises InsufficientStorageException. With
                // 20 MB free, or if the space query itself fails, the original error is reported
                // as forbidden.
                if( DiskInformation.getFreeBytesAvailable(destinationFile) < sizeOf(request.getRequestFile())){
                    throw new InsufficientStorageException();
                }
            }
            catch(IOException e2){
            }
            throw new ForbiddenException(e);
        }
        
    }

    // 複製元の合計サイズ
    private static long sizeOf(File f){
        // A file counts its length and a directory the sum of its contents. For example, a folder
        // with 3-byte and 5-byte files plus a subfolder holding 2 bytes totals 10. A directory
        // that cannot be listed counts 0.
        if(f.isFile()){
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if(children != null){
            for(int i = 0; i < children.length; i++){
                total += sizeOf(children[i]);
            }
        }
        return total;
    }

    public int getResponseCode() {
        return 201;
    }

    public String getResponseMessage() {
        return "Created";
    }

    protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException{
        try {
            // If the destination URL is malformed, nothing is set here: no Location, attachment or
            // length.
            response.setLocation(request.getRequestHeader().getDestination(false).toExternalForm());
            response.setAttachedDocument(request.getRequestHeader().getDestinationFile(), false);
            response.setContentLength(0);
        } catch (MalformedURLException e) {
        }
    }

    public void init(HttpRequest request, HttpResponse response) throws RequestException{
        super.init(request, response);
        LoggerHolder.getLogger().verbose(new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME));
        
        URL url = null;
        
        try {
            // A malformed Destination header is logged as a null URL rather than rejected here.
            url = request.getRequestHeader().getDestination();
        } catch (MalformedURLException e) {
            url = null;
        }

        Log.verbose.println(
                new DavCSVFormat()
                    .setMethod(request.getMethod())
                    .setURI(request.getURI())
                    .setVersion(request.getVersion())
                    .setDestinationURL(url)
                    .setIPAddress(getConnection().getInetAddress().getHostAddress())                    );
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
    public static final String CLASS_NAME     = "CopyServlet"; 

}
