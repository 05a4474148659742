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

	/**
	 * Counts the entities that getAllEntityId lists.
	 */
	public int queryNumber();

	/**
	 * Adds the entities, each getting the id it is stored under. The ids of those that fail go to
	 * failedIds and their count to retErrs[0]. Returns true when all were added.
	 */
	public boolean add(List<IEntity> entities, List<String> failedIds, int[] retErrs);

	/**
	 * Rewrites the stored entity of the same id with the entity's records. Returns false on failure.
	 */
	public boolean update(IEntity entity);
}
