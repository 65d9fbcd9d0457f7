/*
 * Holds a Hibernate DetachedCriteria, built from an entity name with an optional alias, plus
 * nullable paging bounds. The DAO binds the criteria to its session and applies the bounds when
 * the query runs. Setters return this so calls can be chained.
 */
package nl.alnevio.mycene.service;

import org.hibernate.criterion.DetachedCriteria;

public class Finder {

	/**
	 * Null means "not set", so the DAO leaves the matching paging bound open.
	 */
	private Integer firstResult;
	/**
	 * Caps the number of rows returned; null is treated as unset, the same as firstResult.
	 */
	private Integer maxResult;
	
	private DetachedCriteria detachedCriteria;
	
	// subclass gives access to the protected constructors of DetachedCriteria
	private class DetachedFinder extends DetachedCriteria {

		public DetachedFinder(String entityName) {
			super(entityName);
		}

		public DetachedFinder(String entityName, String alias) {
			super(entityName, alias);
		}
	}
	
	public Finder(String entityName) {
		detachedCriteria = new DetachedFinder(entityName);
	}
	
	public Finder(String entityName, String alias) {
		detachedCriteria = new DetachedFinder(entityName, alias);
	}
	
	/**
	 * Uses the fully qualified class name as the entity name, which is Hibernate's default name
	 * for a mapped class.
	 */
	public static Finder forClass(Class clazz) {
		return new Finder(clazz.getName());
	}
	
	public static Finder forClass(Class clazz, String alias) {
		return new Finder(clazz.getName(), alias);
	}

	public Integer getFirstResult() {
		return firstResult;
	}
	
	public Finder setFirstResult(Integer firstResult) {
		this.firstResult = firstResult;
		return this;
	}
	
	public Integer getMaxResult() {
		return maxResult;
	}

	public Finder setMaxResult(Integer maxResult) {
		this.maxResult = maxResult;
		return this;
	}
	
	public DetachedCriteria getDetachedCriteria() {
		return detachedCriteria;
	}

	/**
	 * Replaces the criteria built by the constructor, so restrictions added to the old one are
	 * dropped.
	 */
	public Finder setDetachedCriteria(DetachedCriteria detachedCriteria) {
		this.detachedCriteria = detachedCriteria;
		return this;
	}
}
