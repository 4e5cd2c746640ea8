package net.alletec.appbuilder.config.message;

import java.util.Optional;

/**
 * Where and how a message consumer reads. Built through {@link Builder}.
 */
public abstract class MessageConsumerConfig {

  public abstract Optional<Boolean> getActive();

  public abstract String getChannel();

  public abstract String getFormat();

  public abstract String getGlobalId();

  public abstract String getSource();

  public abstract String getTag();

  public static class Builder extends MessageConsumerConfig_Builder {}
}
