/*
 * Gathers one message consumer's settings, five required strings and an optional active flag, and
 * produces immutable MessageConsumerConfig snapshots. Each required string is tracked in
 * _unsetProperties: it starts with all five, each setter removes its entry, each getter fails
 * while its entry remains, and build() refuses to run until the set is empty. The optional flag is
 * tracked by null instead. The JsonProperty annotations tie the setters and the built getters to
 * the JSON names Jackson uses. buildPartial() skips the completeness check and yields an object
 * whose getters throw for unset strings.
 */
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

abstract class MessageConsumerConfig_Builder {

  public static MessageConsumerConfig.Builder from(MessageConsumerConfig value) {
    return new MessageConsumerConfig.Builder().mergeFrom(value);
  }

  private static final Joiner COMMA_JOINER = Joiner.on(", ")
      .skipNulls();

  /**
   * Names the five required strings; toString gives the JSON name, so build()'s error reads like
   * "Not set: [channel, tag]" when those two are missing.
   */
  private enum Property {
    CHANNEL("channel"),

    FORMAT("format"),

    GLOBAL_ID("globalId"),

    SOURCE("source"),

    TAG("tag"),
    ;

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
   * Null means absent; unlike the strings, this field is never demanded by build().
   */
  private Boolean active = null;
  private String channel;
  private String format;
  private String globalId;
  private String source;
  private String tag;

  /**
   * Starts holding every Property, so a fresh builder counts all five strings as missing until
   * their setters run.
   */
  private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

  public MessageConsumerConfig.Builder setActive(boolean active) {
    this.active = active;
    return (MessageConsumerConfig.Builder) this;
  }

  @JsonProperty("active")
  public MessageConsumerConfig.Builder setActive(Optional<? extends Boolean> active) {
    if (active.isPresent()) {
      return setActive(active.get().booleanValue());
    } else {
      return clearActive();
    }
  }

  /**
   * Null clears the flag; any other value sets it.
   */
  public MessageConsumerConfig.Builder setNullableActive(@Nullable Boolean active) {
    if (active != null) {
      return setActive(active.booleanValue());
    } else {
      return clearActive();
    }
  }

  /**
   * Goes through Optional.map, so an unset flag stays unset without calling the mapper, and a
   * mapper returning null clears it: with active true and b -> null, map yields empty and
   * setActive(Optional) calls clearActive().
   */
  public MessageConsumerConfig.Builder mapActive(UnaryOperator<Boolean> mapper) {
    return setActive(getActive().map(mapper));
  }

  public MessageConsumerConfig.Builder clearActive() {
    this.active = null;
    return (MessageConsumerConfig.Builder) this;
  }

  /**
   * Wraps the nullable field, so callers see empty for an unset flag.
   */
  public Optional<Boolean> getActive() {
    return Optional.ofNullable(active);
  }

  /**
   * Rejects null and marks channel as set; the other four string setters follow the same pattern.
   */
  @JsonProperty("channel")
  public MessageConsumerConfig.Builder setChannel(String channel) {
    this.channel = Preconditions.checkNotNull(channel);
    _unsetProperties.remove(Property.CHANNEL);
    return (MessageConsumerConfig.Builder) this;
  }

  /**
   * The current value must already be set, because getChannel() throws IllegalStateException
   * before the mapper can run.
   */
  public MessageConsumerConfig.Builder mapChannel(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    return setChannel(mapper.apply(getChannel()));
  }

  /**
   * Throws IllegalStateException while channel is unset instead of returning the null field.
   */
  public String getChannel() {
    Preconditions.checkState(!_unsetProperties.contains(Property.CHANNEL), "channel not set");
    return channel;
  }

  @JsonProperty("format")
  public MessageConsumerConfig.Builder setFormat(String format) {
    this.format = Preconditions.checkNotNull(format);
    _unsetProperties.remove(Property.FORMAT);
    return (MessageConsumerConfig.Builder) this;
  }

  public MessageConsumerConfig.Builder mapFormat(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    return setFormat(mapper.apply(getFormat()));
  }

  public String getFormat() {
    Preconditions.checkState(!_unsetProperties.contains(Property.FORMAT), "format not set");
    return format;
  }

  @JsonProperty("globalId")
  public MessageConsumerConfig.Builder setGlobalId(String globalId) {
    this.globalId = Preconditions.checkNotNull(globalId);
    _unsetProperties.remove(Property.GLOBAL_ID);
    return (MessageConsumerConfig.Builder) this;
  }

  public MessageConsumerConfig.Builder mapGlobalId(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    return setGlobalId(mapper.apply(getGlobalId()));
  }

  public String getGlobalId() {
    Preconditions.checkState(!_unsetProperties.contains(Property.GLOBAL_ID), "globalId not set");
    return globalId;
  }

