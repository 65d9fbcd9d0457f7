/*
 * Delegates every Query operation to the injected GenericDAO and wraps each call in a Spring
 * transaction boundary. Reads use SUPPORTS with readOnly, so they join a caller's transaction if
 * one exists and otherwise run without one. merge and remove use REQUIRED, which starts a
 * transaction when none is active.
 */
package nl.alnevio.mycene.service;

import java.util.List;

import nl.alnevio.mycene.dao.GenericDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository("genericService")
public class GenericServiceImpl implements GenericService {
	
	private GenericDAO genericDAO;

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public Object findById(Class<?> type, Object id) {
		return genericDAO.findById(type, id);
	}
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void remove(Class<?> clasz, Object id) {
		genericDAO.remove(clasz, id);
	}

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public Object merge(Object entity) {
		return genericDAO.merge(entity);
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@SuppressWarnings("unchecked")
	public List<Object> findListBy(Finder finder) {
		return genericDAO.findListBy(finder);
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public Object findUniqueBy(Finder finder) {
		return genericDAO.findUniqueBy(finder);
	}

	/**
	 * Building a Finder does not touch the database, so the annotation adds no query work here.
	 */
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public Finder createFinder(Class<?> clasz) {
		return genericDAO.createFinder(clasz);
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public Finder createFinder(Class<?> clasz, String alias) {
		return genericDAO.createFinder(clasz, alias);
	}

    /**
     * Constructor injection makes the DAO mandatory, so the field is set before any method runs.
     */
    @Autowired(required = true)
    public GenericServiceImpl(GenericDAO genericDAO) {
		this.genericDAO = genericDAO;
	}

}
