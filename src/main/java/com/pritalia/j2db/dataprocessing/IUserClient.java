/*
 * Marker type for the client object that registers with the application server.
 */
package com.pritalia.j2db.dataprocessing;

public interface IUserClient
{
}
