package net.alletec.appbuilder.config.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Spliterator;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.stream.BaseStream;

import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;
import net.alletec.shaded.com.google.common.collect.ImmutableSet;

import org.reflections.Reflections;

/**
 * Holds the buffered state behind ServiceScan.Builder. servicePackages starts as the shared empty
 * ImmutableSet and is swapped for a LinkedHashSet on the first change, so a builder that is never
 * touched allocates nothing. Insertion order is kept and duplicates are dropped.
 */
abstract class ServiceScan_Builder {

  /**
   * Returns a new builder instance pre-populated with the value of the requested {@link
   * ServiceScan} instance.
   */
  public static ServiceScan.Builder from(ServiceScan value) {
    return new ServiceScan.Builder().mergeFrom(value);
  }

  /**
   * skipNulls means any null part passed to the joiner is left out, with no "null" text and no
   * separator.
   */
  private static final Joiner COMMA_JOINER = Joiner.on(", ").skipNulls();
  private Set<String> servicePackages = ImmutableSet.of();
  private Reflections reflections;

  /**
   * Add a single element to {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder addServicePackages(String element) {
    // The first change copies the immutable set into a LinkedHashSet. Every later call finds a
    // mutable set and adds to it directly.
    if (servicePackages instanceof ImmutableSet) {
      servicePackages = new LinkedHashSet<>(servicePackages);
    }
    servicePackages.add(Preconditions.checkNotNull(element));
    return (ServiceScan.Builder) this;
  }

  /**
   * Add elements to {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder addServicePackages(String... elements) {
    return addAllServicePackages(Arrays.asList(elements));
  }

  /**
   * Add elements to {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder addAllServicePackages(Spliterator<? extends String> elements) {
    // Each element goes through the single-element add, so a null element fails with
    // NullPointerException. Elements added before it stay added.
    elements.forEachRemaining(this::addServicePackages);
    return (ServiceScan.Builder) this;
  }

  /**
   * Add elements to {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder addAllServicePackages(BaseStream<? extends String, ?> elements) {
    return addAllServicePackages(elements.spliterator());
  }

  /**
   * Add elements to {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder addAllServicePackages(Iterable<? extends String> elements) {
    // The one-by-one add matters when template passes its own buffer from mergeFrom(Builder): no
    // element is ever null, and duplicates are ignored by the set.
    elements.forEach(this::addServicePackages);
    return (ServiceScan.Builder) this;
  }

  /**
   * Remove a single element from {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder removeServicePackages(String element) {
    // The set is copied even for a remove, so removing something absent from the empty default
    // still leaves a mutable empty set.
    if (servicePackages instanceof ImmutableSet) {
      servicePackages = new LinkedHashSet<>(servicePackages);
    }
    servicePackages.remove(Preconditions.checkNotNull(element));
    return (ServiceScan.Builder) this;
  }

  /**
   * Filter the elements of {@link ServiceScan#getServicePackages servicePackages} via the
   * given mutator.
   *
   * It is important to note that any mutations to the {@code Set} passed to the mutator
   * <b>must</b> mutate only and <b>not</b> replace the underlying instance. Failure to adhere to
   * this requirement will result in undefined behavior.
   */
  public ServiceScan.Builder mutateServicePackages(Consumer<? super Set<String>> mutator) {
    // The mutator always receives the live mutable buffer, never the shared immutable set. Its
    // changes take effect only because this exact instance stays in the field.
    if (servicePackages instanceof ImmutableSet) {
      servicePackages = new LinkedHashSet<>(servicePackages);
    }
    mutator.accept(servicePackages);
    return (ServiceScan.Builder) this;
  }

  /**
   * Clear all elements from {@link ServiceScan#getServicePackages servicePackages}
   */
  public ServiceScan.Builder clearServicePackages() {
    // An untouched immutable set is simply reset to the empty one. A mutable buffer is cleared in
    // place, so unmodifiable views handed out earlier by getServicePackages see the clear.
    if (servicePackages instanceof ImmutableSet) {
      servicePackages = ImmutableSet.of();
    } else {
      servicePackages.clear();
    }
    return (ServiceScan.Builder) this;
  }

  /**
   * Returns the (currently buffered) set of elements in {@link ServiceScan#getServicePackages
   * servicePackages}, or an empty set if none have been added.
   *
   * The returned {@code Collection} is an unmodifiable view backed by the internal buffered
   * {@code Collection} instance.
   *
   * @see Collections#unmodifiableSet
   */
  public Set<String> getServicePackages() {
    // The set is made mutable before the view is wrapped. The view then stays backed by the same
    // instance that later add, remove and clear calls change.
    if (servicePackages instanceof ImmutableSet) {
      servicePackages = new LinkedHashSet<>(servicePackages);
    }
    return Collections.unmodifiableSet(servicePackages);
  }

  /** Set a value for {@link ServiceScan#getReflections reflections} */
  public ServiceScan.Builder setReflections(Reflections reflections) {
    this.reflections = Preconditions.checkNotNull(reflections);
    return (ServiceScan.Builder) this;
  }

  /**
   * Set a value for {@link ServiceScan#getReflections reflections} via a mapper operation.
   * The mapper function will be passed the current {@code Reflections} value and its result
   * will be set for {@code reflections}.
   */
  public ServiceScan.Builder mapReflections(UnaryOperator<Reflections> mapper) {
    // getReflections returns null when nothing is set, so the mapper may receive null.
    // setReflections rejects a null result with NullPointerException and leaves the old value in
    // place.
    return setReflections(mapper.apply(getReflections()));
  }

