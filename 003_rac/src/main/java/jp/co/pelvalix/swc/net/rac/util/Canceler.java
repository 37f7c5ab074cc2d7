package jp.co.pelvalix.swc.net.rac.util;

/**
 * Class for canceling.
 */
public class Canceler {

  /*** Cancel. 1:cancel, 0:notcancel. */
  private int mCancel = 0;

  /**
   * Set cancel if you want to cancel.
   */
  public void setCancel() {
    // The flag only moves to 1; nothing in this class sets it back to 0.
    mCancel = 1;
  }

  /**
   * Get cancel status. 1:cancel, 0:notcancel.
   * @return Cancel status. 1:cancel, 0:notcancel.
   */
  public int getCancel() {
    return mCancel;
  }
}
