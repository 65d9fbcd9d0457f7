/*
 * Exercises the generic service and DAO through beans taken from the example Spring context, which
 * is started once for the whole class and closed after the last test. The static fields are shared
 * by every test, so each test stores its own range of item ids to keep its rows from being read by
 * another test. Reads go through the item and names helpers. Transactions are opened either by the
 * Spring template or by hand on a separately created EntityManager, to show how the library
 * behaves inside and outside a caller's transaction.
 */
package nl.alnevio.mycene;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityNotFoundException;
import javax.persistence.TransactionRequiredException;
import javax.sql.DataSource;

import nl.alnevio.mycene.dao.GenericDAO;
import nl.alnevio.mycene.dao.GenericDAOImpl;
import nl.alnevio.mycene.example.Item;
import nl.alnevio.mycene.service.Finder;
import nl.alnevio.mycene.service.GenericService;

import org.hibernate.NonUniqueResultException;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs each job through the example's Spring context, as a caller joins the library.
 */
public class GenericServiceTest {

	/**
	 * Static because JUnit's class-level hooks can only reach static state; every test uses the
	 * same context and the same stored rows.
	 */
	private static ClassPathXmlApplicationContext context;
	private static GenericService service;
	private static GenericDAO dao;
	private static TransactionTemplate transaction;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("example-context.xml");
		service = context.getBean("genericService", GenericService.class);
		dao = context.getBean("genericDAO", GenericDAO.class);
		// The template wraps the context's transaction manager so tests can open a transaction of
		// their own and join library calls into it.
		transaction = new TransactionTemplate(context.getBean(PlatformTransactionManager.class));
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/**
	 * Returns null when no item has the id, which several tests use to check that a row is gone.
	 */
	private static Item item(long id) {
		return (Item) service.findById(Item.class, id);
	}

	/**
	 * Keeps the order the finder's criteria give, so tests can compare pages as ordered lists.
	 */
	private static List<String> names(Finder finder) {
		List<String> names = new ArrayList<String>();
		for (Object found : service.findListBy(finder)) {
			names.add(((Item) found).getName());
		}
		return names;
	}

	@Test
	public void readsRunReadOnlyWithoutATransaction() {
		// An array lets the anonymous class write results back, since it may only capture
		// effectively final locals.
		final boolean[] seen = new boolean[2];
		Finder probe = new Finder(Item.class.getName()) {
			public DetachedCriteria getDetachedCriteria() {
				// Records the transaction state at the moment the service reads the criteria, that
				// is, during the read itself.
				seen[0] = TransactionSynchronizationManager.isActualTransactionActive();
				seen[1] = TransactionSynchronizationManager.isCurrentTransactionReadOnly();
				return super.getDetachedCriteria();
			}
		};
		service.findListBy(probe);
		assertArrayEquals(new boolean[] { false, true }, seen);
	}

	@Test
	public void mergeCommitsOrJoinsTheCallersTransaction() {
		Item item = new Item(10L, "saved");
		// Merge hands back a different instance from the one passed in, so callers must use the
		// returned object.
		assertNotSame(item, service.merge(item));
		assertEquals("saved", item(10).getName());
		// Marking the template's transaction rollback-only undoes the merge of item 11, which
		// shows the service joined this transaction instead of committing on its own.
		transaction.execute(status -> {
			service.merge(new Item(11L, "rolled back"));
			status.setRollbackOnly();
			return null;
		});
		assertNull(item(11));
	}

	@Test
	public void findById() {
		service.merge(new Item(20L, "found"));
		assertEquals("found", item(20).getName());
		assertNull(item(21));
	}

