package nl.alnevio.mycene.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;

import nl.alnevio.mycene.service.Finder;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.ejb.HibernateEntityManager;
import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name "genericDAO"; the entity manager is injected per persistence
 * context or set through setEntityManager.
 */
@Repository("genericDAO")
public class GenericDAOImpl implements GenericDAO {

	@PersistenceContext
	private EntityManager em;

	public Object findById(Class<?> clasz, Object id) {
		return em.find(clasz, id);
	}

	public Object lockById(Class<?> clasz, Object id) {
		Object entity = em.find(clasz, id);
		// The entity is locked in the same persistence context that loaded it, so callers must run
		// this inside an active transaction. An unknown id returns null, as findById does.
		if (entity != null) {
			em.lock(entity, LockModeType.WRITE);
		}
		return entity;
	}

	@SuppressWarnings("unchecked")
	public List<Object> findListBy(Finder finder) {
		// Criteria queries need the Hibernate session, so this cast only works when the JPA
		// provider is Hibernate.
		Session session = ((HibernateEntityManager) em).getSession();
		// The detached criteria is bound to the current session here; the same Finder can be
		// executed again later.
		Criteria criteria = finder.getDetachedCriteria().getExecutableCriteria(session);
		// Null paging values leave the query unpaged (0 is Hibernate's "no bound"), also when the
		// same Finder ran paged before; for example firstResult 20 with maxResult 10 returns rows 21
		// to 30.
		criteria.setFirstResult(finder.getFirstResult() != null ? finder.getFirstResult() : 0);
		criteria.setMaxResults(finder.getMaxResult() != null ? finder.getMaxResult() : 0);
		return criteria.list();
	}

	public Object findUniqueBy(Finder finder) {
		Session session = ((HibernateEntityManager) em).getSession();
		Criteria criteria = finder.getDetachedCriteria().getExecutableCriteria(session);
		criteria.setFirstResult(finder.getFirstResult() != null ? finder.getFirstResult() : 0);
		criteria.setMaxResults(finder.getMaxResult() != null ? finder.getMaxResult() : 0);
		// If more than one row matches, Hibernate's uniqueResult throws instead of picking one.
		return criteria.uniqueResult();
	}

	public Finder createFinder(Class<?> clasz) {
		return Finder.forClass(clasz);
	}

	public Finder createFinder(Class<?> clasz, String alias) {
		return Finder.forClass(clasz, alias);
	}

	public Object merge(Object entity) {
		return em.merge(entity);
	}
	
	public void flush() {
		em.flush();
	}
	
	public void remove(Class<?> clasz, Object id) {
		// getReference avoids loading the entity state before removing it; an unknown id may only
		// fail when the reference is used.
		Object reference = em.getReference(clasz, id);
		em.remove(reference);
	}

	public void setEntityManager(EntityManager em) {
		this.em = em;
	}
}
