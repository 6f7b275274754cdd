// Stand-in for the platform's QFilter: one condition on a property, tested against the objects of
// the in-memory store. A referenced object compares by its id, a localized name by its zh_CN text.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    /** cp is one of "=", "in", "<=" and ">=". */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(QFilter other) {
        ors.add(other);
        return this;
    }

    public boolean matches(DynamicObject dyn) {
        return test(normalize(dyn.get(property))) || ors.stream().anyMatch(other -> other.matches(dyn));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean test(Object actual) {
        switch (cp) {
            case "=":
                return actual != null && actual.equals(normalize(value));
            case "in":
                Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
                return actual != null && values.stream().anyMatch(one -> Objects.equals(actual, normalize(one)));
            case "<=":
                return actual != null && ((Comparable) actual).compareTo(normalize(value)) <= 0;
            case ">=":
                return actual != null && ((Comparable) actual).compareTo(normalize(value)) >= 0;
            default:
                throw new IllegalArgumentException("unsupported compare type " + cp);
        }
    }

    private static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return normalize(((DynamicObject) value).get("id"));
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        // Whole numbers of any type compare by value.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
