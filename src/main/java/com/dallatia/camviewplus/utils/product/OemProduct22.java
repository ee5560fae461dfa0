package com.dallatia.camviewplus.utils.product;

// Nothing of its own: every setting comes from ProductBase.
public class OemProduct22 extends ProductBase {
}
