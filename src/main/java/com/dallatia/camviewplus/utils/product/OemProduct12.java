package com.dallatia.camviewplus.utils.product;

// Nothing of its own: every setting comes from ProductBase.
public class OemProduct12 extends ProductBase {
}
