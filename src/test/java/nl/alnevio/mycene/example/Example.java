/*
 * Walks once through each job the library offers against the example context, printing each result
 * to standard output. Items 1 to 5 are merged first and the later steps read, page, remove, lock
 * and flush them. A DAO given a hand-made EntityManager then adds item 6.
 */
package nl.alnevio.mycene.example;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import nl.alnevio.mycene.dao.GenericDAO;
import nl.alnevio.mycene.dao.GenericDAOImpl;
import nl.alnevio.mycene.service.Finder;
import nl.alnevio.mycene.service.GenericService;

import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs each job of the library once against the example context and prints what comes back.
 */
public class Example {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
		GenericService service = context.getBean("genericService", GenericService.class);
		GenericDAO dao = context.getBean("genericDAO", GenericDAO.class);

		// Each printed item is the instance that merge returns.
		for (long id = 1; id <= 5; id++) {
			System.out.println("merge: " + service.merge(new Item(id, "item " + id)));
		}
		System.out.println("findById 3: " + service.findById(Item.class, 3L));

		Finder finder = service.createFinder(Item.class, "i");
		finder.getDetachedCriteria().add(Restrictions.like("i.name", "item%")).addOrder(Order.asc("i.id"));
		// Offset 1 with a limit of 2 over items ordered by id prints items 2 and 3.
		System.out.println("findListBy, rows 2 to 3: " + service.findListBy(finder.setFirstResult(1).setMaxResult(2)));

		Finder unique = service.createFinder(Item.class);
		unique.getDetachedCriteria().add(Restrictions.eq("name", "item 2"));
		System.out.println("findUniqueBy name 'item 2': " + service.findUniqueBy(unique));

		service.remove(Item.class, 5L);
		// The lookup after removal prints null.
		System.out.println("remove 5, then findById 5: " + service.findById(Item.class, 5L));

		TransactionTemplate transaction = new TransactionTemplate(context.getBean(PlatformTransactionManager.class));
		// The lock and the flush need the transaction that the template opens and commits around
		// them.
		System.out.println("lockById 1 and flush, in a transaction: " + transaction.execute(status -> {
			Object locked = dao.lockById(Item.class, 1L);
			dao.flush();
			return locked;
		}));
		System.out.println("after commit: " + service.findById(Item.class, 1L));

		// This EntityManager is not bound to Spring, so its transaction is begun, committed and
		// the manager closed here.
		EntityManager em = context.getBean(EntityManagerFactory.class).createEntityManager();
		GenericDAOImpl ownDAO = new GenericDAOImpl();
		ownDAO.setEntityManager(em);
		em.getTransaction().begin();
		ownDAO.merge(new Item(6L, "item 6"));
		em.getTransaction().commit();
		em.close();
		System.out.println("merged through setEntityManager: " + service.findById(Item.class, 6L));

		// Closing the context shuts down the beans it created.
		context.close();
	}
}
