/*
 * Gives create, read, update and delete access to the application_setting table, whose rows refer
 * to an application through application_id. Each call passes the table name, the column list and
 * an ApplicationSettingMapper to the shared DaoHelper. getInstance builds a single instance lazily
 * and reuses it.
 */
package android.com.plugin.contra.core.dao.crud.impl;

import android.com.plugin.contra.core.dao.DaoHelper;
import android.com.plugin.contra.core.dao.crud.IDao;
import android.com.plugin.contra.core.dao.entity.impl.ApplicationSetting;
import android.com.plugin.contra.core.dao.map.Mapper;
import android.com.plugin.contra.core.dao.map.impl.ApplicationSettingMapper;
import android.com.plugin.contra.core.model.SortOrder;
import android.content.Context;

import java.util.List;

public class ApplicationSettingDao implements IDao<ApplicationSetting> {

    private static ApplicationSettingDao daoInstance;
    /**
     * This is a lazy, synchronized singleton, and only the application context reaches the
     * constructor and DaoHelper.
     */
    public static synchronized ApplicationSettingDao getInstance(Context context) {
        if (daoInstance == null) {
            daoInstance = new ApplicationSettingDao(context.getApplicationContext());
        }
        return daoInstance;
    }

    private final String tableName;
    /**
     * Every query in this class requests these five columns, so a column left out here is never
     * read back.
     */
    private String[] columns = {
            "id",
            "application_id",
            "alarm_period",
            "is_audio_message",
            "message_text"
    };

    private final Mapper<ApplicationSetting> mapper;
    private DaoHelper daoHelper;

    ApplicationSettingDao(Context context) {
        daoHelper = DaoHelper.getInstance(context);
        mapper = new ApplicationSettingMapper();
        tableName = "application_setting";
    }

    @Override
    public Integer update(ApplicationSetting applicationSetting) {
        return daoHelper.update(tableName, mapper, applicationSetting);
    }

    @Override
    public Long insert(ApplicationSetting applicationSetting) {
        return daoHelper.insert(tableName, mapper, applicationSetting);
    }

    @Override
    public Integer delete(ApplicationSetting applicationSetting) {
        return daoHelper.delete(tableName, applicationSetting);
    }

    @Override
    public List<ApplicationSetting> retrieveAll() {
        // Rows are sorted by application_id ascending, so settings come back in the order of their
        // owning application ids.
        return daoHelper.queryAll(tableName, columns,
                new SortOrder("application_id", "ASC"),
                new ApplicationSettingMapper());
    }

    @Override
    public ApplicationSetting retrieveById(Long id) {
        return (ApplicationSetting) daoHelper.queryById(tableName, columns, id, new ApplicationSettingMapper());
    }

    public ApplicationSetting retrieveByApplicationId(Long appId) {
        // The lookup is by application_id as a unique property, so it yields one setting for the
        // given application. The cast is needed because queryByUniqueProperty does not return
        // ApplicationSetting directly.
        return (ApplicationSetting) daoHelper.queryByUniqueProperty(tableName, columns,
                "application_id", appId, new ApplicationSettingMapper());
    }

}
