package com.dorrobex.ui.handler;

/**
 * Base of the attribute handlers; T stays unbounded so handlers may take any view type.
 */
public abstract class ComponentBase<T> implements ComponentHandler2<T> {
}
