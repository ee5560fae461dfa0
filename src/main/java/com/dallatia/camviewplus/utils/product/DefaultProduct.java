package com.dallatia.camviewplus.utils.product;

// The profile of a build whose id no case names: every setting comes from ProductBase.
public class DefaultProduct extends ProductBase {
}
