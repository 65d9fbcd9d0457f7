/*
 * Exposes the Query operations as a service-layer bean type.
 */
package nl.alnevio.mycene.service;

public interface GenericService extends Query {
}
