/*
 * Collects the settings of an AutoBindServicesModule step by step and turns them into immutable
 * snapshots. The builder keeps a nullable leak flag and a nested ServiceScan.Builder that it owns
 * and edits in place; set, mutate and merge calls write into that nested builder instead of
 * replacing it. build() and buildPartial() copy the flag and build the nested scan, so later edits
 * here don't reach a snapshot already made. mergeFrom and clear compare against a freshly
 * constructed Builder to learn default values.
 */
package net.alletec.appbuilder.app.core.modules;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.alletec.appbuilder.config.service.ServiceScan;
import net.alletec.shaded.com.google.common.annotations.VisibleForTesting;
import net.alletec.shaded.com.google.common.base.Joiner;
import net.alletec.shaded.com.google.common.base.Preconditions;

abstract class AutoBindServicesModule_Builder {

  /**
   * Seeds a new Builder through mergeFrom, so only a non-default flag and the scan settings are
   * copied.
   */
  public static AutoBindServicesModule.Builder from(AutoBindServicesModule value) {
    return new AutoBindServicesModule.Builder().mergeFrom(value);
  }

  private static final Joiner COMMA_JOINER = Joiner.on(", ")
      .skipNulls();

  /**
   * No initial value is given here and build() doesn't require one, so a module built without a
   * setter call may report null.
   */
  private Boolean errorOnServiceLeaks;
  /**
   * The same nested instance lives as long as this builder; setters and merges edit it rather than
   * swap the reference.
   */
  private final ServiceScan.Builder serviceScan = new ServiceScan.Builder();

  public AutoBindServicesModule.Builder setErrorOnServiceLeaks(
      Boolean errorOnServiceLeaks) {
    this.errorOnServiceLeaks = Preconditions.checkNotNull(errorOnServiceLeaks);
    return (AutoBindServicesModule.Builder) this;
  }

  /**
   * The mapper sees the current value, which may still be null, and its result must be non-null
   * because it passes through setErrorOnServiceLeaks.
   */
  public AutoBindServicesModule.Builder mapErrorOnServiceLeaks(
      UnaryOperator<Boolean> mapper) {
    return setErrorOnServiceLeaks(mapper.apply(getErrorOnServiceLeaks()));
  }

  public Boolean getErrorOnServiceLeaks() {
    return errorOnServiceLeaks;
  }

  /**
   * Replaces rather than combines: the nested builder is cleared before the given scan is merged
   * in, so earlier scan edits don't mix with it.
   */
  public AutoBindServicesModule.Builder setServiceScan(ServiceScan serviceScan) {
    this.serviceScan.clear();
    this.serviceScan.mergeFrom(Preconditions.checkNotNull(serviceScan));
    return (AutoBindServicesModule.Builder) this;
  }

  public AutoBindServicesModule.Builder setServiceScan(ServiceScan.Builder builder) {
    return setServiceScan(builder.build());
  }

  public AutoBindServicesModule.Builder mutateServiceScan(
      Consumer<ServiceScan.Builder> mutator) {
    mutator.accept(this.serviceScan);
    return (AutoBindServicesModule.Builder) this;
  }

  /**
   * Returns the live nested builder, not a copy; edits made through it show up in the next
   * build().
   */
  public ServiceScan.Builder getServiceScanBuilder() {
    return serviceScan;
  }

  /**
   * If the source's flag equals what a fresh Builder holds (for instance both null), nothing is
   * written, which also keeps a null from reaching the setter's null check; the scan is merged
   * unconditionally.
   */
  public AutoBindServicesModule.Builder mergeFrom(AutoBindServicesModule value) {
    AutoBindServicesModule_Builder _defaults = new AutoBindServicesModule.Builder();
    if (!Objects.equals(value.getErrorOnServiceLeaks(), _defaults.getErrorOnServiceLeaks())) {
      setErrorOnServiceLeaks(value.getErrorOnServiceLeaks());
    }
    serviceScan.mergeFrom(value.getServiceScan());
    return (AutoBindServicesModule.Builder) this;
  }

  public AutoBindServicesModule.Builder mergeFrom(AutoBindServicesModule.Builder template) {
    AutoBindServicesModule_Builder _defaults = new AutoBindServicesModule.Builder();
    if (!Objects.equals(template.getErrorOnServiceLeaks(), _defaults.getErrorOnServiceLeaks())) {
      setErrorOnServiceLeaks(template.getErrorOnServiceLeaks());
    }
    serviceScan.mergeFrom(template.getServiceScanBuilder());
    return (AutoBindServicesModule.Builder) this;
  }

  /**
   * Resets the flag to a fresh Builder's value and empties the nested scan builder while keeping
   * the same instance.
   */
  public AutoBindServicesModule.Builder clear() {
    AutoBindServicesModule_Builder _defaults = new AutoBindServicesModule.Builder();
    this.errorOnServiceLeaks = _defaults.errorOnServiceLeaks;
    this.serviceScan.clear();
    return (AutoBindServicesModule.Builder) this;
  }

  /**
   * Builds the nested scan now, so the result is detached from later changes to this builder.
   */
  public AutoBindServicesModule build() {
    return new Value(this);
  }

  @VisibleForTesting
  public AutoBindServicesModule buildPartial() {
    return new Partial(this);
  }

  private static final class Value extends AutoBindServicesModule {
    private final Boolean errorOnServiceLeaks;

    private final ServiceScan serviceScan;

    private Value(AutoBindServicesModule_Builder builder) {
      this.errorOnServiceLeaks = builder.errorOnServiceLeaks;
      this.serviceScan = builder.serviceScan.build();
    }

    @Override
    public Boolean getErrorOnServiceLeaks() {
      return errorOnServiceLeaks;
    }

    @Override
    public ServiceScan getServiceScan() {
      return serviceScan;
    }

    @Override
    public boolean equals(Object obj) {
      // Only another Value can be equal, so a Partial with the same fields compares unequal.
      if (!(obj instanceof Value)) {
        return false;
      }
      Value other = (Value) obj;
      return Objects.equals(this.errorOnServiceLeaks, other.errorOnServiceLeaks)
          && Objects.equals(this.serviceScan, other.serviceScan);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.errorOnServiceLeaks, this.serviceScan);
    }

    @Override
    public String toString() {
      return "AutoBindServicesModule{" + "errorOnServiceLeaks=" + errorOnServiceLeaks + ", " + "serviceScan=" + serviceScan + "}";
    }
  }

  private static final class Partial extends AutoBindServicesModule {
    private final Boolean errorOnServiceLeaks;

    private final ServiceScan serviceScan;

    Partial(AutoBindServicesModule_Builder builder) {
      this.errorOnServiceLeaks = builder.errorOnServiceLeaks;
      this.serviceScan = builder.serviceScan.buildPartial();
    }

    @Override
    public Boolean getErrorOnServiceLeaks() {
      return errorOnServiceLeaks;
    }

    @Override
    public ServiceScan getServiceScan() {
      return serviceScan;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Partial)) {
        return false;
      }
      Partial other = (Partial) obj;
      return Objects.equals(this.errorOnServiceLeaks, other.errorOnServiceLeaks)
          && Objects.equals(this.serviceScan, other.serviceScan);
    }

    @Override
    public int hashCode() {
      return Objects.hash(this.errorOnServiceLeaks, this.serviceScan);
    }

    @Override
    public String toString() {
      return "partial AutoBindServicesModule{" + COMMA_JOINER.join("errorOnServiceLeaks=" + errorOnServiceLeaks, "serviceScan=" + serviceScan) + "}";
    }
  }
}
