package jp.co.pelvalix.swc.net.http;

/**
 * Empty package-private class with no members.
 */
class ServerControllerHelper {
}
