/*
 * Shows the builders in use: one ServiceScan is built and shared by three modules, and each module
 * is printed. Two message configs and an executor key are then built and written to JSON with
 * Jackson. A key and a producer config are read back from JSON through their builders. Last, a
 * producer builder that has only its channel set is asked to build, which throws
 * IllegalStateException, and the message is printed.
 */
import com.typesafe.config.ConfigFactory;

import io.grpc.inprocess.InProcessServerBuilder;

import net.alletec.appbuilder.app.core.jaxrs.JaxRsCorsModule;
import net.alletec.appbuilder.app.core.modules.AutoBindConfigModule;
import net.alletec.appbuilder.app.core.modules.AutoBindServicesModule;
import net.alletec.appbuilder.app.grpc.GrpcWebServerModule;
import net.alletec.appbuilder.config.message.MessageConsumerConfig;
import net.alletec.appbuilder.config.message.MessageProducerConfig;
import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.appbuilder.executor.core.ExecutorServiceFactory;
import net.alletec.appbuilder.graph.model.ServiceGraph;
import net.alletec.shaded.com.fasterxml.jackson.databind.ObjectMapper;
import net.alletec.shaded.com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import org.glassfish.jersey.server.ResourceConfig;
import org.reflections.Reflections;

/** A caller's part: builds each module and config through its Builder and prints them. */
public class Example {
  public static void main(String[] args) throws Exception {
    // The same scan is passed to all three modules below, so each one sees the same package set
    // and the same Reflections instance.
    ServiceScan scan = new ServiceScan.Builder().addServicePackages("net.alletec.appbuilder")
        .setReflections(new Reflections("net.alletec.appbuilder")).build();
    System.out.println(scan);
    System.out.println(new JaxRsCorsModule.Builder().setCorsEnabled(true).setConfigurable(new ResourceConfig()).build());
    System.out.println(new AutoBindConfigModule.Builder().setApplicationName("shop")
        .setServiceConfig(ConfigFactory.parseString("port = 8080")).setServiceScan(scan).build());
    System.out.println(new AutoBindServicesModule.Builder().setErrorOnServiceLeaks(true).setServiceScan(scan).build());
    System.out.println(new GrpcWebServerModule.Builder().setApplicationName("shop")
        .setGrpcExternalServerBuilder(InProcessServerBuilder.forName("shop-external"))
        .setGrpcInternalServerBuilder(InProcessServerBuilder.forName("shop-internal"))
        .setServiceGraph(new ServiceGraph()).setServiceScan(scan).setRestServerEnabled(true).build());

    // active is never set here, so getActive() is empty and isActive() falls back to true through
    // orElse(true).
    MessageProducerConfig producer = new MessageProducerConfig.Builder().setChannel("orders")
        .setDestination("queue.orders").setFormat("json").setGlobalId("p-1").setTag("eu").build();
    // active is set to false here, so isActive() prints false, unlike the producer.
    MessageConsumerConfig consumer = new MessageConsumerConfig.Builder().setChannel("orders")
        .setSource("queue.orders").setFormat("json").setGlobalId("c-1").setTag("eu").setActive(false).build();
    ExecutorServiceFactory.Key key = new ExecutorServiceFactory.Key.Builder()
        .setParentClass(Example.class).addTags("io", "cpu").build();
    System.out.println(key);

    // Jdk8Module lets Jackson write and read the Optional that getActive() returns.
    ObjectMapper mapper = new ObjectMapper().registerModule(new Jdk8Module());
    System.out.println("producer: " + mapper.writeValueAsString(producer) + ", active: " + producer.isActive());
    System.out.println("consumer: " + mapper.writeValueAsString(consumer) + ", active: " + consumer.isActive());
    // tags is a Set, so the second "io" collapses into the first and the key holds two tags.
    System.out.println("from JSON: " + mapper.readValue(
        "{\"parentClass\":\"java.lang.String\",\"tags\":[\"io\",\"cpu\",\"io\"]}", ExecutorServiceFactory.Key.class));
    // @JsonDeserialize sends this JSON through MessageProducerConfig.Builder, so the builder's
    // rules also apply to values read from JSON.
    MessageProducerConfig read = mapper.readValue("{\"channel\":\"orders\",\"destination\":\"queue.orders\","
        + "\"format\":\"json\",\"globalId\":\"p-1\",\"tag\":\"eu\",\"active\":false}", MessageProducerConfig.class);
    System.out.println("from JSON: " + mapper.writeValueAsString(read) + ", active: " + read.isActive());

    // Only channel is set, so build() refuses. Going by the messages the tests check, the printed
    // text is "Not set: [destination, format, globalId, tag]".
    try {
      new MessageProducerConfig.Builder().setChannel("orders").build();
    } catch (IllegalStateException e) {
      System.out.println(e.getMessage());
    }
  }
}
