package jp.co.pelvalix.swc.net.http;

/**
 * 不明の場合
 */
public class UnassignedException extends Exception {
}
