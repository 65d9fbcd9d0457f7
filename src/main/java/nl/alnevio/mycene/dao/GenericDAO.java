package nl.alnevio.mycene.dao;

import nl.alnevio.mycene.service.Query;

/**
 * Adds write locking and explicit flushing to the read, merge and remove operations declared by
 * Query.
 */
public interface GenericDAO extends Query {
	
	/**
	 * find the entity and lock it with a write lock for updating.
	 * 
	 * @param clasz
	 * @param id
	 * @return locked entity, or null if no entity has this id
	 */
	public Object lockById(Class<?> clasz, Object id);
	
	/**
	 * flush changes to database.
	 */
	public void flush();
}