  @JsonProperty("source")
  public MessageConsumerConfig.Builder setSource(String source) {
    this.source = Preconditions.checkNotNull(source);
    _unsetProperties.remove(Property.SOURCE);
    return (MessageConsumerConfig.Builder) this;
  }

  public MessageConsumerConfig.Builder mapSource(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    return setSource(mapper.apply(getSource()));
  }

  public String getSource() {
    Preconditions.checkState(!_unsetProperties.contains(Property.SOURCE), "source not set");
    return source;
  }

  @JsonProperty("tag")
  public MessageConsumerConfig.Builder setTag(String tag) {
    this.tag = Preconditions.checkNotNull(tag);
    _unsetProperties.remove(Property.TAG);
    return (MessageConsumerConfig.Builder) this;
  }

  public MessageConsumerConfig.Builder mapTag(UnaryOperator<String> mapper) {
    Preconditions.checkNotNull(mapper);
    return setTag(mapper.apply(getTag()));
  }

  public String getTag() {
    Preconditions.checkState(!_unsetProperties.contains(Property.TAG), "tag not set");
    return tag;
  }

  /**
   * active is copied only when present, so an empty flag in the source never clears one here. Each
   * string is copied when a fresh Builder leaves it unset or holds a different value; the unset
   * test comes first so _defaults.getX(), which would throw for an unset property, is only called
   * once the default is known to be set.
   */
  public MessageConsumerConfig.Builder mergeFrom(MessageConsumerConfig value) {
    MessageConsumerConfig_Builder _defaults = new MessageConsumerConfig.Builder();
    value.getActive().ifPresent(this::setActive);
    if (_defaults._unsetProperties.contains(Property.CHANNEL) || !Objects.equals(value.getChannel(), _defaults.getChannel())) {
      setChannel(value.getChannel());
    }
    if (_defaults._unsetProperties.contains(Property.FORMAT) || !Objects.equals(value.getFormat(), _defaults.getFormat())) {
      setFormat(value.getFormat());
    }
    if (_defaults._unsetProperties.contains(Property.GLOBAL_ID) || !Objects.equals(value.getGlobalId(), _defaults.getGlobalId())) {
      setGlobalId(value.getGlobalId());
    }
    if (_defaults._unsetProperties.contains(Property.SOURCE) || !Objects.equals(value.getSource(), _defaults.getSource())) {
      setSource(value.getSource());
    }
    if (_defaults._unsetProperties.contains(Property.TAG) || !Objects.equals(value.getTag(), _defaults.getTag())) {
      setTag(value.getTag());
    }
    return (MessageConsumerConfig.Builder) this;
  }

  public MessageConsumerConfig.Builder mergeFrom(MessageConsumerConfig.Builder template) {
    // Viewing the template as this class gives access to its private unset set.
    MessageConsumerConfig_Builder _base = template;
    MessageConsumerConfig_Builder _defaults = new MessageConsumerConfig.Builder();
    template.getActive().ifPresent(this::setActive);
    // The extra first test requires the template to have channel set, since template.getChannel()
    // would throw otherwise; properties unset in the template leave this builder's values
    // untouched.
    if (!_base._unsetProperties.contains(Property.CHANNEL) && (_defaults._unsetProperties.contains(Property.CHANNEL) || !Objects.equals(template.getChannel(), _defaults.getChannel()))) {
      setChannel(template.getChannel());
    }
    if (!_base._unsetProperties.contains(Property.FORMAT) && (_defaults._unsetProperties.contains(Property.FORMAT) || !Objects.equals(template.getFormat(), _defaults.getFormat()))) {
      setFormat(template.getFormat());
    }
    if (!_base._unsetProperties.contains(Property.GLOBAL_ID) && (_defaults._unsetProperties.contains(Property.GLOBAL_ID) || !Objects.equals(template.getGlobalId(), _defaults.getGlobalId()))) {
      setGlobalId(template.getGlobalId());
    }
    if (!_base._unsetProperties.contains(Property.SOURCE) && (_defaults._unsetProperties.contains(Property.SOURCE) || !Objects.equals(template.getSource(), _defaults.getSource()))) {
      setSource(template.getSource());
    }
    if (!_base._unsetProperties.contains(Property.TAG) && (_defaults._unsetProperties.contains(Property.TAG) || !Objects.equals(template.getTag(), _defaults.getTag()))) {
      setTag(template.getTag());
    }
    return (MessageConsumerConfig.Builder) this;
  }

  /**
   * Copies every field from a fresh Builder and refills the final unset set in place, so the
   * result matches the state a new builder starts with.
   */
  public MessageConsumerConfig.Builder clear() {
    MessageConsumerConfig_Builder _defaults = new MessageConsumerConfig.Builder();
    this.active = _defaults.active;
    this.channel = _defaults.channel;
    this.format = _defaults.format;
    this.globalId = _defaults.globalId;
    this.source = _defaults.source;
    this.tag = _defaults.tag;
    this._unsetProperties.clear();
    this._unsetProperties.addAll(_defaults._unsetProperties);
    return (MessageConsumerConfig.Builder) this;
  }

