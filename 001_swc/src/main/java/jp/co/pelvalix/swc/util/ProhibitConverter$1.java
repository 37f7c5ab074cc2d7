/*
 * Declares an empty package-private class with no fields or methods.
 */
package jp.co.pelvalix.swc.util;

class ProhibitConverter$1 {
}
