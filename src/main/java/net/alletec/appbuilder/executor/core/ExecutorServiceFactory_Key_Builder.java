package net.alletec.appbuilder.executor.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.stream.BaseStream;

import net.alletec.shaded.com.fasterxml.jackson.annotation.JsonProperty;
import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;
import net.alletec.shaded.com.google.common.collect.ImmutableSet;

/**
 * Holds the buffered state behind ExecutorServiceFactory.Key.Builder. parentClass is mandatory and
 * is tracked in _unsetProperties until set. tags follows the same copy-on-first-change scheme as
 * the other builders: the shared empty ImmutableSet becomes a LinkedHashSet on the first change.
 */
abstract class ExecutorServiceFactory_Key_Builder {

  /**
   * Returns a new builder instance pre-populated with the value of the requested {@link
   * ExecutorServiceFactory.Key} instance.
   */
  public static ExecutorServiceFactory.Key.Builder from(ExecutorServiceFactory.Key value) {
    return new ExecutorServiceFactory.Key.Builder().mergeFrom(value);
  }

  private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();

  private static enum Property {
    PARENT_CLASS("parentClass");

    private final String name;

    private Property(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return this.name;
    }
  }

  private Set<String> tags = ImmutableSet.of();
  /**
   * Every property starts out unset. build refuses while this set is not empty, and the getter
   * throws instead of returning the null field.
   */
  private final EnumSet<Property> _unsetProperties = EnumSet.allOf(Property.class);

  private Class<?> parentClass;

