package com.ixleza.products;

/**
 * A key that owns a product's metadata: data set under one token is read back
 * only through the same token.
 */
@AtalaInternal
public final class ProductToken
{
}
