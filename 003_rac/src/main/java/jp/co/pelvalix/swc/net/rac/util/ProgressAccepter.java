package jp.co.pelvalix.swc.net.rac.util;

/**
 * Listener to receive the progress result.
 */
public interface ProgressAccepter
{
  /**
   * Callback about the progress.
   * @param progressContainer  Progress information.
   */
  public abstract void progress(ProgressContainer progressContainer);
}