  /**
   * Throws IllegalStateException naming the missing properties; active is not checked because it
   * is optional.
   */
  public MessageConsumerConfig build() {
    Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
    return new Value(this);
  }

  /**
   * Skips the completeness check; the resulting Partial defers failure to each unset getter.
   */
  @VisibleForTesting
  public MessageConsumerConfig buildPartial() {
    return new Partial(this);
  }

  /**
   * Holds the builder's field values taken at build time; equality covers all six fields and only
   * another Value can match.
   */
  private static final class Value extends MessageConsumerConfig {
    private final Boolean active;

    private final String channel;

    private final String format;

    private final String globalId;

    private final String source;

    private final String tag;

    private Value(MessageConsumerConfig_Builder builder) {
      this.active = builder.active;
      this.channel = builder.channel;
      this.format = builder.format;
      this.globalId = builder.globalId;
      this.source = builder.source;
      this.tag = builder.tag;
    }

    @Override
    @JsonProperty("active")
    public Optional<Boolean> getActive() {
      return Optional.ofNullable(active);
    }

    @Override
    @JsonProperty("channel")
    public String getChannel() {
      return channel;
    }

    @Override
    @JsonProperty("format")
    public String getFormat() {
      return format;
    }

    @Override
    @JsonProperty("globalId")
    public String getGlobalId() {
      return globalId;
    }

    @Override
    @JsonProperty("source")
    public String getSource() {
      return source;
    }

    @Override
    @JsonProperty("tag")
    public String getTag() {
      return tag;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Value)) {
        return false;
      }
      Value other = (Value) obj;
      return Objects.equals(this.active, other.active)
          && Objects.equals(this.channel, other.channel)
          && Objects.equals(this.format, other.format)
          && Objects.equals(this.globalId, other.globalId)
          && Objects.equals(this.source, other.source)
          && Objects.equals(this.tag, other.tag);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.active, this.channel, this.format, this.globalId, this.source, this.tag);
    }
  }

  /**
   * Snapshot that may lack required strings; each such getter throws UnsupportedOperationException
   * instead of returning null.
   */
  private static final class Partial extends MessageConsumerConfig {
    private final Boolean active;

    private final String channel;

    private final String format;

    private final String globalId;

    private final String source;

    private final String tag;

    private final EnumSet<Property> _unsetProperties;

    Partial(MessageConsumerConfig_Builder builder) {
      this.active = builder.active;
      this.channel = builder.channel;
      this.format = builder.format;
      this.globalId = builder.globalId;
      this.source = builder.source;
      this.tag = builder.tag;
      // Cloned so later setter calls on the builder don't change which properties this snapshot
      // counts as unset.
      this._unsetProperties = builder._unsetProperties.clone();
    }

    @Override
    @JsonProperty("active")
    public Optional<Boolean> getActive() {
      return Optional.ofNullable(active);
    }

    @Override
    @JsonProperty("channel")
    public String getChannel() {
      if (_unsetProperties.contains(Property.CHANNEL)) {
        throw new UnsupportedOperationException("channel not set");
      }
      return channel;
    }

    @Override
    @JsonProperty("format")
    public String getFormat() {
      if (_unsetProperties.contains(Property.FORMAT)) {
        throw new UnsupportedOperationException("format not set");
      }
      return format;
    }

    @Override
    @JsonProperty("globalId")
    public String getGlobalId() {
      if (_unsetProperties.contains(Property.GLOBAL_ID)) {
        throw new UnsupportedOperationException("globalId not set");
      }
      return globalId;
    }

    @Override
    @JsonProperty("source")
    public String getSource() {
      if (_unsetProperties.contains(Property.SOURCE)) {
        throw new UnsupportedOperationException("source not set");
      }
      return source;
    }

    @Override
    @JsonProperty("tag")
    public String getTag() {
      if (_unsetProperties.contains(Property.TAG)) {
        throw new UnsupportedOperationException("tag not set");
      }
      return tag;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Partial)) {
        return false;
      }
      Partial other = (Partial) obj;
      // The unset sets are compared too, so partials match only when the same properties were set.
      return Objects.equals(this.active, other.active)
          && Objects.equals(this.channel, other.channel)
          && Objects.equals(this.format, other.format)
          && Objects.equals(this.globalId, other.globalId)
          && Objects.equals(this.source, other.source)
          && Objects.equals(this.tag, other.tag)
          && Objects.equals(this._unsetProperties, other._unsetProperties);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.active, this.channel, this.format, this.globalId, this.source, this.tag, this._unsetProperties);
    }
  }
}
