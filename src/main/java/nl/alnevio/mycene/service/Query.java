package nl.alnevio.mycene.service;

import java.util.List;

/**
 * Common lookup and write operations shared by the DAO and the service layers.
 */
public interface Query {
	
	/**
	 * find entity which identified by the id.
	 * 
	 * @param clasz the class of entity
	 * @param id
	 * @return object entity
	 */
	public Object findById(Class<?> clasz, Object id);
	
	/**
	 * find entity list by a Finder
	 * 
	 * @param finder
	 * @return entity list
	 */
	@SuppressWarnings("unchecked")
	public List findListBy(Finder finder);
	
	/**
	 * find the unique result from database.
	 * 
	 * @param finder
	 * @return entity
	 */
	public Object findUniqueBy(Finder finder);
	
	/**
	 * create a Finder for the given entity class.
	 * 
	 * @param clasz
	 * @return Finder
	 */
	public Finder createFinder(Class<?> clasz);
	
	/**
	 * create a Finder for the given entity class and alias.
	 * 
	 * @param clasz
	 * @param alias
	 * @return Finder
	 */
	public Finder createFinder(Class<?> clasz, String alias);
	
	/**
	 * merges the state of the given entity into
     * the current persistence context.
	 * 
	 * @param entity
	 * @return the instance that the state was merged to
	 */
	public Object merge(Object entity);
	
	/**
	 * remove the entity identified by the id.
	 * 
	 * @param clasz
	 * @param id
	 */
	public void remove(Class<?> clasz, Object id);
}
