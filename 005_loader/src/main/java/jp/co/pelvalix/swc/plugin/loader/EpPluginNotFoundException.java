/*
 * Thrown when a JAR has no usable plug-in entry; IOException handlers also catch it.
 */
package jp.co.pelvalix.swc.plugin.loader;

import java.io.FileNotFoundException;

public class EpPluginNotFoundException extends FileNotFoundException {
  public EpPluginNotFoundException() {
    super();
  }

  public EpPluginNotFoundException(String s) {
    super(s);
  }
}
