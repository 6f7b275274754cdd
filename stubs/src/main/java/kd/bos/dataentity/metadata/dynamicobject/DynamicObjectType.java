// Stand-in for the platform's DynamicObjectType: an entity name and the properties set on it.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IMetadata;

public class DynamicObjectType {
    private final String name;
    private final Set<String> propertyNames = new LinkedHashSet<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<IMetadata> getProperties() {
        return propertyNames.stream().map(property -> (IMetadata) () -> property).collect(Collectors.toList());
    }

    /**
     * Properties are only added here as names are set on an object; the platform's type declares
     * its properties from entity metadata.
     */
    public void addProperty(String property) {
        propertyNames.add(property);
    }
}
