/*
 * Reads message configs and executor keys from JSON through the builders named in
 * @JsonDeserialize, then writes each back and reads it again to check the round trip. Also checks
 * that a missing required property fails with the builder's own message, and that an absent active
 * reads as switched on while appearing only once in the output.
 */
package net.alletec.appbuilder;

import static net.alletec.appbuilder.BuilderRulesTest.producer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.alletec.appbuilder.config.TaggedConfig;
import net.alletec.appbuilder.config.message.MessageConsumerConfig;
import net.alletec.appbuilder.config.message.MessageProducerConfig;
import net.alletec.appbuilder.executor.core.ExecutorServiceFactory;
import net.alletec.shaded.com.fasterxml.jackson.databind.JsonMappingException;
import net.alletec.shaded.com.fasterxml.jackson.databind.ObjectMapper;
import net.alletec.shaded.com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import org.junit.jupiter.api.Test;

/** The message configs and executor keys read from JSON through their builders and written back. */
class JsonTest {
  /**
   * Jdk8Module handles the Optional that getActive() returns, on both write and read.
   */
  static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new Jdk8Module());

  /**
   * Writes the value to JSON and reads it back as the given type, so equality checks the full
   * round trip.
   */
  static <T> T readWrittenBack(T value, Class<T> type) throws Exception {
    return MAPPER.readValue(MAPPER.writeValueAsString(value), type);
  }

  @Test
  void messageProducerConfig() throws Exception {
    MessageProducerConfig config = MAPPER.readValue("{\"channel\":\"orders\",\"destination\":\"queue.orders\","
        + "\"format\":\"json\",\"globalId\":\"p-1\",\"tag\":\"eu\",\"active\":false}", MessageProducerConfig.class);
    // Reading from JSON gives the same value as building it directly with active set to false.
    assertEquals(producer().setActive(false).build(), config);
    assertEquals(config, readWrittenBack(config, MessageProducerConfig.class));
  }

  @Test
  void messageConsumerConfig() throws Exception {
    MessageConsumerConfig config = MAPPER.readValue("{\"channel\":\"orders\",\"source\":\"queue.orders\","
        + "\"format\":\"json\",\"globalId\":\"c-1\",\"tag\":\"eu\"}", MessageConsumerConfig.class);
    assertEquals("queue.orders", config.getSource());
    // The JSON has no "active" key, so active stays empty.
    assertEquals(Optional.empty(), config.getActive());
    assertEquals(config, readWrittenBack(config, MessageConsumerConfig.class));
  }

  @Test
  void executorServiceFactoryKey() throws Exception {
    ExecutorServiceFactory.Key key = MAPPER.readValue(
        "{\"parentClass\":\"java.lang.String\",\"tags\":[\"io\",\"cpu\",\"io\"]}", ExecutorServiceFactory.Key.class);
    assertEquals(String.class, key.getParentClass());
    assertEquals(List.of("io", "cpu"), List.copyOf(key.getTags()));
    assertEquals(key, readWrittenBack(key, ExecutorServiceFactory.Key.class));
  }

  @Test
  void missingRequiredPropertyFailsWithTheBuildersMessage() {
    // The tag key is missing, so the builder refuses to build. Jackson wraps that
    // IllegalStateException, and the builder's text is kept in the message.
    JsonMappingException missing = assertThrows(JsonMappingException.class, () -> MAPPER.readValue(
        "{\"channel\":\"orders\",\"destination\":\"queue.orders\",\"format\":\"json\",\"globalId\":\"p-1\"}",
        MessageProducerConfig.class));
    assertTrue(missing.getMessage().contains("Not set: [tag]"), missing.getMessage());
  }

  @Test
  void absentActiveCountsAsSwitchedOn() throws Exception {
    MessageProducerConfig.Builder builder = producer();
    // Read through the TaggedConfig interface, the value reports active as true while active is
    // empty.
    TaggedConfig absent = builder.build();
    assertTrue(absent.isActive());
    assertEquals("eu", absent.getTag());
    MessageProducerConfig off = builder.setActive(false).build();
    assertFalse(off.isActive());
    String json = MAPPER.writeValueAsString(off);
    // The first "active":false sits where the last "active" key does, so the key appears only
    // once: isActive() does not add a second "active" entry next to getActive().
    assertEquals(json.indexOf("\"active\":false"), json.lastIndexOf("\"active\""), json);
  }
}
