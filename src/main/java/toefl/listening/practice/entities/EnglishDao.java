/*
 * Maps English to the ENGLISH table for greenDAO. Column order is fixed in one place by
 * Properties, and createTable, bindValues and readEntity must all follow it. bindValues turns an
 * entity into statement bindings, and readEntity turns a cursor row back into an entity. After an
 * insert, updateKeyAfterInsert writes the new row id into the entity.
 */
package toefl.listening.practice.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ENGLISH", in greenDAO's generated form.
 */
public class EnglishDao extends AbstractDao<English, Long> {

    public static final String TABLENAME = "ENGLISH";

    /**
     * Properties of entity English. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position (0 to 10), which matches the
         * offsets readEntity adds and the CREATE TABLE column order. "_id" is the key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property Des = new Property(3, String.class, "des", false, "DES");
        public final static Property Answer = new Property(4, String.class, "answer", false, "ANSWER");
        public final static Property Question = new Property(5, String.class, "question", false, "QUESTION");
        public final static Property Voca = new Property(6, String.class, "voca", false, "VOCA");
        public final static Property Text = new Property(7, String.class, "text", false, "TEXT");
        public final static Property Audio = new Property(8, String.class, "audio", false, "AUDIO");
        public final static Property Level = new Property(9, String.class, "level", false, "LEVEL");
        public final static Property Like = new Property(10, boolean.class, "like", false, "LIKE");
    }

    public EnglishDao(DaoConfig config) {
        super(config);
    }

    public EnglishDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds "IF NOT EXISTS ", so creating the table when it already exists is not
        // an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is declared INTEGER PRIMARY KEY, so SQLite assigns a row id when an insert leaves
        // it unbound. The other columns appear in Properties order.
        db.execSQL("CREATE TABLE " + constraint + "\"ENGLISH\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"IMAGE\" TEXT," +
                "\"DES\" TEXT," +
                "\"ANSWER\" TEXT," +
                "\"QUESTION\" TEXT," +
                "\"VOCA\" TEXT," +
                "\"TEXT\" TEXT," +
                "\"AUDIO\" TEXT," +
                "\"LEVEL\" TEXT," +
                "\"LIKE\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENGLISH\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, English entity) {
        // Clearing first means a null field of this entity can't inherit a value bound for the
        // previous entity on a reused statement; it stays unbound and goes in as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the database picks the key, for example on a first insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bindings are 1-based and the id takes index 1, so texts[i] goes to index i + 2. For
        // example, name (i = 0) binds to 2 and level (i = 8) binds to 10.
        String[] texts = {entity.getName(), entity.getImage(), entity.getDes(), entity.getAnswer(),
                entity.getQuestion(), entity.getVoca(), entity.getText(), entity.getAudio(), entity.getLevel()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // like always binds to index 11 as 1 or 0, matching the NOT NULL column.
        stmt.bindLong(11, entity.getLike() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, English entity) {
        // Wrapping the raw SQLiteStatement lets both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at the "_id" column of the cursor row. A NULL there gives a null key
        // rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public English readEntity(Cursor cursor, int offset) {
        English entity = new English();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, English entity, int offset) {
        // Each field is read at offset plus its Properties position. For example, with offset 0,
        // text comes from column 7 and level from column 9.
        entity.setId(readKey(cursor, offset));
        entity.setName(readString(cursor, offset + 1));
        entity.setImage(readString(cursor, offset + 2));
        entity.setDes(readString(cursor, offset + 3));
        entity.setAnswer(readString(cursor, offset + 4));
        entity.setQuestion(readString(cursor, offset + 5));
        entity.setVoca(readString(cursor, offset + 6));
        entity.setText(readString(cursor, offset + 7));
        entity.setAudio(readString(cursor, offset + 8));
        entity.setLevel(readString(cursor, offset + 9));
        // Any non-zero value counts as liked.
        entity.setLike(cursor.getShort(offset + 10) != 0);
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(English entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes address the same
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(English entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(English entity) {
        // Reports whether the entity has been given a key; it is false for one that was built but
        // not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update calls on this table.
        return true;
    }
}
