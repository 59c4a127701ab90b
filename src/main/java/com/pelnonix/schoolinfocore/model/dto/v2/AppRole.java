/*
 * Can be created empty and filled by a mapper, or built directly with an id and a name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * A role a user can take in an organization, e.g. student or parent.
 */
public class AppRole {
    private int id;
    private String name;

    public AppRole() {
    }

    public AppRole(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
