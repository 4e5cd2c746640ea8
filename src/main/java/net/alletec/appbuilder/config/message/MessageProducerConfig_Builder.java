package net.alletec.appbuilder.config.message;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.alletec.shaded.com.fasterxml.jackson.annotation.JsonProperty;
import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;

/**
 * Auto-generated superclass of {@link MessageProducerConfig.Builder}.
 */
abstract class MessageProducerConfig_Builder {
  /**
   * Returns a modifiable builder that starts from the specified value.
   * @param value source value to copy
   * @return {@link MessageProducerConfig.Builder}
   */
  public static MessageProducerConfig.Builder from(MessageProducerConfig value) {
    // The builder starts from the constructor defaults, and every required property of the value
    // is then applied through the setters.
    return new MessageProducerConfig.Builder().mergeFrom(value);
  }

  /**
   * Marker enumeration for a required property of {@link MessageProducerConfig}.
   */
  private enum Property {
    /**
     * Each name is the JSON property name and also appears in the "not set" error messages.
     */
    CHANNEL("channel"),

    DESTINATION("destination"),

    FORMAT("format"),

    GLOBAL_ID("globalId"),

    TAG("tag");


    private final String name;

    private Property(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  // Required properties that have not been set yet
  private final EnumSet<Property> _unsetProperties =
      EnumSet.allOf(Property.class);

  private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

  /**
   * A null here means active is absent. It is the only property that can be cleared, and getActive
   * wraps it in an Optional.
   */
  private Boolean active = null;

  private String channel;

  private String destination;

  private String format;

  private String globalId;

  private String tag;

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getActive()}.
   * @param active value for <em>active</em>
   * @return {@code this} builder for use in a chained invocation
   */
  public MessageProducerConfig.Builder setActive(boolean active) {
    this.active = active;
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getActive()},
   * or clears it if the given optional is empty.
   * @param active value for <em>active</em>
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("active")
  public MessageProducerConfig.Builder setActive(Optional<? extends Boolean> active) {
    // An empty optional clears active rather than leaving it as it was.
    if (active.isPresent()) {
      return setActive(active.get());
    }
    return clearActive();
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getActive()},
   * or clears it if {@code active} is null.
   * @param active value for <em>active</em>
   * @return {@code this} builder for use in a chained invocation
   */
  public MessageProducerConfig.Builder setNullableActive(@Nullable Boolean active) {
    // Null is treated as a request to clear active, the same as an empty Optional.
    if (active != null) {
      return setActive(active);
    }
    return clearActive();
  }

  /**
   * If the value to be returned by {@link MessageProducerConfig#getActive()} is present,
   * replaces it by applying {@code mapper} to it and using the result.
   * @param mapper mapping function to apply
   * @return {@code this} builder for use in a chained invocation
   */
  public MessageProducerConfig.Builder mapActive(UnaryOperator<Boolean> mapper) {
    // If active is absent the mapper is not called and active stays cleared. If the mapper returns
    // null, Optional.map yields empty and active is cleared.
    return setActive(getActive().map(mapper));
  }

