/*
 * Holds the settings for a gRPC server with an optional REST side as a value made by its Builder.
 * The tests show that applicationName, grpcExternalServerBuilder and serviceGraph are required,
 * that the booleans start false, and that the service scan starts with no packages.
 */
package net.alletec.appbuilder.app.grpc;

import io.grpc.ServerBuilder;
import io.grpc.inprocess.InProcessServerBuilder;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Optional;

import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.appbuilder.graph.model.ServiceGraph;

import org.glassfish.jersey.server.ResourceConfig;

/**
 * A gRPC web server with an optional REST side. Built through {@link Builder}.
 */
public abstract class GrpcWebServerModule {

    public abstract boolean isWebServerAutoBindingEnabled();

    public abstract String getApplicationName();

    public abstract ServerBuilder<?> getGrpcExternalServerBuilder();

    public abstract ServiceGraph getServiceGraph();

    public abstract ServiceScan getServiceScan();

    public abstract boolean isRestServerEnabled();

    public abstract boolean isCorsEnabled();

    /**
     * Stays empty unless set; mapping it while it is empty leaves it empty.
     */
    public abstract Optional<InProcessServerBuilder> getGrpcInternalServerBuilder();

    public abstract Optional<ResourceConfig> getRestResourceConfig();

    /**
     * build() snapshots the map, so entries cleared on the builder afterwards stay in the built
     * module.
     */
    public abstract Map<Class<?>, Constructor<?>> getRestResourceConstructors();

    public static class Builder extends GrpcWebServerModule_Builder {}
}
