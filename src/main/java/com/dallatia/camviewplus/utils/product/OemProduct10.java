package com.dallatia.camviewplus.utils.product;

// Nothing of its own: every setting comes from ProductBase.
public class OemProduct10 extends ProductBase {
}
