/*
 * Gives read access to an active flag and a tag, plus both key names.
 */
package net.alletec.appbuilder.config;

public interface TaggedConfig {
  String ACTIVE_KEY = "active";

  String TAG_KEY = "tag";

  boolean isActive();

  String getTag();
}
