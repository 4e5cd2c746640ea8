/*
 * Holds the mutable state for assembling a GrpcWebServerModule and turns it into immutable
 * snapshots. The three required properties are tracked in an EnumSet of still-unset Property
 * values. Their setters remove the entry, their getters fail while it is present, and build
 * refuses to run until the set is empty. Optional values are nullable fields exposed as Optional,
 * the service scan is a nested builder owned by this one, and REST resource constructors sit in an
 * insertion-ordered map. build copies everything into a Value and buildPartial into a Partial,
 * while mergeFrom and clear compare against a freshly constructed builder.
 */
package net.alletec.appbuilder.app.grpc;

import io.grpc.ServerBuilder;
import io.grpc.inprocess.InProcessServerBuilder;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.appbuilder.graph.model.ServiceGraph;
import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;
import net.alletec.shaded.com.google.common.collect.ImmutableMap;

import org.glassfish.jersey.server.ResourceConfig;

/**
 * Every setter returns this cast to GrpcWebServerModule.Builder, so chaining works only when the
 * instance really is that subclass.
 */
abstract class GrpcWebServerModule_Builder {
    /**
     * Skips null arguments, which is how both toString methods leave out absent optional values
     * and unset required ones.
     */
    private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    /**
     * Not tracked in _unsetProperties, so build accepts whatever value a fresh
     * GrpcWebServerModule.Builder leaves here; the same holds for the other two boolean flags.
     */
    private boolean webServerAutoBindingEnabled;
    private String applicationName;
    private ServerBuilder<?> grpcExternalServerBuilder;
    private ServiceGraph serviceGraph;

    /**
     * Names the three required properties. toString returns the field name so failure messages
     * such as "Not set: [serviceGraph]" read as property names, listed in declaration order
     * because EnumSet iterates that way.
     */
    private enum Property {
        APPLICATION_NAME("applicationName"),
        GRPC_EXTERNAL_SERVER_BUILDER("grpcExternalServerBuilder"),
        SERVICE_GRAPH("serviceGraph");

        private final String name;

