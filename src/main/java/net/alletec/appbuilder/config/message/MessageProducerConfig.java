package net.alletec.appbuilder.config.message;

import java.util.Optional;

import net.alletec.appbuilder.config.TaggedConfig;
import net.alletec.shaded.com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Where and how a message producer writes. Built through {@link Builder}, which
 * Jackson reads it through too.
 */
@JsonDeserialize(builder = MessageProducerConfig.Builder.class)
public abstract class MessageProducerConfig implements TaggedConfig {

  public abstract Optional<Boolean> getActive();

  /** An absent active counts as switched on. */
  @Override
  public boolean isActive() {
    return getActive().orElse(true);
  }

  public abstract String getChannel();

  public abstract String getDestination();

  public abstract String getFormat();

  public abstract String getGlobalId();

  @Override
  public abstract String getTag();

  public static class Builder extends MessageProducerConfig_Builder {}
}
