package net.alletec.appbuilder.config.message;

import java.util.Optional;

/**
 * Where and how a message producer writes. Built through {@link Builder}.
 */
public abstract class MessageProducerConfig {

  public abstract Optional<Boolean> getActive();

  public abstract String getChannel();

  public abstract String getDestination();

  public abstract String getFormat();

  public abstract String getGlobalId();

  public abstract String getTag();

  public static class Builder extends MessageProducerConfig_Builder {}
}
