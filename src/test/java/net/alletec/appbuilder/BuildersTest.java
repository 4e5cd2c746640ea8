/*
 * Runs one test per builder: each sets its properties, reads them back through the built value,
 * and checks the error that build() gives when required properties are missing. The helpers scan
 * and assertNotSet are also used by the rules test. Missing properties are reported as "Not set:
 * [names]", in the order the getters are declared.
 */
package net.alletec.appbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import io.grpc.ServerBuilder;
import io.grpc.inprocess.InProcessServerBuilder;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.alletec.appbuilder.app.core.jaxrs.JaxRsCorsModule;
import net.alletec.appbuilder.app.core.modules.AutoBindConfigModule;
import net.alletec.appbuilder.app.core.modules.AutoBindServicesModule;
import net.alletec.appbuilder.app.grpc.GrpcWebServerModule;
import net.alletec.appbuilder.config.message.MessageConsumerConfig;
import net.alletec.appbuilder.config.message.MessageProducerConfig;
import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.appbuilder.executor.core.ExecutorServiceFactory;
import net.alletec.appbuilder.graph.model.ServiceGraph;

import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;
import org.reflections.Reflections;

/** One test a builder: every property set and read back, and build() refusing a missing one. */
class BuildersTest {
  /**
   * Every scan shares this one instance, so two scans built from the same packages compare equal,
   * as the module tests expect.
   */
  static final Reflections REFLECTIONS = new Reflections("net.alletec.appbuilder.graph");

  /**
   * Builds a complete scan with the given packages and the shared Reflections.
   */
  static ServiceScan scan(String... packages) {
    return new ServiceScan.Builder().addServicePackages(packages).setReflections(REFLECTIONS).build();
  }

  /**
   * Expects build to throw IllegalStateException with exactly "Not set: " followed by the list,
   * for example "Not set: [configurable]".
   */
  static void assertNotSet(String missing, Runnable build) {
    assertEquals("Not set: " + missing, assertThrows(IllegalStateException.class, build::run).getMessage());
  }

  @Test
  void jaxRsCorsModule() {
    ResourceConfig configurable = new ResourceConfig();
    JaxRsCorsModule module =
        new JaxRsCorsModule.Builder().setCorsEnabled(true).setConfigurable(configurable).build();
    assertTrue(module.isCorsEnabled());
    assertSame(configurable, module.getConfigurable());
    // corsEnabled is a boolean with a default, so only configurable is listed as missing.
    assertNotSet("[configurable]", () -> new JaxRsCorsModule.Builder().setCorsEnabled(true).build());
  }

  @Test
  void autoBindConfigModule() {
    Config config = ConfigFactory.parseString("port = 8080");
    AutoBindConfigModule module = new AutoBindConfigModule.Builder()
        .setApplicationName("shop").setServiceConfig(config).setServiceScan(scan("a.b")).build();
    assertEquals("shop", module.getApplicationName());
    assertEquals(8080, module.getServiceConfig().getInt("port"));
    assertEquals(scan("a.b"), module.getServiceScan());

    AutoBindConfigModule.Builder builder =
        new AutoBindConfigModule.Builder().mergeFrom(module).mergeFrom(new AutoBindConfigModule.Builder());
    assertEquals(module, builder.build());
    // After clear, the builder's getter for the unset name returns null rather than throwing.
    assertNull(builder.clear().getApplicationName());
  }

  @Test
  void autoBindServicesModule() {
    AutoBindServicesModule module = new AutoBindServicesModule.Builder()
        .setErrorOnServiceLeaks(true).mutateServiceScan(s -> s.addServicePackages("a.b")).build();
    // The getter returns a Boolean wrapper, which assertTrue unboxes.
    assertTrue(module.getErrorOnServiceLeaks());
    assertEquals(Set.of("a.b"), module.getServiceScan().getServicePackages());
  }

