/*
 * An IOException thrown when a JAR's manifest cannot be read, with or without a message.
 */
package jp.co.pelvalix.swc.plugin.jar;

import java.io.IOException;

public class EpManifestIOException extends IOException {
  public EpManifestIOException() {
    super();
  }

  public EpManifestIOException(String s) {
    super(s);
  }
}
