package net.alletec.appbuilder.graph.model;

/**
 * The graph of an application's services, carried by the gRPC web server module.
 */
public class ServiceGraph {
}
