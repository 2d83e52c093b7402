package com.lormedex.calridex;

/** Opens the family square. */
public class FamilySquareEvent {
}
