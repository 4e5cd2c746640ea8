package net.alletec.appbuilder.executor.core;

import java.util.Set;

import net.alletec.shaded.com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Makes executor services, looked up by {@link Key}.
 */
public interface ExecutorServiceFactory {

  /**
   * Names an executor by the class it serves and its tags. Built through {@link Builder}, which
   * Jackson reads it through too.
   */
  @JsonDeserialize(builder = Key.Builder.class)
  interface Key {

    Class<?> getParentClass();

    Set<String> getTags();

    class Builder extends ExecutorServiceFactory_Key_Builder {}
  }
}
