package android.com.plugin.contra.core.dao.entity;

/**
 * The base of every entity stored in a table: its id.
 */
public abstract class EntityObject {

    /**
     * The id, the table's primary key.
     */
    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
