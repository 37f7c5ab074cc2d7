/*
 * Checks a user name and password against user entries in an XML file and maps a match to a user
 * level.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;

import jp.co.pelvalix.swc.net.http.util.NodeInfo;
import jp.co.pelvalix.swc.net.http.util.XmlReader;

public class LoginUser {

	private XmlReader mReader;

	protected LoginUser(File file){
		mReader = XmlReader.createXmlReader(file);
	}
	
	/**
	 * Returns the level of the first entry whose userid and password both match, or null if none
	 * do.
	 */
	protected UserLevel login(String user, String pass){
		NodeInfo[] info = mReader.getNodeInfo("user");
		for(int i = 0; i < info.length; i++){
			String xmlUser = info[i].getAttribute().get("userid").getString();
			String xmlPass = info[i].getAttribute().get("password").getString();
			if( user.equals(xmlUser) && pass.equals(xmlPass) ){
				return UserLevel.getUserLevel(info[i].getAttribute().get("userlevel").getString());
			}
		}
		return null;
	}

}