  @Test
  void grpcWebServerModule() throws Exception {
    ServerBuilder<?> external = InProcessServerBuilder.forName("external");
    InProcessServerBuilder internal = InProcessServerBuilder.forName("test");
    ResourceConfig rest = new ResourceConfig();
    ServiceGraph graph = new ServiceGraph();
    Constructor<?> constructor = String.class.getConstructor();
    GrpcWebServerModule.Builder builder = new GrpcWebServerModule.Builder()
        .setWebServerAutoBindingEnabled(true).setApplicationName("shop")
        .setGrpcExternalServerBuilder(external).setServiceScan(scan("a.b"))
        .setRestServerEnabled(true).setCorsEnabled(true).setGrpcInternalServerBuilder(internal)
        .setRestResourceConfig(rest).putRestResourceConstructors(String.class, constructor);
    // Every property except serviceGraph is set, so it alone is listed.
    assertNotSet("[serviceGraph]", builder::build);

    GrpcWebServerModule module = builder.setServiceGraph(graph).build();
    assertTrue(module.isWebServerAutoBindingEnabled());
    assertEquals("shop", module.getApplicationName());
    // assertSame: the module holds the server builder that was passed in, not a copy.
    assertSame(external, module.getGrpcExternalServerBuilder());
    assertSame(graph, module.getServiceGraph());
    assertEquals(scan("a.b"), module.getServiceScan());
    assertTrue(module.isRestServerEnabled());
    assertTrue(module.isCorsEnabled());
    assertEquals(Optional.of(internal), module.getGrpcInternalServerBuilder());
    assertEquals(Optional.of(rest), module.getRestResourceConfig());
    assertEquals(Map.of(String.class, constructor), module.getRestResourceConstructors());
  }

  @Test
  void serviceScan() {
    // "b", "a", "b" keeps b and a once each. Adding c and then removing a leaves b and c.
    ServiceScan scan = new ServiceScan.Builder()
        .addServicePackages("b", "a", "b").addAllServicePackages(List.of("c")).removeServicePackages("a")
        .setReflections(REFLECTIONS).build();
    // List.copyOf keeps the iteration order, so this also checks that first-insertion order (b
    // before c) is kept.
    assertEquals(List.of("b", "c"), List.copyOf(scan.getServicePackages()));
    assertSame(REFLECTIONS, scan.getReflections());
  }

  @Test
  void messageConsumerConfig() {
    MessageConsumerConfig.Builder builder =
        new MessageConsumerConfig.Builder().setChannel("orders").setTag("eu");
    // Only channel and tag are set; the missing three appear in getter order: format, globalId,
    // source.
    assertNotSet("[format, globalId, source]", builder::build);

    MessageConsumerConfig config =
        builder.setFormat("json").setGlobalId("c-1").setSource("queue.orders").setActive(false).build();
    // An explicit false is stored as Optional.of(false), not left empty.
    assertEquals(Optional.of(false), config.getActive());
    assertEquals(List.of("orders", "json", "c-1", "queue.orders", "eu"), List.of(config.getChannel(),
        config.getFormat(), config.getGlobalId(), config.getSource(), config.getTag()));
  }

  @Test
  void messageProducerConfig() {
    MessageProducerConfig.Builder builder =
        new MessageProducerConfig.Builder().setDestination("queue.orders").setFormat("json").setGlobalId("p-1");
    // The builder has destination, format and globalId but not channel or tag.
    assertNotSet("[channel, tag]", builder::build);

    MessageProducerConfig config = builder.setChannel("orders").setTag("eu").setActive(true).build();
    assertEquals(Optional.of(true), config.getActive());
    assertEquals(List.of("orders", "queue.orders", "json", "p-1", "eu"), List.of(config.getChannel(),
        config.getDestination(), config.getFormat(), config.getGlobalId(), config.getTag()));
  }

  @Test
  void executorServiceFactoryKey() {
    ExecutorServiceFactory.Key.Builder builder = new ExecutorServiceFactory.Key.Builder().addTags("io", "cpu");
    // Tags alone are not enough, because parentClass is required.
    assertNotSet("[parentClass]", builder::build);

    ExecutorServiceFactory.Key key = builder.setParentClass(String.class).build();
    assertEquals(String.class, key.getParentClass());
    // Tags keep the order they were added in: io, then cpu.
    assertEquals(List.of("io", "cpu"), List.copyOf(key.getTags()));
  }
}
