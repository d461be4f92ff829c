/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package com.gy.peichebao.interfaces;

/**
 * activity和adapter联系的接口工具接口类
 *
 */
public interface AdapterTools {
    public void adaptertools();
}
