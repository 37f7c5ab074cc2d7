package jp.co.pelvalix.swc.net.http;

import java.io.File;

/**
 * Settings for one listening port. ConfigReader builds one per "project" node.
 */
public interface Config
{
	/**
	 * listen port.
	 */
	public int getPort();

	/**
	 * connection timeout.
	 */
	public int getTimeout();

	/**
	 * server name.
	 */
	public String getServerName();

	/**
	 * version.
	 */
	public String getVersion();

	/**
	 * get DataX root.
	 */
	public String getDavRoot();

	/**
	 * get system root.
	 */
	public String getSystemRoot();

	/**
	 * get content type file.
	 */
	public File getContentTypeFile();

	/**
	 * get servlet file.
	 */
	public File getServletFile();

	/**
	 * get user file.
	 */
	public File getUserFile();

	/**
	 * basic実行フラグ
	 */
	public boolean isAvailableBasicAuthentication();

    /**
     * ConfigImpl returns 100 when the max-filename node is absent.
     */
    public int getMaxFileName();

}
