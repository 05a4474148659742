package com.dorvaren.mapp.sdk;

import java.util.List;

/**
 * Access to one kind of system data (here the contacts) as entities with string ids.
 */
public interface IDao {

	/**
	 * Returns the ids of the entities to back up. A null filter means all of them.
	 */
	public List<String> getAllEntityId(IEntity.ENUM_FILTER filter, boolean b);

	/**
	 * Reads one entity with all its records; an unknown id gives an empty entity.
	 */
	public IEntity query(String id);
}
