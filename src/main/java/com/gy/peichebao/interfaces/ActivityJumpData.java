/*
 * Callback through which a caller hands an untyped Object entity to its implementer.
 */
package com.gy.peichebao.interfaces;

public interface ActivityJumpData {
    public void JumpData(Object entity);
}
