/*
 * Declares an empty package-private class with no members.
 */
package jp.co.pelvalix.swc.net.http;

class ConfigReader$1 {
}
