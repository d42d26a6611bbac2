package com.ixleza.pdfdoc.repair;

/**
 * The options of repairs of dictionary entries; every such repair is allowed.
 */
public class PropertyRepairOptions {
}