  /**
   * Returns the currently buffered value of the {@link ServiceScan#getReflections reflections}
   * parameter, or null if it has not been set.
   */
  public Reflections getReflections() {
    return reflections;
  }

  /**
   * Make an adjustment to this {@link ServiceScan.Builder} state that is
   * equivalent to applying all adjustments made to the populated parameter of the given {@link
   * ServiceScan}.
   */
  public ServiceScan.Builder mergeFrom(ServiceScan value) {
    // A fresh builder stands in for the defaults: empty packages and null reflections.
    final ServiceScan_Builder _defaults = new ServiceScan.Builder();
    // Nothing buffered yet: reuse the value's immutable set instead of copying element by element
    if ((value instanceof Value) && servicePackages == (ImmutableSet) ImmutableSet.of()) {
      servicePackages = ImmutableSet.copyOf(value.getServicePackages());
    } else {
      addAllServicePackages(value.getServicePackages());
    }
    // reflections is copied only when it differs from the default null. Merging a value with no
    // reflections therefore never overwrites one already set here, and setReflections never sees
    // null.
    if (!Objects.equals(value.getReflections(), _defaults.getReflections())) {
      setReflections(value.getReflections());
    }
    return (ServiceScan.Builder) this;
  }

  /**
   * Make an adjustment to this {@link ServiceScan.Builder} state that is
   * equivalent to applying all adjustments made to {@code template}, without affecting the state of
   * {@code template}.
   */
  public ServiceScan.Builder mergeFrom(ServiceScan.Builder template) {
    final ServiceScan_Builder _defaults = new ServiceScan.Builder();

    // This reads the template's field directly rather than through its getter. The getter would
    // replace the template's immutable set with a mutable copy, and this merge must leave the
    // template unchanged.
    addAllServicePackages(((ServiceScan_Builder) template).servicePackages);
    if (!Objects.equals(template.getReflections(), _defaults.getReflections())) {
      setReflections(template.getReflections());
    }
    return (ServiceScan.Builder) this;
  }

  /** Sets all properties of this {@link ServiceScan.Builder} to default values. */
  public ServiceScan.Builder clear() {
    final ServiceScan_Builder _defaults = new ServiceScan.Builder();

    clearServicePackages();
    // Assigning the field directly bypasses the null check in setReflections, so reflections goes
    // back to null.
    reflections = _defaults.reflections;
    return (ServiceScan.Builder) this;
  }

  /**
   * Builds a new {@link ServiceScan} using the parameters of this {@link ServiceScan.Builder}.
   */
  public ServiceScan build() {
    // There is no mandatory property here, so build never fails. An unset reflections is carried
    // into the value as null.
    return new Value(this);
  }

  /**
   * Builds a new {@link ServiceScan} using the parameters of this {@link ServiceScan.Builder}.
   *
   * <p>Unlike the standard {@link #build} method, the partial method will not enforce any validation constraints of either individual fields or combinations of fields.
   */
  @VisibleForTesting
  public ServiceScan buildPartial() {
    return new Partial(this);
  }

  /** Immutable {@link ServiceScan} built from the state of a {@link ServiceScan.Builder} */
  private static final class Value implements ServiceScan {
    private final Set<String> servicePackages;
    private final Reflections reflections;

    private Value(ServiceScan_Builder builder) {
      // The copy snapshots the buffer, so later builder changes never reach a built value.
      this.servicePackages = ImmutableSet.copyOf(builder.servicePackages);
      this.reflections = builder.reflections;
    }

    @Override
    public Set<String> getServicePackages() {
      return servicePackages;
    }

    @Override
    public Reflections getReflections() {
      return reflections;
    }

    @Override
    public boolean equals(Object obj) {
      // A Partial never equals a Value, even when every field matches.
      if (!(obj instanceof Value)) {
        return false;
      }
      final Value other = (Value) obj;
      return Objects.equals(this.servicePackages, other.servicePackages)
          && Objects.equals(this.reflections, other.reflections);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.servicePackages, this.reflections);
    }

    @Override
    public String toString() {
      return "ServiceScan" + "{"
          + "servicePackages=" + servicePackages
          + ", reflections=" + reflections
          + "}";
    }
  }

  /**
   * Partial value of a {@link ServiceScan} object.
   *
   * <p>In-progress buildPartial instances are different from {@link ServiceScan.Builder} instances
   * in that they are considered "final", normally immutable, value instances. Unlike built Values,
   * however, Partials are allowed to break constraints like @Nullable/defaults/etc as they
   * represent a "partial" state object in mid-flight.
   *
   */
  private static final class Partial implements ServiceScan {
    private final Set<String> servicePackages;
    private final Reflections reflections;

    Partial(ServiceScan_Builder builder) {
      // Same snapshot as Value. Partial differs only in its class, so the two never compare equal.
      this.servicePackages = ImmutableSet.copyOf(builder.servicePackages);
      this.reflections = builder.reflections;
    }

    @Override
    public Set<String> getServicePackages() {
      return servicePackages;
    }

    @Override
    public Reflections getReflections() {
      return reflections;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Partial)) {
        return false;
      }
      final Partial other = (Partial) obj;
      return Objects.equals(this.servicePackages, other.servicePackages)
          && Objects.equals(this.reflections, other.reflections);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.servicePackages, this.reflections);
    }

    @Override
    public String toString() {
      return "partial ServiceScan" + "{"
          + ServiceScan_Builder.COMMA_JOINER.join("servicePackages=" + servicePackages, "reflections=" + reflections)
          + "}";
    }
  }
}
