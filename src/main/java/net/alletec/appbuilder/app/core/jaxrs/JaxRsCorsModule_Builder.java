/*
 * Collects a CORS flag and a JAX-RS Configurable, then turns them into an immutable
 * JaxRsCorsModule. Every setter casts this to JaxRsCorsModule.Builder so calls can chain on the
 * concrete subclass. A fresh JaxRsCorsModule.Builder serves as the defaults that mergeFrom and
 * clear compare against or copy. The configurable is required: an EnumSet marks it unset until
 * setConfigurable runs, its getter throws while it is unset, and build refuses to run until the
 * set is empty. buildPartial skips that check and gives a Partial whose configurable getter throws
 * instead.
 */
package net.alletec.appbuilder.app.core.jaxrs;

import java.util.EnumSet;
import java.util.Objects;
import java.util.function.UnaryOperator;

import javax.ws.rs.core.Configurable;

import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;

abstract class JaxRsCorsModule_Builder {

    /**
     * Copies a built module into a new builder through mergeFrom, so the result can be changed and
     * built again.
     */
    public static JaxRsCorsModule.Builder from(final JaxRsCorsModule value) {
        return new JaxRsCorsModule.Builder().mergeFrom(value);
    }

    /**
     * skipNulls lets Partial.toString leave out an unset property by passing null in its place.
     */
    private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

    private boolean corsEnabled;
    private Configurable<?> configurable;

    /**
     * @return This builder for chaining.
     * @see JaxRsCorsModule#isCorsEnabled
     */
    public JaxRsCorsModule.Builder setCorsEnabled(final boolean corsEnabled) {
        this.corsEnabled = corsEnabled;
        return (JaxRsCorsModule.Builder) this;
    }

    /**
     * @return This builder for chaining.
     * @see JaxRsCorsModule#isCorsEnabled
     * @see #setCorsEnabled
     */
    public JaxRsCorsModule.Builder mapCorsEnabled(final UnaryOperator<Boolean> mapper) {
        // The mapper gets the current flag boxed; a null result fails when it is unboxed for
        // setCorsEnabled.
        return setCorsEnabled(mapper.apply(isCorsEnabled()));
    }

    /**
     * @see JaxRsCorsModule#isCorsEnabled
     */
    public boolean isCorsEnabled() {
        return corsEnabled;
    }

    /**
     * @return This builder for chaining.
     * @see JaxRsCorsModule#getConfigurable
     */
    public JaxRsCorsModule.Builder setConfigurable(final Configurable<?> configurable) {
        // Rejects null before storing, so a set configurable is never null; removing the property
        // from the unset set is what lets build succeed.
        this.configurable = Preconditions.checkNotNull(configurable);
        _unsetProperties.remove(Property.CONFIGURABLE);
        return (JaxRsCorsModule.Builder) this;
    }

    /**
     * @return This builder for chaining.
     * @see JaxRsCorsModule#getConfigurable
     * @see #setConfigurable
     */
    public JaxRsCorsModule.Builder mapConfigurable(final UnaryOperator<Configurable<?>> mapper) {
        Preconditions.checkNotNull(mapper);
        // The current value comes from getConfigurable, so this throws IllegalStateException if
        // configurable has not been set yet.
        return setConfigurable(mapper.apply(getConfigurable()));
    }

    /**
     * @see JaxRsCorsModule#getConfigurable
     * @throws IllegalStateException if the field has not been set
     */
    public Configurable<?> getConfigurable() {
        // The check must come first because the field stays null until set, and returning that
        // null would hide the missing value.
        Preconditions.checkState(!_unsetProperties.contains(Property.CONFIGURABLE), "configurable not set");
        return configurable;
    }

    /**
     * Sets all property values using the given {@code JaxRsCorsModule} as a template.
     */
    public JaxRsCorsModule.Builder mergeFrom(final JaxRsCorsModule value) {
        final JaxRsCorsModule_Builder _defaults = new JaxRsCorsModule.Builder();

        // A flag equal to the fresh builder's is skipped, so this builder keeps its own: with the
        // default false, a builder set to true merged with a false value stays true.
        if (!Objects.equals(value.isCorsEnabled(), _defaults.isCorsEnabled())) {
            setCorsEnabled(value.isCorsEnabled());
        }

        // When the fresh builder leaves configurable unset, the first test is true and
        // short-circuits, so the defaults getter that would throw is never called.
        if (_defaults._unsetProperties.contains(Property.CONFIGURABLE)
                || !Objects.equals(value.getConfigurable(), _defaults.getConfigurable())) {
            setConfigurable(value.getConfigurable());
        }

        return (JaxRsCorsModule.Builder) this;
    }

