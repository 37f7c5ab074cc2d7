package jp.co.pelvalix.swc.net.rac.util;

/**
 * Information management class of progress.
 */
public class ProgressContainer {
  /** File name. */
  private String mFileName = null;
  /** Progress rate. */
  private double mProgress = 0;
  /** Part number of progress information creation method and destination. */
  private String mFraction = null;
  /** Message of progress execution. */
  private String mMessage = null;

  /**
   * Constructor.
   */
  public ProgressContainer() {
    // Nothing to do.
  }

  /**
   * It sets file names.
   * @param fileName File name.
   */
  public void setFileName(String fileName) {
    // Plain holder: no setter checks its argument, and unset fields read back as null or 0.
    mFileName = fileName;
  }

  /**
   * It acquires file names.
   * @return File name.
   */
  public String getFileName() {
    return mFileName;
  }

  /**
   * It sets file progress situation.
   * @param progress File progress situation.
   */
  public void setProgress(double progress) {
    // Stored as given; no range is enforced here.
    mProgress = progress;
  }

  /**
   * Get file progress situation.
   * @return File progress situation.
   */
  public double getProgress() {
    return mProgress;
  }

  /**
   * Set the part number to send.
   * @param fraction Part number.
   */
  public void setFraction(String fraction) {
    // Kept as text; its format is not checked.
    mFraction = fraction;
  }

  /**
   * Get the part number to send.
   *@return Part number.
   */
  public String getFraction() {
    return mFraction;
  }

  /**
   * Set message text.
   * @param message Message text.
   */
  public void setMessage(String message) {
    mMessage = message;
  }

  /**
   * Get message text.
   * @return Message text.
   */
  public String getMessage() {
    return mMessage;
  }
}
