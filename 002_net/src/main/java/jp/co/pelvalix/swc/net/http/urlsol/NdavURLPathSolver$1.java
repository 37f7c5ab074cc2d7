/*
 * Declares an empty package-private class with no fields or methods.
 */
package jp.co.pelvalix.swc.net.http.urlsol;

class NdavURLPathSolver$1
{

}
