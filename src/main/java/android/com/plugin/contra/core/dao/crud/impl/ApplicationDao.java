/*
 * Gives create, read, update and delete access to the "application" table. Each call goes to the
 * shared DaoHelper along with the table name, a column list and an ApplicationMapper. getInstance
 * builds one instance on first use and returns it to every caller after that. Reads return mapped
 * Application objects, and writes return whatever DaoHelper reports.
 */
package android.com.plugin.contra.core.dao.crud.impl;

import android.com.plugin.contra.core.dao.DaoHelper;
import android.com.plugin.contra.core.dao.crud.IDao;
import android.com.plugin.contra.core.dao.entity.impl.Application;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.map.impl.ApplicationMapper;
import android.com.plugin.contra.core.model.SortOrder;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ApplicationDao implements IDao<Application> {

    private static ApplicationDao daoInstance;
    /**
     * Synchronized so that two first calls at once still build only one instance. The application
     * context is stored rather than the caller's, so the long-lived singleton does not hold on to
     * an Activity.
     */
    public static synchronized ApplicationDao getInstance(Context context) {
        if (daoInstance == null) {
            daoInstance = new ApplicationDao(context.getApplicationContext());
        }
        return daoInstance;
    }

    private final String tableName;
    /**
     * Queries read exactly these columns, so a new table column is not returned until it is listed
     * here.
     */
    private final String[] columns = {
            "id",
            "package_name",
            "app_name",
            "is_active"
    };

    private final Mapper<Application> mapper;
    private DaoHelper daoHelper;

    ApplicationDao(Context context) {
        daoHelper = DaoHelper.getInstance(context);
        mapper = new ApplicationMapper();
        tableName = "application";
    }

    @Override
    public Integer update(Application application) {
        return daoHelper.update(tableName, mapper, application);
    }

    @Override
    public Long insert(Application application) {
        return daoHelper.insert(tableName, mapper, application);
    }

    @Override
    public Integer delete(Application application) {
        return daoHelper.delete(tableName, application);
    }

    @Override
    public List<Application> retrieveAll() {
        Log.w("CorePlugin", "app retrieve all");
        // Rows come back ordered by app_name ascending.
        return daoHelper.queryAll(tableName, columns,
                new SortOrder("app_name", "ASC"),
                new ApplicationMapper());
    }

    @Override
    public Application retrieveById(Long id) {
        return (Application) daoHelper.queryById(tableName, columns, id, new ApplicationMapper());
    }

    public Application retrieveByPackageName(String packageName) {
        // The lookup treats package_name as a unique column, and the cast is needed because
        // DaoHelper's return type is not Application.
        return (Application) daoHelper.queryByUniqueProperty(tableName, columns,
                "package_name",
                packageName,
                new ApplicationMapper());
    }

}