	@Test
	public void findListByPages() {
		for (long id = 30; id <= 34; id++) {
			service.merge(new Item(id, "page " + id));
		}
		Finder finder = service.createFinder(Item.class, "i");
		finder.getDetachedCriteria().add(Restrictions.like("i.name", "page%")).addOrder(Order.asc("i.id"));
		assertEquals(5, names(finder).size());
		// Five matches ordered by id, offset 3 with no limit, leaves ids 33 and 34.
		assertEquals(Arrays.asList("page 33", "page 34"), names(finder.setFirstResult(3)));
		// Paging settings stay on the finder between calls, so the offset must be cleared with
		// null before setting a limit.
		assertEquals(Arrays.asList("page 30", "page 31"), names(finder.setFirstResult(null).setMaxResult(2)));
		List<String> slice = Arrays.asList("page 31", "page 32");
		// Offset 1 with the limit of 2 still set gives ids 31 and 32; the unchanged finder gives
		// the same slice when run again.
		assertEquals(slice, names(finder.setFirstResult(1)));
		assertEquals(slice, names(finder));

		Finder other = service.createFinder(Item.class);
		other.getDetachedCriteria().add(Restrictions.like("name", "page%")).addOrder(Order.desc("id"));
		// Swapping in new criteria keeps the paging: descending ids 34, 33, 32, 31, 30 at offset 1
		// with limit 2 give 33 and 32.
		assertEquals(Arrays.asList("page 33", "page 32"), names(finder.setDetachedCriteria(other.getDetachedCriteria())));
	}

	@Test
	public void findUniqueBy() {
		service.merge(new Item(40L, "twin"));
		service.merge(new Item(41L, "twin"));
		service.merge(new Item(42L, "single"));
		Finder finder = service.createFinder(Item.class);
		finder.getDetachedCriteria().add(Restrictions.eq("name", "single"));
		assertEquals("single", ((Item) service.findUniqueBy(finder)).getName());
		Finder none = service.createFinder(Item.class);
		none.getDetachedCriteria().add(Restrictions.eq("name", "none"));
		assertNull(service.findUniqueBy(none));
		Finder twins = service.createFinder(Item.class);
		twins.getDetachedCriteria().add(Restrictions.eq("name", "twin"));
		// Two items both named twin make the unique lookup throw instead of picking one.
		assertThrows(NonUniqueResultException.class, () -> service.findUniqueBy(twins));
	}

	@Test
	public void removeByClassAndId() {
		service.merge(new Item(50L, "removed"));
		service.remove(Item.class, 50L);
		assertNull(item(50));
		// Removing an id that was never stored throws rather than doing nothing.
		assertThrows(EntityNotFoundException.class, () -> service.remove(Item.class, 51L));
	}

	@Test
	public void lockByIdAndFlushInATransaction() {
		service.merge(new Item(60L, "locked"));
		// Called on the DAO directly, a lock outside any transaction is refused.
		assertThrows(TransactionRequiredException.class, () -> dao.lockById(Item.class, 60L));
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		transaction.execute(status -> {
			assertEquals("locked", ((Item) dao.lockById(Item.class, 60L)).getName());
			assertNull(dao.lockById(Item.class, 62L));
			dao.merge(new Item(61L, "flushed"));
			dao.flush();
			// The JDBC count sees item 61 before the commit only because flush wrote it out.
			assertEquals(1, (int) jdbc.queryForObject("select count(*) from Item where id = ?", Integer.class, 61L));
			return null;
		});
		// After the commit the write lock has raised the version of item 60 to 1.
		assertEquals(Integer.valueOf(1), item(60).getVersion());
	}

	@Test
	public void daoWithAnEntityManagerSetByHand() {
		EntityManager em = context.getBean(EntityManagerFactory.class).createEntityManager();
		// Built without Spring, so the DAO gets its EntityManager from the setter and its
		// transaction is begun and committed by hand.
		GenericDAOImpl ownDAO = new GenericDAOImpl();
		ownDAO.setEntityManager(em);
		em.getTransaction().begin();
		ownDAO.merge(new Item(70L, "by hand"));
		Finder finder = ownDAO.createFinder(Item.class);
		finder.getDetachedCriteria().add(Restrictions.eq("name", "by hand"));
		assertNotNull(ownDAO.findUniqueBy(finder));
		em.getTransaction().commit();
		em.close();
		// Once committed and closed, the row is visible to the Spring-managed service.
		assertEquals("by hand", item(70).getName());
	}
}
