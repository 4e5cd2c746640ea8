package net.alletec.appbuilder.app.core.modules;

import com.typesafe.config.Config;

import net.alletec.appbuilder.config.service.ServiceScan;

/**
 * Binds an application's service config to the services that the scan finds. Built through
 * {@link Builder}.
 */
public abstract class AutoBindConfigModule {

    public abstract String getApplicationName();

    public abstract Config getServiceConfig();

    public abstract ServiceScan getServiceScan();

    public static class Builder extends AutoBindConfigModule_Builder {}
}