    /**
     * Copies values from the given {@code JaxRsCorsModule.Builder}.
     * Does not affect any properties not set on the input.
     */
    public JaxRsCorsModule.Builder mergeFrom(final JaxRsCorsModule.Builder template) {
        final JaxRsCorsModule_Builder _defaults = new JaxRsCorsModule.Builder();
        // Read through the base type so the private _unsetProperties of the template is reachable.
        final JaxRsCorsModule_Builder base = template;

        if (!Objects.equals(template.isCorsEnabled(), _defaults.isCorsEnabled())) {
            setCorsEnabled(template.isCorsEnabled());
        }

        // An unset configurable on the template is skipped, leaving this builder's value and unset
        // state as they were.
        if (!base._unsetProperties.contains(Property.CONFIGURABLE)
                && (_defaults._unsetProperties.contains(Property.CONFIGURABLE)
                    || !Objects.equals(template.getConfigurable(), _defaults.getConfigurable()))) {
            setConfigurable(template.getConfigurable());
        }

        return (JaxRsCorsModule.Builder) this;
    }

    /**
     * Resets the state of this builder.
     */
    public JaxRsCorsModule.Builder clear() {
        // A new builder supplies the reset values, so any defaults its constructor sets are
        // restored here too.
        final JaxRsCorsModule_Builder _defaults = new JaxRsCorsModule.Builder();
        corsEnabled = _defaults.corsEnabled;
        configurable = _defaults.configurable;

        // Replacing the contents keeps the same final set object and makes configurable required
        // again.
        _unsetProperties.clear();
        _unsetProperties.addAll(_defaults._unsetProperties);

        return (JaxRsCorsModule.Builder) this;
    }

    /**
     * Starts as every property, so each required property counts as missing until its setter
     * removes it.
     */
    private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

    /**
     * Properties that must be set before building.
     */
    private enum Property {
        /**
         * toString returns this name, so build's failure message reads "Not set: [configurable]".
         */
        CONFIGURABLE("configurable");

        private final String name;

        Property(final String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Builds a new {@link JaxRsCorsModule}. */
    public JaxRsCorsModule build() {
        // Fails with IllegalStateException while any required property is unset and never creates
        // a Value in that case.
        Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
        return new Value(this);
    }

    /**
     * Builds a {@link JaxRsCorsModule} that may have unset properties.
     */
    @VisibleForTesting
    public JaxRsCorsModule buildPartial() {
        // Does no completeness check, so it can be used with only some properties set.
        return new Partial(this);
    }

    /**
     * Built only after build's check, so configurable is always set here; it keeps no unset set.
     */
    private static final class Value extends JaxRsCorsModule {
        private final boolean corsEnabled;
        private final Configurable<?> configurable;

        private Value(final JaxRsCorsModule_Builder builder) {
            this.corsEnabled = builder.corsEnabled;
            this.configurable = builder.configurable;
        }

        @Override public boolean isCorsEnabled() { return corsEnabled; }
        @Override public Configurable<?> getConfigurable() { return configurable; }

        @Override public boolean equals(Object obj) {
            // A Value is equal only to another Value, never to a Partial holding the same fields.
            if (!(obj instanceof Value)) { return false; }
            final Value other = (Value) obj;
            return Objects.equals(corsEnabled, other.corsEnabled)
                    && Objects.equals(configurable, other.configurable);
        }

        @Override public int hashCode() {
            return Objects.hash(corsEnabled, configurable);
        }

        @Override public String toString() {
            return "JaxRsCorsModule{"
                    + "corsEnabled=" + corsEnabled
                    + ", configurable=" + configurable
                    + "}";
        }
    }

    /**
     * Holds the builder's values plus its own record of which properties were unset at build time.
     */
    private static final class Partial extends JaxRsCorsModule {
        private final boolean corsEnabled;
        private final Configurable<?> configurable;
        private final EnumSet<Property> _unsetProperties;

        Partial(final JaxRsCorsModule_Builder builder) {
            this.corsEnabled = builder.corsEnabled;
            this.configurable = builder.configurable;
            // Cloned so that setting properties on the builder later does not change what this
            // instance reports.
            this._unsetProperties = builder._unsetProperties.clone();
        }

        @Override public boolean isCorsEnabled() { return corsEnabled; }
        /**
         * Throws UnsupportedOperationException, not the builder's IllegalStateException, when
         * configurable was unset.
         */
        @Override public Configurable<?> getConfigurable() {
            if (_unsetProperties.contains(Property.CONFIGURABLE)) {
                throw new UnsupportedOperationException("configurable not set");
            }
            return configurable;
        }
        @Override public boolean equals(Object obj) {
            // The unset sets take part, so two partials differ if one set configurable to null…
            // except null is refused by setConfigurable, so equal fields with different unset sets
            // still differ.
            if (!(obj instanceof Partial)) { return false; }
            final Partial other = (Partial) obj;
            return Objects.equals(corsEnabled, other.corsEnabled)
                    && Objects.equals(configurable, other.configurable)
                    && Objects.equals(_unsetProperties, other._unsetProperties);
        }
        @Override public int hashCode() {
            return Objects.hash(corsEnabled, configurable, _unsetProperties);
        }
        @Override public String toString() {
            // An unset configurable becomes null and the joiner drops it, giving for example
            // "partial JaxRsCorsModule{corsEnabled=false}".
            return "partial JaxRsCorsModule{" + COMMA_JOINER.join(
                    "corsEnabled=" + corsEnabled,
                    !_unsetProperties.contains(Property.CONFIGURABLE) ? "configurable=" + configurable : null) + "}";
        }
    }
}
