/*
 * An IOException for JAR file failures, with or without a message.
 */
package jp.co.pelvalix.swc.plugin.jar;

import java.io.IOException;

public class EpJARFileIOException extends IOException {
  public EpJARFileIOException() {
    super();
  }

  public EpJARFileIOException(String s) {
    super(s);
  }
}
