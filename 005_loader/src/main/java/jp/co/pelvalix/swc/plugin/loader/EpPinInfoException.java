package jp.co.pelvalix.swc.plugin.loader;

/**
 * A manifest section that claims to be a plugin but is not described properly.
 */
public class EpPinInfoException extends Exception {
  public EpPinInfoException() {
    super();
  }

  public EpPinInfoException(String s) {
    super(s);
  }
}
