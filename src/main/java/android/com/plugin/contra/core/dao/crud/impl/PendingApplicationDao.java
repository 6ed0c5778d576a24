/*
 * Handles data access for the pending_application table by passing every call to the shared
 * DaoHelper with its table name, column projection and a PendingApplicationMapper. Writes reuse
 * the stored mapper, while each read builds a new mapper. Reads cast DaoHelper's untyped results
 * to PendingApplication. One instance is shared through getInstance.
 */
package android.com.plugin.contra.core.dao.crud.impl;

import android.com.plugin.contra.core.dao.DaoHelper;
import android.com.plugin.contra.core.dao.crud.IDao;
import android.com.plugin.contra.core.dao.entity.impl.PendingApplication;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.map.impl.PendingApplicationMapper;
import android.com.plugin.contra.core.model.SortOrder;
import android.content.Context;

import java.util.List;

public class PendingApplicationDao implements IDao<PendingApplication> {

    private static PendingApplicationDao daoInstance;
    /**
     * Synchronized lazy creation, keyed to the application context, so every caller gets the same
     * DAO.
     */
    public static synchronized PendingApplicationDao getInstance(Context context) {
        if (daoInstance == null) {
            daoInstance = new PendingApplicationDao(context.getApplicationContext());
        }
        return daoInstance;
    }

    private final String tableName;
    /**
     * The projection used by every read; the mapper reads rows that contain these columns.
     */
    private final String[] columns = {
            "id",
            "application_id",
            "create_date",
            "due_date"
    };

    private final Mapper<PendingApplication> mapper;
    private DaoHelper daoHelper;

    /**
     * Package-private, so code outside this package has to go through getInstance.
     */
    PendingApplicationDao(Context context) {
        daoHelper = DaoHelper.getInstance(context);
        mapper = new PendingApplicationMapper();
        tableName = "pending_application";
    }

    @Override
    public Integer update(PendingApplication application) {
        return daoHelper.update(tableName, mapper, application);
    }

    @Override
    public Long insert(PendingApplication application) {
        return daoHelper.insert(tableName, mapper, application);
    }

    @Override
    public Integer delete(PendingApplication application) {
        return daoHelper.delete(tableName, application);
    }

    @Override
    public List<PendingApplication> retrieveAll() {
        // Rows come back with the oldest create_date first. An empty table gives an empty list.
        return daoHelper.queryAll(tableName, columns,
                new SortOrder("create_date", "ASC"),
                new PendingApplicationMapper());
    }

    @Override
    public PendingApplication retrieveById(Long id) {
        // Returns null when no row has this id.
        return (PendingApplication) daoHelper.queryById(tableName, columns, id, new PendingApplicationMapper());
    }

    public PendingApplication retrieveByApplicationId(Long applicationId) {
        // Returns only the first row with this application_id, or null when there is none.
        // applicationId must not be null, because its toString is bound as the query argument.
        return (PendingApplication) daoHelper.queryByUniqueProperty(tableName, columns,
                "application_id", applicationId,
                new PendingApplicationMapper());
    }

}
