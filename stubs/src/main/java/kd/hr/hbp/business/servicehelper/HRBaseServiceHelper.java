// Stand-in for the HR platform's HRBaseServiceHelper: the ORM over one static in-memory store,
// which holds the saved objects of each entity in the order they were saved.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Deep copies of the objects that match every filter, so a caller may change them freely. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return match(filters).stream().map(dyn -> (DynamicObject) copy(dyn)).toArray(DynamicObject[]::new);
    }

    /**
     * Flat rows holding just the listed fields under their own names ("jobscm.id"); a referenced
     * object becomes its id.
     */
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject dyn : match(filters)) {
            DynamicObject row = new DynamicObject(new DynamicObjectType(entityName));
            for (String field : selectFields.split(",")) {
                Object value = dyn.get(field);
                row.set(field, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Adds each object, replacing a stored one with the same id. */
    public void save(DynamicObject[] dyns) {
        Map<Long, DynamicObject> stored = STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
        for (DynamicObject dyn : dyns) {
            stored.put(dyn.getLong("id"), dyn);
        }
    }

    private List<DynamicObject> match(QFilter[] filters) {
        return STORE.getOrDefault(entityName, new LinkedHashMap<>()).values().stream()
                .filter(dyn -> Arrays.stream(filters).allMatch(filter -> filter.matches(dyn)))
                .collect(Collectors.toList());
    }

    private static Object copy(Object value) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> rows.add((DynamicObject) copy(row)));
            return rows;
        }
        if (!(value instanceof DynamicObject)) {
            return value;
        }
        DynamicObject source = (DynamicObject) value;
        DynamicObject target = new DynamicObject(new DynamicObjectType(source.getDataEntityType().getName()));
        source.getDataEntityType().getProperties().forEach(property -> target.set(property.getName(), copy(source.get(property.getName()))));
        return target;
    }
}
