/*
 * Answers PROPFIND with stored XML fragments where a CheatFile exists and otherwise defers to
 * PropfindServlet. For a directory it builds a multistatus document with the directory's own
 * allprop response followed by one entry per child. Each child gets its stored fragment when it
 * has one and a generated response when it does not. Each stored fragment is deleted once it has
 * been used.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;

import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.PropFindXML;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.util.CheatFile;
import jp.co.pelvalix.swc.net.http.util.Node;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

public class CheatPropfindServlet extends PropfindServlet {

    protected void validate(HttpRequest request, HttpResponse response) throws RequestException{
        CheatFile cheatfile = new CheatFile(getRequest().getRequestFile());

        // ファイルが存在していなければ仕方なし...。
        if(!cheatfile.exists()){
            super.validate(request, response);
        }
    }

    public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
        
        File reqFile = getRequest().getRequestFile();
        CheatFile cheatfile = new CheatFile(reqFile);

        if (!cheatfile.exists()) {
            super.doAction(request, response);

        } else {

            // The request body is only logged at debug level; the response does not depend on
            // which properties were asked for, because allprop is used regardless.
            String reqXML = request.getRequestBody().getParameter();
            LoggerHolder.getLogger().debug(new LogMessage(reqXML, "doAction(HttpRequest, HttpResponse)", CLASS_NAME));

            String href = getURLTransfer().getEncodeURL(request.getURI());

            Node responseXML = PropFindXML.multistatus("a");

            // ディレクトリ
            if (reqFile.isDirectory()) {

                PropFindXML xml = new PropFindXML(getURLTransfer());
                xml.setRequestPropTags("allprop");
                responseXML.addNode(xml.getResponse(href, reqFile));

                // ディレクトリの場合
                File[] files = reqFile.listFiles();
                for (int ii = 0; ii < files.length; ii++) {

                    CheatFile child = new CheatFile(files[ii]);
                    if(child.exists()){
                        // Stored fragments are inserted unchanged with addParameter, while
                        // generated ones are added as nodes built by getResponse.
                        responseXML.addParameter(child.getCheatContents());
                        child.delete();
                    }
                    else{
                        responseXML.addNode(xml.getResponse(PropFindXML.toURL(href, files[ii]), files[ii]));
                    }
                }

                // ファイル
            } else {
                
                // For a plain file the multistatus holds only the stored fragment, with no
                // generated entry.
                responseXML.addParameter(cheatfile.getCheatContents());
                cheatfile.delete();
            }

            response.setAttachedDocument(responseXML.toXML(), true);
            response.setContentType("text/xml");

        }

    }

    public static final String CLASS_NAME = "CheatPropfindServlet";

}
