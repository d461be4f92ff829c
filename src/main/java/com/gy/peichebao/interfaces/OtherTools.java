/*
 * Callback taking a list position; CancelOrderFragment implements it to open that order's details.
 */
package com.gy.peichebao.interfaces;

public interface OtherTools {
    public void Jump(int position);
}
