package com.selvadex.tenghui.onepay.base;

/**
 * Marks classes whose members keep their names (JSON beans and the like).
 */
public interface IKeep {
}