  /**
   * Clear property <em>active</em> to its absent state.
   * @return {@code this} builder for use in a chained invocation
   * @see #setActive(boolean)
   * @see #setActive(java.util.Optional)
   * @see #setNullableActive(Boolean)
   * @see #getActive()
   * @see #mapActive(java.util.function.UnaryOperator)
   */
  public MessageProducerConfig.Builder clearActive() {
    this.active = null;
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Returns the value of the {@link MessageProducerConfig#getActive() active} attribute, if set.
   * @return the value if set, {@code Optional.empty()} otherwise
   * @see #setActive(boolean)
   * @see #setActive(Optional)
   * @see #setNullableActive(Boolean)
   * @see #clearActive()
   * @see #mapActive(UnaryOperator)
   */
  public Optional<Boolean> getActive() {
    return Optional.ofNullable(active);
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getChannel()}.
   * @param channel value for channel
   * @return {@code this} builder for use in a chained invocation
   * @throws NullPointerException if {@code channel} is null
   */
  @JsonProperty("channel")
  public MessageProducerConfig.Builder setChannel(String channel) {
    // A null argument throws before anything changes, so the field and the unset flag always stay
    // in agreement.
    this.channel = Preconditions.checkNotNull(channel);
    // Removing the flag marks the property as set. Setting it again just replaces the value.
    _unsetProperties.remove(Property.CHANNEL);
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Replaces the value to be returned by {@link MessageProducerConfig#getChannel()}
   * by applying {@code mapper} to it and using the result.
   * @param mapper mapping function to apply
   * @return {@code this} builder for chained invocation
   * @throws IllegalStateException if the field has not been set
   */
  public MessageProducerConfig.Builder mapChannel(UnaryOperator<String> mapper) {
    // The mapper is checked before getChannel, so a null mapper fails with NullPointerException
    // even when channel is unset.
    Preconditions.checkNotNull(mapper);
    // An unset channel throws IllegalStateException from getChannel. A mapper that returns null
    // throws NullPointerException from setChannel and leaves the old value in place.
    return setChannel(mapper.apply(getChannel()));
  }

  /**
   * Returns the value of the {@link MessageProducerConfig#getChannel() channel} attribute.
   * If a value has not been explicitly set, an {@link IllegalStateException} will be thrown.
   * @return the value of the channel attribute
   * @throws IllegalStateException if the attribute has not been set
   * @see #setChannel(String)
   */
  public String getChannel() {
    // Only the unset flag is checked. The field itself cannot be null once the flag is cleared,
    // because the setter rejects null.
    Preconditions.checkState(!_unsetProperties.contains(Property.CHANNEL),
        "channel not set");
    return channel;
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getDestination()}.
   * @param destination value for destination
   * @return {@code this} builder for use in a chained invocation
   * @throws NullPointerException if {@code destination} is null
   */
  @JsonProperty("destination")
  public MessageProducerConfig.Builder setDestination(String destination) {
    this.destination = Preconditions.checkNotNull(destination);
    _unsetProperties.remove(Property.DESTINATION);
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Replaces the value to be returned by {@link MessageProducerConfig#getDestination()}
   * by applying {@code mapper} to it and using the result.
   * @param mapper mapping function to apply
   * @return {@code this} builder for chained invocation
   * @throws IllegalStateException if the field has not been set
   */
  public MessageProducerConfig.Builder mapDestination(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    // This fails the same way as mapChannel: IllegalStateException when destination is unset, and
    // NullPointerException when the mapper returns null.
    return setDestination(mapper.apply(getDestination()));
  }

  /**
   * Returns the value of the {@link MessageProducerConfig#getDestination() destination} attribute.
   * If a value has not been explicitly set, an {@link IllegalStateException} will be thrown.
   * @return the value of the destination attribute
   * @throws IllegalStateException if the attribute has not been set
   * @see #setDestination(String)
   */
  public String getDestination() {
    Preconditions.checkState(!_unsetProperties.contains(Property.DESTINATION),
        "destination not set");
    return destination;
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getFormat()}.
   * @param format value for format
   * @return {@code this} builder for use in a chained invocation
   * @throws NullPointerException if {@code format} is null
   */
  @JsonProperty("format")
  public MessageProducerConfig.Builder setFormat(String format) {
    this.format = Preconditions.checkNotNull(format);
    _unsetProperties.remove(Property.FORMAT);
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Replaces the value to be returned by {@link MessageProducerConfig#getFormat()}
   * by applying {@code mapper} to it and using the result.
   * @param mapper mapping function to apply
   * @return {@code this} builder for chained invocation
   * @throws IllegalStateException if the field has not been set
   */
  public MessageProducerConfig.Builder mapFormat(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    // This throws IllegalStateException when format is unset, and NullPointerException when the
    // mapper returns null.
    return setFormat(mapper.apply(getFormat()));
  }

  /**
   * Returns the value of the {@link MessageProducerConfig#getFormat() format} attribute.
   * If a value has not been explicitly set, an {@link IllegalStateException} will be thrown.
   * @return the value of the format attribute
   * @throws IllegalStateException if the attribute has not been set
   * @see #setFormat(String)
   */
  public String getFormat() {
    Preconditions.checkState(!_unsetProperties.contains(Property.FORMAT),
        "format not set");
    return format;
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getGlobalId()}.
   * @param globalId value for globalId
   * @return {@code this} builder for use in a chained invocation
   * @throws NullPointerException if {@code globalId} is null
   */
  @JsonProperty("globalId")
  public MessageProducerConfig.Builder setGlobalId(String globalId) {
    this.globalId = Preconditions.checkNotNull(globalId);
    _unsetProperties.remove(Property.GLOBAL_ID);
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Replaces the value to be returned by {@link MessageProducerConfig#getGlobalId()}
   * by applying {@code mapper} to it and using the result.
   * @param mapper mapping function to apply
   * @return {@code this} builder for chained invocation
   * @throws IllegalStateException if the field has not been set
   */
  public MessageProducerConfig.Builder mapGlobalId(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    // This throws IllegalStateException when globalId is unset, and NullPointerException when the
    // mapper returns null.
    return setGlobalId(mapper.apply(getGlobalId()));
  }

  /**
   * Returns the value of the {@link MessageProducerConfig#getGlobalId() globalId} attribute.
   * If a value has not been explicitly set, an {@link IllegalStateException} will be thrown.
   * @return the value of the globalId attribute
   * @throws IllegalStateException if the attribute has not been set
   * @see #setGlobalId(String)
   */
  public String getGlobalId() {
    Preconditions.checkState(!_unsetProperties.contains(Property.GLOBAL_ID),
        "globalId not set");
    return globalId;
  }

  /**
   * Sets the value to be returned by {@link MessageProducerConfig#getTag()}.
   * @param tag value for tag
   * @return {@code this} builder for use in a chained invocation
   * @throws NullPointerException if {@code tag} is null
   */
  @JsonProperty("tag")
  public MessageProducerConfig.Builder setTag(String tag) {
    this.tag = Preconditions.checkNotNull(tag);
    _unsetProperties.remove(Property.TAG);
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Replaces the value to be returned by {@link MessageProducerConfig#getTag()}
   * by applying {@code mapper} to it and using the result.
   * @param mapper mapping function to apply
   * @return {@code this} builder for chained invocation
   * @throws IllegalStateException if the field has not been set
   */
  public MessageProducerConfig.Builder mapTag(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    // This throws IllegalStateException when tag is unset, and NullPointerException when the
    // mapper returns null.
    return setTag(mapper.apply(getTag()));
  }

  /**
   * Returns the value of the {@link MessageProducerConfig#getTag() tag} attribute.
   * If a value has not been explicitly set, an {@link IllegalStateException} will be thrown.
   * @return the value of the tag attribute
   * @throws IllegalStateException if the attribute has not been set
   * @see #setTag(String)
   */
  public String getTag() {
    Preconditions.checkState(!_unsetProperties.contains(Property.TAG),
        "tag not set");
    return tag;
  }

  /**
   * Fill a builder with attribute values from the provided {@code MessageProducerConfig} instance.
   * Attributes are replaced; an absent <em>active</em> value leaves the builder's value unchanged.
   * @param value instance to fill values from, must not be null
   * @return {@code this} builder for use in a chained invocation
   */
  public MessageProducerConfig.Builder mergeFrom(MessageProducerConfig value) {
    // This is a fresh builder used only to learn which required properties the Builder constructor
    // leaves unset and what defaults it gives the rest. Each property below is compared against
    // it.
    MessageProducerConfig_Builder _defaults = new MessageProducerConfig.Builder();

    // An absent active on the value leaves this builder's active unchanged and never clears it.
    value.getActive().ifPresent(this::setActive);
    if (_defaults._unsetProperties.contains(Property.CHANNEL)
        || !Objects.equals(value.getChannel(), _defaults.getChannel())) {
      setChannel(value.getChannel());
    }
    if (_defaults._unsetProperties.contains(Property.DESTINATION)
        || !Objects.equals(value.getDestination(), _defaults.getDestination())) {
      setDestination(value.getDestination());
    }
    if (_defaults._unsetProperties.contains(Property.FORMAT)
        || !Objects.equals(value.getFormat(), _defaults.getFormat())) {
      setFormat(value.getFormat());
    }
    if (_defaults._unsetProperties.contains(Property.GLOBAL_ID)
        || !Objects.equals(value.getGlobalId(), _defaults.getGlobalId())) {
      setGlobalId(value.getGlobalId());
    }
    if (_defaults._unsetProperties.contains(Property.TAG)
        || !Objects.equals(value.getTag(), _defaults.getTag())) {
      setTag(value.getTag());
    }
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Copy attributes of another {@code MessageProducerConfig.Builder} instance into this builder.
   * Attributes not set on {@code template} are left unchanged.
   * @param template builder to copy attributes from, must not be {@code null}
   * @return {@code this} builder for use in a chained invocation
   * @see #mergeFrom(MessageProducerConfig)
   */
  public MessageProducerConfig.Builder mergeFrom(MessageProducerConfig.Builder template) {
    // The widening to this class is what allows reading the template's private _unsetProperties.
    // Those flags decide which properties the template really holds.
    MessageProducerConfig_Builder base = template;
    MessageProducerConfig_Builder _defaults = new MessageProducerConfig.Builder();

    // As with merging from a value, an empty active on the template does not clear this builder's
    // active.
    template.getActive().ifPresent(this::setActive);
    // Properties the template has not set are skipped, so they never overwrite this builder's
    // values. The unset check must come before template.getChannel(), which throws
    // IllegalStateException on an unset property.
    if (!base._unsetProperties.contains(Property.CHANNEL)
        && (_defaults._unsetProperties.contains(Property.CHANNEL)
        || !Objects.equals(template.getChannel(), _defaults.getChannel()))) {
      setChannel(template.getChannel());
    }
    if (!base._unsetProperties.contains(Property.DESTINATION)
        && (_defaults._unsetProperties.contains(Property.DESTINATION)
        || !Objects.equals(template.getDestination(), _defaults.getDestination()))) {
      setDestination(template.getDestination());
    }
    if (!base._unsetProperties.contains(Property.FORMAT)
        && (_defaults._unsetProperties.contains(Property.FORMAT)
        || !Objects.equals(template.getFormat(), _defaults.getFormat()))) {
      setFormat(template.getFormat());
    }
    if (!base._unsetProperties.contains(Property.GLOBAL_ID)
        && (_defaults._unsetProperties.contains(Property.GLOBAL_ID)
        || !Objects.equals(template.getGlobalId(), _defaults.getGlobalId()))) {
      setGlobalId(template.getGlobalId());
    }
    if (!base._unsetProperties.contains(Property.TAG)
        && (_defaults._unsetProperties.contains(Property.TAG)
        || !Objects.equals(template.getTag(), _defaults.getTag()))) {
      setTag(template.getTag());
    }
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Resets the state of this builder to the defaults.
   * @return {@code this} builder for use in a chained invocation
   */
  public MessageProducerConfig.Builder clear() {
    // The reset copies from a freshly built builder so that any defaults the Builder constructor
    // sets are restored, and not just null.
    MessageProducerConfig_Builder _defaults = new MessageProducerConfig.Builder();
    this.active = _defaults.active;

    this.channel = _defaults.channel;

    this.destination = _defaults.destination;

    this.format = _defaults.format;

    this.globalId = _defaults.globalId;

    this.tag = _defaults.tag;

    // The set is rebuilt in place because the field is final. After this, exactly the properties
    // the constructor leaves unset are marked unset again.
    _unsetProperties.clear();
    _unsetProperties.addAll(_defaults._unsetProperties);
    return (MessageProducerConfig.Builder) this;
  }

  /**
   * Builds a new {@link MessageProducerConfig}.
   * @return an immutable instance of MessageProducerConfig
   * @throws IllegalStateException if any required attributes are missing
   */
  public MessageProducerConfig build() {
    // The message lists the missing names through Property.toString, for example "Not set:
    // [channel, tag]" when only those two are missing. Active is optional and never blocks a
    // build.
    Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
    return new Value(this);
  }

  /**
   * Builds a new partial {@link MessageProducerConfig}, bypassing attribute checks for required attributes.
   * This is for test framework purposes and not recommended to use anywhere else.
   * @return a new {@link MessageProducerConfig} with potentially missing required fields
   * @throws UnsupportedOperationException when unset attributes are accessed
   */
  @VisibleForTesting
  public MessageProducerConfig buildPartial() {
    // Unlike build, this succeeds with required properties missing. The returned instance takes a
    // snapshot of the unset flags as they stand now.
    return new Partial(this);
  }

  private static final class Value extends MessageProducerConfig {
    private final Boolean active;

    private final String channel;

    private final String destination;

    private final String format;

    private final String globalId;

    private final String tag;

    /**
     * The fields are copied at construction, so changing the builder afterwards does not change
     * this instance. The build check guarantees that every required string is non-null here, and
     * active may still be null.
     */
    private Value(MessageProducerConfig_Builder builder) {
      this.active = builder.active;
      this.channel = builder.channel;
      this.destination = builder.destination;
      this.format = builder.format;
      this.globalId = builder.globalId;
      this.tag = builder.tag;
    }

    /**
     * @return The value of the {@code active} attribute, if set
     */
    @JsonProperty("active")
    @Override
    public Optional<Boolean> getActive() {
      return Optional.ofNullable(active);
    }

    /**
     * @return The value of the {@code channel} attribute
     */
    @JsonProperty("channel")
    @Override
    public String getChannel() {
      return channel;
    }

    /**
     * @return The value of the {@code destination} attribute
     */
    @JsonProperty("destination")
    @Override
    public String getDestination() {
      return destination;
    }

    /**
     * @return The value of the {@code format} attribute
     */
    @JsonProperty("format")
    @Override
    public String getFormat() {
      return format;
    }

    /**
     * @return The value of the {@code globalId} attribute
     */
    @JsonProperty("globalId")
    @Override
    public String getGlobalId() {
      return globalId;
    }

    /**
     * @return The value of the {@code tag} attribute
     */
    @JsonProperty("tag")
    @Override
    public String getTag() {
      return tag;
    }

    /**
     * This instance is equal to all instances of {@code Value} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code obj}
     */
    @Override
    public boolean equals(Object obj) {
      // A Value never equals a Partial, even when all attributes match, because Partial uses its
      // own class check.
      if (!(obj instanceof Value)) {
        return false;
      }
      Value other = (Value) obj;
      return Objects.equals(active, other.active)
          && Objects.equals(channel, other.channel)
          && Objects.equals(destination, other.destination)
          && Objects.equals(format, other.format)
          && Objects.equals(globalId, other.globalId)
          && Objects.equals(tag, other.tag);
    }

    /**
     * Computes a hash code from attributes: {@code active}, {@code channel}, {@code destination}, {@code format}, {@code globalId}, {@code tag}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // The hash uses the same six fields that equals compares, so equal values hash alike.
      return Objects.hash(active, channel, destination, format, globalId, tag);
    }
  }

  private static final class Partial extends MessageProducerConfig {
    private final Boolean active;

    private final String channel;

    private final String destination;

    private final String format;

    private final String globalId;

    private final String tag;

    private final EnumSet<Property> _unsetProperties;

    /**
     * No check runs here. Any required property may be missing, and its getter then throws
     * UnsupportedOperationException rather than returning null.
     */
    Partial(MessageProducerConfig_Builder builder) {
      this.active = builder.active;
      this.channel = builder.channel;
      this.destination = builder.destination;
      this.format = builder.format;
      this.globalId = builder.globalId;
      this.tag = builder.tag;
      // The set is cloned so that later changes to the builder cannot change which getters of this
      // instance throw.
      this._unsetProperties = builder._unsetProperties.clone();
    }

    /**
     * @return The value of the {@code active} attribute, if set
     */
    @JsonProperty("active")
    @Override
    public Optional<Boolean> getActive() {
      return Optional.ofNullable(active);
    }

    /**
     * @return The value of the {@code channel} attribute
     * @throws UnsupportedOperationException if the value was not initialized
     */
    @JsonProperty("channel")
    @Override
    public String getChannel() {
      // A Partial signals a missing property with UnsupportedOperationException, whereas the
      // builder's getters use IllegalStateException.
      if (_unsetProperties.contains(Property.CHANNEL)) {
        throw new UnsupportedOperationException("channel not set");
      }
      return channel;
    }

    /**
     * @return The value of the {@code destination} attribute
     * @throws UnsupportedOperationException if the value was not initialized
     */
    @JsonProperty("destination")
    @Override
    public String getDestination() {
      if (_unsetProperties.contains(Property.DESTINATION)) {
        throw new UnsupportedOperationException("destination not set");
      }
      return destination;
    }

    /**
     * @return The value of the {@code format} attribute
     * @throws UnsupportedOperationException if the value was not initialized
     */
    @JsonProperty("format")
    @Override
    public String getFormat() {
      if (_unsetProperties.contains(Property.FORMAT)) {
        throw new UnsupportedOperationException("format not set");
      }
      return format;
    }

    /**
     * @return The value of the {@code globalId} attribute
     * @throws UnsupportedOperationException if the value was not initialized
     */
    @JsonProperty("globalId")
    @Override
    public String getGlobalId() {
      if (_unsetProperties.contains(Property.GLOBAL_ID)) {
        throw new UnsupportedOperationException("globalId not set");
      }
      return globalId;
    }

    /**
     * @return The value of the {@code tag} attribute
     * @throws UnsupportedOperationException if the value was not initialized
     */
    @JsonProperty("tag")
    @Override
    public String getTag() {
      if (_unsetProperties.contains(Property.TAG)) {
        throw new UnsupportedOperationException("tag not set");
      }
      return tag;
    }

    @Override
    public boolean equals(Object obj) {
      // Equality also compares the unset flags. Two partials with the same field values differ if
      // one property is unset in one and set in the other.
      if (!(obj instanceof Partial)) {
        return false;
      }
      Partial other = (Partial) obj;
      return Objects.equals(active, other.active)
           && Objects.equals(channel, other.channel)
           && Objects.equals(destination, other.destination)
           && Objects.equals(format, other.format)
           && Objects.equals(globalId, other.globalId)
           && Objects.equals(tag, other.tag)
           && Objects.equals(_unsetProperties, other._unsetProperties);
    }

    @Override
    public int hashCode() {
      // The unset flags are part of the hash because equals compares them too.
      return Objects.hash(active, channel, destination, format, globalId, tag, _unsetProperties);
    }
  }
}
