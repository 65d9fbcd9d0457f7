package nl.alnevio.mycene.example;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Version;

/**
 * The example's entity; the version field lets lockById take a WRITE lock.
 */
@Entity
public class Item {

	@Id
	private Long id;

	private String name;

	/**
	 * Null until stored; a WRITE lock raises it at commit.
	 */
	@Version
	private Integer version;

	/**
	 * JPA needs this no-argument constructor.
	 */
	public Item() {
	}

	public Item(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Integer getVersion() {
		return version;
	}

	public String toString() {
		return "Item[id=" + id + ", name=" + name + ", version=" + version + "]";
	}
}
