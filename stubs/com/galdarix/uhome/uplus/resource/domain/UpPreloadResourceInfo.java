// Stand-in for the maker's resource library: a resource named by name and type.
package com.galdarix.uhome.uplus.resource.domain;

public class UpPreloadResourceInfo {
    private final String name;
    private final UpResourceType type;

    public UpPreloadResourceInfo(String name, UpResourceType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public UpResourceType getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + "@" + (type == null ? null : type.getText());
    }
}
