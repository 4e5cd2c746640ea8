package net.alletec.appbuilder.config.message;

import java.util.Optional;

import net.alletec.appbuilder.config.TaggedConfig;
import net.alletec.shaded.com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Where and how a message consumer reads. Built through {@link Builder}, which
 * Jackson reads it through too.
 */
@JsonDeserialize(builder = MessageConsumerConfig.Builder.class)
public abstract class MessageConsumerConfig implements TaggedConfig {

  public abstract Optional<Boolean> getActive();

  /** An absent active counts as switched on. */
  @Override
  public boolean isActive() {
    return getActive().orElse(true);
  }

  public abstract String getChannel();

  public abstract String getFormat();

  public abstract String getGlobalId();

  public abstract String getSource();

  @Override
  public abstract String getTag();

  public static class Builder extends MessageConsumerConfig_Builder {}
}
