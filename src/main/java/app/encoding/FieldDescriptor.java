/*
 * Pairs a field name with a map of properties keyed by class; equals and hashCode both use the
 * name and the property map.
 */
package app.encoding;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Object> properties;

    @Override
    public String toString() {
        // Prints only the property values, not their class keys.
        return "FieldDescriptor"
                + "{"
                + "name=" + name
                + ", properties="
                + properties.values()
                + "}";
    }

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        // Has no properties, so it equals any descriptor with the same name whose property map is
        // empty.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Name hash times 31 plus the property map's hash, matching the two parts that equals
        // compares.
        int ret = this.name.hashCode();
        ret *= 31;
        return ret + properties.hashCode();
    }
}
