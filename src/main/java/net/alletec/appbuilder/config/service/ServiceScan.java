package net.alletec.appbuilder.config.service;

import java.util.Set;

import org.reflections.Reflections;

/**
 * The packages to scan for services, and the Reflections that scans them. Built through
 * {@link Builder}.
 */
public interface ServiceScan {

  Set<String> getServicePackages();

  Reflections getReflections();

  class Builder extends ServiceScan_Builder {}
}
