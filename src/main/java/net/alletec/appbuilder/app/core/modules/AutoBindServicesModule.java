package net.alletec.appbuilder.app.core.modules;

import net.alletec.appbuilder.config.service.ServiceScan;

/**
 * Binds the services that the scan finds. Built through {@link Builder}.
 */
public abstract class AutoBindServicesModule {

  public abstract Boolean getErrorOnServiceLeaks();

  public abstract ServiceScan getServiceScan();

  public static class Builder extends AutoBindServicesModule_Builder {}
}
