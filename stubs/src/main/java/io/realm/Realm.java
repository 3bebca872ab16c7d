// Stand-in for Realm Java (io.realm), whose native core does not load on the JVM host.
// It keeps the objects in memory, one store per application and configuration name.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An open Realm. getDefaultInstance hands out one shared instance per store and counts its users;
 * close gives one back, and the last close closes it and drops its listeners.
 */
public class Realm implements Closeable {

    private static Context application;
    private static final Map<String, Store> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private int references;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Prepares Realm for the application of the context. A new application starts with empty stores.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != application) {
            application = app;
            // Data lives only in these maps, so a new application starts empty, while Realm keeps
            // its data in a file across runs; within one application the stores outlive every
            // close.
            stores.clear();
        }
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    /**
     * Sets the configuration getDefaultInstance opens.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Opens the Realm of the default configuration; each call needs a matching close.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = stores.get(defaultConfiguration.fileName);
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.fileName, store);
        }
        // One instance per store is shared by every thread and never checked for it, while Realm
        // gives each thread its own instance and throws when one is used from another thread.
        if (store.instance == null) {
            store.instance = new Realm(store);
        }
        store.instance.references++;
        return store.instance;
    }

    /**
     * Gives back this instance; the last close closes it and removes its listeners.
     */
    @Override
    public void close() {
        if (references > 0 && --references == 0) {
            // Writes made in the open transaction went straight into the stored objects and are
            // kept here, whereas Realm drops changes that were never committed.
            store.inTransaction = false;
            store.watches.clear();
            store.instance = null;
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    public boolean isInTransaction() {
        return !isClosed() && store.inTransaction;
    }

    /**
     * Starts a write transaction; writes outside one throw IllegalStateException.
     */
    public void beginTransaction() {
        checkOpen();
        // As all threads share this instance, a second thread starting a transaction throws here,
        // where Realm would block until the first thread's transaction ends.
        if (store.inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.inTransaction = true;
    }

    /**
     * Ends the write transaction and calls the listeners of what it changed.
     */
    public void commitTransaction() {
        checkInTransaction();
        store.inTransaction = false;
        store.version++;
        store.notifyListeners();
    }

    /**
     * Starts a query over the stored objects of the class.
     */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of the object, or copies its values into the stored object with the same
     * primary key, following linked objects and lists.
     *
     * @return the stored object.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (Store.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        @SuppressWarnings("unchecked")
        E stored = (E) store.copy((RealmObject) object, new IdentityHashMap<RealmObject, RealmObject>());
        store.version++;
        return stored;
    }

    /**
     * copyToRealmOrUpdate for each object in turn.
     *
     * @return the stored objects, in the given order.
     */
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        if (objects == null) {
            return stored;
        }
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /**
     * Deletes every stored object of the class.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.delete(new ArrayList<>(store.table(clazz)));
    }

    /**
     * Deletes every stored object.
     */
    public void deleteAll() {
        checkInTransaction();
        List<RealmObject> all = new ArrayList<>();
        for (List<RealmObject> table : store.tables.values()) {
            all.addAll(table);
        }
        store.delete(all);
    }

    void checkOpen() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!store.inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * The objects of one Realm, by class in insertion order, and the listeners on them.
     */
    static final class Store {

        private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

        final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        final List<Watch> watches = new ArrayList<>();
        Realm instance;
        boolean inTransaction;
        /** Bumped by every write, so live results know to query again. */
        int version;

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        RealmObject copy(RealmObject source, Map<RealmObject, RealmObject> copies) {
            if (source.store == this) {
                return source;
            }
            RealmObject target = copies.get(source);
            if (target != null) {
                return target;
            }
            Class<?> clazz = source.getClass();
            Field key = primaryKey(clazz);
            try {
                if (key != null) {
                    Object id = key.get(source);
                    for (RealmObject stored : table(clazz)) {
                        // A null key never matches here, so each copy whose key is null adds a
                        // further object; Realm treats null as a key like any other and updates
                        // the object stored under it.
                        if (id != null && id.equals(key.get(stored))) {
                            target = stored;
                            break;
                        }
                    }
                }
                if (target == null) {
                    Constructor<?> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    target = (RealmObject) constructor.newInstance();
                    if (key != null) {
                        key.set(target, key.get(source));
                    }
                    target.store = this;
                    table(clazz).add(target);
                }
                copies.put(source, target);
                for (Field field : fields(clazz)) {
                    Object value = field.get(source);
                    if (value instanceof RealmObject) {
                        value = copy((RealmObject) value, copies);
                    } else if (value instanceof RealmList || (value == null && field.getType() == RealmList.class)) {
                        RealmList<Object> list = new RealmList<>();
                        if (value != null) {
                            for (Object item : (RealmList<?>) value) {
                                list.add(item instanceof RealmObject ? copy((RealmObject) item, copies) : item);
                            }
                        }
                        value = list;
                    } else if (value instanceof Date) {
                        value = new Date(((Date) value).getTime());
                    }
                    field.set(target, value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot copy " + clazz.getName() + " into Realm", e);
            }
            return target;
        }

        /** Deletes the objects and clears the links and list entries that pointed to them. */
        void delete(Collection<RealmObject> objects) {
            for (RealmObject object : objects) {
                List<RealmObject> table = table(object.getClass());
                for (int i = table.size() - 1; i >= 0; i--) {
                    if (table.get(i) == object) {
                        table.remove(i);
                    }
                }
                object.deleted = true;
            }
            try {
                for (List<RealmObject> table : tables.values()) {
                    for (RealmObject object : table) {
                        for (Field field : fields(object.getClass())) {
                            Object value = field.get(object);
                            if (value instanceof RealmObject && ((RealmObject) value).deleted) {
                                field.set(object, null);
                            } else if (value instanceof RealmList) {
                                Iterator<?> items = ((RealmList<?>) value).iterator();
                                while (items.hasNext()) {
                                    Object item = items.next();
                                    if (item instanceof RealmObject && ((RealmObject) item).deleted) {
                                        items.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            version++;
        }

        void addListener(Object target, RealmChangeListener<?> listener) {
            for (Watch watch : watches) {
                if (watch.target == target) {
                    watch.listeners.add(listener);
                    return;
                }
            }
            Watch watch = new Watch(target, snapshot(target, newIdentitySet()));
            watch.listeners.add(listener);
            watches.add(watch);
        }

        void removeListeners(Object target) {
            for (int i = watches.size() - 1; i >= 0; i--) {
                if (watches.get(i).target == target) {
                    watches.remove(i);
                }
            }
        }

        /** Calls the listeners of each watched object or results whose values changed. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        void notifyListeners() {
            for (Watch watch : new ArrayList<>(watches)) {
                if (!watches.contains(watch)) {
                    continue;
                }
                Object now = snapshot(watch.target, newIdentitySet());
                if (!now.equals(watch.snapshot)) {
                    watch.snapshot = now;
                    for (RealmChangeListener listener : new ArrayList<>(watch.listeners)) {
                        listener.onChange(watch.target);
                    }
                }
            }
        }

        /**
         * The values of an object, its links and lists, followed once each, compared by equals.
         * Objects appear by identity, next to their deleted flag.
         */
        private static Object snapshot(Object value, Set<Object> seen) {
            if (value instanceof RealmObject) {
                List<Object> values = new ArrayList<>();
                values.add(value);
                values.add(((RealmObject) value).deleted);
                if (seen.add(value)) {
                    try {
                        for (Field field : fields(value.getClass())) {
                            values.add(snapshot(field.get(value), seen));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return values;
            }
            if (value instanceof Collection) {
                List<Object> values = new ArrayList<>();
                for (Object item : (Collection<?>) value) {
                    values.add(snapshot(item, seen));
                }
                return values;
            }
            if (value instanceof Date) {
                return ((Date) value).getTime();
            }
            return value;
        }

        private static Set<Object> newIdentitySet() {
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }

        /** The persisted fields of a model: its own and its superclasses' up to RealmObject. */
        static synchronized List<Field> fields(Class<?> clazz) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        // Fields marked @Ignore are still copied and compared here, since only
                        // static and transient fields are skipped; Realm leaves @Ignore fields out
                        // of what it stores.
                        if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        private static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
        }

        /** Throws IllegalArgumentException unless the dotted path names fields through linked models. */
        static void checkPath(Class<?> clazz, String path) {
            for (String name : path.split("\\.")) {
                clazz = field(clazz, name).getType();
            }
        }

        /** The value at the dotted path, or null where a link on the way is null. */
        static Object valueAt(Object object, String path) {
            try {
                for (String name : path.split("\\.")) {
                    if (object == null) {
                        return null;
                    }
                    object = field(object.getClass(), name).get(object);
                }
                return object;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A watched object or results, its listeners, and its values when last told. */
    private static final class Watch {
        final Object target;
        final List<RealmChangeListener<?>> listeners = new ArrayList<>();
        Object snapshot;

        Watch(Object target, Object snapshot) {
            this.target = target;
            this.snapshot = snapshot;
        }
    }
}
