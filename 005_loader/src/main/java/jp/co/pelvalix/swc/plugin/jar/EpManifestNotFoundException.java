/*
 * A FileNotFoundException for a JAR that has no manifest, with an optional message.
 */
package jp.co.pelvalix.swc.plugin.jar;

import java.io.FileNotFoundException;

public class EpManifestNotFoundException extends FileNotFoundException {
  public EpManifestNotFoundException() {
    super();
  }

  public EpManifestNotFoundException(String s) {
    super(s);
  }
}
