/*
 * Names the focus transition states an input can be in.
 */
package com.dorrobex.ui.component.support;

/**
 * Focus transitions of an input.
 */
public class FocusStates {

    /** NONE: no transition pending; GAINING: focus asked for, not yet had; LOOSING: leaving focus. */
    public enum FocusMode {
        NONE, GAINING, LOOSING
    }
}
