/*
 * Declares what a server supplies: a URL transfer handler, its configuration, and a clone of
 * itself.
 */
package jp.co.pelvalix.swc.net.http;

public interface Server extends Cloneable{

	/**
	 * 引き渡されたUrlにファイル書き込み等を行うクラスを返します。
	 */
	public URLTransfer getURLTransfer();

	/**
	 * アクセスロギング、エラーロギング、ポート設定等、サーバに関する設定情報を持つクラスを返します。
	 */
	public Config getConfig();

	/**
	 * このサーバのクローンを生成します。
	 */
	public Server cloneServer();

}
