/*
 * Checks the rules that every builder shares, using a complete producer builder as the base.
 * mergeFrom a builder copies only the properties that were set, while mergeFrom a value reads
 * every getter. clear and from, mapping, buildPartial, and the snapshot taken by build are each
 * tested through several builders, nested ones included.
 */
package net.alletec.appbuilder;

import static net.alletec.appbuilder.BuildersTest.assertNotSet;
import static net.alletec.appbuilder.BuildersTest.scan;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.grpc.inprocess.InProcessServerBuilder;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.alletec.appbuilder.app.core.jaxrs.JaxRsCorsModule;
import net.alletec.appbuilder.app.core.modules.AutoBindServicesModule;
import net.alletec.appbuilder.app.grpc.GrpcWebServerModule;
import net.alletec.appbuilder.config.message.MessageProducerConfig;
import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.appbuilder.executor.core.ExecutorServiceFactory;
import net.alletec.appbuilder.graph.model.ServiceGraph;

import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;

/** The rules that the builders share: merging, copying, clearing, mapping, partials and snapshots. */
class BuilderRulesTest {

  /**
   * All five required properties are set and active is left empty. Each call returns a new
   * builder, so no test shares state with another.
   */
  static MessageProducerConfig.Builder producer() {
    return new MessageProducerConfig.Builder().setChannel("orders").setDestination("queue.orders")
        .setFormat("json").setGlobalId("p-1").setTag("eu");
  }

  @Test
  void mergeFromBuilderSkipsUnsetPropertiesWhereMergeFromValueCopiesAll() {
    MessageProducerConfig.Builder target = producer().setActive(true);
    // The source builder has only channel set, so only channel changes (orders becomes payments).
    // The target keeps its destination, format, tag and active true.
    target.mergeFrom(new MessageProducerConfig.Builder().setChannel("payments"));
    assertEquals(producer().setActive(true).setChannel("payments").build(), target.build());

    MessageProducerConfig partial = new MessageProducerConfig.Builder().setChannel("payments").buildPartial();
    // mergeFrom a value reads each getter. A partial value throws UnsupportedOperationException
    // for any property that was not set, so the merge fails.
    assertThrows(UnsupportedOperationException.class, () -> producer().mergeFrom(partial));

    ServiceScan.Builder packages = new ServiceScan.Builder().addServicePackages("a");
    // Set properties add up instead of being replaced: {a} merged with {b} gives {a, b}.
    assertEquals(Set.of("a", "b"), packages.mergeFrom(scan("b")).build().getServicePackages());

    JaxRsCorsModule cors = new JaxRsCorsModule.Builder().setConfigurable(new ResourceConfig()).build();
    JaxRsCorsModule.Builder enabled = new JaxRsCorsModule.Builder().setCorsEnabled(true);
    // The merged value never set corsEnabled, so it reads false. The builder still reports true
    // after the merge, which means a default false does not overwrite a set true.
    assertTrue(enabled.mergeFrom(cors).build().isCorsEnabled());
  }

  @Test
  void fromCopiesEveryPropertyIntoAnIndependentBuilder() {
    MessageProducerConfig config = producer().build();
    MessageProducerConfig.Builder copy = MessageProducerConfig.Builder.from(config);
    assertEquals(config, copy.build());
    // Changing the copy's tag leaves the source value as it was, so the two now differ.
    assertNotEquals(config, copy.setTag("us").build());

    ExecutorServiceFactory.Key key =
        new ExecutorServiceFactory.Key.Builder().setParentClass(String.class).addTags("io").build();
    assertEquals(Set.of("io", "cpu"), ExecutorServiceFactory.Key.Builder.from(key).addTags("cpu").build().getTags());
    // Adding cpu to the copied builder leaves the source key's tags at {io}.
    assertEquals(Set.of("io"), key.getTags());
  }

