/*
 * Answers HEAD from values stored for the requested file when a CheatFile exists for it; otherwise
 * it falls back to the normal HeadServlet checks and response. The stored values are used once:
 * after the headers are set the CheatFile is deleted, so the next HEAD on the same path takes the
 * normal route.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.util.CheatFile;

public class CheatHeadServlet extends HeadServlet {

    public void validate(HttpRequest request, HttpResponse response) throws RequestException{
        CheatFile cheatfile = new CheatFile(getRequest().getRequestFile());

        // ファイルが存在していなければ仕方なし...。
        if(!cheatfile.exists()){
            // The base checks run only when no stored values exist, so a path with a CheatFile is
            // answered even if the file would fail them.
            super.validate(request, response);
        }
    }

    public void doAction(HttpRequest request, HttpResponse response) throws RequestException {

        CheatFile cheatfile = new CheatFile(getRequest().getRequestFile());
        if(!cheatfile.exists()){
            super.doAction(request, response);
        }
        else{
            String contentType = cheatfile.getCheatContents("getcontentlength");
            if(contentType != null){
                // The stored length must be a decimal number, or Long.parseLong throws
                // NumberFormatException.
                response.setContentLength(Long.parseLong(contentType));
            }

            contentType = cheatfile.getCheatContents("getcontenttype");
            if(contentType != null){
                response.setContentType(contentType);
            }
            
            String lastmodified = cheatfile.getCheatContents("getlastmodified");
            if(lastmodified != null){
                response.setLastModified(lastmodified);
            }
            cheatfile.delete();
        }
    }
    
    public static final String CLASS_NAME     = "CheatHeadServlet";

}
