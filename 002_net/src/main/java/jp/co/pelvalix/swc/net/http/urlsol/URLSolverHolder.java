/*
 * Holds one process-wide URLPathSolver in a static field: setURLPathSolver swaps it in and returns
 * the previous one, and getURLPathSolver returns it or throws NoURLSolverException while none is
 * set.
 */
package jp.co.pelvalix.swc.net.http.urlsol;

/**
　*URLPathSolverを管理するクラスです。<br>
　*/
public class URLSolverHolder
{
	/**
	 * URLSolverを保持するクラス変数です。<br>
	 */
	private static URLPathSolver sUrlPathSolver = null;

	/**
	 * URLPathSolverを設定します。<br>
	 * 
	 * @param inUrlPathSolver URLPathSolver
	 * @return 以前に設定されていたURLPathSolver
	 */
	public static synchronized URLPathSolver setURLPathSolver(URLPathSolver inUrlPathSolver)
	{
		// The swap runs under the class lock, so concurrent setters each get a distinct previous
		// value.
		URLPathSolver old = sUrlPathSolver;
		sUrlPathSolver = inUrlPathSolver;
		return old;
	}

	/**
	 * このクラスに設定されているURLPathSolverを返します。<br>
	 * 存在していません（nullがセットされている）場合、NoURLSolverExceptionを送出します。<br>
	 * @return URLPathSolver
	 * @throws NoURLSolverException URLPathSolverオブジェクトが設定されていなかった場合に発生する例外
	 */
	public static URLPathSolver getURLPathSolver() throws NoURLSolverException
	{
		if(sUrlPathSolver == null)
		{
			throw new NoURLSolverException("No instance of URLPathSolver was found.");
		}
		return sUrlPathSolver;
	}
}