  @Test
  void clearRestoresANewBuildersState() {
    // After clear, all five required properties are reported missing again, listed in the order
    // their getters are declared.
    assertNotSet("[channel, destination, format, globalId, tag]", producer().clear()::build);
    assertEquals(Optional.empty(), producer().setActive(true).clear().getActive());

    GrpcWebServerModule.Builder grpc = new GrpcWebServerModule.Builder().setCorsEnabled(true)
        .setApplicationName("shop").mutateServiceScan(s -> s.addServicePackages("a")).clear();
    // clear also puts booleans back to false and empties the nested service-scan builder.
    assertFalse(grpc.isCorsEnabled());
    assertTrue(grpc.getServiceScanBuilder().getServicePackages().isEmpty());
    assertNotSet("[applicationName, grpcExternalServerBuilder, serviceGraph]", grpc::build);
  }

  @Test
  void mapOnAnUnsetPropertyFailsOrKeepsItAbsent() {
    // Mapping an unset required property throws at once and names that property.
    IllegalStateException unset = assertThrows(IllegalStateException.class,
        () -> new MessageProducerConfig.Builder().mapChannel(String::toUpperCase));
    assertEquals("channel not set", unset.getMessage());
    assertEquals("ORDERS", producer().mapChannel(String::toUpperCase).getChannel());

    // active is empty, so the function is never applied and active stays empty. With true set, the
    // same mapping gives Optional.of(false).
    assertEquals(Optional.empty(), producer().mapActive(active -> !active).getActive());
    assertEquals(Optional.of(false), producer().setActive(true).mapActive(active -> !active).getActive());

    GrpcWebServerModule.Builder grpc = new GrpcWebServerModule.Builder();
    assertEquals(Optional.empty(), grpc.mapGrpcInternalServerBuilder(b -> b).getGrpcInternalServerBuilder());
  }

  @Test
  void partialRefusesUnsetPropertiesAndNeverEqualsAValue() {
    MessageProducerConfig partial = new MessageProducerConfig.Builder().setChannel("orders").buildPartial();
    assertEquals("orders", partial.getChannel());
    // A partial value answers for set properties but throws for unset ones, naming the property,
    // as in "tag not set".
    assertEquals("tag not set", assertThrows(UnsupportedOperationException.class, partial::getTag).getMessage());
    assertThrows(UnsupportedOperationException.class,
        new GrpcWebServerModule.Builder().buildPartial()::getServiceGraph);

    // A partial value never equals a built value, whichever side the check runs from, even with
    // identical properties. Two partials with the same properties are equal.
    assertNotEquals(producer().build(), producer().buildPartial());
    assertNotEquals(producer().buildPartial(), producer().build());
    assertEquals(producer().buildPartial(), producer().buildPartial());
    assertNotEquals(scan("a"), new ServiceScan.Builder().mergeFrom(scan("a")).buildPartial());
  }

  @Test
  void builtValueIsNotChangedByLaterBuilderEdits() throws Exception {
    ExecutorServiceFactory.Key.Builder key = new ExecutorServiceFactory.Key.Builder().setParentClass(String.class);
    ExecutorServiceFactory.Key built = key.addTags("io").build();
    // The builder is edited after build(): cpu is added and io removed.
    key.addTags("cpu").mutateTags(tags -> tags.remove("io"));
    // The built key still has {io}, so build() took a snapshot of the tags.
    assertEquals(Set.of("io"), built.getTags());

    GrpcWebServerModule.Builder grpc = new GrpcWebServerModule.Builder().setApplicationName("shop")
        .setGrpcExternalServerBuilder(InProcessServerBuilder.forName("external"))
        .setServiceGraph(new ServiceGraph()).putRestResourceConstructors(String.class, String.class.getConstructor());
    GrpcWebServerModule module = grpc.build();
    // The map is cleared and the nested scan is changed after build(); the two asserts below show
    // that the module kept its own copies.
    grpc.clearRestResourceConstructors().mutateServiceScan(s -> s.addServicePackages("a"));
    assertEquals(List.of(String.class), List.copyOf(module.getRestResourceConstructors().keySet()));
    assertTrue(module.getServiceScan().getServicePackages().isEmpty());

    AutoBindServicesModule.Builder services = new AutoBindServicesModule.Builder().setServiceScan(scan("a"));
    AutoBindServicesModule builtServices = services.build();
    // Editing the builder of a scan that was set with setServiceScan, after build(), leaves the
    // built module's packages at {a}.
    services.getServiceScanBuilder().addServicePackages("b");
    assertEquals(Set.of("a"), builtServices.getServiceScan().getServicePackages());
  }
}
