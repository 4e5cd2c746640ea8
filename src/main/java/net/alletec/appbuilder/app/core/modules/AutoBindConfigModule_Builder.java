/*
 * Collects an application name, a Typesafe Config and a nested ServiceScan.Builder, then turns
 * them into an immutable AutoBindConfigModule. The name and config are plain fields that the
 * setters refuse to set to null. No unset tracking stands behind them, so build makes no
 * completeness check of its own. The service scan is always edited through one nested builder
 * owned by this builder: setters replace its contents, mutateServiceScan and getServiceScanBuilder
 * expose it for in-place changes, and it is built or partially built only when this builder is.
 * mergeFrom and clear use a fresh AutoBindConfigModule.Builder as the defaults.
 */
package net.alletec.appbuilder.app.core.modules;

import com.typesafe.config.Config;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;

abstract class AutoBindConfigModule_Builder {

    /**
     * skipNulls is inert here, since each piece joined in Partial.toString is a built string that
     * cannot be null.
     */
    private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    private String applicationName;
    private Config serviceConfig;
    /**
     * Final and created eagerly, so clear and setServiceScan empty and refill this one instance
     * rather than swap it.
     */
    private final ServiceScan.Builder serviceScan = new ServiceScan.Builder();

    /**
     * @return This builder for chaining.
     * @see AutoBindConfigModule#getApplicationName
     */
    public AutoBindConfigModule.Builder setApplicationName(final String applicationName) {
        // Rejects null, so once set the name cannot go back to null except through clear.
        this.applicationName = Preconditions.checkNotNull(applicationName);
        return (AutoBindConfigModule.Builder) this;
    }

    /**
     * @return This builder for chaining.
     * @see AutoBindConfigModule#getApplicationName
     * @see #setApplicationName
     */
    public AutoBindConfigModule.Builder mapApplicationName(final UnaryOperator<String> mapper) {
        // The mapper may receive null if no name has been set; a null result is then refused by
        // setApplicationName.
        return setApplicationName(mapper.apply(getApplicationName()));
    }

    /**
     * @see AutoBindConfigModule#getApplicationName
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @return This builder for chaining.
     * @see AutoBindConfigModule#getServiceConfig
     */
    public AutoBindConfigModule.Builder setServiceConfig(final Config serviceConfig) {
        // Same rule as the name: null is refused, and only clear resets it.
        this.serviceConfig = Preconditions.checkNotNull(serviceConfig);
        return (AutoBindConfigModule.Builder) this;
    }

    /**
     * @return This builder for chaining.
     * @see AutoBindConfigModule#getServiceConfig
     * @see #setServiceConfig
     */
    public AutoBindConfigModule.Builder mapServiceConfig(final UnaryOperator<Config> mapper) {
        // The mapper sees null when no config is set yet, and must return a non-null Config.
        return setServiceConfig(mapper.apply(getServiceConfig()));
    }

    /**
     * @see AutoBindConfigModule#getServiceConfig
     */
    public Config getServiceConfig() {
        return serviceConfig;
    }

    /**
     * @return This builder for chaining.
     * @see AutoBindConfigModule#getServiceScan
     */
    public AutoBindConfigModule.Builder setServiceScan(final ServiceScan serviceScan) {
        // Clearing first makes this a replacement: nothing from the earlier nested state survives
        // the merge.
        this.serviceScan.clear();
        this.serviceScan.mergeFrom(Preconditions.checkNotNull(serviceScan));
        return (AutoBindConfigModule.Builder) this;
    }

    /**
     * Sets the service scan to the value built by the given builder.
     * @return This builder for chaining.
     * @see #setServiceScan
     */
    public AutoBindConfigModule.Builder setServiceScan(final ServiceScan.Builder serviceScan) {
        // The given builder is built at once and its state copied, so later changes to it do not
        // reach this builder.
        return setServiceScan(serviceScan.build());
    }

    /**
     * Configures the existing nested builder.
     * @return This builder for chaining.
     * @see AutoBindConfigModule#getServiceScan
     * @see #setServiceScan
     */
    public AutoBindConfigModule.Builder mutateServiceScan(final Consumer<ServiceScan.Builder> mutator) {
        // The mutator gets the live nested builder, and its edits show in the next build.
        mutator.accept(this.serviceScan);
        return (AutoBindConfigModule.Builder) this;
    }

    /**
     * @see AutoBindConfigModule#getServiceScan
     * @see #mutateServiceScan
     * @see #setServiceScan
     */
    public ServiceScan.Builder getServiceScanBuilder() {
        // Returns the live nested builder, not a copy, so changes to it change this builder.
        return serviceScan;
    }

    /**
     * Sets all property values using the given {@code AutoBindConfigModule} as a template.
     */
    public AutoBindConfigModule.Builder mergeFrom(final AutoBindConfigModule value) {
        // A name or config that the value never set is null, as on a fresh builder, and is skipped.
        final AutoBindConfigModule_Builder _defaults = new AutoBindConfigModule.Builder();
        if (!Objects.equals(value.getApplicationName(), _defaults.getApplicationName())) {
            setApplicationName(value.getApplicationName());
        }
        if (!Objects.equals(value.getServiceConfig(), _defaults.getServiceConfig())) {
            setServiceConfig(value.getServiceConfig());
        }
        // The scan is merged into the nested builder by its own mergeFrom rather than replaced,
        // unlike the name and config checks above.
        this.serviceScan.mergeFrom(value.getServiceScan());

        return (AutoBindConfigModule.Builder) this;
    }

