/*
 * Marker type for bean managers; it declares no methods.
 */
package com.pritalia.j2db;

public interface IBeanManager
{
}
