package android.com.plugin.contra.core.dao.crud;

import java.util.List;

public interface IDao<T> {

    /**
     * update record in database corresponding to entity
     * @param t
     * @return number of updated records
     */

    Integer update(T t);

    /**
     * insert entity into database
     * @param t entity object to insert
     * @return id of inserted entity
     */
    Long insert(T t);

    /**
     * delete entity from database
     * @param t entity object to delete
     * @return number of deleted records
     */
    Integer delete(T t);

    /**
     *
     * @return list of all entity object from corresponding table
     */
    List<T> retrieveAll();

    /**
     *
     * @param id
     * @return one entity by id
     */
    T retrieveById(Long id);

}