    /**
     * Copies values from the given {@code AutoBindConfigModule.Builder}.
     */
    public AutoBindConfigModule.Builder mergeFrom(final AutoBindConfigModule.Builder template) {
        // A name or config that the template has not set is skipped and leaves this builder's.
        final AutoBindConfigModule_Builder _defaults = new AutoBindConfigModule.Builder();
        if (!Objects.equals(template.getApplicationName(), _defaults.getApplicationName())) {
            setApplicationName(template.getApplicationName());
        }
        if (!Objects.equals(template.getServiceConfig(), _defaults.getServiceConfig())) {
            setServiceConfig(template.getServiceConfig());
        }
        // Merges from the template's live nested builder, so no build of the template's scan is
        // needed.
        this.serviceScan.mergeFrom(template.getServiceScanBuilder());

        return (AutoBindConfigModule.Builder) this;
    }

    /**
     * Resets the state of this builder.
     */
    public AutoBindConfigModule.Builder clear() {
        // A new builder supplies the reset values, including any its constructor sets.
        final AutoBindConfigModule_Builder _defaults = new AutoBindConfigModule.Builder();
        applicationName = _defaults.applicationName;
        serviceConfig = _defaults.serviceConfig;
        // Cleared in place because the field is final and other code may hold it from
        // getServiceScanBuilder.
        this.serviceScan.clear();

        return (AutoBindConfigModule.Builder) this;
    }

    /** Builds a new {@link AutoBindConfigModule}. */
    public AutoBindConfigModule build() {
        // With no required-property check here, fields never set reach the value as null.
        return new Value(this);
    }

    /**
     * Builds an {@link AutoBindConfigModule} with a partially built service scan.
     */
    @VisibleForTesting
    public AutoBindConfigModule buildPartial() {
        // Differs from build only in how the nested scan is built.
        return new Partial(this);
    }

    /**
     * Fixes the name and config at build time and holds a scan built then, so later builder
     * changes do not affect it.
     */
    private static final class Value extends AutoBindConfigModule {
        private final String applicationName;
        private final Config serviceConfig;
        private final ServiceScan serviceScan;

        private Value(final AutoBindConfigModule_Builder builder) {
            this.applicationName = builder.applicationName;
            this.serviceConfig = builder.serviceConfig;
            // The nested builder's own build rules apply here, so this call can fail where that
            // build fails.
            this.serviceScan = builder.serviceScan.build();
        }

        @Override public String getApplicationName() { return applicationName; }
        @Override public Config getServiceConfig() { return serviceConfig; }
        @Override public ServiceScan getServiceScan() { return serviceScan; }

        @Override public boolean equals(Object obj) {
            if (!(obj instanceof Value)) { return false; }
            final Value other = (Value) obj;
            return Objects.equals(applicationName, other.applicationName)
                    && Objects.equals(serviceConfig, other.serviceConfig)
                    && Objects.equals(serviceScan, other.serviceScan);
        }

        @Override public int hashCode() {
            return Objects.hash(applicationName, serviceConfig, serviceScan);
        }

        @Override public String toString() {
            return "AutoBindConfigModule{"
                    + "applicationName=" + applicationName
                    + ", serviceConfig=" + serviceConfig
                    + ", serviceScan=" + serviceScan
                    + "}";
        }
    }

    /**
     * Same shape as Value, but its scan comes from the nested builder's partial build.
     */
    private static final class Partial extends AutoBindConfigModule {
        private final String applicationName;
        private final Config serviceConfig;
        private final ServiceScan serviceScan;

        Partial(final AutoBindConfigModule_Builder builder) {
            this.applicationName = builder.applicationName;
            this.serviceConfig = builder.serviceConfig;
            // Uses the nested builder's buildPartial, so a scan with missing parts can still be
            // held.
            this.serviceScan = builder.serviceScan.buildPartial();
        }

        @Override public String getApplicationName() { return applicationName; }
        @Override public Config getServiceConfig() { return serviceConfig; }
        @Override public ServiceScan getServiceScan() { return serviceScan; }

        /**
         * A Partial is equal only to another Partial, so a Value with the same fields is never
         * equal to it.
         */
        @Override public boolean equals(Object obj) {
            if (!(obj instanceof Partial)) { return false; }
            final Partial other = (Partial) obj;
            return Objects.equals(applicationName, other.applicationName)
                    && Objects.equals(serviceConfig, other.serviceConfig)
                    && Objects.equals(serviceScan, other.serviceScan);
        }

        @Override public int hashCode() {
            return Objects.hash(applicationName, serviceConfig, serviceScan);
        }

        @Override public String toString() {
            // All three properties always appear, for example "partial
            // AutoBindConfigModule{applicationName=null, serviceConfig=null, serviceScan=...}"
            // after a clear.
            return "partial AutoBindConfigModule{" + COMMA_JOINER.join(
                    "applicationName=" + applicationName,
                    "serviceConfig=" + serviceConfig,
                    "serviceScan=" + serviceScan) + "}";
        }
    }
}