        Property(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Final and owned for the builder's whole life. setServiceScan replaces its contents rather
     * than the object, so a reference handed out by getServiceScanBuilder stays live.
     */
    private final ServiceScan.Builder serviceScan = new ServiceScan.Builder();
    private boolean restServerEnabled;
    private boolean corsEnabled;
    private InProcessServerBuilder grpcInternalServerBuilder = null;
    private ResourceConfig restResourceConfig = null;
    /**
     * LinkedHashMap keeps first-insertion order. Putting an existing key again replaces the
     * constructor but keeps its position, and that order carries into the built value's copy.
     */
    private final LinkedHashMap<Class<?>, Constructor<?>> restResourceConstructors =
        new LinkedHashMap<>();
    /**
     * Starts with every Property, so a new builder cannot build until all three required setters
     * have run.
     */
    private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

    /**
     * The new builder starts from a fresh builder's defaults and then takes the value's fields
     * through mergeFrom. Passing a Partial whose required property is unset makes the merge call
     * that getter, which throws.
     */
    public static GrpcWebServerModule.Builder from(GrpcWebServerModule value) {
        return new GrpcWebServerModule.Builder().mergeFrom(value);
    }

    public boolean isWebServerAutoBindingEnabled() {
        return webServerAutoBindingEnabled;
    }

    /**
     * Throws IllegalStateException until setApplicationName has run; unlike the optional getters
     * there is no empty result.
     */
    public String getApplicationName() {
        Preconditions.checkState(!_unsetProperties.contains(Property.APPLICATION_NAME), "applicationName not set");
        return applicationName;
    }

    public ServerBuilder<?> getGrpcExternalServerBuilder() {
        Preconditions.checkState(!_unsetProperties.contains(Property.GRPC_EXTERNAL_SERVER_BUILDER),
                "grpcExternalServerBuilder not set");
        return grpcExternalServerBuilder;
    }

    public ServiceGraph getServiceGraph() {
        Preconditions.checkState(!_unsetProperties.contains(Property.SERVICE_GRAPH), "serviceGraph not set");
        return serviceGraph;
    }

    /**
     * Returns the live nested builder rather than a copy, so edits made through it show up in the
     * next build.
     */
    public ServiceScan.Builder getServiceScanBuilder() {
        return serviceScan;
    }

    public boolean isRestServerEnabled() {
        return restServerEnabled;
    }

    public boolean isCorsEnabled() {
        return corsEnabled;
    }

    /**
     * Empty exactly when the field is null, which is the only unset state this optional property
     * has.
     */
    public Optional<InProcessServerBuilder> getGrpcInternalServerBuilder() {
        return Optional.ofNullable(grpcInternalServerBuilder);
    }

    public Optional<ResourceConfig> getRestResourceConfig() {
        return Optional.ofNullable(restResourceConfig);
    }

    /**
     * A read-only view over the live map, so it reflects later puts and removes; callers needing a
     * snapshot must copy it.
     */
    public Map<Class<?>, Constructor<?>> getRestResourceConstructors() {
        return Collections.unmodifiableMap(restResourceConstructors);
    }

    public GrpcWebServerModule.Builder setWebServerAutoBindingEnabled(boolean webServerAutoBindingEnabled) {
        this.webServerAutoBindingEnabled = webServerAutoBindingEnabled;
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Reads the current flag, applies the mapper and stores the result; a null result fails when
     * unboxed for the boolean setter.
     */
    public GrpcWebServerModule.Builder mapWebServerAutoBindingEnabled(UnaryOperator<Boolean> mapper) {
        return setWebServerAutoBindingEnabled(mapper.apply(isWebServerAutoBindingEnabled()));
    }

    public GrpcWebServerModule.Builder setApplicationName(String applicationName) {
        // Null is rejected with NullPointerException before anything changes, so the unset entry
        // is removed only once a value is stored.
        this.applicationName = Preconditions.checkNotNull(applicationName);
        _unsetProperties.remove(Property.APPLICATION_NAME);
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder mapApplicationName(UnaryOperator<String> mapper) {
        // The mapper is checked first so that a null mapper fails with NullPointerException.
        // Otherwise getApplicationName throws IllegalStateException on an unset name and the
        // mapper never runs.
        Preconditions.checkNotNull(mapper);
        return setApplicationName(mapper.apply(getApplicationName()));
    }

    public GrpcWebServerModule.Builder setGrpcExternalServerBuilder(ServerBuilder<?> grpcExternalServerBuilder) {
        this.grpcExternalServerBuilder = Preconditions.checkNotNull(grpcExternalServerBuilder);
        _unsetProperties.remove(Property.GRPC_EXTERNAL_SERVER_BUILDER);
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder mapGrpcExternalServerBuilder(UnaryOperator<ServerBuilder<?>> mapper) {
        Preconditions.checkNotNull(mapper);
        return setGrpcExternalServerBuilder(mapper.apply(getGrpcExternalServerBuilder()));
    }

    public GrpcWebServerModule.Builder setServiceGraph(ServiceGraph serviceGraph) {
        this.serviceGraph = Preconditions.checkNotNull(serviceGraph);
        _unsetProperties.remove(Property.SERVICE_GRAPH);
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder mapServiceGraph(UnaryOperator<ServiceGraph> mapper) {
        Preconditions.checkNotNull(mapper);
        return setServiceGraph(mapper.apply(getServiceGraph()));
    }

    /**
     * Clearing first makes this a full replacement rather than a merge. The null check runs after
     * the clear, so a null argument leaves the nested builder emptied before throwing.
     */
    public GrpcWebServerModule.Builder setServiceScan(ServiceScan serviceScan) {
        this.serviceScan.clear();
        this.serviceScan.mergeFrom(Preconditions.checkNotNull(serviceScan));
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Builds the given builder and copies the result, so later edits to that builder do not reach
     * this one.
     */
    public GrpcWebServerModule.Builder setServiceScan(ServiceScan.Builder builder) {
        return setServiceScan(builder.build());
    }

    /**
     * Hands the mutator the owned builder itself, so its changes apply in place with no copy.
     */
    public GrpcWebServerModule.Builder mutateServiceScan(Consumer<ServiceScan.Builder> mutator) {
        mutator.accept(this.serviceScan);
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder setRestServerEnabled(boolean restServerEnabled) {
        this.restServerEnabled = restServerEnabled;
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder mapRestServerEnabled(UnaryOperator<Boolean> mapper) {
        return setRestServerEnabled(mapper.apply(isRestServerEnabled()));
    }

    public GrpcWebServerModule.Builder setCorsEnabled(boolean corsEnabled) {
        this.corsEnabled = corsEnabled;
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder mapCorsEnabled(UnaryOperator<Boolean> mapper) {
        return setCorsEnabled(mapper.apply(isCorsEnabled()));
    }

    public GrpcWebServerModule.Builder setGrpcInternalServerBuilder(InProcessServerBuilder grpcInternalServerBuilder) {
        this.grpcInternalServerBuilder = Preconditions.checkNotNull(grpcInternalServerBuilder);
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * An empty Optional clears the field instead of being ignored, so this overload can both set
     * and unset.
     */
    public GrpcWebServerModule.Builder setGrpcInternalServerBuilder(Optional<? extends InProcessServerBuilder> grpcInternalServerBuilder) {
        if (grpcInternalServerBuilder.isPresent()) {
            return setGrpcInternalServerBuilder(grpcInternalServerBuilder.get());
        }
        return clearGrpcInternalServerBuilder();
    }

    /**
     * Null means "clear" here, whereas the plain setter throws on null.
     */
    public GrpcWebServerModule.Builder setNullableGrpcInternalServerBuilder(@Nullable InProcessServerBuilder grpcInternalServerBuilder) {
        if (grpcInternalServerBuilder != null) {
            return setGrpcInternalServerBuilder(grpcInternalServerBuilder);
        }
        return clearGrpcInternalServerBuilder();
    }

    public GrpcWebServerModule.Builder mapGrpcInternalServerBuilder(UnaryOperator<InProcessServerBuilder> mapper) {
        // Optional.map skips the mapper when nothing is set and turns a null result into empty.
        // For example, a mapper returning null on a set field clears it through the Optional
        // overload.
        return setGrpcInternalServerBuilder(getGrpcInternalServerBuilder().map(mapper));
    }

    public GrpcWebServerModule.Builder clearGrpcInternalServerBuilder() {
        this.grpcInternalServerBuilder = null;
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder setRestResourceConfig(ResourceConfig restResourceConfig) {
        this.restResourceConfig = Preconditions.checkNotNull(restResourceConfig);
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder setRestResourceConfig(Optional<? extends ResourceConfig> restResourceConfig) {
        if (restResourceConfig.isPresent()) {
            return setRestResourceConfig(restResourceConfig.get());
        }
        return clearRestResourceConfig();
    }

    public GrpcWebServerModule.Builder setNullableRestResourceConfig(@Nullable ResourceConfig restResourceConfig) {
        if (restResourceConfig != null) {
            return setRestResourceConfig(restResourceConfig);
        }
        return clearRestResourceConfig();
    }

    public GrpcWebServerModule.Builder mapRestResourceConfig(UnaryOperator<ResourceConfig> mapper) {
        return setRestResourceConfig(getRestResourceConfig().map(mapper));
    }

    public GrpcWebServerModule.Builder clearRestResourceConfig() {
        this.restResourceConfig = null;
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Both key and value must be non-null; an existing key has its constructor replaced in place.
     */
    public GrpcWebServerModule.Builder putRestResourceConstructors(Class<?> key, Constructor<?> value) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        this.restResourceConstructors.put(key, value);
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Goes entry by entry through the single put. A null key or value throws partway through and
     * leaves the earlier entries already added.
     */
    public GrpcWebServerModule.Builder putAllRestResourceConstructors(Map<? extends Class<?>, ? extends Constructor<?>> map) {
        for (Map.Entry<? extends Class<?>, ? extends Constructor<?>> entry : map.entrySet()) {
            putRestResourceConstructors(entry.getKey(), entry.getValue());
        }
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder removeRestResourceConstructors(Class<?> key) {
        Preconditions.checkNotNull(key);
        this.restResourceConstructors.remove(key);
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * The mutator receives the backing map itself, so entries it adds bypass the null checks in
     * putRestResourceConstructors.
     */
    public GrpcWebServerModule.Builder mutateRestResourceConstructors(Consumer<? super Map<Class<?>, Constructor<?>>> mutator) {
        mutator.accept(this.restResourceConstructors);
        return (GrpcWebServerModule.Builder) this;
    }

    public GrpcWebServerModule.Builder clearRestResourceConstructors() {
        this.restResourceConstructors.clear();
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Overlays the value on this builder without clearing it first. A property is copied when it
     * differs from what a fresh builder holds, or when the fresh builder leaves it unset. For
     * example, if this builder's restServerEnabled is true and the value's matches the fresh
     * default, the flag stays true. Absent optional values leave this builder's fields alone, and
     * constructor entries are added on top of existing ones.
     */
    public GrpcWebServerModule.Builder mergeFrom(GrpcWebServerModule value) {
        // A fresh builder is created on each call as the reference for default values and for
        // which required properties start unset.
        GrpcWebServerModule_Builder _defaults = new GrpcWebServerModule.Builder();
        if (!Objects.equals(value.isWebServerAutoBindingEnabled(), _defaults.isWebServerAutoBindingEnabled())) {
            setWebServerAutoBindingEnabled(value.isWebServerAutoBindingEnabled());
        }
        // When the fresh builder leaves a required property unset, the short-circuit copies it
        // unconditionally; the equality test only matters if the Builder's constructor supplies a
        // default.
        if (_defaults._unsetProperties.contains(Property.APPLICATION_NAME)
                || !Objects.equals(value.getApplicationName(), _defaults.getApplicationName())) {
            setApplicationName(value.getApplicationName());
        }
        if (_defaults._unsetProperties.contains(Property.GRPC_EXTERNAL_SERVER_BUILDER)
                || !Objects.equals(value.getGrpcExternalServerBuilder(), _defaults.getGrpcExternalServerBuilder())) {
            setGrpcExternalServerBuilder(value.getGrpcExternalServerBuilder());
        }
        if (_defaults._unsetProperties.contains(Property.SERVICE_GRAPH)
                || !Objects.equals(value.getServiceGraph(), _defaults.getServiceGraph())) {
            setServiceGraph(value.getServiceGraph());
        }
        // Merges the value's scan into the nested builder rather than replacing it.
        serviceScan.mergeFrom(value.getServiceScan());
        if (!Objects.equals(value.isRestServerEnabled(), _defaults.isRestServerEnabled())) {
            setRestServerEnabled(value.isRestServerEnabled());
        }
        if (!Objects.equals(value.isCorsEnabled(), _defaults.isCorsEnabled())) {
            setCorsEnabled(value.isCorsEnabled());
        }
        // An absent optional value never clears this builder's field; only a present one
        // overwrites.
        value.getGrpcInternalServerBuilder().ifPresent(this::setGrpcInternalServerBuilder);
        value.getRestResourceConfig().ifPresent(this::setRestResourceConfig);
        putAllRestResourceConstructors(value.getRestResourceConstructors());
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Follows the same rules as merging a value, except that template required properties still
     * unset are skipped rather than read, since their getters would throw.
     */
    public GrpcWebServerModule.Builder mergeFrom(GrpcWebServerModule.Builder template) {
        GrpcWebServerModule_Builder _defaults = new GrpcWebServerModule.Builder();
        // Viewing the template through this class's type gives access to its private
        // _unsetProperties and map, which the subclass type does not expose.
        GrpcWebServerModule_Builder base = template;
        if (!Objects.equals(template.isWebServerAutoBindingEnabled(), _defaults.isWebServerAutoBindingEnabled())) {
            setWebServerAutoBindingEnabled(template.isWebServerAutoBindingEnabled());
        }
        if (!base._unsetProperties.contains(Property.APPLICATION_NAME) &&
                (_defaults._unsetProperties.contains(Property.APPLICATION_NAME)
                || !Objects.equals(template.getApplicationName(), _defaults.getApplicationName()))) {
            setApplicationName(template.getApplicationName());
        }
        if (!base._unsetProperties.contains(Property.GRPC_EXTERNAL_SERVER_BUILDER) &&
                (_defaults._unsetProperties.contains(Property.GRPC_EXTERNAL_SERVER_BUILDER)
                || !Objects.equals(template.getGrpcExternalServerBuilder(), _defaults.getGrpcExternalServerBuilder()))) {
            setGrpcExternalServerBuilder(template.getGrpcExternalServerBuilder());
        }
        if (!base._unsetProperties.contains(Property.SERVICE_GRAPH) &&
                (_defaults._unsetProperties.contains(Property.SERVICE_GRAPH)
                || !Objects.equals(template.getServiceGraph(), _defaults.getServiceGraph()))) {
            setServiceGraph(template.getServiceGraph());
        }
        // Passes the template's live scan builder, so the merge reads its current state.
        serviceScan.mergeFrom(template.getServiceScanBuilder());
        if (!Objects.equals(template.isRestServerEnabled(), _defaults.isRestServerEnabled())) {
            setRestServerEnabled(template.isRestServerEnabled());
        }
        if (!Objects.equals(template.isCorsEnabled(), _defaults.isCorsEnabled())) {
            setCorsEnabled(template.isCorsEnabled());
        }
        template.getGrpcInternalServerBuilder().ifPresent(this::setGrpcInternalServerBuilder);
        template.getRestResourceConfig().ifPresent(this::setRestResourceConfig);
        // Reads the template's map directly rather than through its read-only view; entries still
        // go through put, so the null checks apply.
        putAllRestResourceConstructors(base.restResourceConstructors);
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Resets every field to a fresh builder's value and restores its unset set, so the required
     * properties must be set again before build. The nested scan and the map are cleared in place,
     * so references handed out earlier stay valid.
     */
    public GrpcWebServerModule.Builder clear() {
        GrpcWebServerModule_Builder _defaults = new GrpcWebServerModule.Builder();
        webServerAutoBindingEnabled = _defaults.webServerAutoBindingEnabled;
        applicationName = _defaults.applicationName;
        grpcExternalServerBuilder = _defaults.grpcExternalServerBuilder;
        serviceGraph = _defaults.serviceGraph;
        serviceScan.clear();
        restServerEnabled = _defaults.restServerEnabled;
        corsEnabled = _defaults.corsEnabled;
        grpcInternalServerBuilder = _defaults.grpcInternalServerBuilder;
        restResourceConfig = _defaults.restResourceConfig;
        restResourceConstructors.clear();
        // Clearing and refilling keeps the same final EnumSet instance instead of replacing it.
        _unsetProperties.clear();
        _unsetProperties.addAll(_defaults._unsetProperties);
        return (GrpcWebServerModule.Builder) this;
    }

    /**
     * Fails with IllegalStateException naming the missing properties. For example, with only
     * applicationName set the message is "Not set: [grpcExternalServerBuilder, serviceGraph]". The
     * booleans, optional values and map have no such check.
     */
    public GrpcWebServerModule build() {
        Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
        return new Value(this);
    }

    @VisibleForTesting
    public GrpcWebServerModule buildPartial() {
        return new Partial(this);
    }

    /**
     * Immutable snapshot taken by build. The server builders, graph and resource config are held
     * by reference, so only changes to those shared objects are visible afterwards.
     */
    private static final class Value extends GrpcWebServerModule {
        private final boolean webServerAutoBindingEnabled;
        private final String applicationName;
        private final ServerBuilder<?> grpcExternalServerBuilder;
        private final ServiceGraph serviceGraph;
        private final ServiceScan serviceScan;
        private final boolean restServerEnabled;
        private final boolean corsEnabled;
        private final InProcessServerBuilder grpcInternalServerBuilder;
        private final ResourceConfig restResourceConfig;
        private final Map<Class<?>, Constructor<?>> restResourceConstructors;

        private Value(GrpcWebServerModule_Builder builder) {
            this.webServerAutoBindingEnabled = builder.webServerAutoBindingEnabled;
            this.applicationName = builder.applicationName;
            this.grpcExternalServerBuilder = builder.grpcExternalServerBuilder;
            this.serviceGraph = builder.serviceGraph;
            // The nested scan builder is built here, so any exception from that build propagates
            // out of this builder's build.
            this.serviceScan = builder.serviceScan.build();
            this.restServerEnabled = builder.restServerEnabled;
            this.corsEnabled = builder.corsEnabled;
            this.grpcInternalServerBuilder = builder.grpcInternalServerBuilder;
            this.restResourceConfig = builder.restResourceConfig;
            // ImmutableMap.copyOf keeps the builder's insertion order and detaches the value from
            // later changes to the map.
            this.restResourceConstructors = ImmutableMap.copyOf(builder.restResourceConstructors);
        }

        @Override
        public boolean isWebServerAutoBindingEnabled() {
            return webServerAutoBindingEnabled;
        }

        @Override
        public String getApplicationName() {
            return applicationName;
        }

        @Override
        public ServerBuilder<?> getGrpcExternalServerBuilder() {
            return grpcExternalServerBuilder;
        }

        @Override
        public ServiceGraph getServiceGraph() {
            return serviceGraph;
        }

        @Override
        public ServiceScan getServiceScan() {
            return serviceScan;
        }

        @Override
        public boolean isRestServerEnabled() {
            return restServerEnabled;
        }

        @Override
        public boolean isCorsEnabled() {
            return corsEnabled;
        }

        @Override
        public Optional<InProcessServerBuilder> getGrpcInternalServerBuilder() {
            return Optional.ofNullable(grpcInternalServerBuilder);
        }

        @Override
        public Optional<ResourceConfig> getRestResourceConfig() {
            return Optional.ofNullable(restResourceConfig);
        }

        @Override
        public Map<Class<?>, Constructor<?>> getRestResourceConstructors() {
            return restResourceConstructors;
        }

        @Override
        public boolean equals(Object obj) {
            // Only another Value can be equal, so a Partial never equals a Value even when every
            // field matches.
            if (!(obj instanceof Value)) {
                return false;
            }
            Value other = (Value) obj;
            return Objects.equals(webServerAutoBindingEnabled, other.webServerAutoBindingEnabled)
                    && Objects.equals(applicationName, other.applicationName)
                    && Objects.equals(grpcExternalServerBuilder, other.grpcExternalServerBuilder)
                    && Objects.equals(serviceGraph, other.serviceGraph)
                    && Objects.equals(serviceScan, other.serviceScan)
                    && Objects.equals(restServerEnabled, other.restServerEnabled)
                    && Objects.equals(corsEnabled, other.corsEnabled)
                    && Objects.equals(grpcInternalServerBuilder, other.grpcInternalServerBuilder)
                    && Objects.equals(restResourceConfig, other.restResourceConfig)
                    && Objects.equals(restResourceConstructors, other.restResourceConstructors);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal values have equal hash codes.
            return Objects.hash(
                    webServerAutoBindingEnabled,
                    applicationName,
                    grpcExternalServerBuilder,
                    serviceGraph,
                    serviceScan,
                    restServerEnabled,
                    corsEnabled,
                    grpcInternalServerBuilder,
                    restResourceConfig,
                    restResourceConstructors);
        }

        @Override
        public String toString() {
            // Absent optional values become null and the joiner drops them. For example, with
            // neither set the text goes straight from corsEnabled to restResourceConstructors.
            return "GrpcWebServerModule{" + COMMA_JOINER.join(
                    "webServerAutoBindingEnabled=" + webServerAutoBindingEnabled,
                    "applicationName=" + applicationName,
                    "grpcExternalServerBuilder=" + grpcExternalServerBuilder,
                    "serviceGraph=" + serviceGraph,
                    "serviceScan=" + serviceScan,
                    "restServerEnabled=" + restServerEnabled,
                    "corsEnabled=" + corsEnabled,
                    grpcInternalServerBuilder != null ? "grpcInternalServerBuilder=" + grpcInternalServerBuilder : null,
                    restResourceConfig != null ? "restResourceConfig=" + restResourceConfig : null,
                    "restResourceConstructors=" + restResourceConstructors) + "}";
        }
    }

    /**
     * Snapshot produced by buildPartial that may lack required properties. It keeps its own copy
     * of the unset set and throws UnsupportedOperationException from those getters instead of
     * failing at construction.
     */
    private static final class Partial extends GrpcWebServerModule {
        private final boolean webServerAutoBindingEnabled;
        private final String applicationName;
        private final ServerBuilder<?> grpcExternalServerBuilder;
        private final ServiceGraph serviceGraph;
        private final ServiceScan serviceScan;
        private final boolean restServerEnabled;
        private final boolean corsEnabled;
        private final InProcessServerBuilder grpcInternalServerBuilder;
        private final ResourceConfig restResourceConfig;
        private final Map<Class<?>, Constructor<?>> restResourceConstructors;
        private final EnumSet<Property> _unsetProperties;

        Partial(GrpcWebServerModule_Builder builder) {
            this.webServerAutoBindingEnabled = builder.webServerAutoBindingEnabled;
            this.applicationName = builder.applicationName;
            this.grpcExternalServerBuilder = builder.grpcExternalServerBuilder;
            this.serviceGraph = builder.serviceGraph;
            // The scan is taken with the nested builder's buildPartial, matching the partial build
            // of this object.
            this.serviceScan = builder.serviceScan.buildPartial();
            this.restServerEnabled = builder.restServerEnabled;
            this.corsEnabled = builder.corsEnabled;
            this.grpcInternalServerBuilder = builder.grpcInternalServerBuilder;
            this.restResourceConfig = builder.restResourceConfig;
            this.restResourceConstructors = ImmutableMap.copyOf(builder.restResourceConstructors);
            // Cloned so that later setter calls on the builder, which remove entries, do not
            // change what this snapshot reports as unset.
            this._unsetProperties = builder._unsetProperties.clone();
        }

        @Override
        public boolean isWebServerAutoBindingEnabled() {
            return webServerAutoBindingEnabled;
        }

        @Override
        public String getApplicationName() {
            // Throws instead of returning the null field, so an unset name cannot be mistaken for
            // a value.
            if (_unsetProperties.contains(Property.APPLICATION_NAME)) {
                throw new UnsupportedOperationException("applicationName not set");
            }
            return applicationName;
        }

        @Override
        public ServerBuilder<?> getGrpcExternalServerBuilder() {
            if (_unsetProperties.contains(Property.GRPC_EXTERNAL_SERVER_BUILDER)) {
                throw new UnsupportedOperationException("grpcExternalServerBuilder not set");
            }
            return grpcExternalServerBuilder;
        }

        @Override
        public ServiceGraph getServiceGraph() {
            if (_unsetProperties.contains(Property.SERVICE_GRAPH)) {
                throw new UnsupportedOperationException("serviceGraph not set");
            }
            return serviceGraph;
        }

        @Override
        public ServiceScan getServiceScan() {
            return serviceScan;
        }

        @Override
        public boolean isRestServerEnabled() {
            return restServerEnabled;
        }

        @Override
        public boolean isCorsEnabled() {
            return corsEnabled;
        }

        @Override
        public Optional<InProcessServerBuilder> getGrpcInternalServerBuilder() {
            return Optional.ofNullable(grpcInternalServerBuilder);
        }

        @Override
        public Optional<ResourceConfig> getRestResourceConfig() {
            return Optional.ofNullable(restResourceConfig);
        }

        @Override
        public Map<Class<?>, Constructor<?>> getRestResourceConstructors() {
            return restResourceConstructors;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Partial)) {
                return false;
            }
            Partial other = (Partial) obj;
            // Also compares the unset sets, so two partials with identical field values differ
            // when only one had a property explicitly set.
            return Objects.equals(webServerAutoBindingEnabled, other.webServerAutoBindingEnabled)
                    && Objects.equals(applicationName, other.applicationName)
                    && Objects.equals(grpcExternalServerBuilder, other.grpcExternalServerBuilder)
                    && Objects.equals(serviceGraph, other.serviceGraph)
                    && Objects.equals(serviceScan, other.serviceScan)
                    && Objects.equals(restServerEnabled, other.restServerEnabled)
                    && Objects.equals(corsEnabled, other.corsEnabled)
                    && Objects.equals(grpcInternalServerBuilder, other.grpcInternalServerBuilder)
                    && Objects.equals(restResourceConfig, other.restResourceConfig)
                    && Objects.equals(restResourceConstructors, other.restResourceConstructors)
                    && Objects.equals(_unsetProperties, other._unsetProperties);
        }

        @Override
        public int hashCode() {
            return Objects.hash(
                    webServerAutoBindingEnabled,
                    applicationName,
                    grpcExternalServerBuilder,
                    serviceGraph,
                    serviceScan,
                    restServerEnabled,
                    corsEnabled,
                    grpcInternalServerBuilder,
                    restResourceConfig,
                    restResourceConstructors,
                    _unsetProperties);
        }

        @Override
        public String toString() {
            // Unset required properties are left out along with absent optional values, and the
            // "partial" prefix marks an object not produced by build.
            return "partial GrpcWebServerModule{" + COMMA_JOINER.join(
                    "webServerAutoBindingEnabled=" + webServerAutoBindingEnabled,
                    !_unsetProperties.contains(Property.APPLICATION_NAME)
                            ? "applicationName=" + applicationName : null,
                    !_unsetProperties.contains(Property.GRPC_EXTERNAL_SERVER_BUILDER)
                            ? "grpcExternalServerBuilder=" + grpcExternalServerBuilder : null,
                    !_unsetProperties.contains(Property.SERVICE_GRAPH)
                            ? "serviceGraph=" + serviceGraph : null,
                    "serviceScan=" + serviceScan,
                    "restServerEnabled=" + restServerEnabled,
                    "corsEnabled=" + corsEnabled,
                    grpcInternalServerBuilder != null ? "grpcInternalServerBuilder=" + grpcInternalServerBuilder : null,
                    restResourceConfig != null ? "restResourceConfig=" + restResourceConfig : null,
                    "restResourceConstructors=" + restResourceConstructors) + "}";
        }
    }
}
