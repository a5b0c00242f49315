/*
 * Builds one EnglishDao from the config DaoMaster registered and registers it under English, so
 * the session's generic entity methods reach it.
 */
package toefl.listening.practice.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of each entity for one database, in greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig englishDaoConfig;
    private final EnglishDao englishDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set next belongs to this session alone, and
        // sessions made by one DaoMaster do not share cached entities.
        englishDaoConfig = daoConfigMap.get(EnglishDao.class).clone();
        englishDaoConfig.initIdentityScope(type);

        englishDao = new EnglishDao(englishDaoConfig, this);

        registerDao(English.class, englishDao);
    }

    public EnglishDao getEnglishDao() {
        return englishDao;
    }
}
