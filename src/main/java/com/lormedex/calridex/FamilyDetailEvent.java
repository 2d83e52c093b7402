/*
 * Carries the id of the family whose detail page should open; the id is set once, at construction.
 */
package com.lormedex.calridex;

/** Opens a family's detail page. */
public class FamilyDetailEvent {
    private final String familyId;

    public FamilyDetailEvent(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
