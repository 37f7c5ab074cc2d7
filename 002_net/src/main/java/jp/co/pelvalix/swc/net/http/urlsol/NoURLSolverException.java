/*
 * Checked exception thrown by URLSolverHolder.getURLPathSolver when no solver is set, optionally
 * with a detail message.
 */
package jp.co.pelvalix.swc.net.http.urlsol;

/**
 * このクラスは、URLPathSolverオブジェクトが見つからなかった場合に送出される例外クラスです。<br>
 * <br>
 */
public class NoURLSolverException extends Exception
{

  /**
   * コンストラクタ<br>
   */
  public NoURLSolverException()
  {
    super();
  }

  /**
   * コンストラクタ<br>
   * @param message 詳細メッセージ
   */
  public NoURLSolverException(String message)
  {
    super(message);
  }
}