  /**
   * Set a value for {@link ExecutorServiceFactory.Key#getParentClass parentClass}
   */
  @JsonProperty("parentClass")
  public ExecutorServiceFactory.Key.Builder setParentClass(Class<?> parentClass) {
    // Null is rejected before the property is marked set, so a failed call leaves it unset.
    this.parentClass = Preconditions.checkNotNull(parentClass);
    _unsetProperties.remove(Property.PARENT_CLASS);
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Set a value for {@link ExecutorServiceFactory.Key#getParentClass parentClass} via a mapper
   * operation. The mapper function will be passed the current {@code Class<?>} value and its
   * result will be set for {@code parentClass}.
   */
  public ExecutorServiceFactory.Key.Builder mapParentClass(UnaryOperator<Class<?>> mapper) {
    Preconditions.checkNotNull(mapper);
    // getParentClass throws IllegalStateException when parentClass is unset, so mapping requires
    // an earlier set.
    return setParentClass(mapper.apply(getParentClass()));
  }

  /**
   * Returns the currently buffered value of the {@link ExecutorServiceFactory.Key#getParentClass
   * parentClass} parameter if set.
   *
   * @throws IllegalStateException if the parent class has not yet been set
   */
  public Class<?> getParentClass() {
    Preconditions.checkState(!_unsetProperties.contains(Property.PARENT_CLASS), "parentClass not set");
    return parentClass;
  }

  /**
   * Add a single element to {@link ExecutorServiceFactory.Key#getTags tags}
   */
  public ExecutorServiceFactory.Key.Builder addTags(String element) {
    // The first change turns the shared immutable empty set into a private LinkedHashSet. This
    // keeps insertion order and drops duplicates.
    if (tags instanceof ImmutableSet) {
      tags = new LinkedHashSet<>(tags);
    }
    tags.add(Preconditions.checkNotNull(element));
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Add elements to {@link ExecutorServiceFactory.Key#getTags tags}
   */
  public ExecutorServiceFactory.Key.Builder addTags(String... elements) {
    return addAllTags(Arrays.asList(elements));
  }

  /**
   * Add elements to {@link ExecutorServiceFactory.Key#getTags tags}
   */
  public ExecutorServiceFactory.Key.Builder addAllTags(Spliterator<? extends String> elements) {
    elements.forEachRemaining(this::addTags);
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Add elements to {@link ExecutorServiceFactory.Key#getTags tags}
   */
  public ExecutorServiceFactory.Key.Builder addAllTags(BaseStream<? extends String, ?> elements) {
    return addAllTags(elements.spliterator());
  }

  /**
   * Add elements to {@link ExecutorServiceFactory.Key#getTags tags}
   */
  @JsonProperty("tags")
  public ExecutorServiceFactory.Key.Builder addAllTags(Iterable<? extends String> elements) {
    // Jackson fills tags through this method, so deserialised tags are added to any already
    // buffered. Nulls fail with NullPointerException per element.
    elements.forEach(this::addTags);
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Remove a single element from {@link ExecutorServiceFactory.Key#getTags tags}
   */
  public ExecutorServiceFactory.Key.Builder removeTags(String element) {
    // The set is copied before removing, so the field is mutable afterwards even if nothing was
    // removed.
    if (tags instanceof ImmutableSet) {
      tags = new LinkedHashSet<>(tags);
    }
    tags.remove(Preconditions.checkNotNull(element));
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Filter the elements of {@link ExecutorServiceFactory.Key#getTags tags} via the
   * given mutator.
   *
   * It is important to note that any mutations to the {@code Set} passed to the mutator
   * <b>must</b> mutate only and <b>not</b> replace the underlying instance. Failure to adhere to
   * this requirement will result in undefined behavior.
   */
  public ExecutorServiceFactory.Key.Builder mutateTags(Consumer<? super Set<String>> mutator) {
    if (tags instanceof ImmutableSet) {
      tags = new LinkedHashSet<>(tags);
    }
    // The mutator works on the live buffer and must not replace it, because the field keeps
    // pointing to this instance.
    mutator.accept(tags);
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Clear all elements from {@link ExecutorServiceFactory.Key#getTags tags}
   */
  public ExecutorServiceFactory.Key.Builder clearTags() {
    // A mutable buffer is cleared in place, so unmodifiable views returned earlier by getTags
    // become empty too.
    if (tags instanceof ImmutableSet) {
      tags = ImmutableSet.of();
    } else {
      tags.clear();
    }
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Returns the (currently buffered) set of elements in {@link ExecutorServiceFactory.Key#getTags
   * tags}, or an empty set if none have been added.
   *
   * The returned {@code Collection} is an unmodifiable view backed by the internal buffered
   * {@code Collection} instance.
   *
   * @see Collections#unmodifiableSet
   */
  public Set<String> getTags() {
    // The set is made mutable first, so the view returned here reflects all later add, remove and
    // clear calls.
    if (tags instanceof ImmutableSet) {
      tags = new LinkedHashSet<>(tags);
    }
    return Collections.unmodifiableSet(tags);
  }

  /**
   * Make an adjustment to this {@link ExecutorServiceFactory.Key.Builder} state that is
   * equivalent to applying all adjustments made to the populated parameter of the given {@link
   * ExecutorServiceFactory.Key}.
   */
  public ExecutorServiceFactory.Key.Builder mergeFrom(ExecutorServiceFactory.Key value) {
    final ExecutorServiceFactory_Key_Builder _defaults = new ExecutorServiceFactory.Key.Builder();

    // The defaults leave parentClass unset, so the first clause is always true.
    // value.getParentClass() is always copied, and a Partial without it throws
    // UnsupportedOperationException here.
    if (_defaults._unsetProperties.contains(Property.PARENT_CLASS) || !Objects.equals(value.getParentClass(), _defaults.getParentClass())) {
      setParentClass(value.getParentClass());
    }
    // Nothing buffered yet: reuse the value's immutable set instead of copying element by element
    if ((value instanceof Value) && tags == (ImmutableSet) ImmutableSet.of()) {
      tags = ImmutableSet.copyOf(value.getTags());
    } else {
      addAllTags(value.getTags());
    }
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Make an adjustment to this {@link ExecutorServiceFactory.Key.Builder} state that is
   * equivalent to applying all adjustments made to {@code template}, without affecting the state of
   * {@code template}.
   */
  public ExecutorServiceFactory.Key.Builder mergeFrom(ExecutorServiceFactory.Key.Builder template) {
    final ExecutorServiceFactory_Key_Builder base = template;
    final ExecutorServiceFactory_Key_Builder _defaults = new ExecutorServiceFactory.Key.Builder();

    // Only a parentClass actually set on the template is copied. An unset one leaves this
    // builder's value and state as they are, and the template's getter, which would throw, is
    // never called.
    if (!base._unsetProperties.contains(Property.PARENT_CLASS)
        && (_defaults._unsetProperties.contains(Property.PARENT_CLASS) || !Objects.equals(template.getParentClass(), _defaults.getParentClass()))) {
      setParentClass(template.getParentClass());
    }

    // This reads the template field directly, because getTags would convert the template's set to
    // a mutable one. That would break the promise not to affect the template.
    addAllTags(base.tags);
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /** Sets all properties of this {@link ExecutorServiceFactory.Key.Builder} to default values. */
  public ExecutorServiceFactory.Key.Builder clear() {
    final ExecutorServiceFactory_Key_Builder _defaults = new ExecutorServiceFactory.Key.Builder();

    // parentClass goes back to null and _unsetProperties back to all properties. The builder is
    // then unbuildable until parentClass is set again.
    parentClass = _defaults.parentClass;
    clearTags();
    // The set is refilled in place because the field is final.
    _unsetProperties.clear();
    _unsetProperties.addAll(_defaults._unsetProperties);
    return (ExecutorServiceFactory.Key.Builder) this;
  }

  /**
   * Builds a new {@link ExecutorServiceFactory.Key} using the parameters of this {@link ExecutorServiceFactory.Key.Builder}.
   *
   * @throws IllegalStateException if any mandatory properties have not yet been set
   */
  public ExecutorServiceFactory.Key build() {
    // The error names the missing properties, e.g. "Not set: [parentClass]".
    Preconditions.checkState(_unsetProperties.isEmpty(), "Not set: %s", _unsetProperties);
    return new Value(this);
  }

  /**
   * Builds a new {@link ExecutorServiceFactory.Key} using the parameters of this {@link ExecutorServiceFactory.Key.Builder}.
   *
   * <p>Unlike the standard {@link #build} method, the partial method will not enforce any validation constraints of either individual fields or combinations of fields.
   */
  @VisibleForTesting
  public ExecutorServiceFactory.Key buildPartial() {
    return new Partial(this);
  }

  /** Immutable {@link ExecutorServiceFactory.Key} built from the state of a {@link ExecutorServiceFactory.Key.Builder} */
  private static final class Value implements ExecutorServiceFactory.Key {
    private final Class<?> parentClass;
    private final Set<String> tags;

    private Value(ExecutorServiceFactory_Key_Builder builder) {
      this.parentClass = builder.parentClass;
      // The tags are snapshotted, so later builder changes never reach the key. A Value always has
      // parentClass, because build checked it.
      this.tags = ImmutableSet.copyOf(builder.tags);
    }

    @Override
    @JsonProperty("parentClass")
    public Class<?> getParentClass() {
      return parentClass;
    }

    @Override
    @JsonProperty("tags")
    public Set<String> getTags() {
      return tags;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Value)) {
        return false;
      }
      final Value other = (Value) obj;
      return Objects.equals(this.parentClass, other.parentClass)
          && Objects.equals(this.tags, other.tags);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.parentClass, this.tags);
    }

    @Override
    public String toString() {
      return "Key" + "{"
          + "parentClass=" + parentClass
          + ", tags=" + tags
          + "}";
    }
  }

  /**
   * Partial value of a {@link ExecutorServiceFactory.Key} object.
   *
   * <p>In-progress buildPartial instances are different from {@link ExecutorServiceFactory.Key.Builder} instances
   * in that they are considered "final", normally immutable, value instances. Unlike built Values,
   * however, Partials are allowed to break constraints like @Nullable/defaults/etc as they
   * represent a "partial" state object in mid-flight.
   *
   */
  private static final class Partial implements ExecutorServiceFactory.Key {
    private final Class<?> parentClass;
    private final Set<String> tags;
    private final EnumSet<Property> _unsetProperties;

    Partial(ExecutorServiceFactory_Key_Builder builder) {
      this.parentClass = builder.parentClass;
      this.tags = ImmutableSet.copyOf(builder.tags);
      // The unset set is cloned so the partial keeps the state of the moment it was built. A later
      // set on the builder does not change it.
      this._unsetProperties = builder._unsetProperties.clone();
    }

    @Override
    @JsonProperty("parentClass")
    public Class<?> getParentClass() {
      // An unset parentClass throws UnsupportedOperationException, not IllegalStateException as in
      // the builder getter.
      if (_unsetProperties.contains(Property.PARENT_CLASS)) {
        throw new UnsupportedOperationException("parentClass not set");
      }
      return parentClass;
    }

    @Override
    @JsonProperty("tags")
    public Set<String> getTags() {
      return tags;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Partial)) {
        return false;
      }
      final Partial other = (Partial) obj;
      return Objects.equals(this.parentClass, other.parentClass)
          && Objects.equals(this.tags, other.tags)
          && Objects.equals(this._unsetProperties, other._unsetProperties);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.parentClass, this.tags, this._unsetProperties);
    }

    @Override
    public String toString() {
      return "partial Key" + "{"
          + COMMA_JOINER.join(
          !_unsetProperties.contains(Property.PARENT_CLASS) ? "parentClass=" + parentClass : null, "tags=" + tags)
          + "}";
    }
  }
}
