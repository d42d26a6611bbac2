package com.ixleza.validation;

/**
 * Where a problem was found; repairs of one context share it.
 */
public class RepairContext
{
}
