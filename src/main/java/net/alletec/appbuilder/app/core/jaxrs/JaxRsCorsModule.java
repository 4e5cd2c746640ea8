package net.alletec.appbuilder.app.core.jaxrs;

import javax.ws.rs.core.Configurable;

/**
 * Switches CORS on or off for the given JAX-RS configurable. Built through {@link Builder}.
 */
public abstract class JaxRsCorsModule {

    public abstract boolean isCorsEnabled();

    public abstract Configurable<?> getConfigurable();

    public static class Builder extends JaxRsCorsModule_Builder {}
}
